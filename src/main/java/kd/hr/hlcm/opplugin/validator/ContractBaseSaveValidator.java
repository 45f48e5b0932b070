/*
 * Runs the contract sign validator chain on each bill and records the bills that failed. validate
 * reads the errorlist option variable, a JSON array of bill numbers. checkPersonContractBatch
 * builds a ValidatorHolder per bill through ContractSignValidatorFactory and returns messages for
 * the failing bills. validate turns those into fatal errors, appends the failing billnos and
 * writes the list back to the same variable, where later steps of the operation can read it.
 */
package kd.hr.hlcm.opplugin.validator;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.vaildator.ContractSignValidatorFactory;
import kd.hr.hlcm.business.domian.vaildator.LicenseCheckForPersonF7Validator;
import kd.hr.hlcm.business.domian.vaildator.SignCompanyContractSubjectValidator;
import kd.hr.hlcm.business.domian.vaildator.SubmitEffectSignWayValidator;
import kd.hr.hlcm.business.domian.vaildator.ValidatorHolder;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

public class ContractBaseSaveValidator extends AbstractValidator {
    private static final Log LOGGER = LogFactory.getLog(ContractBaseSaveValidator.class);
    // 不需要校验的业务类型
    private static final Set<String> NOVALIDATE_OFBUSINESSTYPE = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(BusinessTypeEnum.CANCEL.getCombKey(), BusinessTypeEnum.STOP.getCombKey())));

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();

        // 提交时已存在校验错误则不再校验
        if (Lists.newArrayList("submit", "submiteffect").contains(getOperateKey())
                && !getValidateContext().getValidateResults().getValidateErrors().isEmpty()) {
            return;
        }

        // 操作时的变量
        String errorlist = getOption().getVariableValue("errorlist", "");
        // An empty variable starts a new list. Example: errorlist holds ["B1"] and bill B2 fails
        // here, so the variable ends as ["B1","B2"].
        List<String> list = StringUtils.isNotBlank(errorlist) ? JSONObject.parseArray(errorlist, String.class)
                : new ArrayList<>(10);
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        Map<ExtendedDataEntity, String> validateResultMap = this.checkPersonContractBatch(dataEntities, getOperateKey());

        validateResultMap.entrySet().stream().forEach(entry -> {
            ExtendedDataEntity dataEntity = entry.getKey();
            String errMsg = entry.getValue();
            this.addFatalErrorMessage(dataEntity, errMsg);
            list.add(dataEntity.getDataEntity().getString("billno"));
        });

        // The list is written back even when nothing failed, so the variable then holds the
        // unchanged list or an empty JSON array.
        this.getOption().setVariableValue("errorlist", JSONObject.toJSONString(list));

        LOGGER.info("ContractBaseSaveValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start1);
    }

    /**
     * Returns entries only for bills whose holder produced an error; bills that pass are absent
     * from the map.
     */
    public Map<ExtendedDataEntity, String> checkPersonContractBatch(ExtendedDataEntity[] dataEntities,
            final String operateKey) {
        List<DynamicObject> dyList = new ArrayList<>();
        // Holders come back keyed by DynamicObject, and this map leads each one back to the
        // ExtendedDataEntity that errors must be attached to.
        Map<DynamicObject, ExtendedDataEntity> dyToDataEntityMap = new HashMap<>();
        Map<ExtendedDataEntity, String> resultMap = new ConcurrentHashMap<>();
        // 初始化数据
        Arrays.stream(dataEntities).forEach(bill -> {
            DynamicObject dataEntity = bill.getDataEntity();
            dyList.add(dataEntity);
            dyToDataEntityMap.put(dataEntity, bill);
        });

        Map<DynamicObject, ValidatorHolder> validatorHolderMap;
        RefObject<String> importTypeRef = new RefObject<>();
        // 如果能取到动态属性 "importtype"，说明为导入操作
        boolean isImportType = getOption().tryGetVariableValue("importtype", importTypeRef);
        // 方案1：如果为导入操作
        if (isImportType) {
            validatorHolderMap =
                ContractSignValidatorFactory.create(this.getOption()).getImportValidatorHolderMap(dyList);
        }
        // 方案2：手动发起或者批量发起
        else {
            validatorHolderMap =
                ContractSignValidatorFactory.create(this.getOption()).getManualBatchValidatorHolder(dyList);
        }

        // A missing variable defaults to "0", so the license check stays unless the caller sets
        // exactly "1".
        String isSkipLicence = this.getOption().containsVariable("isSkipLicence")
                ? this.getOption().getVariableValue("isSkipLicence") : "0";
        // 跳过许可校验
        if ("1".equals(isSkipLicence)) {
            // The license validator is removed from every holder before any startValidate call, so
            // it runs for no bill in the batch.
            validatorHolderMap.forEach(
                    (dy, holder) -> holder.getValidators().removeIf(validatorBase -> (validatorBase instanceof LicenseCheckForPersonF7Validator)));
        }

        // 如果是提交操作，执行全部校验
        if ("presubmit".equals(operateKey)) {
            // Only presubmit sets validateAll; every other operation keeps the holder's default.
            validatorHolderMap.values().stream().forEach(holder -> {
                holder.setValidateAll(true);
            });
        }
        validatorHolderMap.entrySet().stream().forEach(entry -> {
            DynamicObject dynamicObject = entry.getKey();
            ValidatorHolder holder = entry.getValue();
            // submiteffect and presubmiteffect append SubmitEffectSignWayValidator, and all other
            // operations append SignCompanyContractSubjectValidator. This choice reads
            // getOperateKey() directly, while the presubmit check above uses the operateKey
            // argument.
            String businessType = dynamicObject.getString("businesstype");
            // 非注销、终止业务类型追加校验
            if (!NOVALIDATE_OFBUSINESSTYPE.contains(businessType)) {
                // 直接提交并生效时校验签署方式，否则校验签约主体
				holder.addValidator(
						HRStringUtils.equals(getOperateKey(), "submiteffect")
								|| HRStringUtils.equals(getOperateKey(), "presubmiteffect") ? new SubmitEffectSignWayValidator()
										: new SignCompanyContractSubjectValidator());
            }
            // The appended validator runs after the factory's ones, and a non-null result from
            // startValidate marks the bill as failed.
            Object error = holder.startValidate();
            if (error != null) {
                // String.class.cast throws ClassCastException if a validator returns an error
                // object that is not a String.
                String errorMsg = String.class.cast(error);
                ExtendedDataEntity dataEntity = dyToDataEntityMap.get(dynamicObject);
                resultMap.put(dataEntity, errorMsg);
            }
        });
        return resultMap;
    }

}
