/*
 * Calls the pre-check operations presubmit, presubmiteffect and preunsubmit on application bills
 * through OperationServiceHelper, each time with a fresh OperateOption. The tests then read the
 * reported errors and the errorlist variable the operation leaves in that option. presubmit is
 * expected to collect every message of a bill, and presubmiteffect to stop at a bill's first
 * failing check. preunsubmit is expected to block a bill whose old contract already has an
 * unsubmitted bill. BASE and B are JSON fragments that each test splices into its own seed.
 */
package kd.hr.hlcm.contract.apply;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hlcm.TestStore;

class ApplyPreCheckTest {
    /**
     * This fragment has no braces and ends with a comma, so tests wrap it as "{" + BASE + more +
     * "}". Employee 12's primary post is in org 32 while each bill's B fields declare org 31.
     * Legal entity 52 of company 62 is not authorised, and a workflow exists only for
     * hlcm_contractapplynew.
     */
    private static final String BASE = """
        "hrpi_employee":[{"id":11,"number":"E1","name":"张三"},{"id":12,"number":"E2","name":"李四"}],
        "hrpi_assignment":[{"id":21,"employee":11},{"id":22,"employee":12}],
        "hrpi_empposorgrel":[{"assignment":21,"isprimary":true,"adminorg":31},{"assignment":22,"isprimary":true,"adminorg":32}],
        "hbss_lawentity":[{"id":51},{"id":52}],
        "hbss_signcompany":[{"id":61,"name":"甲","lawentity":51},{"id":62,"name":"乙","lawentity":52}],
        "hrcs_contsubject":[{"lawentity":51,"isauth":true},{"lawentity":52,"isauth":false}],
        "hlcm_contracttemplate":[{"id":91,"name":"T1","signway":"1,2","contracttype":81,"econtemplate":1},
          {"id":92,"name":"T2","signway":"1,2","contracttype":82,"econtemplate":2}],
        "wf_processdefinition":[{"entitynumber":"hlcm_contractapplynew"}],
        """;
    /**
     * B is inserted through %1$s ahead of each bill's own fields. Bill 102 repeats employee and
     * assignment after it, and the tests expect the later values, employee 12, to take effect.
     */
    private static final String B = "\"billstatus\":\"B\",\"employee\":11,\"assignment\":21,\"adminorg\":31,\"protocoltype\":\"1\",";

    /**
     * Each run call replaces this option and errorlist reads it, so errorlist reports only the
     * most recent run.
     */
    private static OperateOption option;

    private static OperationResult run(String entity, String op, long... pks) {
        option = OperateOption.create();
        DynamicObject[] bills = java.util.Arrays.stream(pks).mapToObj(pk -> TestStore.load(entity, pk))
            .toArray(DynamicObject[]::new);
        return OperationServiceHelper.executeOperate(op, entity, bills, option);
    }

    private static Set<String> errorlist() {
        // The variable holds a JSON array of bill numbers, and a Set makes the comparison
        // independent of order.
        return Set.copyOf(JSON.parseArray(option.getVariableValue("errorlist"), String.class));
    }

    @Test
    void presubmitRunsWholeChainAndNeedsWorkflow() {
        // Bill 101 signs with authorised company 61 and 103 with unauthorised 62. Bill 104 also
        // uses 62, but with businesstype 5.
        TestStore.seed("{" + BASE + """
            "hlcm_contractapplynew":[
             {"id":101,"billno":"S1",%1$s"businesstype":"2","signway":"1","actualsigncompany":61},
             {"id":102,"billno":"S2",%1$s"businesstype":"1","employee":12,"assignment":22,"signway":"2"},
             {"id":103,"billno":"S3",%1$s"businesstype":"2","signway":"1","actualsigncompany":62},
             {"id":104,"billno":"S4",%1$s"businesstype":"5","signway":"1","actualsigncompany":62}],
            "hlcm_contractapplyend":[{"id":111,"billno":"Z1",%1$s"businesstype":"2"}]}""".formatted(B));
        OperationResult result = run("hlcm_contractapplynew", "presubmit", 101, 102, 103, 104);
        String errors = TestStore.errors(result);
        // Bill 102 gets two messages in one entry, so presubmit kept checking after the org
        // mismatch.
        assertTrue(errors.contains("102: 员工组织与其当前行政组织不一致，请重新选择员工。\n员工李四（E2）未分配人员许可，不能新签劳动合同或用工协议。\n"), errors);
        // There are three lines in all, two for 102 and one for 103, so 101 and 104 pass.
        assertTrue(errors.contains("103: 聘用单位乙未进行电子签章实名认证。\n") && errors.split("\n").length == 3, errors);
        // errorlist holds the bill numbers of exactly the rejected bills.
        assertEquals(Set.of("S2", "S3"), errorlist());
        // No workflow definition exists for hlcm_contractapplyend.
        assertEquals("111: 未找到匹配的工作流。\n", TestStore.errors(run("hlcm_contractapplyend", "presubmit", 111)));
    }

    @Test
    void presubmitEffectStopsAtFirstAndChecksTemplates() {
        // Bill 101's entry uses template 92 (e-template 2) while its header template 91 uses
        // e-template 1. Bill 103 pairs template 92, of type 82, with type 81.
        TestStore.seed("{" + BASE + """
            "hrcs_signparam":[{"signmode":"single_task"}],
            "hlcm_contractapplynew":[
             {"id":101,"billno":"S1",%1$s"businesstype":"2","signway":"1","actualsigncompany":62,"contracttype":81,
              "contractemplate":91,"issignother":true,"entryentity":[{"contracttemplate":92,"entrycontracttype":82,
              "entrycontractnumber":"Q1","entryperiodtype":1010,"entrystartdate":"2026-01-01","entryenddate":"2026-12-31"}]},
             {"id":102,"billno":"S2",%1$s"businesstype":"1","employee":12,"assignment":22,"signway":"2"},
             {"id":103,"billno":"S3",%1$s"businesstype":"2","signway":"2","contracttype":81,"contractemplate":92},
             {"id":104,"billno":"S4",%1$s"businesstype":"2","signway":"2","contracttype":81,"contractemplate":91}]}"""
            .formatted(B));
        OperationResult result = run("hlcm_contractapplynew", "presubmiteffect", 101, 102, 103, 104);
        String errors = TestStore.errors(result);
        assertTrue(errors.contains("101: 当前签署方式为电子签署，不允许直接提交并生效"), errors);
        assertTrue(errors.contains("101: 电子签署中，多份合同模板的电子签署配置需保持一致，请检查。"), errors);
        // Unlike under presubmit, 102 gets only the org message.
        assertTrue(errors.contains("102: 员工组织与其当前行政组织不一致，请重新选择员工。\n"), errors);
        assertTrue(errors.contains("103: 合同模板“T2”的合同类型和签署方式属性与单据中维护的该字段值不一致。"), errors);
        // The licence and sign-company checks report nothing here, and 104, with matching template
        // 91, passes.
        assertFalse(errors.contains("许可") || errors.contains("聘用单位") || errors.contains("104"), errors);
        assertEquals(Set.of("S1", "S2", "S3"), errorlist());
    }

    @Test
    void preunsubmitBlockedByDraftOnSameFile() {
        // Cancel bill C1 is still a draft (billstatus A) on file 95. Bills 102 and 103 point at
        // file 96, which has none.
        TestStore.seed("{" + BASE + """
            "hlcm_contractsource":[{"id":95,"number":"HT1"},{"id":96,"number":"HT2"}],
            "hlcm_contractapplynew":[{"id":101,"billno":"S1",%1$s"oldcontract":95},
             {"id":102,"billno":"S2",%1$s"oldcontract":96},{"id":103,"billno":"S3",%1$s"oldcontract":96}],
            "hlcm_contractapplycancel":[{"id":121,"billno":"C1","billstatus":"A","oldcontract":95}]}"""
            .formatted(B));
        OperationResult result = run("hlcm_contractapplynew", "preunsubmit", 101, 102, 103);
        assertEquals("101: 合同档案HT1下已存在未提交的合同申请单C1，不能退回提交。\n", TestStore.errors(result));
        // The blocked bill keeps billstatus B.
        assertEquals("B", TestStore.load("hlcm_contractapplynew", 101).getString("billstatus"));
    }
}
