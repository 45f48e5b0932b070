/*
 * Checks that a contract sign bill's sign way and contract type agree with those stored on the
 * contract templates it references. When the bill also signs other contracts or protocols, each
 * entry row is checked against its own template in the same way. Under electronic signing in
 * single_task mode, it also requires every template to share one electronic signing configuration,
 * tracked in eConfigId across the header and the rows. Entry rows are also checked for complete
 * period fields according to their period type. Bill numbers that fail the header template check
 * are collected in the "errorlist" option variable, which is read at the start and written back at
 * the end.
 */
package kd.hr.hlcm.opplugin.validator;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.utils.ContractSignUtils;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/** 
 * @description:合同模板附加属性校验， 分录的《合同类型》《合同模板》《签署方式》判断数据一致性
 */
public class ContractTemplatePropValidator extends AbstractValidator {
    private static final Log LOGGER = LogFactory.getLog(ContractTemplatePropValidator.class);

    @Override
    public void validate() {
        // Reads any bill numbers already stored as a JSON array. When the value is blank, a new
        // list starts empty.
        String errorlist = getOption().getVariableValue("errorlist", "");
        List<String> list = StringUtils.isNotBlank(errorlist) ? JSONObject.parseArray(errorlist, String.class) : new ArrayList<>(10);
        long start1 = System.currentTimeMillis();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities){
            DynamicObject signBill = extendedDataEntity.getDataEntity();
            String signWay = signBill.getString("signway");
            // eConfigId stays null unless electronic single_task signing applies. 0L then marks a
            // configuration as required but not yet captured, and the first non-empty template
            // configuration replaces it.
            Long eConfigId = null;
            if (SignWayEnum.ELECTRONIC.getCombKey().equals(signWay) && HRStringUtils.equals(ContractSignUtils.getSignModeVal(), "single_task")){
                eConfigId = 0L;
            }
            // The sign way is compared first, and the contract types are compared only when the
            // sign ways match.
            DynamicObject contractTemplDy = signBill.getDynamicObject("contractemplate");
            if (contractTemplDy != null){
                // isMatch treats an empty sign way on either side as a match, so only two
                // non-empty, differing values fail.
                boolean error = !isMatch(signWay, contractTemplDy.getString("signway"));
                if (!error){
                    DynamicObject type = signBill.getDynamicObject("contracttype");
                    DynamicObject templType = contractTemplDy.getDynamicObject("contracttype");
                    // If either the bill or the template has no contract type, the type comparison
                    // is skipped rather than failed.
                    error = type != null && templType != null && !HRObjectUtils.equals(templType, type);
                }
                if (error){
                    addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("合同模板“%s”的合同类型和签署方式属性与单据中维护的该字段值不一致。", "ContractTemplatePropValidator_0", "hr-hlcm-opplugin", new Object[0]), contractTemplDy.getString("name")));
                    // Only header mismatches record the bill number. Entry-row mismatches add a
                    // message but leave the list unchanged.
                    list.add(signBill.getString("billno"));
                }
                // When the header template has a configuration, it becomes the reference that
                // every entry template must equal. If it has none, or there is no header template,
                // eConfigId stays 0L and the first entry configuration becomes the reference.
                if (eConfigId != null){
                    DynamicObject econfig = contractTemplDy.getDynamicObject("econtemplate");
                    if (econfig != null){
                        eConfigId  = econfig.getLong("id");
                    }
                }
            }
            // 同时签署其他合同或附属协议
            if (signBill.getBoolean("issignother") || signBill.getBoolean("issignprotocol")){
                // Every row is visited. Template checks run only for rows that have a template,
                // but the period checks run for all rows.
                DynamicObjectCollection dys = signBill.getDynamicObjectCollection("entryentity");
                for (DynamicObject dy : dys){
                    DynamicObject entryTemplDy = dy.getDynamicObject("contracttemplate");
                    if (entryTemplDy != null){
                        // Each row template is compared with the bill's header sign way and with
                        // the row's own entrycontracttype.
                        boolean error = !isMatch(signWay, entryTemplDy.getString("signway"));
                        if (!error){
                            DynamicObject type = dy.getDynamicObject("entrycontracttype");
                            DynamicObject templType = entryTemplDy.getDynamicObject("contracttype");
                            error = type != null && templType != null && !HRObjectUtils.equals(templType, type);
                        }
                        if (error){
                            addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("合同模板“%s”的“合同类型”和“签署方式”需分别与分录中“合同类型”和单据中“签署方式”保持一致，请修改后再保存。",
                                    "ContractTemplatePropValidator_1", "hr-hlcm-opplugin", new Object[0]), entryTemplDy.getString("name")));
                        }
                        if (eConfigId != null){
                            DynamicObject econfig = entryTemplDy.getDynamicObject("econtemplate");
                            if (!HRObjectUtils.isEmpty(econfig)){
                                // Example: the header gives no configuration (0L), row one has
                                // configuration id 5 and row two has 7. Row one sets the reference
                                // to 5, and row two adds the mismatch message; each further
                                // differing row adds another.
                                if (eConfigId == 0L){
                                    eConfigId = econfig.getLong("id");
                                } else {
                                    if (!eConfigId.equals(econfig.getLong("id"))){
                                        addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("电子签署中，多份合同模板的电子签署配置需保持一致，请检查。",
                                                "ContractTemplatePropValidator_3", "hr-hlcm-opplugin", new Object[0])));
                                    }
                                }
                            }
                        }
                    }
                    //判断合同期限是否有值
                    DynamicObject periodTypeDy = dy.getDynamicObject("entryperiodtype");
                    // The end date is read with a generic get, so any non-null value counts as
                    // filled.
                    if (periodTypeDy != null && ContractPeriodTypeEnum.FIXED.getPkId() == periodTypeDy.getLong("id") && dy.get("entryenddate") == null){
                        addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("合同期限类型为“固定期限”时，需填写“合同结束日期”。", "ContractTemplatePropValidator_2", "hr-hlcm-opplugin", new Object[0])));
                    }
                    // For the task-completion period type, the period and the end date must both
                    // be present or both be absent. A period of zero counts as absent.
                    if (periodTypeDy != null && ContractPeriodTypeEnum.COMPTASK.getPkId() == periodTypeDy.getLong("id")){
                         BigDecimal period = dy.getBigDecimal("entryperiod");
                         Date endDate = dy.getDate("entryenddate");
                         // Example: period 0 with an end date fails here, and period 3 with no end
                         // date fails in the next block. Period 0 with no date passes both blocks.
                         if ((HRObjectUtils.isEmpty(period) || period.compareTo(BigDecimal.ZERO) == 0) && endDate != null){
                             addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("“合同期限”与“合同结束日期”需同时有值或无值，请检查。",
                                     "ContractTemplatePropValidator_4", "hr-hlcm-opplugin", new Object[0])));
                         }
                         if (!HRObjectUtils.isEmpty(period) && period.compareTo(BigDecimal.ZERO) != 0){
                             if (endDate == null){
                                 addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("“合同期限”与“合同结束日期”需同时有值或无值，请检查。",
                                         "ContractTemplatePropValidator_4", "hr-hlcm-opplugin", new Object[0])));
                             }
                             // A unit is required only when the period is non-zero, so an empty
                             // unit with no period passes.
                             if (HRStringUtils.isEmpty(dy.getString("entryperiodunit"))){
                                 addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("分录中“合同单位”不能为空。",
                                         "ContractTemplatePropValidator_5", "hr-hlcm-opplugin", new Object[0])));
                             }
                         }
                    }

                }
            }
        }
        // Written back after all records even when nothing was added, so the variable always holds
        // a JSON array afterwards.
        getOption().setVariableValue("errorlist", JSONObject.toJSONString(list));
        // Logs the elapsed time of the whole pass in milliseconds.
        LOGGER.info("ContractTemplatePropValidator.validate ValidatorCostTime:{}", System.currentTimeMillis() - start1);
    }

    /**
     * Returns true when either side is empty. Otherwise it splits the template's comma-separated
     * sign ways and checks for an exact member match.
     */
    private boolean isMatch(String signWay, String signWayMulti){
        if (HRStringUtils.isEmpty(signWay) || HRStringUtils.isEmpty(signWayMulti)){
            return true;
        }
        // Example: "A" against "A,B" matches, but against "B, A" it fails, because the split parts
        // are not trimmed.
        return Arrays.stream(signWayMulti.split(",")).collect(Collectors.toSet()).contains(signWay);
    }
}
