/*
 * Checks, for electronically signed bills, that every contract template involved has an electronic
 * seal. Bill numbers listed in the errorlist option are skipped. The templates come from the
 * header, plus the entry rows for hlcm_otheragreements or when issignother is set. Each template
 * is passed to ContractSignUtils.checkElectricSeal, and any message it returns becomes a fatal
 * error on that entity.
 */
package kd.hr.hlcm.opplugin.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.utils.ContractSignUtils;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 电子签约时-校验合同模板是否已维护电子印章。
 */
public class IsMaintainElectricSealValidator extends AbstractValidator {
    private static final Log LOGGER = LogFactory.getLog(IsMaintainElectricSealValidator.class);

    @Override
    public void validate() {
        long start1 = System.currentTimeMillis();
        // The option holds a JSON array of bill numbers; when it is absent or blank an empty list
        // is used, so no bill is skipped.
        String errorlist = getOption().getVariableValue("errorlist", "");
        List<String> list = StringUtils.isNotBlank(errorlist) ? JSONObject.parseArray(errorlist,String.class) : new ArrayList<>(10);
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String signWay = dataEntity.getString("signway");
            //合同申请单的签约方式如果是电子签约才需要校验
            if (SignWayEnum.ELECTRONIC.getCombKey().equals(signWay) && !list.contains(dataEntity.getString("billno"))) {
            	// The header template is always a candidate; an unset reference gives 0, which is
            	// skipped below.
            	Long templateId = dataEntity.getLong("contractemplate.id");
            	// A HashSet means a template on both header and entries is checked only once.
            	Set<Long> templateIds = new HashSet<>(Collections.singletonList(templateId));
            	String entityId = dataEntity.getDynamicObjectType().getName();
            	// 其他协议单据或者签署其它
            	boolean getEntryTemplate = "hlcm_otheragreements".equals(entityId) || dataEntity.getBoolean("issignother");
            	// Every entry row's contracttemplate id is added, e.g. header 5 with rows 5 and 7
            	// gives {5, 7}.
            	if (getEntryTemplate) {
            		DynamicObjectCollection cols = dataEntity.getDynamicObjectCollection("entryentity");
            		Set<Long> tempSet = cols.stream().map(dy -> dy.getLong("contracttemplate.id")).collect(Collectors.toSet());
            		templateIds.addAll(tempSet);
				}
				for (Long id : templateIds) {
					// A zero id means no template was chosen, so there is nothing to check.
					if (id == 0) {
						continue;
					}
					// Each template without a seal adds its own message, so one entity can collect
					// several errors.
					String validateMessage = ContractSignUtils.checkElectricSeal(dataEntity, id);
					if (HRStringUtils.isNotEmpty(validateMessage)) {
						this.addFatalErrorMessage(extendedDataEntity, validateMessage);
					}
				}   
			}
        }
        LOGGER.info("IsMaintainElectricSealValidator.validate ValidatorCostTime:{}",
                System.currentTimeMillis() - start1);
    }


}
