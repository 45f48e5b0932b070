/*
 * Tests the save, terminate and preremindsign operations on agreement and sign activity bills,
 * plus static setters in HLCMCommonOPUtils that fill a bill's status fields, template history
 * references and entry rows. Every test starts from the same seed. It has two templates with vids
 * 70 and 80, of which only history 70 is stored, one sign activity, and two agreement bills. Bill
 * 2 has issignother set and an entry naming template 8. The utility tests call the setters
 * directly on loaded objects without saving and then read the fields back.
 */
package kd.hr.hlcm.foundation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hlcm.TestStore;
import kd.hr.hlcm.opplugin.utils.HLCMCommonOPUtils;

class FoundationJobsTest {
    @BeforeEach
    void seed() {
        TestStore.seed("""
            {"hlcm_contracttemplate": [{"id": 7, "vid": 70}, {"id": 8, "vid": 80}],
             "hlcm_contracttemplatehis": [{"id": 70}],
             "hlcm_signactivity": [{"id": 31, "processstatus": "1"}],
             "hlcm_otheragreements": [
              {"id": 1, "billno": "A1", "handlestatus": "1", "protocoltype": "3", "contractnumber": "C1", "period": 2, "contractemplate": 7,
               "entryentity": [{"entrycontractnumber": "C1"}, {"entrycontractnumber": "C9"}]},
              {"id": 2, "billno": "A2", "handlestatus": "1", "protocoltype": "3", "issignother": true, "contractnumber": "C2",
               "entryentity": [{"entrycontractnumber": "C9", "contracttemplate": 8}]}]}""");
    }

    @Test
    void protocolSaveStoresTheBills() {
        // The changed billno must reach the stored row; on failure the assertion message shows
        // TestStore.errors.
        DynamicObject bill = TestStore.load("hlcm_otheragreements", 1);
        bill.set("billno", "A1-changed");
        OperationResult result = OperationServiceHelper.executeOperate("save", "hlcm_otheragreements",
            new DynamicObject[] {bill}, OperateOption.create());
        assertTrue(result.isSuccess(), TestStore.errors(result));
        assertEquals("A1-changed", TestStore.load("hlcm_otheragreements", 1).getString("billno"));
    }

    @Test
    void terminateAllowsOneBillAtATime() {
        // With two ids in one terminate call, both bills fail with the same one-at-a-time message.
        // A single id succeeds and sets billstatus to F.
        OperationResult two = TestStore.run("hlcm_otheragreements", "terminate", new long[] {1, 2});
        assertFalse(two.isSuccess());
        assertEquals("1: 每次只能终止一个流程，请选择需要终止流程的单据。\n2: 每次只能终止一个流程，请选择需要终止流程的单据。\n",
            TestStore.errors(two));
        assertTrue(TestStore.run("hlcm_otheragreements", "terminate", new long[] {2}).isSuccess());
        assertEquals("F", TestStore.load("hlcm_otheragreements", 2).getString("billstatus"));
    }

    @Test
    void preRemindSignChangesNothing() {
        // preremindsign succeeds but leaves the activity's processstatus at 1.
        assertTrue(TestStore.run("hlcm_signactivity", "preremindsign", new long[] {31}).isSuccess());
        assertEquals("1", TestStore.load("hlcm_signactivity", 31).getString("processstatus"));
    }

    @Test
    void statusFieldsOfSubmitAndSubmitEffect() {
        DynamicObject bill = TestStore.load("hlcm_otheragreements", 1);
        // The submit setter gives handlestatus 1, signstatus 1 and billstatus B. The submit-effect
        // setter then moves the bill to handlestatus 3, businessstatus 5, billstatus C and
        // signstatus 2.
        HLCMCommonOPUtils.billStatusFieldSubmitSet(bill);
        assertEquals("1/1/B", bill.getString("handlestatus") + "/" + bill.getString("signstatus") + "/" + bill.getString("billstatus"));
        HLCMCommonOPUtils.billStatusFieldSubmitEffectSet(bill);
        assertEquals("3/5/C/2", bill.getString("handlestatus") + "/" + bill.getString("businessstatus") + "/"
            + bill.getString("billstatus") + "/" + bill.getString("signstatus"));
    }

    @Test
    void historyTemplatesByVid() {
        DynamicObject bill = TestStore.load("hlcm_otheragreements", 1);
        DynamicObject other = TestStore.load("hlcm_otheragreements", 2);
        DynamicObject his = TestStore.load("hlcm_contracttemplatehis", 70);
        // The setter looks up history rows by template vid in the given map. Bill 1's template 7
        // has vid 70, so contractemplatehis becomes 70. Bill 2's entry template 8 has vid 80,
        // which is absent from the map, so texthis stays null.
        HLCMCommonOPUtils.billTemplateHisFiledSet(bill, Map.of(70L, his));
        HLCMCommonOPUtils.billTemplateHisFiledSet(other, Map.of(70L, his));
        assertEquals(70L, bill.getLong("contractemplatehis.id"));
        assertNull(other.getDynamicObjectCollection("entryentity").get(0).getDynamicObject("texthis"));
    }

    @Test
    void fsEntryRowMirrorsTheBill() {
        DynamicObject bill = TestStore.load("hlcm_otheragreements", 1);
        // Bill 1 has no issignother, so its two seeded rows are replaced by one row copying
        // contract number C1, period 2 and template 7, with opperson id 1.
        HLCMCommonOPUtils.entryDuplicationDataSet(bill);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
        assertEquals(1, rows.size());
        assertEquals("C1", rows.get(0).getString("entrycontractnumber"));
        assertEquals(2, rows.get(0).getBigDecimal("entryperiod").intValue());
        assertEquals(7L, rows.get(0).getLong("contracttemplate.id"));
        assertEquals(1L, rows.get(0).getLong("opperson.id"));

        // With issignother set, the bill's own contract number C2 comes first and the seeded row
        // C9 follows it.
        DynamicObject signOther = TestStore.load("hlcm_otheragreements", 2);
        HLCMCommonOPUtils.entryDuplicationDataSet(signOther);
        rows = signOther.getDynamicObjectCollection("entryentity");
        assertEquals("C2,C9", rows.get(0).getString("entrycontractnumber") + "," + rows.get(1).getString("entrycontractnumber"));
    }
}
