/*
 * Maps operation keys to MulSelectConfirmTemplate instances, each of which holds one signing
 * step's checks and the status changes it applies to a sign bill. Callers look up a template with
 * getTemplate and then run validate or doOperation on it, which call check and perform in that
 * order. Begin, company-sign and complete-sign share checkSignStep. The two archive keys get
 * templates built by archive, and the remind step writes a message row instead of changing the
 * bill.
 */
package kd.hr.hlcm.business.domian.service.common;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessStatusEnum;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;
import kd.sdk.hr.hlcm.common.enums.SignStatusEnum;

/**
 * 多选确认模板登记：按操作标识取签署环节模板
 */
public enum MulSelectConfirmEnum {

    /** 发起签署：业务状态待发起 → 签署中，签署状态待签署 */
    BEGIN_SIGN("beginsign", new MulSelectConfirmTemplate("发起签署") {
        @Override
        protected String check(DynamicObject bill) {
            return checkSignStep(bill);
        }

        @Override
        protected String perform(DynamicObject bill) {
            String businessStatus = bill.getString("businessstatus");
            // An empty business status counts as not yet begun, so new bills pass; any value other
            // than the to-begin code is refused as already started.
            if (HRStringUtils.isNotEmpty(businessStatus) && !TO_BEGIN.equals(businessStatus)) {
                return ResManager.loadKDString("单据已发起签署，不能重复发起签署。", "MulSelectConfirmEnum_0",
                    "hr-hlcm-business");
            }
            bill.set("businessstatus", SIGNING);
            bill.set("signstatus", SignStatusEnum.TO_SIGN.getCombKey());
            // When signing starts, the employee and company sign statuses, on the header and on
            // every entry row, are reset to to-sign.
            setSignStatus(bill, TO_SIGN, TO_SIGN);
            return null;
        }
    }),

    /** 企业签署：签署中的单据企业签署状态 → 已签署 */
    COMPANY_SIGN("companysign", new MulSelectConfirmTemplate("企业签署") {
        @Override
        protected String check(DynamicObject bill) {
            return checkSignStep(bill);
        }

        @Override
        protected String perform(DynamicObject bill) {
            String message = checkSigning(bill);
            // The already-signed check runs only after checkSigning passes, so a bill that is not
            // in signing reports that reason first.
            if (message == null && SIGNED.equals(bill.getString("compsignstatus"))) {
                message = ResManager.loadKDString("企业已签署，不能重复签署。", "MulSelectConfirmEnum_1", "hr-hlcm-business");
            }
            if (message == null) {
                // A null employee status leaves the employee sign fields as they are, and only the
                // company fields become signed.
                setSignStatus(bill, null, SIGNED);
            }
            return message;
        }
    }),

    /** 完成签署：签署中 → 待归档，签署状态已完成签署 */
    COMP_SIGN("compsign", new MulSelectConfirmTemplate("完成签署") {
        @Override
        protected String check(DynamicObject bill) {
            return checkSignStep(bill);
        }

        @Override
        protected String perform(DynamicObject bill) {
            String message = checkSigning(bill);
            if (message == null) {
                // The complete-sign status set here is the one the archive templates require in
                // their check.
                bill.set("businessstatus", TO_ARCHIVE);
                bill.set("signstatus", SignStatusEnum.COMPLETE_SIGN.getCombKey());
                // perform does not look at empsignstatus; it sets both the employee and company
                // statuses to signed.
                setSignStatus(bill, SIGNED, SIGNED);
            }
            return message;
        }
    }),

    /** 归档（流程活动） */
    ARCHIVE("archive", archive("归档")),

    /** 确认归档（签署单） */
    CONFIRM_ARCHIVE("confirmarchive", archive("确认归档")),

    /** 提醒签署：签署中、员工未签署的单据给员工发签署提醒消息（msg_message） */
    REMIND_SIGN("remindsign", new MulSelectConfirmTemplate("提醒签署") {
        @Override
        protected String check(DynamicObject bill) {
            // Remind skips checkSignStep, so the workflow task status is not examined; it needs
            // the in-process handle status and then the signing business status.
            String message = checkProcessIn(bill);
            return message != null ? message : checkSigning(bill);
        }

        @Override
        protected String perform(DynamicObject bill) {
            // This check sits in perform rather than check, so validate does not report employees
            // who have already signed; only doOperation does, after reloading.
            if (SIGNED.equals(bill.getString("empsignstatus"))) {
                return ResManager.loadKDString("员工已签署，无需提醒。", "MulSelectConfirmEnum_2", "hr-hlcm-business");
            }
            // The message row is saved at once, apart from the batch save in doOperation; the bill
            // itself is not changed but is still added to that batch.
            HRBaseServiceHelper helper = new HRBaseServiceHelper("msg_message");
            DynamicObject message = helper.generateEmptyDynamicObject();
            // The receiver is the bill's employee value as stored, and bizdataid links the message
            // back to this sign bill.
            message.set("receiver", bill.get("employee"));
            message.set("entitynumber", "hlcm_contractapplybase");
            message.set("bizdataid", bill.getPkValue());
            message.set("content", ResManager.loadKDString("您有待签署的合同，单据编号：%s，请尽快签署。",
                "MulSelectConfirmEnum_3", "hr-hlcm-business", bill.getString("billno")));
            message.set("sendtime", new Date());
            helper.saveOne(message);
            return null;
        }
    });

    /**
     * getTemplate matches this key exactly, with case sensitivity.
     */
    private final String key;

    /**
     * One template instance serves every lookup of its key; it holds only the step name.
     */
    private final MulSelectConfirmTemplate template;

    MulSelectConfirmEnum(String key, MulSelectConfirmTemplate template) {
        this.key = key;
        this.template = template;
    }

    /**
     * 按标识取模板，没有时为 null
     */
    public static MulSelectConfirmTemplate getTemplate(String key) {
        // Keys are scanned in declaration order; a null key matches nothing and yields null.
        for (MulSelectConfirmEnum value : values()) {
            if (value.key.equals(key)) {
                return value.template;
            }
        }
        return null;
    }

    /**
     * 归档模板（signstatus、billstatus、handlestatus）：已审核、处理中、已完成签署 → 已归档
     */
    private static MulSelectConfirmTemplate archive(String stepName) {
        // Each call builds a new anonymous template, so ARCHIVE and CONFIRM_ARCHIVE differ only in
        // the step name shown in messages.
        return new MulSelectConfirmTemplate(stepName) {
            @Override
            protected String check(DynamicObject bill) {
                // The checks stop at the first failure, in this order: bill status approved,
                // handle status in process, sign status complete. For example, an unapproved bill
                // reports only the first message.
                String message = expect(bill, "billstatus", BillStatusEnum.STATUS_APPROVED.getCode(),
                    "单据状态不是已审核，不能%s。", "MulSelectConfirmEnum_4");
                if (message == null) {
                    message = checkProcessIn(bill);
                }
                return message != null ? message : expect(bill, "signstatus", SignStatusEnum.COMPLETE_SIGN.getCombKey(),
                    "单据签署状态不是已完成签署，不能%s。", "MulSelectConfirmEnum_5");
            }

            @Override
            protected String perform(DynamicObject bill) {
                // Archiving changes only the handle and business statuses; the sign statuses stay
                // at complete.
                bill.set("handlestatus", HandleStatusEnum.ARCHIVE.getCombKey());
                bill.set("businessstatus", BusinessStatusEnum.ARCHIVE.getCombKey());
                return null;
            }
        };
    }
}
