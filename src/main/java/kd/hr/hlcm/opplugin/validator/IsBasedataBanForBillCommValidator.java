/*
 * Checks whether base data referenced by contract signing bills has been disabled. All records go
 * to the repository in one call, which returns messages keyed by bill id. Each non-empty message
 * is attached as a fatal error to the record found through a bill-id map built beforehand. A null
 * or empty result means no errors. The elapsed time is logged.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.BasedataIsBanRepository;

/**
 * 通用校验【检测合同签署单据的基础资料是否被禁用】
 */
public class IsBasedataBanForBillCommValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(IsBasedataBanForBillCommValidator.class);

    @Override
    public void validate() {
        long startTime = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> dynamicObjectList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // The map is keyed by the bill primary key cast to Long. The repository result must use
        // the same bill ids for the lookups below to find their records.
        Map<Long, ExtendedDataEntity> billIdAndEntityMap = Arrays.stream(dataEntities).collect(Collectors.toMap(entity -> (Long) entity.getBillPkId(), entity -> entity));

        Map<Long, String> result = BasedataIsBanRepository.getInstance().isBasedataBanedFormValidate4List(dynamicObjectList);
        if(Objects.nonNull(result) && result.size() > 0){
            for(Map.Entry<Long, String> entry: result.entrySet()){
                // Empty messages are skipped, so the repository may return an entry for every
                // bill, and only flagged bills produce errors.
                if(HRStringUtils.isNotEmpty(entry.getValue())){
                    ExtendedDataEntity extendedDataEntity = billIdAndEntityMap.get(entry.getKey());
                    addFatalErrorMessage(extendedDataEntity, entry.getValue());
                }
            }
        }
        LOG.info("IsBasedataBanForBillCommValidator validate cost time:{}", System.currentTimeMillis() - startTime);
    }
}
