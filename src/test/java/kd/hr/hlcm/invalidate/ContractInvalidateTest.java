/*
 * Tests the save and cancel operations of contract invalidation records. DATA seeds three
 * contracts with signstatus 1, 1 and 5, an in-progress apply bill for employee 13, four
 * invalidation records, and two e-sign contracts sharing number EC-2 under different law entities.
 * The save operation takes its source contract from the contractsourceid option passed to
 * TestStore.run, and leaving it out triggers the not-found error.
 */
package kd.hr.hlcm.invalidate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hlcm.TestStore;
import org.junit.jupiter.api.Test;

class ContractInvalidateTest {
    /**
     * Contract 302 reaches law entity 21 through actualsigncompanyhis 22, and its entry number is
     * EC-2. That matches econtract 501 on both fields, but 502 only on the number.
     */
    private static final String DATA = """
        {"hbss_signcompanyhis": [{"id": 22, "lawentity": 21}],
         "hlcm_contract": [{"id": 301, "employee": 11, "signstatus": "1"},
          {"id": 302, "employee": 12, "signstatus": "1", "actualsigncompanyhis": 22,
           "entryentity": [{"id": 305, "contractno": "EC-2"}]},
          {"id": 303, "employee": 13, "signstatus": "5"}],
         "hlcm_contractapplybase": [{"id": 101, "employee": 13, "handlestatus": "1", "businesstype": "1"}],
         "hlcm_invalicontract": [{"id": 401, "contractsource": 301}, {"id": 402, "contractsource": 302, "iselesign": true},
          {"id": 411, "contractsource": 302, "iselesign": true, "handlestatus": "1"},
          {"id": 413, "contractsource": 301, "handlestatus": "2"}],
         "hrcs_econtract": [{"id": 501, "contractno": "EC-2", "lawentity": 21, "status": "invalidating"},
          {"id": 502, "contractno": "EC-2", "lawentity": 99, "status": "invalidating"}]}
        """;

    /**
     * Reads one string field of one stored row.
     */
    private static String status(String entity, long id, String field) {
        return TestStore.load(entity, id).getString(field);
    }

    @Test
    void savePaperInvalidationDiscardsContract() {
        TestStore.seed(DATA);
        // Paper record 401 has no iselesign; saving it against 301 sets the record's handlestatus
        // and initdatasource to 2 and the contract's signstatus to 6.
        OperationResult result = TestStore.run("hlcm_invalicontract", "save", new long[] {401}, "contractsourceid=301");
        assertTrue(result.isSuccess(), TestStore.errors(result));
        assertEquals("2", status("hlcm_invalicontract", 401, "handlestatus"));
        assertEquals("2", status("hlcm_invalicontract", 401, "initdatasource"));
        assertEquals("6", status("hlcm_contract", 301, "signstatus"));
    }

    @Test
    void saveRules() {
        TestStore.seed(DATA);
        // E-sign record 402 stays pending (handlestatus 1) and leaves contract 301 at signstatus
        // 1.
        assertTrue(TestStore.run("hlcm_invalicontract", "save", new long[] {402}, "contractsourceid=301").isSuccess());
        assertEquals("1", status("hlcm_invalicontract", 402, "handlestatus"));
        assertEquals("1", status("hlcm_contract", 301, "signstatus"));
        // Contract 302 already has pending record 411, contract 303 has signstatus 5, and a call
        // without the option finds no contract; each case refuses 401 with one line.
        assertEquals("401: 该合同已有待作废的记录，不可重复作废。\n", TestStore.errors(
            TestStore.run("hlcm_invalicontract", "save", new long[] {401}, "contractsourceid=302")));
        assertEquals("401: 合同当前的签署状态不允许作废。\n", TestStore.errors(
            TestStore.run("hlcm_invalicontract", "save", new long[] {401}, "contractsourceid=303")));
        assertEquals("401: 未找到要作废的合同。\n", TestStore.errors(TestStore.run("hlcm_invalicontract", "save",
            new long[] {401})));
        // With 303 reseeded at signstatus 1, only the in-progress apply bill of employee 13
        // remains to block the save, and it does so when contracttype is passed.
        TestStore.seed(DATA.replace("\"signstatus\": \"5\"", "\"signstatus\": \"1\""));
        assertEquals("401: 所选劳动合同已有在处理中的新签申请单，不可作废。\n", TestStore.errors(TestStore.run(
            "hlcm_invalicontract", "save", new long[] {401}, "contractsourceid=303", "contracttype=劳动合同")));
    }

    @Test
    void cancelOnlyPendingAndCancelsEsignContract() {
        TestStore.seed(DATA);
        // Only pending record 411 is cancelled (handlestatus 3). Record 413 at handlestatus 2 is
        // refused and unchanged, and only econtract 501, matching 302's number and law entity,
        // becomes cancelled.
        OperationResult result = TestStore.run("hlcm_invalicontract", "cancel", new long[] {411, 413});
        assertEquals("413: 只有待作废的记录可以撤销。\n", TestStore.errors(result));
        assertEquals("3", status("hlcm_invalicontract", 411, "handlestatus"));
        assertEquals("2", status("hlcm_invalicontract", 413, "handlestatus"));
        assertEquals("cancelled", status("hrcs_econtract", 501, "status"));
        assertEquals("invalidating", status("hrcs_econtract", 502, "status"));
    }
}
