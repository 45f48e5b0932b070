/*
 * Static helpers that set contract bill fields during operations. They cover the status
 * combinations for submit and for submit with immediate effect, history template references
 * resolved by template vid, and an entry row that mirrors the bill's own contract for one protocol
 * type. Each helper changes the passed bill in place and returns nothing.
 */
package kd.hr.hlcm.opplugin.utils;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessStatusEnum;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;
import kd.sdk.hr.hlcm.common.enums.SignStatusEnum;

public class HLCMCommonOPUtils {
    private static final Log LOGGER = LogFactory.getLog(HLCMCommonOPUtils.class);

    /**
     * Marks a submitted bill as in process and waiting for signature.
     */
    public static void billStatusFieldSubmitSet(DynamicObject dynamicObject) {
        dynamicObject.set("handlestatus", HandleStatusEnum.PROCESSIN.getCombKey());
        dynamicObject.set("signstatus", SignStatusEnum.TO_SIGN.getCombKey());
        dynamicObject.set("billstatus", BillStatusEnum.STATUS_SUBMITED.getCode());
    }

    /**
     * Puts a bill straight into its final state: archived handling and business status, approved,
     * and signing complete.
     */
    public static void billStatusFieldSubmitEffectSet(DynamicObject dynamicObject) {
        dynamicObject.set("handlestatus", HandleStatusEnum.ARCHIVE.getCombKey());
        dynamicObject.set("businessstatus", BusinessStatusEnum.ARCHIVE.getCombKey());
        dynamicObject.set("billstatus", BillStatusEnum.STATUS_PASS.getCode());
        dynamicObject.set("signstatus", SignStatusEnum.COMPLETE_SIGN.getCombKey());
    }

    /**
     * The map is keyed by template vid; a vid that is missing from it sets the history field to
     * null.
     */
    public static void billTemplateHisFiledSet(DynamicObject bill, Map<Long, DynamicObject> hisTemplateVidToDyMap) {
        DynamicObject billTemplate = bill.getDynamicObject("contractemplate");
        if (billTemplate != null) {
            bill.set("contractemplatehis", hisTemplateVidToDyMap.get(billTemplate.getLong("vid")));
        }
        DynamicObjectCollection billEntry = bill.getDynamicObjectCollection("entryentity");
        if (billEntry == null || billEntry.size() == 0) {
            return;
        }
        // Each entry row is resolved the same way, using its own template's vid.
        billEntry.forEach(entry -> {
            DynamicObject entryTemplate = entry.getDynamicObject("contracttemplate");
            if (entryTemplate != null) {
                entry.set("texthis", hisTemplateVidToDyMap.get(entryTemplate.getLong("vid")));
            }
        });
    }

    public static void entryDuplicationDataSet(DynamicObject bill) {
        // Only bills whose protocol type equals the FS combination key get the mirrored entry row.
        if (!ProtocolTypeEnum.FS.getCombKey().equals(bill.getString("protocoltype"))) {
            return;
        }
        DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
        // Without the sign-other flag, all existing rows are dropped, so only the mirrored row
        // remains.
        if (!bill.getBoolean("issignother") && !entry.isEmpty()) {
            entry.clear();
        }
        String billNumber = bill.getString("contractnumber");
        if (billNumber != null) {
            // Removing rows that carry the bill's contract number stops repeated calls from piling
            // up copies. For example, rows [A, B] for bill A become [B], then [A', B] after the
            // insert.
            entry.removeIf(entryDy -> billNumber.equals(entryDy.getString("entrycontractnumber")));
        }
        EntryProp entryProp = (EntryProp) bill.getDataEntityType().getProperties().get("entryentity");
        EntryType itemType = (EntryType) entryProp.getItemType();
        // A fresh row of the entry's item type goes in at index 0, so the bill's own contract
        // always comes first. It is filled from the bill's header fields, with the current user
        // and time as operator and date.
        DynamicObject conNewRow = new DynamicObject(itemType);
        //新增行索引默认为0
        entry.add(0, conNewRow);
        conNewRow.set("entrycontractnumber", bill.get("contractnumber"));
        conNewRow.set("entrycontracttype", bill.get("contracttype"));
        conNewRow.set("entryperiodtype", bill.get("periodtype"));
        conNewRow.set("entrystartdate", bill.get("startdate"));
        conNewRow.set("entryperiod", bill.get("period"));
        conNewRow.set("entryperiodunit", bill.get("periodunit"));
        conNewRow.set("entryenddate", bill.get("enddate"));
        conNewRow.set("contracttemplate", bill.get("contractemplate"));
        conNewRow.set("opperson", RequestContext.get().getCurrUserId());
        conNewRow.set("opdate", new Date());
        conNewRow.set("remark", bill.get("contractremark"));
    }

}
