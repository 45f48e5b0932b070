/*
 * Blocks an operation on contract records when the repository reports an unsubmitted application
 * bill for them. It collects every record's primary key and asks ContractSignApplyRepository once
 * for the whole batch. It then looks up each record in the returned map and raises a fatal error
 * that carries the message the repository supplied.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractSignApplyRepository;
import kd.hr.hlcm.common.entity.NoticeEntity;

/**
 * 校验合同档案下是否存在未提交的合同申请单
 *
 **/
public class ContractBaseUnSubmitValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(ContractBaseUnSubmitValidator.class);

    @Override
    public void validate() {
        long start = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        //所有合同档案id List
        List<Long> pkIdList =
            Arrays.stream(dataEntities).map(extendedEntity -> (Long)extendedEntity.getDataEntity().getPkValue()).collect(
                Collectors.toList());
        //校验合同档案下是否存在未提交的合同申请
        Map<Long, NoticeEntity> result =
            ContractSignApplyRepository.getInstance().isUnSubmitBillBatch(pkIdList);
        // After the single batched query, this loop only does map lookups. A record missing from
        // the map, or whose NoticeEntity has an empty message, passes.
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject contractBillInfo = entity.getDataEntity();
            Long pkValue = (Long)contractBillInfo.getPkValue();
            NoticeEntity unSubmitBill = result.get(pkValue);
            if (unSubmitBill != null && !HRStringUtils.isEmpty(unSubmitBill.getErrorMsg())) {
                this.addFatalErrorMessage(entity, unSubmitBill.getErrorMsg());
            }
        }
        // The logged time covers both the repository call and the per-record loop.
        LOG.info("##ContractBaseUnSubmitValidator cost time：{}", System.currentTimeMillis() - start);
    }
}
