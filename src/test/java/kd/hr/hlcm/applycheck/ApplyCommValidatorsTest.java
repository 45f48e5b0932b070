/*
 * Exercises the checks configured on hlcm_contractapplyrenew for the save, submit and submiteffect
 * operations. Each test calls run, which seeds BASE plus its own JSON, alters only bill 102, and
 * runs the operation on bills 101 and 102 together. It then asserts that 101 reports nothing, so a
 * check must reject only the altered bill. fails then requires the error text to begin with 102's
 * entry and to contain the expected message. APPLY and CONTRACT are format templates for a
 * competing application bill or contract record of employee 12, filled per test with status codes.
 */
package kd.hr.hlcm.applycheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TimeZone;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hlcm.TestStore;

/** The configured checks on hlcm_contractapplyrenew save / submit / submiteffect: bill 101 passes, bill 102 is varied per check. */
class ApplyCommValidatorsTest {
    static final String E = "hlcm_contractapplyrenew";
    /**
     * The two bills match except for ids, employee, assignment, name, billno, old contract and
     * contract number. Each renewal starts 2026-01-01, the day after its old contract's planned
     * end of 2025-12-31, and uses template 61, whose version 62 maps variable v to
     * entryentity.remark. Sign company 82's legal entity 81 has both a seal and an authorised
     * contract subject. Company 83's entity 84 has neither, and the e-sign tests add them one at a
     * time.
     */
    static final String BASE = """
        {"hrpi_assignment":[{"id":21,"employee":11},{"id":22,"employee":12}],
         "hrpi_empposorgrel":[{"id":23,"assignment":21,"isprimary":true,"postype":41,"adminorg":31},{"id":24,"assignment":22,"isprimary":true,"postype":41,"adminorg":31}],
         "hrpi_empentrel":[{"id":25,"employee":11,"entrydate":"2020-01-01"},{"id":26,"employee":12,"entrydate":"2020-01-01"}],
         "hbss_contracttypes":[{"id":51,"name":"LC","group":1010,"enable":"1","status":"C"},{"id":52,"name":"NDA","group":1030,"enable":"1","status":"C"}],
         "hlcm_contracttemplatehis":[{"id":62,"name":"T1","varmap_entryentity":[{"variable":"v","mapfield":"entryentity.remark"}]}],
         "hlcm_contracttemplate":[{"id":61,"name":"T1","contracttype":51,"econtemplate":71,"signway":"1,2","vid":62,"enable":"1","status":"C"},
          {"id":63,"name":"T2","contracttype":52,"econtemplate":71,"signway":"1","enable":"1","status":"C"}],
         "hrcs_eseal":[{"id":72,"econtemplate":71,"lawentity":81}],"hbss_lawentity":[{"id":81},{"id":84}],
         "hrcs_contsubject":[{"id":73,"lawentity":81,"isauth":true}],
         "hbss_signcompany":[{"id":82,"name":"C1","lawentity":81,"enable":"1","status":"C"},{"id":83,"name":"C2","lawentity":84}],
         "hlcm_contractsource":[
          {"id":91,"employee":11,"protocoltype":"1","contractstatus":"2","iscurrentversion":"1","postype":41,"number":"HT-91","startdate":"2023-01-01","planenddate":"2025-12-31"},
          {"id":92,"employee":12,"protocoltype":"1","contractstatus":"2","iscurrentversion":"1","postype":41,"number":"HT-92","startdate":"2023-01-01","planenddate":"2025-12-31"}],
         "hlcm_contractapplyrenew":[
          {"id":101,"billno":"SQ-101","employee":11,"assignment":21,"empname":"A","protocoltype":"1","businesstype":"2","billstatus":"A","signway":"2","postype":41,
           "ermanorg":31,"adminorg":31,"contracttype":51,"contractemplate":61,"actualsigncompany":82,"oldcontract":91,"startdate":"2026-01-01","planenddate":"2028-12-31",
           "contractnumber":"HT-101","cardtype":1010,"cardnumber":"11010519491231002X"},
          {"id":102,"billno":"SQ-102","employee":12,"assignment":22,"empname":"B","protocoltype":"1","businesstype":"2","billstatus":"A","signway":"2","postype":41,
           "ermanorg":31,"adminorg":31,"contracttype":51,"contractemplate":61,"actualsigncompany":82,"oldcontract":92,"startdate":"2026-01-01","planenddate":"2028-12-31",
           "contractnumber":"HT-102","cardtype":1010,"cardnumber":"11010519491231002X"}]}""";

    /** Seeds BASE and the extra data, changes bill 102, runs the operation on 101 and 102, checks 101 passed; the errors. */
    static String run(String op, String extra, Consumer<DynamicObject> change, String... options) {
        // BASE is seeded first and the extra JSON read after it, so a test can replace a BASE
        // record by reusing its id, as with 24, 26 or 92 below. Each run call seeds BASE again
        // before its own case.
        TestStore.seed(BASE);
        DataStore.readJson(extra);
        // The change is saved before the operation runs, so the checks see bill 102 as stored
        // data.
        DynamicObject bill = TestStore.load(E, 102);
        change.accept(bill);
        DataStore.save(bill);
        // Both bills go through one batched operation. Options are key=value strings such as
        // errorlist=[...] or embed_parent_info={...}.
        String errors = TestStore.errors(TestStore.run(E, op, new long[] {101, 102}, options));
        // If a check fires on both bills, or on the wrong one, the test fails here, with the full
        // error text as the message.
        assertFalse(errors.contains("101:"), errors);
        return errors;
    }

    static void fails(String message, String errors) {
        // Only two bills run and 101 has no entry, so startsWith pins 102 as the sole reported
        // bill. contains allows text before and after the expected fragment.
        assertTrue(errors.startsWith("102: ") && errors.contains(message), errors);
    }

    /**
     * The placeholders are protocoltype, businesstype and handlestatus of bill 201. That bill is
     * already submitted (billstatus B), belongs to employee 12 with the same postype 41 and
     * ermanorg 31 as bill 102, and holds contract number HT-9.
     */
    static final String APPLY = """
        {"hlcm_contractapplybase":[{"id":201,"billno":"SQ-8","employee":12,"protocoltype":"%s","businesstype":"%s","billstatus":"B","handlestatus":"%s",
         "postype":41,"ermanorg":31,"contractnumber":"HT-9"}]}""";

    /**
     * The placeholders are protocoltype and contractstatus of contract 93, a current version for
     * employee 12 that ends 2024-12-31, a year before the renewal starts.
     */
    static final String CONTRACT = """
        {"hlcm_contractsource":[{"id":93,"employee":12,"protocoltype":"%s","contractstatus":"%s","iscurrentversion":"1","postype":41,"number":"HT-93","planenddate":"2024-12-31"}]}""";

    @Test
    void bothPassEveryCheck() {
        // submit runs last because its effect on bill 102 is inspected right after the loop.
        for (String op : new String[] {"save", "submiteffect", "submit"}) {
            assertEquals("", run(op, "{}", b -> { }));
        }
        // After submit, the unchanged bill 102 has moved from billstatus A to B.
        assertEquals("B", TestStore.load(E, 102).getString("billstatus"));
        // Template 61 has vid 62, and that value ends up in contractemplatehis.
        assertEquals(62L, TestStore.load(E, 101).getLong("contractemplatehis.id"));
    }

    @Test
    void isIDCard() {
        // The number differs from the passing BASE value only in its last character, and the
        // format check must reject it.
        fails("证件号码格式错误", run("save", "{}", b -> b.set("cardnumber", "110105194912310021")));
    }

    @Test
    void isSignWay() {
        // With sign way 1 instead of 2, card type 1050 is reported by the card-type message.
        fails("证件类型仅支持", run("save", "{}", b -> { b.set("signway", "1"); b.set("cardtype", 1050); }));
        // Template 63 lists only sign way 1, so an entry row using it under the bill's sign way 2
        // is reported by row number and template name. The header's template 61 lists 1,2 and
        // passes.
        fails("第1行附属协议的合同模板“T2”不支持纸质签署", run("save", "{}", b -> {
            b.set("issignother", true);
            b.getDynamicObjectCollection("entryentity").addNew().set("contracttemplate", 63);
        }));
    }

    @Test
    void isDateStartEnd() {
        // The planned end 2025-06-01 falls before the start 2026-01-01.
        fails("合同开始日期不能晚于合同结束日期", run("save", "{}", b -> b.set("planenddate", "2025-06-01")));
    }

    @Test
    void isDateEndSign() {
        // The sign date 2026-02-01 lies after the probation end 2026-01-15.
        fails("流程签署日期不能晚于试用期到期日期", run("save", "{}", b -> {
            b.set("signdate", "2026-02-01");
            b.set("probationenddate", "2026-01-15");
        }));
        // The probation end 2029-01-01 lies after the planned end 2028-12-31.
        fails("试用期到期日期不能晚于合同结束日期", run("save", "{}", b -> b.set("probationenddate", "2029-01-01")));
    }

    @Test
    void contractTypeCat() {
        // Type 52 is in group 1030, while the passing type 51 is in group 1010. The message names
        // type 52 as NDA.
        fails("合同类型“NDA”不属于劳动合同大类", run("save", "{}", b -> b.set("contracttype", 52)));
    }

    @Test
    void isTplConTypeCat() {
        // Template 63 belongs to type 52 of group 1030, so it clashes with the bill's type 51 (LC)
        // of group 1010.
        fails("合同模板“T2”与合同类型“LC”不属于同一合同大类", run("save", "{}", b -> b.set("contractemplate", 63)));
    }

    @Test
    void isComptask() {
        // With periodtype 1030, the BASE planned end 2028-12-31 is reported.
        fails("不能填写合同结束日期", run("save", "{}", b -> b.set("periodtype", 1030)));
    }

    @Test
    void isBasedataBanForBill() {
        // Type 53 has enable 0 and template 64 has status A. Both are named in a single message.
        fails("所选择的【合同类型：X】、【合同模板：T3】不可使用", run("save", """
            {"hbss_contracttypes":[{"id":53,"name":"X","group":1010,"enable":"0","status":"C"}],
             "hlcm_contracttemplate":[{"id":64,"name":"T3","contracttype":51,"enable":"1","status":"A"}]}""", b -> {
            b.set("contracttype", 53);
            b.set("contractemplate", 64);
        }));
    }

    @Test
    void idCardNumber() {
        // An empty card number is reported on submit, using the empname B.
        fails("B的证件号码为空", run("submit", "{}", b -> b.set("cardnumber", "")));
    }

    @Test
    void isExistsContractNumber() {
        // Bill 102 takes HT-9, the number already held by submitted bill SQ-8. The message quotes
        // both the number and the bill number.
        fails("合同编号“HT-9”已被申请单“SQ-8”使用", run("submit", APPLY.formatted("3", "1", "3"), b -> b.set("contractnumber", "HT-9")));
    }

    @Test
    void isContractInValue() {
        // Bill 201 with protocoltype 1 and handlestatus 1 blocks 102. It does not block when its
        // handlestatus is 3, or when 102 moves to ermanorg 32, so both fields decide whether it
        // counts.
        fails("已有进行中的劳动合同申请（单据编号：SQ-8）", run("submit", APPLY.formatted("1", "1", "1"), b -> { }));
        assertEquals("", run("submit", APPLY.formatted("1", "1", "3"), b -> { }));
        assertEquals("", run("submit", APPLY.formatted("1", "1", "1"), b -> b.set("ermanorg", 32)));
    }

    @Test
    void isProtocolInValue() {
        // Both bills have protocoltype 3 here. The competing bill has businesstype 2 and
        // handlestatus 1.
        fails("已有进行中的同类申请单（单据编号：SQ-8）", run("submit", APPLY.formatted("3", "2", "1"), b -> b.set("protocoltype", "3")));
    }

    @Test
    void isContractValuing() {
        // Contract 93, with protocoltype 1 and contractstatus 1, is reported by its number HT-93.
        fails("已有待生效的劳动合同（合同编号：HT-93）", run("submit", CONTRACT.formatted("1", "1"), b -> { }));
    }

    @Test
    void isProtocolValuing() {
        // This is the same record with protocoltype 3, matched against bill 102, which is also
        // changed to protocoltype 3.
        fails("已有待生效的其他附属协议（合同编号：HT-93）", run("submit", CONTRACT.formatted("3", "1"), b -> b.set("protocoltype", "3")));
    }

    @Test
    void isProtocolToBeValue() {
        // With contractstatus 2, the contract ending 2024-12-31 is reported as past its term.
        // Naming it as oldcontract and starting 2025-01-01, the day after its end, clears the
        // error.
        fails("其他附属协议（合同编号：HT-93）已超过服务期限", run("submit", CONTRACT.formatted("3", "2"), b -> b.set("protocoltype", "3")));
        assertEquals("", run("submit", CONTRACT.formatted("3", "2"), b -> { b.set("protocoltype", "3"); b.set("oldcontract", 93); b.set("startdate", "2025-01-01"); }));
    }

    @Test
    void isDateUseStart() {
        // Overriding record 26 moves employee 12's entry date past the 2026-01-01 start.
        fails("不能早于员工入职日期（2026-03-01）", run("submit", """
            {"hrpi_empentrel":[{"id":26,"employee":12,"entrydate":"2026-03-01"}]}""", b -> { }));
        // The same message is expected when the entry date comes through the embed_parent_info
        // option instead. That option is keyed by contract number HT-102 and given in epoch
        // milliseconds, while the stored entry date stays 2020-01-01.
        fails("不能早于员工入职日期（2026-03-01）", run("submit", "{}", b -> { }, "embed_parent_info={\"HT-102\":{\"entrydate\":1772366400000}}"));
    }

    @Test
    void isDateStartOldStart() {
        // 2022-06-01 precedes old contract 92's start of 2023-01-01.
        fails("不能早于上次合同开始日期（2023-01-01）", run("submit", "{}", b -> b.set("startdate", "2022-06-01")));
    }

    @Test
    void isDateStartOldEnd2() {
        // With businesstype 3, the start must not precede the old end of 2025-12-31, and
        // 2025-06-01 does.
        fails("不能早于上次合同结束日期（2025-12-31）", run("submit", "{}", b -> {
            b.set("businesstype", "3");
            b.set("startdate", "2025-06-01");
        }));
    }

    @Test
    void renewStartEndDateOldContract() {
        // 2026-02-01 is not the day after the old end of 2025-12-31. The BASE start 2026-01-01 is,
        // and it passes.
        fails("续签合同的开始日期应为原合同结束日期（2025-12-31）的次日", run("submit", "{}", b -> b.set("startdate", "2026-02-01")));
        // the next calendar day where clocks go back overnight
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole process, so the old value is kept and put back
        // in the finally block for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // In Berlin, 2026-10-25 lasts 25 hours, so adding a fixed 24 hours to its midnight
            // still gives 23:00 on the 25th. The test expects 2026-10-26 to count as the next day
            // anyway.
            assertEquals("", run("submit", """
                {"hlcm_contractsource":[{"id":92,"employee":12,"protocoltype":"1","contractstatus":"2","iscurrentversion":"1","postype":41,"planenddate":"2026-10-25"}]}""",
                b -> b.set("startdate", "2026-10-26")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void isMaintainElectricSeal() {
        // This gives entity 84 an authorised subject, so company C2 passes authentication and only
        // its missing seal remains; hrcs_eseal covers entity 81 alone.
        String subject = """
            {"hrcs_contsubject":[{"id":75,"lawentity":84,"isauth":true}]}""";
        Consumer<DynamicObject> eSign = b -> { b.set("signway", "1"); b.set("actualsigncompany", 83); };
        fails("未维护聘用单位“C2”的电子印章", run("submit", subject, eSign));
        // Once the bill number SQ-102 is listed in the errorlist option, 102's seal error is no
        // longer reported.
        assertEquals("", run("submit", subject, eSign, "errorlist=[\"SQ-102\"]"));
    }

    @Test
    void muchValue() {
        // Version 62 maps variable v to entryentity.remark, so two entry rows give no single
        // value, and the message states the row count.
        fails("变量“v”对应分录字段“entryentity.remark”，单据有2行分录", run("submit", "{}", b -> {
            b.getDynamicObjectCollection("entryentity").addNew();
            b.getDynamicObjectCollection("entryentity").addNew();
        }));
    }

    @Test
    void isOrgSame() {
        // Assignment 22's primary post is in org 31, which does not match adminorg 32.
        fails("员工组织与其当前行政组织不一致", run("submit", "{}", b -> b.set("adminorg", 32)));
        // an ended primary post stored before the current one is not current
        assertEquals("", run("submit", """
            {"hrpi_empposorgrel":[{"id":24,"assignment":22,"isprimary":true,"adminorg":32,"startdate":"2015-01-01","enddate":"2019-12-31"},
             {"id":27,"assignment":22,"isprimary":true,"postype":41,"adminorg":31}]}""", b -> { }));
    }

    @Test
    void signCompanyContractSubject() {
        // A seal now exists for entity 84 but no authorised subject does, so only the
        // authentication message remains for C2.
        fails("聘用单位C2未进行电子签章实名认证", run("submit", """
            {"hrcs_eseal":[{"id":74,"econtemplate":71,"lawentity":84}]}""", b -> { b.set("signway", "1"); b.set("actualsigncompany", 83); }));
    }

    @Test
    void submitEffectSignWay() {
        // submiteffect refuses sign way 1, while BASE's sign way 2 passes.
        fails("不允许直接提交并生效", run("submiteffect", "{}", b -> b.set("signway", "1")));
    }

    @Test
    void isContractToBeValue() {
        // Contract 92 with iscurrentversion 0 leaves employee 12 with no current labour contract
        // to renew.
        fails("B没有生效中的劳动合同，不可续签", run("submiteffect", """
            {"hlcm_contractsource":[{"id":92,"employee":12,"protocoltype":"1","contractstatus":"2","iscurrentversion":"0"}]}""", b -> { }));
    }
}
