/*
 * Tests the renewinquery operation started from contracts and from expiry pre-warnings. DATA seeds
 * a code rule for the inquiry bill, three employees, the same three contract rows as both
 * hlcm_contract and hlcm_contractsource, and one pre-warning per contract. Both entry points must
 * produce the same two bills, which assertStarted checks. validatorsRefuseContracts edits the seed
 * with string replacements to trigger each refusal.
 */
package kd.hr.hlcm.renew;

import static kd.hr.hlcm.TestStore.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

/** Starting renewal inquiries from contracts and from expiry pre-warnings. */
class RenewInqueryTest {
    /**
     * Bill 201 takes its end date 2027-06-30 from enddate. Contract 202 has no enddate, and its
     * bill shows lastplanenddate 2027-03-31. Contract 203 belongs to employee 13, whose
     * laborrelstatus is 2.
     */
    private static final String C = """
        {"id":201,"number":"HT1","employee":11,"assignment":21,"org":9,"orgrelseq":1,"islatest":true,"signstatus":"1",
         "enddate":"2027-06-30","lastplanenddate":"2027-03-31","planenddate":"2026-12-31"},
        {"id":202,"number":"HT2","employee":12,"assignment":22,"org":9,"orgrelseq":2,"islatest":true,"signstatus":"1",
         "lastplanenddate":"2027-03-31","planenddate":"2026-12-31"},
        {"id":203,"number":"HT3","employee":13,"org":9,"islatest":true,"signstatus":"1"}""";
    /**
     * %1$s inserts the same contract rows into both contract entities.
     */
    private static final String DATA = """
        {"bos_coderule":[{"id":5,"bizobject":"hlcm_renewinquery","prefix":"XQ-","serial":7,"length":4}],
         "hrpi_employee":[{"id":11,"laborrelstatus":"1"},{"id":12,"laborrelstatus":"1"},{"id":13,"laborrelstatus":"2"}],
         "hlcm_contract":[%1$s],"hlcm_contractsource":[%1$s],
         "hlcm_prewarning":[{"id":301,"contract":201,"employee":11},{"id":302,"contract":202,"employee":12},
          {"id":303,"contract":203,"employee":13}]}""".formatted(C);

    /**
     * The code rule has prefix XQ-, serial 7 and length 4, so the two bills are numbered XQ-0008
     * and XQ-0009 and the stored serial ends at 9. Both bills are B 2, created by user 1, and both
     * contracts are marked inquerystatus 2.
     */
    private static void assertStarted() {
        DynamicObject[] bills = bills();
        assertEquals(2, bills.length);
        assertEquals("XQ-0008 B 2 201 11 21 9 1 2027-06-30", describe(bills[0]));
        assertEquals("XQ-0009 B 2 202 12 22 9 2 2027-03-31", describe(bills[1]));
        assertEquals(1L, bills[0].getLong("creator.id"));
        assertEquals("2", load("hlcm_contract", 201).getString("inquerystatus"));
        assertEquals("2", load("hlcm_contract", 202).getString("inquerystatus"));
        assertEquals(9, load("bos_coderule", 5).getLong("serial"));
    }

    private static DynamicObject[] bills() {
        // Reads every inquiry bill with no filter, so the counts below cover all bills in the
        // store.
        return new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("hlcm_renewinquery").query(null, null);
    }

    private static String describe(DynamicObject b) {
        // Reference fields such as oldcontract and org render as their ids in the expected
        // strings.
        return String.join(" ", b.getString("billno"), b.getString("billstatus"), b.getString("businessstatus"),
            b.getString("oldcontract"), b.getString("employee"), b.getString("assignment"), b.getString("org"),
            b.getString("orgrelseq"), new java.text.SimpleDateFormat("yyyy-MM-dd").format(b.getDate("enddate")));
    }

    @Test
    void contractStartsInquiries() {
        seed(DATA);
        OperationResult result = run("hlcm_contract", "renewinquery", new long[] {201, 202});
        assertTrue(result.isSuccess(), errors(result));
        assertStarted();
    }

    @Test
    void prewarningStartsInquiries() {
        seed(DATA);
        OperationResult result = run("hlcm_prewarning", "renewinquery", new long[] {301, 302});
        assertTrue(result.isSuccess(), errors(result));
        assertStarted();
    }

    @Test
    void validatorsRefuseContracts() {
        // The replaced fragment occurs only in contract 202 (orgrelseq 2), and it is changed in
        // both copies of the row, making 202 not latest and setting its signstatus to 5.
        seed(DATA.replace("2,\"islatest\":true,\"signstatus\":\"1\"", "2,\"islatest\":false,\"signstatus\":\"5\""));
        OperationResult result = run("hlcm_prewarning", "renewinquery", new long[] {301, 302, 303});
        // Contract 202 fails two validators, and 303 fails on its employee's stage. Contract 201
        // still passes, so exactly one bill is created and 201 is marked 2.
        assertEquals("""
            302: HT2：合同签订状态为已改签/已解除/已终止/已作废时，不能发起续签询问。
            302: HT2：仅支持对当前有效合同发起续签询问。
            303: HT3：仅支持对“用工关系阶段”为“用工进行中”的人员发起续签。
            """, errors(result));
        assertEquals(1, bills().length);
        assertEquals("2", load("hlcm_contract", 201).getString("inquerystatus"));
        // the employee now has an inquiry in force; another has an application in progress
        seed(DATA.replace("\"hlcm_prewarning\"", """
            "hlcm_contractapplybase":[{"id":401,"employee":12,"handlestatus":"1"}],"hlcm_prewarning\""""));
        // The first call creates 201's inquiry, so the second call refuses 201 for an inquiry in
        // force and 202 for the pending application.
        run("hlcm_contract", "renewinquery", new long[] {201});
        assertEquals("""
            202: 已存在进行中的合同（协议）申请。
            201: 已存在生效中的问询单。
            """, errors(run("hlcm_contract", "renewinquery", new long[] {201, 202})));
        // Renaming leaves the code rule bound to another object, so the inquiry bill has no rule,
        // 201 is refused and no bill is created.
        seed(DATA.replace("hlcm_renewinquery", "other"));
        assertEquals("201: 续签询问单未配置编码规则，请先配置。\n",
            errors(run("hlcm_contract", "renewinquery", new long[] {201})));
        assertEquals(0, bills().length);
    }
}
