/*
 * Tests the services underneath the sign operations: the MulSelectConfirmEnum templates, the task
 * moves of ISignActivity, the archive follow-up of ISignManageService, and the pre-warning
 * handling on delete. A template's doOperation returns a message for each refused bill id. The
 * steps run in sequence on one seeded store, so later ones depend on what earlier calls changed,
 * and set edits one stored field between steps.
 */
package kd.hr.hlcm.contract.sign;

import static kd.hr.hlcm.TestStore.errors;
import static kd.hr.hlcm.TestStore.load;
import static kd.hr.hlcm.TestStore.run;
import static kd.hr.hlcm.business.domian.service.common.MulSelectConfirmEnum.getTemplate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hlcm.TestStore;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.contract.activity.ActivitySignOpTest;

/** Rules under the sign jobs: template results, step conditions, flow moves, archive files, start status. */
public class SignFlowRulesTest {
    private static final String S = "hlcm_contractapplybase";

    @BeforeEach
    void seed() {
        TestStore.seed(ActivitySignOpTest.SEED);
    }

    private static void set(long id, String field, Object value) {
        DynamicObject bill = load(S, id);
        bill.set(field, value);
        DataStore.save(bill);
    }

    @Test
    void templateConditions() {
        // one entry per id: the duplicate is signed once, the missing bill gets its message
        assertEquals(Map.of(9L, "签署单不存在，不能企业签署。"), getTemplate("companysign").doOperation(List.of(211L, 211L, 9L)));
        // The call above already company-signed 211, so a second call reports it as signed.
        assertEquals("企业已签署，不能重复签署。", getTemplate("companysign").doOperation(List.of(211L)).get(211L));
        set(212, "empsignstatus", "2");
        // Bill 212 now has empsignstatus 2, so no reminder is needed.
        assertEquals("员工已签署，无需提醒。", getTemplate("remindsign").doOperation(List.of(212L)).get(212L));
        set(201, "activityins", 505);
        // Instance 505 has taskstatus 2, which the pre check reports as an already handled task.
        assertEquals("201: 单据的签署流程任务已处理，不能发起签署。\n", errors(run(S, "prebeginsign", new long[] {201})));
        set(221, "billstatus", "B");
        // billstatus B is refused, and handlestatus stays 1.
        assertEquals("221: 单据状态不是已审核，不能确认归档。\n", errors(run(S, "confirmarchive", new long[] {221})));
        assertEquals("1", load(S, 221).getString("handlestatus"));
    }

    @Test
    void flowAndArchiveFollowUps() {
        // Only 501 moves (1010 to 1030). 502 keeps 1020, and 505 keeps 1010 with its taskstatus 2.
        ISignActivity.getInstance().batchAssignAndConsentTask(List.of(501L, 502L, 505L), SignTabEnum.P_BEGIN);
        assertEquals("1030 1020 1010 2", load("wf_activityins", 501).getLong("activity.id") + " "
            + load("wf_activityins", 502).getLong("activity.id") + " " + load("wf_activityins", 505).getLong("activity.id")
            + " " + load("wf_activityins", 505).getString("taskstatus"));
        // only archived bills get a file, and a current file of the same number is not made twice
        ISignManageService.getInstance().archiveAfterTransaction(new DynamicObject[] {load(S, 221)});
        set(221, "handlestatus", "3");
        // The first call above ran while 221 had handlestatus 1 and made no file. Of the two calls
        // after it becomes 3, only one makes a file.
        ISignManageService.getInstance().archiveAfterTransaction(new DynamicObject[] {load(S, 221)});
        ISignManageService.getInstance().archiveAfterTransaction(new DynamicObject[] {load(S, 221)});
        assertEquals(1, DataStore.query("hlcm_contract", null).size());
        // deleting a renewal bill leaves the hire person's pre-warning alone
        set(201, "businesstype", "2");
        run(S, "delete", new long[] {201});
        // The pre-warning is expected to end with bill link 0 and handlestatus 0, rather than move
        // to bill 204 as after deleting a hire bill.
        assertEquals("0 0", load("hlcm_prewarning", 401).getLong("signapply.id") + " "
            + load("hlcm_prewarning", 401).getString("handlestatus"));
    }
}
