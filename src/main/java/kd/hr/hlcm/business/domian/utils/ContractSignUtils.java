package kd.hr.hlcm.business.domian.utils;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同签署工具
 */
public class ContractSignUtils {

    /** 电子签署模式：电子签参数（hrcs_signparam）的 signmode，如 single_task；未配置时为 null */
    public static String getSignModeVal() {
        kd.bos.dataentity.entity.DynamicObject param = new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper(
            "hrcs_signparam").queryOne("signmode", new kd.bos.orm.query.QFilter[0]);
        return param == null ? null : param.getString("signmode");
    }


    /**
     * 电子签约时合同模板须在电子签模板上维护了聘用单位（实签单位的法人实体）的电子印章（hrcs_eseal），返回提示，空为通过
     */
    public static String checkElectricSeal(DynamicObject bill, Long templateId) {
        DynamicObject template = new HRBaseServiceHelper("hlcm_contracttemplate").loadSingle(templateId);
        long econTemplateId = template == null ? 0L : template.getLong("econtemplate.id");
        QFilter[] filters = {new QFilter("econtemplate", "=", econTemplateId),
            new QFilter("lawentity", "=", bill.getLong("actualsigncompany.lawentity.id"))};
        if (econTemplateId != 0L && new HRBaseServiceHelper("hrcs_eseal").queryOriginalArray("id", filters).length > 0) {
            return "";
        }
        return ResManager.loadKDString("合同模板“%1$s”未维护聘用单位“%2$s”的电子印章，请先维护。", "ContractSignUtils_1", "hr-hlcm-business",
            template == null ? String.valueOf(templateId) : template.getString("name"), bill.getString("actualsigncompany.name"));
    }

    /**
     * 分录（附属协议）只在其他协议单据或勾选了签署其他协议时校验
     */
    public static boolean notCheckEntryData(DynamicObject bill) {
        return !"hlcm_otheragreements".equals(bill.getDynamicObjectType().getName()) && !bill.getBoolean("issignother");
    }

    /**
     * 填充签署模板历史版本：表头 contractemplatehis、分录 texthis 取模板的当前版本（vid），模板无版本时不改
     */
    public static void setSignTemplateHisBatch(List<DynamicObject> bills) {
        for (DynamicObject bill : bills) {
            long vid = bill.getLong("contractemplate.vid");
            if (vid != 0L) {
                bill.set("contractemplatehis", vid);
            }
            for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
                long rowVid = row.getLong("contracttemplate.vid");
                if (rowVid != 0L) {
                    row.set("texthis", rowVid);
                }
            }
        }
    }
}
