/*
 * When prewarning bills are deleted, passes them twice to the sync start status service. The first
 * call handles the sign bills tied to them, and the second resyncs the hiring persons' start
 * status. The prepared fields are those that the deleted bills must carry into these calls.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.prewarn.SyncStartStatusService;

/**
 * 删除预警单删除时，同步员工合同状态
 *
 */
public final class DeletePreWarnOP extends HRDataBaseOp {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		List<String> fieldKeys = args.getFieldKeys();
		fieldKeys.add("employee");
		fieldKeys.add("handlestatus");
		fieldKeys.add("postype");
		fieldKeys.add("businesstype");
		fieldKeys.add("protocoltype");
		fieldKeys.add("employee");
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		DynamicObject[] dataEntities = args.getDataEntities();
		// Both calls get the same array, and the sign bill handling always runs before the status
		// sync.
		SyncStartStatusService.getInstance().deleteSignBillToPreWarn(dataEntities);
		SyncStartStatusService.getInstance().syncHirePersonStartStatus(dataEntities);
	}
}
