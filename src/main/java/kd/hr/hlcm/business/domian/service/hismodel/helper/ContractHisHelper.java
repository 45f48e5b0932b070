/*
 * Keeps contract-file history versions consistent. Deleting a contract removes its rows in
 * hlcm_contractsource, matched by the contract's boid or by its id or boid. Clearing a deleted
 * main contract resaves each affected row. setContractStatus works out the system status by
 * comparing the start and end dates with today. No state is held beyond the shared instance.
 */
package kd.hr.hlcm.business.domian.service.hismodel.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.business.domian.utils.HLCMDateUtils;
import kd.hr.hlcm.common.enums.ContractStatusEnum;

/**
 * 合同档案历史模型：删除、更新时同步各版本（同 boid）；按日期设置系统状态
 */
public class ContractHisHelper {

    private static final ContractHisHelper INSTANCE = new ContractHisHelper();

    private static final String SOURCE = "hlcm_contractsource";

    public static ContractHisHelper getInstance() {
        return INSTANCE;
    }

    /** 删除时，同步至历史模型：删除合同来源（hlcm_contractsource）中档案的全部版本（同 boid） */
    public void callHisModelForDelete(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            long id = (Long) row.getPkValue();
            // A row whose boid is 0 counts as its own business object; for example, id 10 with
            // boid 0 deletes the rows with boid 10 or id 10.
            long boid = row.getLong("boid") == 0L ? id : row.getLong("boid");
            QFilter versions = new QFilter("boid", "=", boid).or(new QFilter("id", "in", new Long[]{id, boid}));
            // One delete runs for each row, each through a new helper for the source entity.
            new HRBaseServiceHelper(SOURCE).deleteByFilter(new QFilter[]{versions});
        }
    }

    /** 其他协议的关联合同（maincontract）已删除：清空关联合同并保存 */
    public void callHisModelForUpdate(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            row.set("maincontract", null);
            // Each row is saved through a helper for its own entity type, so rows from different
            // entities can be mixed in one call.
            new HRBaseServiceHelper(row.getDataEntityType().getName()).saveOne(row);
        }
    }

    /** 设置系统状态（contractstatus）：未到开始日期为待生效，实际结束日期已过为已失效，否则为生效中 */
    public static void setContractStatus(Date startDate, Date endDate, DynamicObject contract) {
        Date today = HLCMDateUtils.today();
        ContractStatusEnum status = ContractStatusEnum.STATUS_IN_EFFECT;
        // The start date is checked first, so a future start wins even over a past end date.
        // startDate is dereferenced and must be non-null, while a null endDate means the contract
        // does not expire.
        if (startDate.after(today)) {
            status = ContractStatusEnum.STATUS_PENDING;
        } else if (endDate != null && endDate.before(today)) {
            status = ContractStatusEnum.STATUS_INVALID;
        }
        contract.set("contractstatus", status.getCode());
    }
}
