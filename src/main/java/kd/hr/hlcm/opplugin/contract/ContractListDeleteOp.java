/*
 * Deletes rows from the contract history list and keeps the history model in step. It loads the
 * fields the validator and history helper read, then calls the history delete for the removed
 * rows. When the entity is not "hlcm_contractfileother", it also finds the current-version
 * protocoltype "3" rows in "hlcm_contractsource" whose maincontract is one of the deleted keys.
 * Those rows are passed to the history update.
 */
package kd.hr.hlcm.opplugin.contract;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.service.hismodel.helper.ContractHisHelper;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.opplugin.validator.ContractInitDeleteValidator;

/**
 * @Description 【合同履历】列表页的删除操作
 */
public final class ContractListDeleteOp extends HRDataBaseOp {
    /**
     * 准备属性
     * @param evt 事件参数
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // These keys are added to the fields loaded with each entity, so the validator and
        // ContractHisHelper can read assignment, boid, employee, version and data source on the
        // deleted rows.
        List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add("assignment");
        fieldKeys.add("boid");
        fieldKeys.add("employee");
        fieldKeys.add("iscurrentversion");
        fieldKeys.add("initdatasource");

    }

    /**
     * 添加验证器
     * @param args 事件参数
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // ContractInitDeleteValidator runs before the transaction, so rows it rejects never reach
        // the history calls below.
        args.addValidator(new ContractInitDeleteValidator());
    }

    /**
     * 删除操作中联动历史模型操作，在事务开始时执行
     * @param evt
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {

        // 获得标识
        String billType = billEntityType.getName();

        // 删除时，同步至 历史模型 同时处理 其他协议 数据

        DynamicObject[] dataEntities = evt.getDataEntities();
        // 先修改历史
        ContractHisHelper
                .getInstance().callHisModelForDelete(dataEntities);
        // For "hlcm_contractfileother" the history delete is the only step, because no rows point
        // to it as maincontract. Any other entity type goes on to update the linked rows.
        if (HRStringUtils.equals("hlcm_contractfileother",billType)) {
            return;
        } else {
            // 如果是合同文件 则获取 其他协议下的所有数据
            List<Object> pkList = Arrays.stream(dataEntities)
                    .map(DataEntityBase::getPkValue)
                    .collect(Collectors.toList());
            // The query runs on "hlcm_contractsource", not on the entity being deleted. For
            // example, deleting keys 101 and 102 loads every row whose maincontract is 101 or 102,
            // whose protocoltype is "3" and whose iscurrentversion is "1".
            HRBaseServiceHelper otherProtocolHelper = new HRBaseServiceHelper("hlcm_contractsource");
            QFilter mainContractFilter = new QFilter("maincontract", "in", pkList);
            QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter protocolFilter = new QFilter("protocoltype", "=", ProtocolTypeEnum.FS.getCombKey());
            QFilter[] qFilters = new QFilter[]{mainContractFilter, protocolFilter, currentVersionFilter};
            // The three filters are combined with AND. If nothing matches, an empty array goes to
            // callHisModelForUpdate.
            DynamicObject[] otherProtocolDys = otherProtocolHelper.loadDynamicObjectArray(qFilters);

            // 再修改历史
            ContractHisHelper.getInstance().callHisModelForUpdate(otherProtocolDys);
        }

    }

    /**
     * Left empty on purpose: all work here happens inside the transaction.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs evt) {

    }
}
