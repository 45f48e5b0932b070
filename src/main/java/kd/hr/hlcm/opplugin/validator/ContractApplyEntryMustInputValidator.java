/*
 * Checks that the entry rows of a bill are filled in when it signs other contracts or protocols.
 * For each such bill it walks entryentity and adds one fatal error at the first row with no
 * number, no period type or no start date. When issignother is set, a missing contract type also
 * counts.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ContractApplyEntryMustInputValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(ContractApplyEntryMustInputValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // Bills with neither flag set have their rows ignored entirely.
            boolean hasEntry = dataEntity.getBoolean("issignother") || dataEntity.getBoolean("issignprotocol");
            if (!hasEntry)
                continue;
            DynamicObjectCollection cols = dataEntity.getDynamicObjectCollection("entryentity");

            for (DynamicObject dy : cols) {
                String number = dy.getString("entrycontractnumber");
                String contractType = dy.getString("entrycontracttype");
                // Contract type is required only under issignother, so a bill with only
                // issignprotocol may leave it empty.
                boolean contractTypeMissing = dataEntity.getBoolean("issignother") && StringUtils.isEmpty(contractType);
                String periodType = dy.getString("entryperiodtype");
                Date startDate = dy.getDate("entrystartdate");
                // 当选择了“签订其他合同”或者“签订其他协议”
                // 合同编号、合同类型、期限类型、开始日期需要填写
                if (StringUtils.isEmpty(number) || contractTypeMissing || StringUtils.isEmpty(periodType)
                    || startDate == null) {
                    String errorMsg = ResManager.loadKDString("分录中存在必填字段未填写。",
                        "ContractApplyEntryMustInputValidator_0", "hr-hlcm-opplugin");
                    addFatalErrorMessage(extendedDataEntity, errorMsg);
                    // Stops at the first incomplete row, so a bill gets one message however many
                    // rows lack fields; later rows are not examined.
                    break;
                }
            }
        }
        LOGGER.info("ContractApplyEntryMustInputValidator.validate ValidatorCostTime:{}",
            System.currentTimeMillis() - start1);
    }

}
