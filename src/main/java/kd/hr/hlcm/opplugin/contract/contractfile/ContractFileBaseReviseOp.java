/*
 * Revision operation for labour contract records. Before the transaction it walks each entity and,
 * for the current version only, recounts its attachments. When the entity came from a source
 * version, it also repairs attachments from that source onto it.
 */
package kd.hr.hlcm.opplugin.contract.contractfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.BosAttachmentRepository;

/**
 * @Description 劳动合同修订
 */
public final class ContractFileBaseReviseOp extends HRDataBaseOp {
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// Both fields are read in beforeExecuteOperationTransaction, so they must be loaded here.
		e.getFieldKeys().add("iscurrentversion");
		e.getFieldKeys().add("sourcevid");
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);

		DynamicObject[] entities = e.getDataEntities();
		if (entities != null) {
			for (DynamicObject dy : entities) {
				if (dy != null) {
					String entityId = dy.getDataEntityType().getName();
					if (dy.getBoolean("iscurrentversion")) {

						long sourceId = dy.getLong("sourcevid");
						long id = dy.getLong("id");
						BosAttachmentRepository.getInstance().modifyCurrAttachNum(entityId, id);
						// getLong yields 0 when no source version is set, so the repair is skipped
						// then.
						if (sourceId != 0L) {
							BosAttachmentRepository.getInstance().repairAttach(entityId, sourceId, id);
						}
					}

				}
			}
		}
	}

}
