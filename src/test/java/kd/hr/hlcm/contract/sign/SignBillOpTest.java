/*
 * Runs the sign operations directly on hlcm_contractapplybase bills, using the activity tests'
 * shared SEED and st. The tests also check that linked workflow activity instances move on and get
 * assigned, and that deleting bills hands pre-warnings on. ins reads an instance's activity, task
 * status and assignee as one string.
 */
package kd.hr.hlcm.contract.sign;

import static kd.hr.hlcm.TestStore.errors;
import static kd.hr.hlcm.TestStore.load;
import static kd.hr.hlcm.TestStore.run;
import static kd.hr.hlcm.contract.activity.ActivitySignOpTest.st;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hlcm.TestStore;
import kd.hr.hlcm.contract.activity.ActivitySignOpTest;

/** The sign operations on the sign bill (hlcm_contractapplybase) and the delete that brings pre-warnings in step. */
public class SignBillOpTest {
    private static final String S = "hlcm_contractapplybase";

    @BeforeEach
    void seed() {
        TestStore.seed(ActivitySignOpTest.SEED);
    }

    /** activity, taskstatus and assignee of an activity instance. */
    private static String ins(long id) {
        DynamicObject ins = load("wf_activityins", id);
        // An instance with no assignee gives 0 here, as the unchanged instances show.
        return ins.getLong("activity.id") + " " + ins.getString("taskstatus") + " " + ins.getLong("assignee.id");
    }

    @Test
    void beginSign() {
        // Bill 211 already has businessstatus 2, so it is refused as a repeat start.
        assertEquals("211: 单据已发起签署，不能重复发起签署。\n", errors(run(S, "beginsign", new long[] {201, 202, 211})));
        assertEquals("21111", st(201));
        assertEquals("21111", st(202));
        // Started from the bill, instance 501 moves from 1010 to 1030 and 502 from 1020 to 1040,
        // both with assignee 1.
        assertEquals("1030 1 1", ins(501));
        assertEquals("1040 1 1", ins(502));
    }

    @Test
    void companySign() {
        assertEquals("203: 单据处理状态不是处理中，不能企业签署。\n", errors(run(S, "companysign", new long[] {211, 212, 203})));
        assertEquals("21121", st(211));
        assertEquals("21121", st(212));
    }

    @Test
    void completeSign() {
        // Bill 201 still has businessstatus 1 and is left untouched.
        assertEquals("201: 单据不在签署中，不能完成签署。\n", errors(run(S, "compsign", new long[] {211, 212, 201})));
        assertEquals("42221", st(211));
        assertEquals("1nullnullnull1", st(201));
    }

    @Test
    void confirmArchive() {
        assertEquals("212: 单据签署状态不是已完成签署，不能确认归档。\n", errors(run(S, "confirmarchive", new long[] {221, 222, 212})));
        assertEquals("52223", st(221));
        assertEquals("52223", st(222));
        // Confirming the archive also sets both tasks to taskstatus 2.
        assertEquals("1030 2 1", ins(521));
        assertEquals("1040 2 1", ins(522));
        assertEquals("HT1", DataStore.query("hlcm_contract", null).get(0).getString("number"));
    }

    @Test
    void preBeginSign() {
        assertEquals("203: 单据处理状态不是处理中，不能发起签署。\n", errors(run(S, "prebeginsign", new long[] {201, 203})));
        assertEquals("1nullnullnull1", st(201));
        // The pre check leaves instance 501 on 1010 with no assignee.
        assertEquals("1010 1 0", ins(501));
    }

    @Test
    void preCompanySign() {
        assertEquals("203: 单据处理状态不是处理中，不能企业签署。\n", errors(run(S, "precompanysign", new long[] {211, 203})));
        assertEquals("21111", st(211));
    }

    @Test
    void preCompleteSign() {
        assertEquals("203: 单据处理状态不是处理中，不能完成签署。\n", errors(run(S, "precompsign", new long[] {212, 203})));
        assertEquals("21111", st(212));
    }

    @Test
    void preConfirmArchive() {
        assertEquals("211: 单据签署状态不是已完成签署，不能确认归档。\n", errors(run(S, "preconfirmarchive", new long[] {222, 211})));
        assertEquals("42221", st(222));
        assertEquals("1040 1 0", ins(522));
    }

    @Test
    void deletePreWarn() {
        // Pre-warning 401 was tied to deleted bill 201 and is moved to bill 204, which has the
        // same employee, postype, protocoltype and businesstype. It keeps handlestatus 1.
        assertEquals("", errors(run(S, "delete", new long[] {201, 202})));
        assertNull(load(S, 201));
        DynamicObject preWarn = load("hlcm_prewarning", 401);
        assertEquals("204 1", preWarn.getLong("signapply.id") + " " + preWarn.getString("handlestatus"));
    }
}
