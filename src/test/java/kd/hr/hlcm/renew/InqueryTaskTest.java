/*
 * Tests how the renewal inquiry bill's operations move its billstatus and businessstatus together
 * with the linked contract's inquerystatus and the entry rows' task fields. The seed has three
 * bills on contracts 201 to 203. Bill 401 is a draft with HR and EMP rows, 402 is submitted with
 * one EMP row, and 403 is submitted with no rows. state flattens a bill into one line so each test
 * can compare the whole outcome in a single assertion.
 */
package kd.hr.hlcm.renew;

import static kd.hr.hlcm.TestStore.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

/** The renewal inquiry bill's own operations. */
class InqueryTaskTest {
    @BeforeEach
    void seedBills() {
        seed("""
            {"hlcm_contract":[{"id":201,"inquerystatus":"1"},{"id":202,"inquerystatus":"2"},{"id":203,"inquerystatus":"4"}],
             "hlcm_renewinquery":[
              {"id":401,"oldcontract":201,"billstatus":"A","businessstatus":"1",
               "entryentity":[{"userrole":"HR","user":1},{"userrole":"EMP","user":2}]},
              {"id":402,"oldcontract":202,"billstatus":"B","businessstatus":"2","entryentity":[{"userrole":"EMP","user":2}]},
              {"id":403,"oldcontract":203,"billstatus":"B","businessstatus":"4"}]}""");
    }

    /** billstatus, businessstatus, the contract's inquerystatus, then each row: role user taskstatus opinion. */
    private static String state(long id) {
        // Unset fields print as the word null; an untouched row reads, for example,
        // HR/1/null/null.
        DynamicObject bill = load("hlcm_renewinquery", id);
        return bill.getString("billstatus") + " " + bill.getString("businessstatus") + " "
            + load("hlcm_contract", bill.getLong("oldcontract.id")).getString("inquerystatus")
            + bill.getDynamicObjectCollection("entryentity").stream().map(r -> " " + r.getString("userrole") + "/"
                + r.getString("user") + "/" + r.getString("taskstatus") + "/" + r.getString("nodeopinion"))
            .collect(Collectors.joining());
    }

    /**
     * Runs op on the given bill ids and fails the test with the collected errors unless the
     * operation succeeds.
     */
    private static void ok(String op, long... pks) {
        OperationResult result = run("hlcm_renewinquery", op, pks);
        assertTrue(result.isSuccess(), errors(result));
    }

    @Test
    void submit() {
        // Both bills end at B 2 and their contracts at 2; rows are untouched.
        ok("submit", 401, 402);
        assertEquals("B 2 2 HR/1/null/null EMP/2/null/null", state(401));
        assertEquals("B 2 2 EMP/2/null/null", state(402));
    }

    @Test
    void submitEffect() {
        // Both bills end at C 3 with contract inquerystatus 3.
        ok("submiteffect", 401, 402);
        assertEquals("C 3 3 HR/1/null/null EMP/2/null/null", state(401));
        assertEquals("C 3 3 EMP/2/null/null", state(402));
    }

    @Test
    void agree() {
        // With user 2 current, bill 401's EMP row (user 2) gets taskstatus 1 and opinion 1, and
        // the bill returns to A 1 with modifier 2. Bill 402 is left as it was.
        RequestContext.get().setCurrUserId(2L);
        ok("agree", 401, 402);
        assertEquals("A 1 1 HR/1/null/null EMP/2/1/1", state(401));
        assertEquals(2L, load("hlcm_renewinquery", 401).getLong("modifier.id"));
        assertEquals("B 2 2 EMP/2/null/null", state(402));
        // user 1 holds no row of the last role and agrees for the employee: the last row is marked
        RequestContext.get().setCurrUserId(1L);
        ok("agree", 402);
        assertEquals("C 2 2 EMP/2/1/1", state(402));
    }

    @Test
    void disagree() {
        // Bill 401's EMP row gets taskstatus and opinion 2 plus an inquiry date, and the bill ends
        // at A 4 4; bill 402 is unchanged.
        ok("disagree", 401, 402);
        assertEquals("A 4 4 HR/1/null/null EMP/2/2/2", state(401));
        assertNotNull(load("hlcm_renewinquery", 401).getDynamicObjectCollection("entryentity").get(1).getDate("inquerydate"));
        assertEquals("B 2 2 EMP/2/null/null", state(402));
    }

    @Test
    void audit() {
        // Bill 401 moves to C 3 3, while bill 402 changes only its billstatus to C.
        ok("audit", 401, 402);
        assertEquals("C 3 3 HR/1/null/null EMP/2/null/null", state(401));
        assertEquals("C 2 2 EMP/2/null/null", state(402));
    }

    @Test
    void unsubmit() {
        // Bill 402 returns to A 1 1, and its entry row is no longer present.
        ok("unsubmit", 402);
        assertEquals("A 1 1", state(402));
    }

    @Test
    void discard() {
        // Bill 402's business and inquiry status become 5, while bill 403 only takes billstatus E
        // and keeps 4.
        ok("discard", 402, 403);
        assertEquals("B 5 5 EMP/2/null/null", state(402));
        assertEquals("E 4 4", state(403));
    }
}
