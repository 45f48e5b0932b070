/*
 * Looks up the current-version contract files of a set of employees and builds localized tip texts
 * for contract status, protocol type and business type, all as static methods. The file tip and
 * the combined tip build on the protocol-type tip. A status or key that the enums do not know
 * gives an empty string, or an empty part of the text. The three predicates each compare a bill's
 * "businesstype" or "protocoltype" with one enum key.
 */
package kd.hr.hlcm.business.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.ContractStatusEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 合同申请通用业务工具：人员合同档案查询与提示文本
 */
public class HLCMCommonBusUtils {

    private HLCMCommonBusUtils() {
    }

    /**
     * 人员的当前版本合同档案（协议类型、合同状态在给定范围内），按人员id分组；无档案的人员不在结果中
     */
    public static Map<Long, List<DynamicObject>> buildEmployeeIdToFileMap(Set<Long> employeeIds,
            List<String> protocolTypes, List<String> contractStatuses) {
        // All four conditions must hold; "iscurrentversion" = "1" keeps older versions of a file
        // out of the result.
        QFilter filter = new QFilter("employee", "in", employeeIds)
                .and(new QFilter("iscurrentversion", "=", "1"))
                .and(new QFilter("protocoltype", "in", protocolTypes))
                .and(new QFilter("contractstatus", "in", contractStatuses));
        // Only these four fields are loaded, so callers can read nothing else from the returned
        // files.
        DynamicObject[] files = new HRBaseServiceHelper("hlcm_contractsource")
                .query("number,employee.id,protocoltype,contractstatus", new QFilter[] {filter});
        // Each file goes under its employee id, so an employee with two matching files maps to a
        // list of two; no rows give an empty map.
        return Arrays.stream(files).collect(Collectors.groupingBy(file -> file.getLong("employee.id")));
    }

    /** 合同状态提示：在途 / 生效 */
    public static String getContractStatusTips(String contractStatus) {
        // The enum code is the receiver, so a null status falls through to the empty string rather
        // than throwing.
        if (ContractStatusEnum.STATUS_PENDING.getCode().equals(contractStatus)) {
            return ResManager.loadKDString("在途", "HLCMCommonBusUtils_0", "hr-hlcm-business");
        }
        if (ContractStatusEnum.STATUS_IN_EFFECT.getCode().equals(contractStatus)) {
            return ResManager.loadKDString("生效", "HLCMCommonBusUtils_1", "hr-hlcm-business");
        }
        return "";
    }

    /** 协议类型提示：劳动合同 / 用工关系确认函 / 其他附属协议 */
    public static String getProtocolTypeTips(String protocolType) {
        ProtocolTypeEnum type = ProtocolTypeEnum.getValueByKey(protocolType);
        if (type == null) {
            return "";
        }
        switch (type) {
            case CON:
                return ResManager.loadKDString("劳动合同", "HLCMCommonBusUtils_2", "hr-hlcm-business");
            case YG:
                return ResManager.loadKDString("用工关系确认函", "HLCMCommonBusUtils_3", "hr-hlcm-business");
            // Only FS reaches this branch, since it is the one constant besides CON and YG.
            default:
                return ResManager.loadKDString("其他附属协议", "HLCMCommonBusUtils_4", "hr-hlcm-business");
        }
    }

    /** 档案提示，如“劳动合同档案” */
    public static String getProtocolTypeFileTips(String protocolType) {
        return ResManager.loadKDString("%s档案", "HLCMCommonBusUtils_5", "hr-hlcm-business",
                getProtocolTypeTips(protocolType));
    }

    /** 协议类型加业务类型，如“劳动合同新签” */
    public static String getProtocolTypeAndBusinessTypeTips(String protocolType, String businessType) {
        String businessTypeTips = BusinessTypeEnum.getValueByKey(businessType);
        // A null label becomes "", so protocol "1" with business type "2" gives 劳动合同续签, and an
        // unknown business type gives just 劳动合同.
        return getProtocolTypeTips(protocolType) + (businessTypeTips == null ? "" : businessTypeTips);
    }

    public static boolean businessTypeIsNew(DynamicObject bill) {
        return HRStringUtils.equals(BusinessTypeEnum.NEW.getCombKey(), bill.getString("businesstype"));
    }

    public static boolean protocolTypeIsCon(DynamicObject bill) {
        return HRStringUtils.equals(ProtocolTypeEnum.CON.getCombKey(), bill.getString("protocoltype"));
    }

    public static boolean protocolTypeIsYG(DynamicObject bill) {
        return HRStringUtils.equals(ProtocolTypeEnum.YG.getCombKey(), bill.getString("protocoltype"));
    }
}
