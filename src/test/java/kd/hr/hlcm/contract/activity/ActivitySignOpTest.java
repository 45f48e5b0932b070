/*
 * Runs the sign operations on hlcm_signactivity records, each pointing through signapply at a
 * hlcm_contractapplybase bill. The tests check the per-record errors and the bill statuses
 * afterwards. SEED is seeded before each test and reused by the sign-bill and flow tests, which
 * run the same operations on the bills or their services. st packs five status fields into one
 * string so a whole state is asserted at once. Errors are keyed by activity id, while st is read
 * by bill id.
 */
package kd.hr.hlcm.contract.activity;

import static kd.hr.hlcm.TestStore.errors;
import static kd.hr.hlcm.TestStore.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hlcm.TestStore;

/** The sign operations on the flow activity (hlcm_signactivity -> signapply); SEED is shared with the sign-bill tests. */
public class ActivitySignOpTest {
    /**
     * In st terms, bills 201 and 202 start as 1nullnullnull1, 203 has handlestatus 2, 211 and 212
     * read 21111, and 221 and 222 read 42221. Activity 30x, 31x and 32x points at bill 20x, 21x
     * and 22x. Pre-warning 401 is tied to bill 201, and bill 204 shares its employee, postype,
     * protocoltype and businesstype.
     */
    public static final String SEED = """
        {"wf_activityins": [{"id": 501, "activity": 1010, "taskstatus": "1"}, {"id": 502, "activity": 1020, "taskstatus": "1"},
          {"id": 505, "activity": 1010, "taskstatus": "2"}, {"id": 521, "activity": 1030, "taskstatus": "1"},
          {"id": 522, "activity": 1040, "taskstatus": "1"}],
         "hlcm_contractapplybase": [
          {"id": 201, "billno": "Q1", "employee": 11, "postype": 7, "protocoltype": "1", "businesstype": "1", "signway": "2",
           "billstatus": "C", "handlestatus": "1", "businessstatus": "1", "activityins": 501, "entryentity": [{}]},
          {"id": 202, "employee": 12, "protocoltype": "2", "businesstype": "1", "signway": "1", "billstatus": "C",
           "handlestatus": "1", "businessstatus": "1", "activityins": 502},
          {"id": 203, "handlestatus": "2", "businessstatus": "1", "activityins": 505},
          {"id": 204, "employee": 11, "postype": 7, "protocoltype": "1", "businesstype": "1", "billstatus": "A", "handlestatus": "1"},
          {"id": 211, "billno": "Q11", "employee": 11, "billstatus": "C", "handlestatus": "1", "businessstatus": "2",
           "signstatus": "1", "empsignstatus": "1", "compsignstatus": "1"},
          {"id": 212, "billstatus": "C", "handlestatus": "1", "businessstatus": "2", "signstatus": "1", "empsignstatus": "1",
           "compsignstatus": "1"},
          {"id": 221, "employee": 11, "protocoltype": "1", "contractnumber": "HT1", "signway": "2", "billstatus": "C",
           "handlestatus": "1", "businessstatus": "4", "signstatus": "2", "empsignstatus": "2", "compsignstatus": "2", "activityins": 521},
          {"id": 222, "employee": 12, "protocoltype": "3", "contractnumber": "HT2", "signway": "1", "billstatus": "C",
           "handlestatus": "1", "businessstatus": "4", "signstatus": "2", "empsignstatus": "2", "compsignstatus": "2", "activityins": 522}],
         "hlcm_signactivity": [{"id": 301, "signapply": 201}, {"id": 302, "signapply": 202}, {"id": 303, "signapply": 203},
          {"id": 311, "signapply": 211}, {"id": 312, "signapply": 212}, {"id": 321, "signapply": 221}, {"id": 322, "signapply": 222}],
         "hlcm_prewarning": [{"id": 401, "employee": 11, "postype": 7, "protocoltype": "1", "businesstype": "1", "signapply": 201,
          "handlestatus": "1"}]}
        """;

    private static final String A = "hlcm_signactivity";

    @BeforeEach
    void seed() {
        // Tests change bill and instance statuses, so the store is seeded again before each one.
        TestStore.seed(SEED);
    }

    /** businessstatus, signstatus, empsignstatus, compsignstatus and handlestatus of a sign bill. */
    public static String st(long id) {
        DynamicObject bill = TestStore.load("hlcm_contractapplybase", id);
        // The first operand is a String, so a null field is concatenated as the text null.
        return bill.getString("businessstatus") + bill.getString("signstatus") + bill.getString("empsignstatus")
            + bill.getString("compsignstatus") + bill.getString("handlestatus");
    }

    @Test
    void beginSign() {
        // Activity 303 points at bill 203, whose handlestatus 2 is refused, while 301 and 302
        // proceed in the same batch.
        assertEquals("303: 单据处理状态不是处理中，不能发起签署。\n", errors(run(A, "beginsign", new long[] {301, 302, 303})));
        assertEquals("21111", st(201));
        assertEquals("21111", st(202));
        // The entry row of bill 201 also gets its employee sign status set to 1.
        assertEquals("1", TestStore.load("hlcm_contractapplybase", 201).getDynamicObjectCollection("entryentity").get(0)
            .getString("entryempsignstatus"));
        assertEquals("1nullnullnull2", st(203));
        // Started from the activity, instance 501 stays on activity 1010, whereas the same
        // operation on the bill moves it on.
        assertEquals(1010L, TestStore.load("wf_activityins", 501).getLong("activity.id"));
    }

    @Test
    void companySign() {
        // Bill 201, behind activity 301, still has businessstatus 1.
        assertEquals("301: 单据不在签署中，不能企业签署。\n", errors(run(A, "companysign", new long[] {311, 312, 301})));
        // Only the fourth character, compsignstatus, moves from 1 to 2.
        assertEquals("21121", st(211));
        assertEquals("21121", st(212));
        assertEquals("1nullnullnull1", st(201));
    }

    @Test
    void completeSign() {
        assertEquals("", errors(run(A, "compsign", new long[] {311, 312})));
        // The business status becomes 4 and all three sign statuses become 2.
        assertEquals("42221", st(211));
        assertEquals("42221", st(212));
    }

    @Test
    void archive() {
        // Bill 211 has signstatus 1, not 2, so it cannot be archived.
        assertEquals("311: 单据签署状态不是已完成签署，不能归档。\n", errors(run(A, "archive", new long[] {321, 322, 311})));
        // Archiving sets businessstatus 5 and handlestatus 3.
        assertEquals("52223", st(221));
        assertEquals("52223", st(222));
        // Bill 221 (protocoltype 1) yields one hlcm_contract record carrying its number and
        // employee, with contractstatus 2 and iscurrentversion 1.
        DynamicObject file = DataStore.query("hlcm_contract", null).get(0);
        assertEquals("HT1 11 2 1", file.getString("number") + " " + file.getLong("employee.id") + " "
            + file.getString("contractstatus") + " " + file.getString("iscurrentversion"));
        // Bill 222, with protocoltype 3, goes to hlcm_contractfileother instead.
        assertEquals("3", DataStore.query("hlcm_contractfileother", null, new QFilter("number", "=", "HT2")).get(0)
            .getString("protocoltype"));
    }

    @Test
    void remindSign() {
        // Bill 221, behind activity 321, has businessstatus 4, so no reminder is sent.
        assertEquals("321: 单据不在签署中，不能提醒签署。\n", errors(run(A, "remindsign", new long[] {311, 321})));
        DynamicObject message = DataStore.query("msg_message", null).get(0);
        // The reminder goes to employee 11, with bill id 211 as business data and bill number Q11
        // in the text.
        assertEquals("11 211 您有待签署的合同，单据编号：Q11，请尽快签署。", message.getLong("receiver.id") + " "
            + message.getLong("bizdataid") + " " + message.getString("content"));
    }

    @Test
    void preBeginSign() {
        // The pre operations only run the check: it fires the same way, but bill 201 keeps its
        // starting state.
        assertEquals("303: 单据处理状态不是处理中，不能发起签署。\n", errors(run(A, "prebeginsign", new long[] {301, 303})));
        assertEquals("1nullnullnull1", st(201));
    }

    @Test
    void preCompanySign() {
        assertEquals("303: 单据处理状态不是处理中，不能企业签署。\n", errors(run(A, "precompanysign", new long[] {311, 303})));
        assertEquals("21111", st(211));
    }

    @Test
    void preCompleteSign() {
        assertEquals("303: 单据处理状态不是处理中，不能完成签署。\n", errors(run(A, "precompsign", new long[] {311, 303})));
        assertEquals("21111", st(211));
    }

    @Test
    void preArchive() {
        assertEquals("311: 单据签署状态不是已完成签署，不能归档。\n", errors(run(A, "prearchive", new long[] {321, 311})));
        // Bill 221 keeps 42221, as the pre step changes nothing.
        assertEquals("42221", st(221));
    }
}
