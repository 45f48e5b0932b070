/*
 * Rejects initialization-sourced records whose employee has no organization-assignment master
 * record. validate walks every entity, and only those whose initdatasource equals the
 * INITIALIZATION enum value are looked up through ContractFileHelper.getAssignmentMag. A null
 * lookup adds a fatal error that names the record's empnumber. All other entities pass unchecked.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.helper.ContractFileHelper;
import kd.hr.hlcm.business.domian.utils.ContractFileUtils;
import kd.hr.hlcm.common.enums.InitDataSourceNewEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;

/**
 * 劳动合同/劳务合同 是历史数据时，在初始化时不允许在组织分配管理没有主履历
 *
 */
public class IsExistAssignmentValidator extends AbstractValidator {

	@Override
	public void validate() {
	    ExtendedDataEntity[] dataEntities = this.getDataEntities();
	    getAssignmentMap(dataEntities);
	    for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dy = extendedDataEntity.getDataEntity();
            Long assignmentId = dy.getLong("assignment.id");

            // Entities with any other data source skip the lookup entirely.
            if (InitDataSourceNewEnum.INITIALIZATION.getValue().equals(dy.getString("initdatasource"))) {
                DynamicObject assignmentMag = ContractFileHelper.getAssignmentMag(dy);
                if (assignmentMag == null) {
                    String errorMsg = ResManager.loadKDString("根据工号%s查找不到组织分配管理主体信息，请处理。", "IsSingleEmpposrelValidator_0", "hr-hlcm-opplugin", dy.getString("empnumber"));
                    this.addFatalErrorMessage(extendedDataEntity, errorMsg);
                }
            }
        }

	}

	/**
	 * Builds an assignment-id-to-records map for the whole batch; null or empty input returns an
	 * empty map without querying.
	 */
	private Map<Long, List<DynamicObject>> getAssignmentMap(ExtendedDataEntity[] dataEntities) {
		if (dataEntities == null || dataEntities.length == 0) {
			return new HashMap<>();
		}

		// A set is used, so entities sharing one assignment id put that id into the query only
		// once.
		Set<Long> assignmentIDSet = Arrays
				.stream(dataEntities).map(dataEntity -> dataEntity.getDataEntity().getLong("assignment_id"))
				.collect(Collectors.toSet());

		// Only the first entity's protocol type picks the query, so the whole batch is treated as
		// one type: FS goes to getOtherAssignmentMapByIdSet, all others to
		// getAssignmentMapByIdSet.
		String protocolType = dataEntities[0].getDataEntity().getString("protocoltype");
		if (ProtocolTypeEnum.FS.getCombKey().equals(protocolType)) {
			return ContractFileUtils.getOtherAssignmentMapByIdSet(assignmentIDSet);
		}
		return ContractFileUtils
				.getAssignmentMapByIdSet(assignmentIDSet);
	}
}
