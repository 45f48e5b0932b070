/*
 * Save operation for the labour contract ledger that fills many derived fields before the record
 * is written and then carries the save over to a pending record with the same number. Field
 * defaults are set while validators are registered. Then beforeExecuteOperationTransaction
 * resolves the assignment, looks up the person's details and copies current and historical
 * organisation, position and job values onto each entity. Rows from initial data or from an api
 * client get extra handling in both steps. The pending record's data is revised inside the
 * transaction and its attachments after it.
 */
package kd.hr.hlcm.opplugin.contract.contractfile;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.history.HisModelDataStatusEnum;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.helper.ContractFileHelper;
import kd.hr.hlcm.business.domian.repository.CommonRepository;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.service.hismodel.helper.ContractHisHelper;
import kd.hr.hlcm.business.domian.utils.ContractSignUtils;
import kd.hr.hlcm.business.infrastructure.client.hbpm.IHbpmService;
import kd.hr.hlcm.common.enums.InitDataSourceNewEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeNewEnum;
import kd.hr.hlcm.opplugin.validator.IsExistAssignmentValidator;
import kd.hr.hlcm.opplugin.validator.IsSingleEmployeeValidator;

/**
 * @Description 劳动合同台账保存
 */
public final class ContractFileBaseSaveOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(ContractFileBaseSaveOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // reviseData needs number to find the pending record that has the same number.
        e.getFieldKeys().add("number");
        e.getFieldKeys().add("changedescription");
        e.getFieldKeys().add("modifier");
        e.getFieldKeys().add("modifytime");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new IsSingleEmployeeValidator());
        args.addValidator(new IsExistAssignmentValidator());
        // 初始化数据协议类型赋值
        setDefaultValue(args.getDataEntities());
    }

    /**
     * Called from onAddValidators, so it changes the entities before the transaction hooks below
     * run. It touches only rows from initial data, or any row when the request client is api;
     * other rows pass through unchanged.
     */
    private void setDefaultValue(DynamicObject[] dataEntities) {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            String initDataSource = dataEntity.getString("initdatasource");
            if (InitDataSourceNewEnum.INITIALIZATION.getValue().equals(initDataSource) ||
                    RequestContext.get().getClient().equals("api")) {
                DynamicObject contractTypeGroup = dataEntity.getDynamicObject("contracttype.group");
                // protocoltype is filled only when it is still null and the contract type has a
                // group, so a value the caller supplied is never overwritten; the key is looked up
                // from the group's number.
                if (contractTypeGroup != null && dataEntity.getString("protocoltype") == null) {
                    String key = ProtocolTypeNewEnum.getKeyByNumber(contractTypeGroup.getString("number"));
                    dataEntity.set("protocoltype", key);
                    LOGGER.info("ContractFileBaseSaveOp#setDefaultValue key={}", key);
                }
                // bsed mirrors startdate for these rows; beforeExecuteOperationTransaction sets it
                // again for every row.
                dataEntity.set("bsed", dataEntity.getDate("startdate"));
            }
        });
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        Arrays.stream(dataEntities).forEach(dynamicObject -> {
            // By default the assignment comes from the assignment reference. Initial-data and api
            // rows replace it with the one ContractFileHelper resolves and also take the employee
            // from that result.
            long assignmentId = dynamicObject.getLong("assignment.id");
            String initDataSource = dynamicObject.getString("initdatasource");
            if (InitDataSourceNewEnum.INITIALIZATION.getValue().equals(initDataSource) ||
                    RequestContext.get().getClient().equals("api")) {
                DynamicObject assignmentMag = ContractFileHelper.getAssignmentMag(dynamicObject);
                assignmentId = assignmentMag.getLong("assignment_id");
                dynamicObject.set("assignment_id", assignmentId);
                dynamicObject.set("employee", assignmentMag.get("employee"));
                LOGGER.info("initialization assignmentId:{}", dynamicObject.getLong("assignment_id"));
            }

            // All person, organisation and address values below come from this one map, keyed by
            // the resolved assignment id.
            Map<String, Object> personInfo = ContractSignUtils.getPersonInfoByAssignment(assignmentId);
            dynamicObject.set("name", personInfo.get("empname"));
            // 员工编号
            dynamicObject.set("empnumber", personInfo.get("empnumber"));
            // 签署单位-当前、签订单位-历史
            Long companyId = (Long) personInfo.get("signedcompany");
            // Each organisation dimension is stored twice: the cur field keeps the plain id, and
            // the other field keeps the historical version IHbpmService returns for that id. The
            // Long casts throw ClassCastException if the map holds another type; a null passes
            // through.
            IHbpmService instance = IHbpmService.getInstance();
            dynamicObject.set("signedcompany", instance.getAdminOrgHis(companyId));
            dynamicObject.set("curcompany", companyId);
            // 部门-当前、部门-历史
            Long departmentId = (Long) personInfo.get("department");
            dynamicObject.set("department", instance.getAdminOrgHis(departmentId));
            dynamicObject.set("curdept", departmentId);
            // 岗位-当前、岗位-历史
            Long positionId = (Long) personInfo.get("position");
            dynamicObject.set("position", instance.getPosHis(positionId));
            dynamicObject.set("curpostion", positionId);
            // 职务-当前、职务-历史
            Long jobId = (Long) personInfo.get("job");
            dynamicObject.set("job", instance.getJobHis(jobId));
            dynamicObject.set("curjob", jobId);
            // 户籍地址
            dynamicObject.set("householdregister", personInfo.get("householdregister"));
            // 居住地址
            dynamicObject.set("residentialaddress", personInfo.get("residentialaddress"));
            dynamicObject.set("bsed", dynamicObject.getDate("startdate"));
            // These fixed values are written on every save, whatever the data source.
            dynamicObject.set("postype_id", 1010L);
            dynamicObject.set("orgrelseq", 1);
            ContractSignUtils.setOrgInfo(dynamicObject);
            ContractSignUtils.setTrialPeriod(dynamicObject);
            DynamicObject actualSignCompanyDy = dynamicObject.getDynamicObject("actualsigncompany");
            // The history id is taken from the vid of the chosen actual signing company; with none
            // chosen, the field keeps its earlier value.
            if (actualSignCompanyDy != null){
                dynamicObject.set("actualsigncompanyhis", actualSignCompanyDy.getLong("vid"));
            }
            ContractSignUtils.setActualSignCompanyHis(dynamicObject);
            setContractStatus(dynamicObject);
            // 初始化数据，自动设置套打用历史字段
            if (InitDataSourceNewEnum.INITIALIZATION.getValue().equals(initDataSource) ||
                    RequestContext.get().getClient().equals("api")) {
                // org_rel部分套打用字段
                empOrgRelFieldSet(dynamicObject, instance, personInfo);
                // 人员证件部分套打用字段
                employeeInfoFieldSet(dynamicObject, personInfo);
            }
        });
    }

    /**
     * Copies card type, phone and card number from the person map; it is only called for
     * initial-data and api rows.
     */
    public void employeeInfoFieldSet(DynamicObject dynamicObject, Map<String, Object> personInfo) {
        // 证件类型
        dynamicObject.set("cardtype_id", personInfo.get("cardtype"));
        // 联系电话
        dynamicObject.set("empphone", personInfo.get("empphone"));
        // 证件号码
        dynamicObject.set("cardnumber", personInfo.get("cardnumber"));
    }

    /**
     * Writes the same current and historical org values as beforeExecuteOperationTransaction, but
     * through the _id keys, and calls IHbpmService again for each historical version; it is only
     * used for initial-data and api rows.
     */
    public void empOrgRelFieldSet(DynamicObject dynamicObject, IHbpmService instance, Map<String, Object> personInfo) {
        // 签署单位-当前、签订单位-历史
        Long companyId = (Long) personInfo.get("signedcompany");
        dynamicObject.set("signedcompany_id", instance.getAdminOrgHis(companyId));
        dynamicObject.set("curcompany_id", companyId);
        // 部门-当前、部门-历史
        Long departmentId = (Long) personInfo.get("department");
        dynamicObject.set("department_id", instance.getAdminOrgHis(departmentId));
        dynamicObject.set("curdept_id", departmentId);
        // 岗位-当前、岗位-历史
        Long positionId = (Long) personInfo.get("position");
        dynamicObject.set("position_id", instance.getPosHis(positionId));
        dynamicObject.set("curpostion_id", positionId);
        // 职务-当前、职务-历史
        Long jobId = (Long) personInfo.get("job");
        dynamicObject.set("job_id", instance.getJobHis(jobId));
        dynamicObject.set("curjob_id", jobId);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);

        // Runs inside the transaction, so the pending record's data is revised together with this
        // save; attachments wait for afterExecuteOperationTransaction.
        reviseData(e.getDataEntities(), false);
    }

    /**
     * 修订待生效的同编号数据
     *
     * @param attach true 修订附件，false 修订数据
     */
    private void reviseData(DynamicObject[] entities, boolean attach) {
        if (entities == null || entities.length == 0) {
            return;
        }
        for (DynamicObject entity : entities) {
            if (entity != null) {
                String entityId = entity.getDataEntityType().getName();
                // Finds a record of the same entity type with the same number and the
                // to-be-effective status. For example, saving number C001 revises the pending
                // C001, and when no such record exists nothing happens.
                QFilter filter = new QFilter("datastatus", "=", HisModelDataStatusEnum.TO_BE_EFFECT.getStatus())
                        .and("number", "=", entity.getString("number"));
                DynamicObject preDy = CommonRepository.queryOne(entityId, "", new QFilter[]{filter});
                if (preDy != null) {
                    // The flag picks data revision or attachment revision, and each is run from a
                    // different hook.
                    if (attach) {
                        ContractRepository.getInstance().reviseAttach(entity, entityId, preDy);
                    } else {
                        ContractRepository.getInstance().reviseData(entity, preDy);
                    }
                }
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        // Attachment revision runs after the transaction ends, as a second pass over the same
        // entities.
        reviseData(e.getDataEntities(), true);
    }

    /**
     * Reads the start and end dates and lets ContractHisHelper set the status; without a start
     * date the status is left as it is.
     */
    private void setContractStatus(DynamicObject dynamicObject) {
        Date startDate = dynamicObject.getDate("startdate");
        Date endDate = dynamicObject.getDate("enddate");
        if (!HRObjectUtils.isEmpty(startDate)) {
            // 设置系统状态
            ContractHisHelper.setContractStatus(startDate, endDate, dynamicObject);
        }
    }
}
