/*
 * Keeps pre-warning records in hlcm_prewarning consistent with the sign-apply bills they point at
 * through signapply. One method copies a bill's handle status onto its linked pre-warnings.
 * Another unlinks them and resets their status to "0" when bills are deleted. A third relinks
 * unlinked new-sign pre-warnings to a remaining bill. Each method loads the affected pre-warnings,
 * changes them in memory and saves them in one call per batch, or one call per bill in the relink
 * case. The class is a stateless singleton reached through getInstance.
 */
package kd.hr.hlcm.business.domian.prewarn;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 删除预警单删除时，同步员工合同状态；同步不续签预警列表数据状态（hlcm_prewarning）
 */
public class SyncStartStatusService {
    /**
     * A single shared instance; the class has no fields, so sharing it across callers carries no
     * state.
     */
    private static final SyncStartStatusService INSTANCE = new SyncStartStatusService();

    public static SyncStartStatusService getInstance() {
        return INSTANCE;
    }

    /** 同步不续签预警列表数据状态：签署单的处理状态写到关联它的预警单 */
    public void syncSignBillHandleStatusToPreWarn(DynamicObject bill) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_prewarning");
        // Finds every pre-warning whose signapply points at this bill by id; there can be none,
        // one or several.
        DynamicObject[] preWarns = helper.loadDynamicObjectArray(new QFilter[] {new QFilter("signapply", "=", bill.getLong("id"))});
        for (DynamicObject preWarn : preWarns) {
            preWarn.set("handlestatus", bill.getString("handlestatus"));
        }
        // The save runs even when the array is empty.
        helper.save(preWarns);
    }

    /**
     * 签署单删除后，关联该签署单的预警置回未处理（清空签署单，处理状态 "0"）
     */
    public void deleteSignBillToPreWarn(DynamicObject[] signBills) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hlcm_prewarning");
        // Collects the deleted bills' primary keys so a single "in" query finds every pre-warning
        // linked to any of them.
        List<Object> ids = Arrays.stream(signBills).map(DynamicObject::getPkValue).collect(Collectors.toList());
        DynamicObject[] preWarns = helper.loadDynamicObjectArray(new QFilter[] {new QFilter("signapply", "in", ids)});
        for (DynamicObject preWarn : preWarns) {
            // Clearing the link and setting handle status "0" puts the pre-warning back to its
            // unhandled state so it can start a new sign apply.
            preWarn.set("signapply", null);
            preWarn.set("handlestatus", "0");
        }
        helper.save(preWarns);
    }

    /**
     * 新签签署单删除后，同步入职人员的发起状态：员工同一任职类型、协议类型的未关联新签预警，
     * 若还有未废弃的新签签署单则关联该单并取其处理状态，否则为未处理 "0"
     */
    public void syncHirePersonStartStatus(DynamicObject[] signBills) {
        HRBaseServiceHelper preWarnHelper = new HRBaseServiceHelper("hlcm_prewarning");
        HRBaseServiceHelper billHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        // Only new-sign bills are handled; a bill of any other business type is skipped.
        String newSign = BusinessTypeEnum.NEW.getCombKey();
        for (DynamicObject signBill : signBills) {
            if (!newSign.equals(signBill.getString("businesstype"))) {
                continue;
            }
            // The same four filters are applied to both entities: pre-warnings and apply bills. A
            // candidate bill must therefore match the employee, post type, protocol type and
            // new-sign business type.
            QFilter[] sameFilters = {new QFilter("employee_id", "=", signBill.getLong("employee_id")),
                new QFilter("postype_id", "=", signBill.getLong("postype_id")),
                new QFilter("protocoltype", "=", signBill.getString("protocoltype")),
                new QFilter("businesstype", "=", newSign)};
            // Only pre-warnings with no linked bill (signapply id 0) are relinked; linked ones are
            // left alone.
            DynamicObject[] preWarns = Arrays.stream(preWarnHelper.loadDynamicObjectArray(sameFilters))
                .filter(preWarn -> preWarn.getLong("signapply.id") == 0L).toArray(DynamicObject[]::new);
            // With no unlinked pre-warning, the apply-bill query is skipped.
            if (preWarns.length == 0) {
                continue;
            }
            // Takes the first matching bill that is not deprecated, in the order the load returns
            // them. When there is none, other stays null.
            DynamicObject other = Arrays.stream(billHelper.loadDynamicObjectArray(sameFilters))
                .filter(bill -> !BillStatusEnum.STATUS_DEPRECATED.getCode().equals(bill.getString("billstatus")))
                .findFirst().orElse(null);
            for (DynamicObject preWarn : preWarns) {
                preWarn.set("signapply", other);
                // Example: if a remaining submitted bill is found, each pre-warning links to it
                // and copies its handlestatus. If no bill is found, signapply is set to null and
                // the status to "0".
                preWarn.set("handlestatus", other == null ? "0" : other.getString("handlestatus"));
            }
            // Saving per sign bill means each bill's changes are written before the next bill is
            // examined.
            preWarnHelper.save(preWarns);
        }
    }
}
