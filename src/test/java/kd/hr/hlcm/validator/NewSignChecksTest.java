/*
 * Seeds employees, contract types, templates, sign companies, a sign parameter, contract files and
 * apply bills, then runs save, submit, submiteffect or audit on groups of bills. Each test checks
 * the error text and the status of each bill afterwards. Messages come grouped by check rather
 * than by bill: in rangesOverlapWarns both overlap lines come before all three licence lines. On
 * submit, every new-sign bill of protocol type 1 or 2 also gets the licence refusal, and the
 * expected text has to include it even when another check is the one under test.
 */
package kd.hr.hlcm.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hlcm.TestStore;

/** The configured checks of new-sign, change and embedded contract-info bills. */
class NewSignChecksTest {
    /**
     * The new-sign bill entity; the change, cancel and contract-info entities are spelled out
     * where they are used.
     */
    private static final String N = "hlcm_contractapplynew";

    /**
     * Employee 18 (E018) has HT-66 from 2023-01-01, planned to end 2026-06-30 and ended
     * 2026-03-31, and file 67 from 2026-04-01 with signstatus 6. Employee 23 has file 68 with last
     * planned end 2025-12-31, file 69 of position type 72, and HT-70 from 2027-01-01. Employee 22
     * has no hrpi_employee row.
     */
    @BeforeEach
    void seed() {
        TestStore.seed("""
            {"hrpi_employee": [{"id": 11, "number": "E011", "name": "张三"}, {"id": 12, "name": "李四"}, {"id": 15, "name": "钱七"},
              {"id": 16, "name": "孙八"}, {"id": 17, "name": "周九"}, {"id": 18, "number": "E018", "name": "吴六"}, {"id": 19, "number": "E019", "name": "郑一"}, {"id": 23, "name": "褚四"}],
             "hrpi_assignment": [{"id": 29, "employee": 19}],
             "hbss_contracttypes": [{"id": 31, "name": "劳动合同", "group": 1010, "enable": "1", "status": "C"},
              {"id": 32, "group": 1030, "enable": "1", "status": "C"}, {"id": 33, "name": "旧版", "group": 1010, "enable": "1", "status": "A"}],
             "hlcm_contracttemplate": [{"id": 41, "number": "T1", "contracttype": 31, "enable": "1", "status": "C"},
              {"id": 42, "number": "T2", "contracttype": 31, "enable": "1", "status": "C"}, {"id": 43, "contracttype": 32, "enable": "1", "status": "C"},
              {"id": 44, "name": "停用模板", "enable": "0", "status": "C"}],
             "hbss_signcompany": [{"id": 51, "enable": "1", "status": "C"}, {"id": 52, "name": "停用公司", "enable": "0", "status": "C"}],
             "hrcs_signparam": [{"id": 81, "issupportbatchsign": false}],
             "hlcm_contractsource": [
              {"id": 61, "number": "HT-61", "employee": 11, "protocoltype": "1", "contractstatus": "2", "iscurrentversion": "1"},
              {"id": 62, "employee": 12, "protocoltype": "2", "contractstatus": "1", "iscurrentversion": "1"},
              {"id": 63, "employee": 15, "protocoltype": "1", "contractstatus": "1", "iscurrentversion": "1"},
              {"id": 64, "employee": 16, "protocoltype": "2", "contractstatus": "2", "iscurrentversion": "1"},
              {"id": 65, "number": "HT-65", "employee": 17, "protocoltype": "1", "contractstatus": "2", "iscurrentversion": "0"},
              {"id": 66, "number": "HT-66", "employee": 18, "protocoltype": "1", "iscurrentversion": "1", "postype": 71,
               "startdate": "2023-01-01", "planenddate": "2026-06-30", "enddate": "2026-03-31"},
              {"id": 67, "employee": 18, "protocoltype": "1", "iscurrentversion": "1", "postype": 71, "startdate": "2026-04-01", "signstatus": "6"},
              {"id": 68, "employee": 23, "protocoltype": "1", "iscurrentversion": "1", "postype": 71,
               "startdate": "2020-01-01", "planenddate": "2030-12-31", "lastplanenddate": "2025-12-31"},
              {"id": 69, "employee": 23, "protocoltype": "1", "iscurrentversion": "1", "postype": 72, "startdate": "2027-01-01"},
              {"id": 70, "number": "HT-70", "employee": 23, "protocoltype": "1", "iscurrentversion": "1", "postype": 71, "startdate": "2027-01-01"}],
             "hlcm_contractapplybase": [{"id": 105, "billno": "SQ-105", "employee": 17, "protocoltype": "1", "businesstype": "1", "handlestatus": "1"},
              {"id": 106, "employee": 22, "handlestatus": "2"},
              {"id": 121, "employee": 11, "protocoltype": "1", "businesstype": "3"}, {"id": 123, "employee": 23, "protocoltype": "1", "businesstype": "3"}],
             "hlcm_contractapplynew": [
              {"id": 101, "employee": 19, "assignment": 29, "protocoltype": "1", "businesstype": "1", "billstatus": "A", "handlestatus": "1",
               "signway": "1", "issignother": true, "actualsigncompany": 51, "contracttype": 31, "contractemplate": 41,
               "entryentity": [{"contracttemplate": 43, "entrycontracttype": 32}]},
              {"id": 102, "employee": 19, "protocoltype": "3", "businesstype": "1", "billstatus": "A", "postype": 71, "startdate": "2026-03-31"},
              {"id": 103, "employee": 11, "protocoltype": "1", "businesstype": "1", "billstatus": "A"},
              {"id": 104, "employee": 12, "protocoltype": "1", "businesstype": "1", "billstatus": "A"},
              {"id": 107, "employee": 17, "protocoltype": "2", "businesstype": "1", "billstatus": "A"},
              {"id": 108, "employee": 19, "protocoltype": "1", "businesstype": "2", "billstatus": "A", "postype": 71, "startdate": "2026-03-31"},
              {"id": 109, "businesstype": "1", "actualsigncompany": 52, "contracttype": 33, "contractemplate": 44, "entryentity": [{"contracttemplate": 43}]},
              {"id": 110, "businesstype": "4", "actualsigncompany": 52, "contractemplate": 41, "entryentity": [{"contracttemplate": 43}, {"contracttemplate": 41}]},
              {"id": 111, "protocoltype": "1", "businesstype": "1", "entryentity": [{"contracttemplate": 41}, {"contracttemplate": 42}, {"contracttemplate": 43}]},
              {"id": 112, "employee": 15, "protocoltype": "1", "businesstype": "1", "billstatus": "A"},
              {"id": 113, "employee": 16, "protocoltype": "2", "businesstype": "1", "billstatus": "A"},
              {"id": 114, "employee": 18, "protocoltype": "1", "businesstype": "1", "postype": 71, "startdate": "2026-03-31", "enddate": "2029-03-31"},
              {"id": 115, "employee": 18, "protocoltype": "1", "businesstype": "1", "postype": 71, "startdate": "2026-04-01", "enddate": "2029-03-31"},
              {"id": 117, "employee": 22, "protocoltype": "1", "businesstype": "1", "billstatus": "A", "handlestatus": "1"},
              {"id": 118, "employee": 22, "protocoltype": "2", "businesstype": "1", "billstatus": "A", "handlestatus": "1"},
              {"id": 116, "employee": 23, "protocoltype": "1", "businesstype": "1", "postype": 71, "startdate": "2026-01-01"}],
             "hlcm_billcontractinfo": [{"id": 131, "contractemplate": 41, "entryentity": [{"contracttemplate": 43}]}, {"id": 132, "contractemplate": 42},
              {"id": 133, "contractemplate": 41, "entryentity": [{"contracttemplate": 41}]}]}
            """);
    }

    /**
     * Statuses line up with pks by index. A null entry expects a bill that was seeded without
     * billstatus still to have none.
     */
    private static void check(String entity, String op, long[] pks, String errors, String... statuses) {
        OperationResult result = TestStore.run(entity, op, pks);
        assertEquals(errors, TestStore.errors(result));
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], TestStore.load(entity, pks[i]).getString("billstatus"));
        }
    }

    /** The licence stand-in's refusal, which every new-sign labour contract or employment agreement meets on submit. */
    private static String refused(long pk, String employee) {
        // The employee string is "name（number）" as the caller writes it. Missing values print as
        // null, as in 钱七（null） or, for employee 22, null（null）.
        return pk + ": 员工" + employee + "未分配人员许可，不能新签劳动合同或用工协议。\n";
    }

    /**
     * Bill 103: employee 11's file HT-61 is protocol type 1, contractstatus 2 and the current
     * version, and the message calls it effective. Bill 108 is a renewal (business type 2), so
     * neither check touches it and it reaches B.
     */
    @Test
    void existConEffectiveFile() {
        check(N, "submit", new long[] {103, 108}, "103: 检测到张三已有生效的劳动合同档案，不可发起劳动合同新签申请。\n" + refused(103, "张三（E011）"), "A", "B");
    }

    /**
     * File 63 of employee 15 has contractstatus 1, so the message says pending (在途) instead of
     * effective.
     */
    @Test
    void existConPendingFile() {
        check(N, "submit", new long[] {112, 108}, "112: 检测到钱七已有在途的劳动合同档案，不可发起劳动合同新签申请。\n" + refused(112, "钱七（null）"), "A", "B");
    }

    /**
     * Bill 113 and employee 16's file 64 are both protocol type 2, and the file has status 2, so
     * the message names an effective employment-confirmation file.
     */
    @Test
    void existYGEffectiveFile() {
        check(N, "submit", new long[] {113}, "113: 检测到孙八已有生效的用工关系确认函档案，不可发起用工关系确认函新签申请。\n" + refused(113, "孙八（null）"), "A");
    }

    /**
     * File 62 is protocol type 2 with status 1, while bill 104 asks for type 1, so the message
     * names the file's kind and the requested labour-contract kind.
     */
    @Test
    void existYGPendingFile() {
        check(N, "submit", new long[] {104}, "104: 检测到李四已有在途的用工关系确认函档案，不可发起劳动合同新签申请。\n" + refused(104, "李四（null）"), "A");
    }

    /**
     * The blocking bill 105 is a hlcm_contractapplybase row with handlestatus 1, and its billno
     * SQ-105 is quoted in the message. Employee 22 has no employee row, so both of 22's refusals
     * print null（null）.
     */
    @Test
    void inTransitBill() {
        // 105 is in progress and 17's old file version counts for nothing; 22's bills (one batch, finished 106) meet only the licence
        check(N, "submit", new long[] {107, 117, 118}, "107: 检测到周九已有进行中的劳动合同新签申请，单据编号为“SQ-105”，不可再发起用工关系确认函新签申请。\n"
            + refused(107, "周九（null）") + refused(117, "null（null）") + refused(118, "null（null）"), "A", "A", "A");
    }

    /**
     * Bill 115 was seeded without billstatus, so its expected status is null. Bill 102 is protocol
     * type 3 and bill 108 is business type 2.
     */
    @Test
    void licenseCheckForPersonF7() {
        // a new-sign labour contract is refused; a new-sign other agreement and a renewal are outside the rule
        check(N, "submit", new long[] {115, 102, 108}, refused(115, "吴六（E018）"), null, "B", "B");
    }

    /**
     * A change bill (business type 3) needs an effective file. Employee 11 has HT-61, so bill 121
     * reaches B. No file of employee 23 carries a contractstatus, so bill 123 fails and keeps no
     * status. Bill 105 is business type 1, outside the rule, and reaches B.
     */
    @Test
    void noExistConEffectiveFile() {
        check("hlcm_contractapplybase", "submit", new long[] {121, 123, 105},
            "123: 检测到褚四无生效的劳动合同档案，不可发起劳动合同改签申请。\n", "B", null, "B");
    }

    /**
     * On submiteffect, bill 101 meets a different licence message from the plain submit refusal
     * and stays at A. Bills 108 and 102 are outside the new-sign rule and go straight to C.
     */
    @Test
    void licenseAlwaysRefusesNewSign() {
        check(N, "submiteffect", new long[] {101, 108, 102},
            "101: 郑一（E019）许可校验异常，无法发起劳动合同新签，请联系系统管理员确认许可信息。\n", "A", "C", "C");
    }

    /**
     * Changing bill 101 to business type 2 keeps it clear of the licence refusal, so the
     * batch-sign message is the only one left. Once sign parameter 81 allows batch signing, the
     * same bill passes and reaches B, which ties the check to that row.
     */
    @Test
    void batchSignNeedsPlatformSupport() {
        DynamicObject bill = TestStore.load(N, 101);
        bill.set("businesstype", "2");
        // The edit is saved before the run, so the run works on business type 2.
        DataStore.save(bill);
        check(N, "submit", new long[] {101}, "101: 使用的电子签署平台不支持批量签署功能，请仅选择一份合同或协议。\n", "A");
        DynamicObject param = TestStore.load("hrcs_signparam", 81);
        param.set("issupportbatchsign", true);
        DataStore.save(param);
        check(N, "submit", new long[] {101}, "", "B");
    }

    @Test
    void baseDataEnableAndAudit() {
        // 110 (business type 4) is not checked for its sign company
        check(N, "audit", new long[] {109, 101, 110},
            "109: 检测到当前所选择的【实签单位：停用公司】、【合同类型：旧版】、【合同模板：停用模板】不可使用，请重新选择。\n", null, "C", "C");
    }

    /**
     * Bill 110 repeats its main template 41 in an entry. Bill 111's entries T1 and T2 are both of
     * contract type 31 (group 1010), while template 43 is type 32 (group 1030) and does not count.
     * Bill 101 has one 1010 template, so save passes it and leaves it at A.
     */
    @Test
    void templateSameAndMustMainOnSave() {
        check(N, "save", new long[] {110, 111, 101}, "110: 附属协议分录中存在与主单据或其他分录相同的合同模板，请检查。\n"
            + "111: T1,T2均为劳动合同大类的合同模板，请保留1个。\n", null, null, "A");
    }

    @Test
    void rangesOverlapWarns() {
        // 114 starts the day HT-66 ends; 115 overlaps only a discarded file; 116 (open end) passes 68 by its
        // last planned end, 69 is of another position type, and it meets HT-70
        OperationResult result = TestStore.run(N, "submit", new long[] {114, 115, 116});
        assertEquals("114: 检测到合同开始日期、计划结束时间与HT-66的合同生效时间存在交叉，请检查。\n"
            + "116: 检测到合同开始日期、计划结束时间与HT-70的合同生效时间存在交叉，请检查。\n"
            + refused(114, "吴六（E018）") + refused(115, "吴六（E018）") + refused(116, "褚四（null）"), TestStore.errors(result));
        // Only the first collected entry's level is asserted, and the overlap messages are the
        // ones expected at Warning level. The level of the licence entries is not checked here.
        assertEquals("Warning", result.getAllErrorInfo().get(0).getLevel());
    }

    @Test
    void billContractInfoRunsNestedSave() {
        // The contract-info entity runs the same duplicate-template rule. Record 131 (main 41,
        // entry 43) passes, and record 132 has no entries. With no statuses given, only the error
        // text is checked.
        check("hlcm_billcontractinfo", "save", new long[] {131, 132}, "");
        // Record 133 repeats its main template 41 in its entry and gets the same message as bill
        // 110.
        check("hlcm_billcontractinfo", "save", new long[] {132, 133}, "133: 附属协议分录中存在与主单据或其他分录相同的合同模板，请检查。\n");
        // Id 131 exists only in the contract-info table, so no new-sign record should appear under
        // that id after the save.
        assertNull(TestStore.load(N, 131));
    }
}
