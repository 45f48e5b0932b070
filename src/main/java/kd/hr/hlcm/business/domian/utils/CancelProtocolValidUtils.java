/*
 * Validates contract-cancellation and agreement-termination bills. Each method runs one check and
 * returns an empty string on success or a localized message on failure. Every check reads fields
 * only from the bill passed in, and the methods share no state, so callers may run them in any
 * order and combine the results. Callers reach the methods through the single instance from
 * getInstance.
 */
package kd.hr.hlcm.business.domian.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.InitDataSourceNewEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 合同注销（hlcm_contractapplycancel）、协议解除（hlcm_empprotocolrelieve）单据校验；返回空串表示通过。
 * 原协议为单据的 oldcontract。
 */
public class CancelProtocolValidUtils {

    /**
     * Created eagerly as the sole instance; the private constructor keeps callers on getInstance.
     */
    private static final CancelProtocolValidUtils INSTANCE = new CancelProtocolValidUtils();

    private CancelProtocolValidUtils() {
    }

    public static CancelProtocolValidUtils getInstance() {
        return INSTANCE;
    }

    /** 必填项：员工、原协议、签署方式、签约日期 */
    public String CancelProtocolMustInputValidate(DynamicObject bill) {
        // Gathers every missing label before building the message, so one call reports all gaps at
        // once rather than only the first.
        List<String> missing = new ArrayList<>();
        // An unset reference field reads as id 0, so 0 here means no employee has been chosen.
        if (bill.getLong("employee_id") == 0L) {
            missing.add(ResManager.loadKDString("员工", "CancelProtocolValidUtils_0", "hr-hlcm-business"));
        }
        if (bill.getLong("oldcontract_id") == 0L) {
            missing.add(ResManager.loadKDString("原协议", "CancelProtocolValidUtils_1", "hr-hlcm-business"));
        }
        if (HRStringUtils.isEmpty(bill.getString("signway"))) {
            missing.add(ResManager.loadKDString("签署方式", "CancelProtocolValidUtils_2", "hr-hlcm-business"));
        }
        if (bill.getDate("signdate") == null) {
            missing.add(ResManager.loadKDString("签约日期", "CancelProtocolValidUtils_3", "hr-hlcm-business"));
        }
        // Labels are joined with 、 in the fixed order employee, original agreement, sign way, sign
        // date. For example, a bill missing both employee and sign date gets both labels in one
        // message.
        return missing.isEmpty() ? "" : ResManager.loadKDString("请填写%s。", "CancelProtocolValidUtils_4",
                "hr-hlcm-business", String.join("、", missing));
    }

    /** 初始化数据或纸质签署的单据不走签署流程，不能提交（请使用提交并生效） */
    public String isInitOrPaperDataValidate(DynamicObject bill) {
        boolean init = HRStringUtils.equals(InitDataSourceNewEnum.INITIALIZATION.getValue(), bill.getString("initdatasource"));
        // An empty sign way does not count as paper, while any non-empty value other than the
        // electronic key blocks submission.
        boolean paper = HRStringUtils.isNotEmpty(bill.getString("signway"))
                && !HRStringUtils.equals(SignWayEnum.ELECTRONIC.getCombKey(), bill.getString("signway"));
        // Either condition alone rejects the bill, and the bill number fills the placeholder.
        return init || paper ? ResManager.loadKDString("单据%s为初始化数据或纸质签署数据，不能提交，请使用提交并生效。",
                "CancelProtocolValidUtils_5", "hr-hlcm-business", bill.getString("billno")) : "";
    }

    /** 签署方式须为合同模板支持的签署方式之一（模板 signway 以逗号分隔）；未选模板时不校验 */
    public String matchSignwayValidate(DynamicObject bill) {
        DynamicObject template = bill.getDynamicObject("contractemplate");
        String signWay = bill.getString("signway");
        // With no template or no sign way chosen there is nothing to compare, so the check passes.
        if (template == null || HRStringUtils.isEmpty(signWay)) {
            return "";
        }
        String templateSignWays = template.getString("signway");
        // Matching is exact on each comma-separated token: a template value of "A,B" accepts "A"
        // or "B" but not " B" with a leading space. A null template value always fails.
        boolean match = templateSignWays != null && Arrays.asList(templateSignWays.split(",")).contains(signWay);
        return match ? "" : ResManager.loadKDString("签署方式与合同模板“%s”支持的签署方式不一致，请重新选择。",
                "CancelProtocolValidUtils_6", "hr-hlcm-business", template.getString("name"));
    }

    /** 签约日期不能早于原协议开始日期 */
    public String signDateCannotBeforeOldStartDateValidate(DynamicObject bill) {
        Date signDate = bill.getDate("signdate");
        DynamicObject oldContract = bill.getDynamicObject("oldcontract");
        Date oldStartDate = oldContract == null ? null : oldContract.getDate("startdate");
        // Passes when either date is absent, or when the sign date is on or after the start date,
        // because before() is strict.
        if (signDate == null || oldStartDate == null || !signDate.before(oldStartDate)) {
            return "";
        }
        // The start date is shown as yyyy-MM-dd, using a new SimpleDateFormat on each call.
        return ResManager.loadKDString("签约日期不能早于原协议开始日期%s。", "CancelProtocolValidUtils_7",
                "hr-hlcm-business", new SimpleDateFormat("yyyy-MM-dd").format(oldStartDate));
    }
}
