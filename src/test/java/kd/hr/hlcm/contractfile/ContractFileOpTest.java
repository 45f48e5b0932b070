/*
 * Runs save, revise and delete on the contract file entities and checks the reported errors and
 * the stored results. Save fills derived fields such as name, companies, employee, protocol type
 * and contract status. It rejects records by rules on number, type group, period type, dates, sign
 * status, old or main contract and entry templates. The ledger save also updates a pending record
 * with the same number. Each test seeds BASE plus records built by c, so only the fields a case
 * needs are written out.
 */
package kd.hr.hlcm.contractfile;

import static kd.hr.hlcm.TestStore.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;

/** Contract files: the saves, the ledger save, revise and list delete. */
class ContractFileOpTest {
    /**
     * Org 131 is a non-current version of org 31, valid from 2020 to today, and both primary posts
     * end today. File source 3001, numbered HT-9, belongs to employee 12. Like the pre-check BASE,
     * this fragment lacks braces and ends with a comma.
     */
    static final String BASE = """
        "hbss_contracttypegroup":[{"id":1010,"number":"1010"},{"id":1020,"number":"1020"},{"id":1030,"number":"1030"}],
        "hbss_contracttypes":[{"id":201,"name":"固定期限","group":1010},{"id":202,"name":"实习","group":1020},{"id":203,"group":1030}],
        "hlcm_contracttemplate":[{"id":301,"number":"T1","contracttype":201},{"id":302,"number":"T2","contracttype":202}],
        "hrpi_employee":[{"id":11,"number":"E1","name":"张三"},{"id":12,"number":"E2","name":"李四"},{"id":13,"number":"E3"}],
        "hrpi_assignment":[{"id":21,"employee":11},{"id":22,"employee":12}],
        "haos_adminorghr":[{"id":31},{"id":131,"boid":31,"iscurrentversion":"0","bsed":"2020-01-01","bsled":"TODAY"}],
        "hrpi_empposorgrel":[{"id":61,"assignment":21,"employee":11,"isprimary":true,"company":31,"enddate":"TODAY"},
          {"id":62,"assignment":22,"employee":12,"isprimary":true,"company":31,"enddate":"TODAY"}],
        "hlcm_contractsource":[{"id":3001,"number":"HT-9","employee":12,"empnumber":"E2","iscurrentversion":"1"}],
        """.replace("TODAY", java.time.LocalDate.now().toString()); // versions and posts valid through today

    /** A file of employee E1 (or E2 when the extra says so), open-ended, from 2025. */
    static String c(long id, String extra) {
        // extra must start with a comma and is appended after the defaults, so a repeated key in
        // it, such as number or employee, is expected to override them. For example, c(4,
        // ",\"number\":\"N1\"") gives a second record numbered N1.
        return "{\"id\":" + id + ",\"number\":\"N" + id + "\",\"empnumber\":\"E1\",\"employee\":11,\"assignment\":21,"
            + "\"contracttype\":201,\"periodtype\":1020,\"startdate\":\"2025-01-01\"" + extra + "}";
    }

    @Test
    void ledgerSaveFillsDerivedFieldsAndRevisesThePendingVersion() {
        // Record 2 starts in 2099 with employee and assignment zeroed, leaving only empnumber E2
        // to go by. Record 3 ended 2020-06-30. Record 4 shares number N1 with record 1 and has
        // datastatus 0, and one attachment belongs to record 1.
        seed("{" + BASE + "\"hlcm_contract\":[" + c(1, "") + "," + c(2, ",\"startdate\":\"2099-01-01\",\"empnumber\":\"E2\","
            + "\"employee\":0,\"assignment\":0,\"initdatasource\":\"1\"") + "," + c(3, ",\"enddate\":\"2020-06-30\"")
            + "," + c(4, ",\"number\":\"N1\",\"datastatus\":\"0\",\"name\":\"old\"") + "],"
            + "\"bos_attachment\":[{\"fbilltype\":\"hlcm_contract\",\"finterid\":\"1\",\"name\":\"a\"}]}");
        // Record 4 is left out of the batch but is still expected to change.
        OperationResult result = run("hlcm_contract", "save", new long[]{1, 2, 3});
        assertTrue(result.isSuccess(), errors(result));
        DynamicObject one = load("hlcm_contract", 1), two = load("hlcm_contract", 2);
        assertEquals("张三", one.getString("name"));
        // The signed company resolves to version 131 of org 31, while the current company is 31
        // itself.
        assertEquals(131L, one.getLong("signedcompany_id"));
        assertEquals(31L, one.getLong("curcompany_id"));
        assertEquals("2", one.getString("contractstatus"));
        // From empnumber E2 the save fills in employee 12 and assignment 22.
        assertEquals(22L, two.getLong("assignment_id"));
        assertEquals(12L, two.getLong("employee_id"));
        assertEquals("1", two.getString("protocoltype"));
        // A start in 2099 gives contractstatus 1, an end in 2020 gives 3, and the open-ended
        // record 1 from 2025 gives 2.
        assertEquals("1", two.getString("contractstatus"));
        assertEquals("3", load("hlcm_contract", 3).getString("contractstatus"));
        // Pending record 4 gets record 1's refreshed name, keeps datastatus 0, and receives a copy
        // of record 1's attachment.
        DynamicObject pending = load("hlcm_contract", 4);
        assertEquals("张三", pending.getString("name"));
        assertEquals("0", pending.getString("datastatus"));
        assertEquals(1, DataStore.query("bos_attachment", null, new QFilter("finterid", "=", "4")).size());
    }

    @Test
    void ledgerSaveRejectsUnknownEmployeeAndMissingAssignment() {
        // E9 matches no employee, and E3 matches employee 13, who has no assignment.
        seed("{" + BASE + "\"hlcm_contract\":[" + c(1, ",\"empnumber\":\"E9\",\"initdatasource\":\"1\"") + ","
            + c(2, ",\"empnumber\":\"E3\",\"initdatasource\":\"1\"") + "]}");
        String errors = errors(run("hlcm_contract", "save", new long[]{1, 2}));
        assertTrue(errors.contains("1: 工号E9对应的员工不存在"), errors);
        assertTrue(errors.contains("2: 根据工号E3查找不到组织分配管理主体信息"), errors);
        // A refused record keeps its stored fields.
        assertNull(load("hlcm_contract", 2).getString("name"));
    }

    @Test
    void labourContractSaveRules() {
        // Records 1 and 2 share number D within the batch, 3 reuses HT-9 from the file source, and
        // 4 uses type 202 of group 1020. Record 5 uses periodtype 1010, 6 ends before its 2025
        // start, and 7 has signstatus 3. Record 8 names employee 12's file 3001 as its old
        // contract, and 9 adds template T2 of type 202. Records 10 and 11 must pass.
        seed("{" + BASE + "\"hlcm_contract\":[" + c(1, ",\"number\":\"D\"") + "," + c(2, ",\"number\":\"D\"") + ","
            + c(3, ",\"number\":\"HT-9\"") + "," + c(4, ",\"contracttype\":202") + "," + c(5, ",\"periodtype\":1010") + ","
            + c(6, ",\"planenddate\":\"2024-01-01\"") + "," + c(7, ",\"signstatus\":\"3\"") + ","
            + c(8, ",\"oldcontract\":3001") + "," + c(9, ",\"entryentity\":[{\"contracttemplate\":301},{\"contracttemplate\":302}]")
            + "," + c(10, ",\"entryentity\":[{\"contracttemplate\":301}]") + "," + c(11, ",\"number\":null") + "]}");
        String errors = errors(run("hlcm_contract", "save", new long[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}));
        for (String expected : new String[]{"1: 合同编号D已存在", "2: 合同编号D已存在", "3: 合同编号HT-9已存在", "4: 合同类型“实习”所属",
            "5: 合同期限类型为固定期限时", "6: 合同的计划结束日期不能早于", "7: 合同签订状态为已改签", "8: 原合同编号“HT-9”不属于",
            "9: 合同模版“T2”"}) {
            // These are prefixes only, since the messages continue with details.
            assertTrue(errors.contains(expected), expected + " in " + errors);
        }
        // Record 11, which has no number, is not taken for a duplicate.
        assertFalse(errors.contains("10:") || errors.contains("11:"), errors);
        assertEquals("张三", load("hlcm_contract", 10).getString("name"));
    }

    @Test
    void employmentAgreementSave() {
        // Record 1 is a type-202 agreement with a matching template, 2 has signstatus 4, and 3
        // keeps type 201 of group 1010.
        seed("{" + BASE + "\"hlcm_contractfileemp\":[" + c(1, ",\"contracttype\":202,\"entryentity\":[{\"contracttemplate\":302}]")
            + "," + c(2, ",\"contracttype\":202,\"signstatus\":\"4\"") + "," + c(3, "") + "]}");
        String errors = errors(run("hlcm_contractfileemp", "save", new long[]{1, 2, 3}));
        assertTrue(errors.contains("2: 合同签订状态为已终止/已解除"), errors);
        assertTrue(errors.contains("3: 合同类型“固定期限”所属合同大类不是用工协议"), errors);
        assertEquals("张三", load("hlcm_contractfileemp", 1).getString("name"));
    }

    @Test
    void otherAgreementSave() {
        // Both records name main contract 3001 of employee 12. Record 1 belongs to employee 12 and
        // passes, while record 2 belongs to employee 11 and is refused.
        seed("{" + BASE + "\"hlcm_contractfileother\":[" + c(1, ",\"contracttype\":203,\"empnumber\":\"E2\",\"employee\":12,"
            + "\"assignment\":22,\"maincontract\":3001") + "," + c(2, ",\"contracttype\":203,\"maincontract\":3001") + "]}");
        String errors = errors(run("hlcm_contractfileother", "save", new long[]{1, 2}));
        assertEquals("2: 关联合同档案编号不属于该员工，请修改。\n", errors);
        assertEquals("李四", load("hlcm_contractfileother", 1).getString("name"));
    }

    @Test
    void reviseRenumbersAndRepairsAttachmentsOfTheCurrentVersion() {
        // Record 1 is the current version and 2 a past one, both from source version 8. Record 1
        // has attachment a, and source 8 has a and b.
        seed("{" + BASE + "\"hlcm_contract\":[" + c(1, ",\"iscurrentversion\":\"1\",\"sourcevid\":8") + ","
            + c(2, ",\"iscurrentversion\":\"0\",\"sourcevid\":8") + "],\"bos_attachment\":["
            + "{\"fbilltype\":\"hlcm_contract\",\"finterid\":\"1\",\"name\":\"a\"},"
            + "{\"fbilltype\":\"hlcm_contract\",\"finterid\":\"8\",\"name\":\"a\"},"
            + "{\"fbilltype\":\"hlcm_contract\",\"finterid\":\"8\",\"name\":\"b\"}]}");
        assertTrue(run("hlcm_contract", "revise", new long[]{1, 2}).isSuccess());
        var own = DataStore.query("bos_attachment", null, new QFilter("finterid", "=", "1"));
        // Record 1 ends with two attachments, each given the fnumber built from the entity and its
        // id.
        assertEquals(2, own.size());
        own.forEach(att -> assertEquals("rc-upload-hlcm_contract-1", att.getString("fnumber")));
        // The past version 2 gets no attachments.
        assertTrue(DataStore.query("bos_attachment", null, new QFilter("finterid", "=", "2")).isEmpty());
    }

    @Test
    void listDeleteRemovesVersionsAndDetachesOtherProtocols() {
        // Records 1 and 2 share boid 1, and record 1 came from initialisation. Record 3 has
        // initdatasource 0, and other agreement 5 points at 1 as its main contract.
        seed("{" + BASE + "\"hlcm_contractfileother\":[{\"id\":5,\"protocoltype\":\"3\",\"iscurrentversion\":\"1\",\"maincontract\":1}],"
            + "\"hlcm_contract\":[" + c(1, ",\"boid\":1,\"initdatasource\":\"1\"")
            + "," + c(2, ",\"boid\":1") + "," + c(3, ",\"initdatasource\":\"0\"") + "]}");
        // Only record 3 is refused.
        String errors = errors(run("hlcm_contract", "delete", new long[]{1, 3}));
        assertEquals("3: 只允许删除初始化和集成过来的档案，单据生成的档案不允许删除。\n", errors);
        assertNull(load("hlcm_contract", 1));
        // Record 2 is removed along with record 1 because they share boid 1.
        assertNull(load("hlcm_contract", 2));
        assertNotNull(load("hlcm_contract", 3));
        // The file source record with id 1 is removed as well.
        assertNull(load("hlcm_contractsource", 1));
        // The other agreement stays, but its main contract link is set to 0.
        assertEquals(0L, load("hlcm_contractfileother", 5).getLong("maincontract_id"));
    }
}
