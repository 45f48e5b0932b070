/*
 * Decides whether contract records may be deleted, with the check depending on the entity key
 * being operated on. A record whose initdatasource is "0" always fails. For other records, the
 * validator first loads, in one query, every hlcm_contractapplybase bill whose oldcontract is any
 * record in the batch. For hlcm_contract it also loads current-version contracts with protocoltype
 * "1" that point back at the batch, and passes both sets to checkIsReference. For
 * hlcm_contractfileemp, any bill pointing at the record fails it. hlcm_contractfileother and other
 * keys add no check.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

public class ContractInitDeleteValidator extends AbstractValidator {
    @Override
    public void validate() {
        String entityKey = getEntityKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // pkList feeds the in filters. pkAndDyMap lets checkIsReference tell whether a successor
        // contract is itself being deleted in this same batch.
        List<Object> pkList = new ArrayList<>(dataEntities.length);
        Map<Long, DynamicObject> pkAndDyMap = new HashMap<>(dataEntities.length);
        for(ExtendedDataEntity dataEntity : this.getDataEntities()){
            DynamicObject dy = dataEntity.getDataEntity();
            pkList.add(dy.getPkValue());
            pkAndDyMap.put((Long)dy.getPkValue(),dy);
        }
        //合同申请单的Helper
        HRBaseServiceHelper signHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        QFilter qFilter = new QFilter("oldcontract", "in", pkList);
        QFilter[] signFilters = new QFilter[]{qFilter};
        // Loaded before the per-record loop so one query serves every record. Results are matched
        // back to each record by oldcontract.id.
        DynamicObject[] signDynamicObjects = signHelper.loadDynamicObjectArray(signFilters);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            // A failing record gets only this message, because the reference checks in the else
            // branch are skipped for it.
            if ("0".equals(dy.getString("initdatasource"))) {
                String message = ResManager.loadKDString("只允许删除初始化和集成过来的档案，单据生成的档案不允许删除。", "ContractInitDeleteValidator_4", "hr-hlcm-opplugin");
                this.addFatalErrorMessage(dataEntity, message);
            } else {
                StringBuilder errMsg = new StringBuilder();
                switch (entityKey) {
                    case "hlcm_contract":
                        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contract");
                        // The filter covers the whole batch rather than just dy, so each
                        // hlcm_contract record gets the same result set. Matching to dy happens
                        // inside checkIsReference.
                        QFilter oldFilter = new QFilter("oldcontract", "in", pkList);
                        //是最新档案
                        QFilter isCurrentVersion = new QFilter("iscurrentversion", "=", "1");
                        //是劳动协议
                        QFilter protocolFilter = new QFilter("protocoltype", "=", ProtocolTypeEnum.CON.getCombKey());
                        QFilter[] qFilters = new QFilter[]{oldFilter, protocolFilter,isCurrentVersion};
                        DynamicObject[] oldDynamicObjects = contractHelper.loadDynamicObjectArray(qFilters);
                        errMsg.append(checkIsReference(oldDynamicObjects, signDynamicObjects, dy,pkAndDyMap));
                        break;
                    case "hlcm_contractfileemp":
                        //是否存在存量档案流转到申请单的数据
                        //存在：发送错误校验信息
                        List<DynamicObject> signs = Arrays.stream(signDynamicObjects).filter(dynamicObject -> dynamicObject.getLong("oldcontract.id") == (Long)dy.getPkValue()).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(signs)) {
                            // Only the first matching bill is named, and its businesstype key is
                            // shown through BusinessTypeEnum.getValueByKey.
                            errMsg.append(String.format(Locale.ROOT,ResManager.loadKDString("检测到%1s的用工协议%2s已在%3s申请单%4s中发生业务，不允许删除。", "ContractInitDeleteValidator_6", "hr-hlcm-opplugin"), dy.getString("name"),dy.getString("number"), BusinessTypeEnum.getValueByKey(signs.get(0).getString("businesstype")),signs.get(0).getString("billno") ));
                        }
                        break;
                    case "hlcm_contractfileother":
                        break;
                    default:
                        break;
                }
                // errMsg stays empty when no case appended anything, so hlcm_contractfileother and
                // unknown-key records with a non-"0" source always pass.
                if(HRStringUtils.isNotEmpty(errMsg.toString())){
                    this.addFatalErrorMessage(dataEntity, errMsg.toString());
                }
            }
        }
    }

    /**
     * 是否存在被引用
     *
     * @param oldDynamicObjects 以待删除档案为原合同的最新版本劳动协议
     * @param signDynamicObjects 以待删除档案为原合同的合同申请单
     * @param dy                当前档案
     * @param pkAndDyMap        待删除档案id与档案的映射
     * @return String
     */
    private String checkIsReference(DynamicObject[] oldDynamicObjects, DynamicObject[] signDynamicObjects, DynamicObject dy, Map<Long,DynamicObject> pkAndDyMap) {
        // Finds successor contracts of dy among the preloaded current-version protocols. Only the
        // first match is examined.
        List<DynamicObject> contracts = Arrays.stream(oldDynamicObjects).filter(contract -> contract.getLong("oldcontract.id") == (Long)dy.getPkValue()).collect(Collectors.toList());
        StringBuilder msg = new StringBuilder();
        if (!CollectionUtils.isEmpty(contracts)) {
            DynamicObject dynamicObject = contracts.get(0);
            //如果存在需要先把头部的报错找出来
            if(!HRObjectUtils.isEmpty(pkAndDyMap.get((Long)dynamicObject.getPkValue()))){
                String checkMsg = checkIsReference(oldDynamicObjects, signDynamicObjects, pkAndDyMap.get((Long)dynamicObject.getPkValue()), pkAndDyMap);
                if(!HRStringUtils.isEmpty(checkMsg)){
                    String  number= dynamicObject.getString("number");
                    msg.append(String.format(Locale.ROOT,ResManager.loadKDString("检测到该合同是劳动合同%1$s的原合同，不允许删除。", "ContractInitDeleteValidator_0", "hr-hlcm-opplugin"), number));
                }
            }else{
                String  number= dynamicObject.getString("number");
                msg.append(String.format(Locale.ROOT,ResManager.loadKDString("检测到该合同是劳动合同%1$s的原合同，不允许删除。", "ContractInitDeleteValidator_0", "hr-hlcm-opplugin"), number));
            }
        }
        // A successor-contract message returns here, skipping both the bill check and the closing
        // full stop appended further down.
        if(HRStringUtils.isNotEmpty(msg.toString())){
            return msg.toString();
        }else{
            //是否存在存量档案流转到申请单的数据
            //存在：发送错误校验信息
            List<DynamicObject> signs = Arrays.stream(signDynamicObjects).filter(sign -> sign.getLong("oldcontract.id") == (Long)dy.getPkValue()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(signs)) {
                if(HRStringUtils.isNotEmpty(msg.toString())) {
                    msg.append(';');
                }
                // Builds one sentence listing every matching bill. For example, two bills produce
                // the record's name and number, then "type bill1、type bill2", then the closing
                // phrase.
                msg.append(String.format(Locale.ROOT,ResManager.loadKDString("检测到%1$s的劳动合同%2$s已存在。", "ContractInitDeleteValidator_1", "hr-hlcm-opplugin"), dy.getString("name"), dy.getString("number")));
                for(int i=0;i<signs.size();i++){
                    DynamicObject sign = signs.get(i);
                    msg.append(String.format(Locale.ROOT,ResManager.loadKDString("%1$s申请单%2$s", "ContractInitDeleteValidator_2", "hr-hlcm-opplugin"), BusinessTypeEnum.getValueByKey(sign.getString("businesstype")),sign.getString("billno")));
                    if(i<signs.size()-1){
                        msg.append('、');
                    }
                }
                msg.append(String.format(Locale.ROOT,ResManager.loadKDString("中发生业务，不允许删除", "ContractInitDeleteValidator_3", "hr-hlcm-opplugin")));
            }
        }
        // The full stop is added only on the bill path. trim removes any surrounding whitespace
        // carried in from the resource strings.
        if(HRStringUtils.isNotEmpty(msg.toString())){
            msg.append('。');
        }
        return msg.toString().trim();
    }
}
