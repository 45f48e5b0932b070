/*
 * Base for one signing step on sign bills. Subclasses supply check, which returns a reason to
 * refuse, and perform, which either refuses or changes the bill. validate runs check alone over
 * bills the caller has already loaded. doOperation reloads the bills by id, runs check and then
 * perform on each, and saves every bill that passed in one batch. The protected helpers build
 * localized messages containing the step name and keep the header and entry-row sign statuses
 * equal.
 */
package kd.hr.hlcm.business.domian.service.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 多选确认模板：签署单（hlcm_contractapplybase）一个签署环节的状态校验与执行
 * <p>check 只读取校验器查询的字段；perform 作用于完整加载的签署单，不允许时返回提示，否则推进状态字段
 */
public abstract class MulSelectConfirmTemplate {

    /** 业务状态 businessstatus：待发起签署、签署中、待归档（已归档见 BusinessStatusEnum） */
    protected static final String TO_BEGIN = "1";
    protected static final String SIGNING = "2";
    protected static final String TO_ARCHIVE = "4";

    /** 员工、企业签署状态 empsignstatus / compsignstatus：待签署、已签署 */
    protected static final String TO_SIGN = "1";
    protected static final String SIGNED = "2";

    /** 活动实例任务状态 taskstatus：待处理 */
    protected static final String TASK_PENDING = "1";

    /**
     * The step name fills the %s placeholder of every message this template builds.
     */
    private final String stepName;

    protected MulSelectConfirmTemplate(String stepName) {
        this.stepName = stepName;
    }

    /**
     * 按单据id给出不允许执行该环节的提示，允许的单据不在结果中
     */
    public Map<Long, String> validate(DynamicObject[] bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            String message = check(bill);
            // Null and empty messages both count as passing, so a check may return either one.
            if (HRStringUtils.isNotEmpty(message)) {
                // Results are keyed by the bill's id field; if two bills share an id, the later
                // message replaces the earlier.
                result.put(bill.getLong("id"), message);
            }
        }
        return result;
    }

    /**
     * 重新加载签署单，校验通过的执行该环节并保存；返回不通过单据的提示，每个id至多一条
     */
    public Map<Long, String> doOperation(List<Long> billIds) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_contractapplybase");
        // Collectors.toMap throws IllegalStateException on a duplicate key, so the loaded array
        // must hold each bill once.
        Map<Long, DynamicObject> bills = Arrays.stream(helper.loadDynamicObjectArray(billIds.toArray()))
            .collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill));
        Map<Long, String> result = new HashMap<>();
        List<DynamicObject> done = new ArrayList<>();
        // The LinkedHashSet drops repeated ids but keeps the caller's order, so each id is handled
        // at most once; for example, [3, 1, 3] is processed as [3, 1].
        for (Long id : new LinkedHashSet<>(billIds)) {
            DynamicObject bill = bills.get(id);
            // An id that did not load gets a not-found message and skips both check and perform.
            String message = bill == null
                ? ResManager.loadKDString("签署单不存在，不能%s。", "MulSelectConfirmTemplate_0", "hr-hlcm-business", stepName)
                : check(bill);
            if (HRStringUtils.isEmpty(message)) {
                // perform runs only after check passes; it may still refuse with a message, or
                // change the bill and return null or empty.
                message = perform(bill);
            }
            if (HRStringUtils.isNotEmpty(message)) {
                result.put(id, message);
            } else {
                done.add(bill);
            }
        }
        // All passing bills are saved together after the loop, and when none pass, save receives
        // an empty array.
        helper.save(done.toArray(new DynamicObject[0]));
        return result;
    }

    protected abstract String check(DynamicObject bill);

    protected abstract String perform(DynamicObject bill);

    /**
     * 字段值不等于期望值时的提示（text 中 %s 为环节名称）
     */
    protected String expect(DynamicObject bill, String field, String expected, String text, String resourceId) {
        return HRStringUtils.equals(bill.getString(field), expected) ? null
            : ResManager.loadKDString(text, resourceId, "hr-hlcm-business", stepName);
    }

    /**
     * 处理状态须为处理中
     */
    protected String checkProcessIn(DynamicObject bill) {
        return expect(bill, "handlestatus", HandleStatusEnum.PROCESSIN.getCombKey(), "单据处理状态不是处理中，不能%s。",
            "MulSelectConfirmTemplate_1");
    }

    /**
     * 业务状态须为签署中
     */
    protected String checkSigning(DynamicObject bill) {
        return expect(bill, "businessstatus", SIGNING, "单据不在签署中，不能%s。", "MulSelectConfirmTemplate_3");
    }

    /**
     * 签署环节的共同校验（activityins、handlestatus）：处理中，且签署流程任务待处理（无流程的单据不限）
     */
    protected String checkSignStep(DynamicObject bill) {
        String message = checkProcessIn(bill);
        // A bill without an activity instance passes on its handle status alone. The task check
        // runs only when the handle status has already passed, so at most one message comes back.
        DynamicObject activityIns = bill.getDynamicObject("activityins");
        if (message == null && activityIns != null) {
            message = expect(activityIns, "taskstatus", TASK_PENDING, "单据的签署流程任务已处理，不能%s。",
                "MulSelectConfirmTemplate_2");
        }
        return message;
    }

    /**
     * 设置员工、企业签署状态，分录行同步
     */
    protected static void setSignStatus(DynamicObject bill, String empSignStatus, String compSignStatus) {
        // A null employee status leaves both the header and row employee fields untouched. The
        // company status is written in every case, even when it is null.
        if (empSignStatus != null) {
            bill.set("empsignstatus", empSignStatus);
        }
        bill.set("compsignstatus", compSignStatus);
        // Entry rows receive the same values as the header, so row-level and header sign statuses
        // stay equal.
        for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
            if (empSignStatus != null) {
                row.set("entryempsignstatus", empSignStatus);
            }
            row.set("entrycompsignstatus", compSignStatus);
        }
    }
}
