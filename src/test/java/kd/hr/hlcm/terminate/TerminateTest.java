/*
 * Tests terminate and preterminate on contract apply and agreement bills, and save and delete on
 * termination causes. BILLS is left as an open JSON object that each test closes, either with
 * TEMPLATE, which adds a message template for the terminate scene, or with a bare brace. Checks
 * cover bill fields, the workflow activity, the linked pre-warning, sent messages and the
 * operation log.
 */
package kd.hr.hlcm.terminate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hlcm.TestStore;
import org.junit.jupiter.api.Test;

class TerminateTest {
    /**
     * Apply bill 101 is in progress with running activity 41, pre-warning 51 and a deadline. Bill
     * 102 is in progress with nothing linked, and 103 is finished (handlestatus 2); agreement 203
     * is also finished.
     */
    private static final String BILLS = """
        {"hlcm_terminatecause": [{"id": 31, "issyspreset": false}, {"id": 33, "issyspreset": true}],
         "wf_activityins": [{"id": 41, "taskstatus": "running"}],
         "hlcm_prewarning": [{"id": 51, "signapply": 101, "handlestatus": "1"}],
         "hlcm_contractapplybase": [
          {"id": 101, "employee": 11, "handlestatus": "1", "businessstatus": "2", "activityins": 41,
           "deadline": "2026-12-31", "entryentity": [{"id": 111, "entryempsignstatus": "1"}]},
          {"id": 102, "handlestatus": "1"}, {"id": 103, "billno": "SQ-3", "handlestatus": "2", "billstatus": "C"}],
         "hlcm_otheragreements": [{"id": 201, "billno": "XY-1", "handlestatus": "1"},
          {"id": 203, "billno": "XY-3", "handlestatus": "2"}]
        """;
    /**
     * Closes the JSON and adds a message template for the apply bill entity's terminate scene.
     */
    private static final String TEMPLATE = """
        ,"msg_template": [{"id": 61, "number": "TPL", "entitynumber": "hlcm_contractapplybase", "scene": "terminate"}]}
        """;

    @Test
    void terminateStopsBillEndsActivityAndLogsSyncsAndSends() {
        TestStore.seed(BILLS + TEMPLATE);
        // The reason id and its description reach the operation as options.
        OperationResult result = TestStore.run("hlcm_contractapplybase", "terminate", new long[] {101},
            "terminateReason=31", "terminateReasonDesc=desc");
        assertTrue(result.isSuccess(), TestStore.errors(result));
        DynamicObject bill = TestStore.load("hlcm_contractapplybase", 101);
        assertEquals(31L, bill.getLong("terminatereason.id"));
        // In order, the values are the description, terminate person 1, billstatus F, signstatus
        // 3, handlestatus 2, businessstatus 6, and employee and company sign status 3.
        assertEquals("desc|1|F|3|2|6|3|3", String.join("|", bill.getString("terminatereasondesc"),
            bill.getString("terminateperson"), bill.getString("billstatus"), bill.getString("signstatus"),
            bill.getString("handlestatus"), bill.getString("businessstatus"), bill.getString("empsignstatus"),
            bill.getString("compsignstatus")));
        // Terminating also sets the entry's company sign status to 3, clears the deadline, sets
        // the activity to terminate and the pre-warning's handlestatus to 2.
        assertEquals("3", bill.getDynamicObjectCollection("entryentity").get(0).getString("entrycompsignstatus"));
        assertNull(bill.getDate("deadline"));
        assertEquals("terminate", TestStore.load("wf_activityins", 41).getString("taskstatus"));
        assertEquals("2", TestStore.load("hlcm_prewarning", 51).getString("handlestatus"));
        // The message is tied to bill 101 and addressed to its employee 11, and the log records
        // success.
        DynamicObject message = DataStore.query("msg_message", null).get(0);
        assertEquals(101L, message.getLong("bizdataid"));
        assertEquals(11L, message.getLong("receiver.id"));
        DynamicObject log = DataStore.query("bos_operationlog", null).get(0);
        assertEquals("“终止流程”执行成功。", log.getString("opdescription"));
    }

    @Test
    void onlyRunningFlowsTerminateAndNoTemplateSendsNothing() {
        TestStore.seed(BILLS + "}");
        // In one call, 103 is refused and keeps C, while 102 is terminated to F. Without a
        // template no message is stored, and the first log entry reports failure.
        OperationResult result = TestStore.run("hlcm_contractapplybase", "terminate", new long[] {102, 103});
        assertEquals("103: 单据SQ-3不是处理中状态，不能中止。\n", TestStore.errors(result));
        assertEquals("C", TestStore.load("hlcm_contractapplybase", 103).getString("billstatus"));
        assertEquals("F", TestStore.load("hlcm_contractapplybase", 102).getString("billstatus"));
        assertTrue(DataStore.query("msg_message", null).isEmpty());
        assertEquals("“终止流程”执行失败。", DataStore.query("bos_operationlog", null).get(0).getString("opdescription"));
    }

    @Test
    void preTerminateChecksStatus() {
        TestStore.seed(BILLS + "}");
        // On agreements, preterminate passes in-progress 201 and refuses finished 203.
        assertTrue(TestStore.run("hlcm_otheragreements", "preterminate", new long[] {201}).isSuccess());
        assertEquals("203: 单据XY-3不是处理中状态，不能中止。\n",
            TestStore.errors(TestStore.run("hlcm_otheragreements", "preterminate", new long[] {201, 203})));
    }

    @Test
    void presetCauseCannotBeSavedOrDeleted() {
        TestStore.seed(BILLS + "}");
        // Cause 33 is system preset, so it cannot be saved; deleting both removes 31 and refuses
        // 33, which keeps its preset flag.
        assertTrue(TestStore.run("hlcm_terminatecause", "save", new long[] {31}).isSuccess());
        assertFalse(TestStore.run("hlcm_terminatecause", "save", new long[] {33}).isSuccess());
        OperationResult result = TestStore.run("hlcm_terminatecause", "delete", new long[] {31, 33});
        assertEquals("33: 系统预置的合同终止原因，不允许执行该操作。\n", TestStore.errors(result));
        assertNull(TestStore.load("hlcm_terminatecause", 31));
        assertTrue(TestStore.load("hlcm_terminatecause", 33).getBoolean("issyspreset"));
    }
}
