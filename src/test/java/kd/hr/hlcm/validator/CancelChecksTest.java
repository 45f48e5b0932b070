/*
 * Seeds templates, contract files and cancel and relieve bills, then runs one operation over a
 * list of bill ids. Each test compares the joined error text, one "pk: message" line per failure,
 * and each bill's billstatus afterwards with what is expected. In most tests a bill that should
 * fail a check is paired with one that should pass. The failing bill stays at A, while the passing
 * one moves on: to B after submit, or to C after submiteffect.
 */
package kd.hr.hlcm.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.hr.hlcm.TestStore;

/** The configured checks of contract cancel and protocol relieve bills. */
class CancelChecksTest {
    /**
     * The cancel bill entity; the relieve entity is spelled out in the one test that runs it.
     */
    private static final String C = "hlcm_contractapplycancel";

    /**
     * Every bill starts at A. Contract 67 starts 2024-01-01 and belongs to E013, and so does
     * protocol 68, but protocol 70 belongs to E014. Template 45 signs with way 1 and template 46
     * with way 2.
     */
    @BeforeEach
    void seed() {
        TestStore.seed("""
            {"hlcm_contracttemplate": [{"id": 45, "name": "电子模板", "signway": "1"}, {"id": 46, "name": "纸质模板", "signway": "2"}],
             "hlcm_contractsource": [{"id": 67, "empnumber": "E013", "startdate": "2024-01-01"}, {"id": 68, "number": "XY-68", "empnumber": "E013"},
              {"id": 70, "number": "XY-70", "empnumber": "E014"}],
             "hlcm_contractapplycancel": [
              {"id": 201, "billno": "ZX-201", "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2024-01-01",
               "contractemplate": 45, "billstatus": "A", "otherprotocol": [{"fbasedataid": 68}]},
              {"id": 203, "employee": 13, "signway": "1", "billstatus": "A"},
              {"id": 204, "billno": "ZX-204", "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "2", "signdate": "2026-03-01", "billstatus": "A"},
              {"id": 205, "billno": "ZX-205", "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2026-03-01",
               "initdatasource": "1", "billstatus": "A"},
              {"id": 206, "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2026-03-01", "contractemplate": 46, "billstatus": "A"},
              {"id": 207, "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2023-12-31", "billstatus": "A"}],
             "hlcm_empprotocolrelieve": [
              {"id": 211, "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2026-03-01", "billstatus": "A",
               "otherprotocol": [{"fbasedataid": 68}, {"fbasedataid": 70}]},
              {"id": 212, "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2026-03-01", "billstatus": "A"},
              {"id": 213, "employee": 13, "empnumber": "E013", "oldcontract": 67, "signway": "1", "signdate": "2026-03-01", "billstatus": "A",
               "otherprotocol": [{"fbasedataid": 70}]}]}
            """);
    }

    /**
     * Runs op over pks in the given order, then asserts the error text. Statuses line up with pks
     * by index, so it may be shorter than pks, but a longer one runs past the end of pks.
     */
    private static void check(String entity, String op, long[] pks, String errors, String... statuses) {
        assertEquals(errors, TestStore.errors(TestStore.run(entity, op, pks)));
        for (int i = 0; i < statuses.length; i++) {
            // Reloads each bill after the run, so the stored status is what gets compared.
            assertEquals(statuses[i], TestStore.load(entity, pks[i]).getString("billstatus"));
        }
    }

    @Test
    void mustInput() {
        // Bill 203 has neither oldcontract nor signdate, so a single message names both fields;
        // bill 201 has every field and reaches B.
        check(C, "submit", new long[] {203, 201}, "203: 请填写原协议、签约日期。\n", "A", "B");
    }

    @Test
    void initOrPaperDataCannotSubmit() {
        // Bill 204 signs on paper (signway 2) and bill 205 is initial data (initdatasource 1), so
        // each gets the same refusal and stays at A.
        check(C, "submit", new long[] {204, 205}, "204: 单据ZX-204为初始化数据或纸质签署数据，不能提交，请使用提交并生效。\n"
            + "205: 单据ZX-205为初始化数据或纸质签署数据，不能提交，请使用提交并生效。\n", "A", "A");
    }

    @Test
    void signWayMatchesTemplate() {
        check(C, "submit", new long[] {206, 201}, "206: 签署方式与合同模板“纸质模板”支持的签署方式不一致，请重新选择。\n", "A", "B");
    }

    /**
     * Bill 207 signs on 2023-12-31, one day before contract 67's start of 2024-01-01.
     */
    @Test
    void signDateNotBeforeOldStart() {
        // 201 signs on the original start day
        check(C, "submit", new long[] {207, 201}, "207: 签约日期不能早于原协议开始日期2024-01-01。\n", "A", "B");
    }

    @Test
    void otherProtocolsOfSameEmployee() {
        // Bill 211 lists 68 (E013) and 70 (E014), but only XY-70 is named, and bill 213 lists 70
        // alone; bill 212 lists no other protocol and reaches B.
        check("hlcm_empprotocolrelieve", "submit", new long[] {211, 213, 212}, "211: 一同解除的其他附属协议（合同编号：[XY-70]）不归属当前员工，请重新填写。\n"
            + "213: 一同解除的其他附属协议（合同编号：[XY-70]）不归属当前员工，请重新填写。\n", "A", "A", "B");
    }

    @Test
    void electronicCannotSubmitEffect() {
        // Bill 201 signs electronically and is refused. Bill 204, the paper bill that plain submit
        // turned away, goes straight to C.
        check(C, "submiteffect", new long[] {201, 204},
            "201: 当前签署方式为电子签署，不允许直接提交并生效，请先提交，并在完成签署后再进行归档。\n", "A", "C");
    }
}
