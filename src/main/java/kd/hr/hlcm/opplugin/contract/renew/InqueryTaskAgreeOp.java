/*
 * Records an agree decision on a renewal inquiry task. Only the first data entity is handled. Its
 * bill is reloaded by id, and the role on the last task row is taken as the current node. The row
 * with that role that belongs to the current user (else the last row) is marked agree in both task
 * status and node opinion. Modification time and modifier are stamped. The bill becomes approved
 * only when all task rows share a single role, and it is then saved.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryTaskStatusEnum;
import kd.sdk.hr.hlcm.common.enums.BillStatusEnum;

/**
 * 续签询问单同意操作插件
 */
public final class InqueryTaskAgreeOp extends HRDataBaseOp {

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if(!ObjectUtils.isEmpty(dataEntities)){
            // Only the first entity's bill is processed; other entities in the same call are not
            // touched.
            Object pkValue = dataEntities[0].getPkValue();
            DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(pkValue.toString());
            DynamicObjectCollection cols = dynamicObject.getDynamicObjectCollection("entryentity");
            // 取任务节点签核单据角色
            String roleName = cols.get(cols.size()-1).getString("userrole");
            // 取任务操作人，并同时设置当前任务经办意见与任务状态
            long currUserId = RequestContext.get().getCurrUserId();
            // A row must match both the last row's role and the current user id. With rows for
            // roles HR and employee, the last role is employee, so the acting user's employee row
            // is chosen. A user with no such row, e.g. one agreeing for someone else, takes the
            // last row.
            DynamicObject object = cols.stream().filter(dy -> {
                return StringUtils.equals(roleName,dy.getString("userrole")) && currUserId == dy.getLong("user.id");
            }).findFirst().orElse(cols.get(cols.size()-1));

            // The row is fetched by its position in cols, so the change lands in the collection
            // that is set back onto the bill.
            int index = cols.indexOf(object);
            DynamicObject taskRow = cols.get(index);
            taskRow.set("taskstatus", RenewInqueryTaskStatusEnum.AGREE.getCode());
            taskRow.set("nodeopinion",RenewInqueryTaskStatusEnum.AGREE.getCode());
            dynamicObject.set("entryentity",cols);
            // 设置修改时间，修改人
            dynamicObject.set("modifytime",new Date());
            dynamicObject.set("modifier",RequestContext.get().getCurrUserId());

            // If every row has the role employee, the set has size one and the bill is approved.
            // Rows with HR and employee give size two, and the bill status stays as it was.
            Set<String> roleSet = cols.stream().map(dy -> dy.getString("userrole")).collect(Collectors.toSet());
            if(roleSet.size() == 1){
                dynamicObject.set("billstatus", BillStatusEnum.STATUS_APPROVED.getCode());
            }

            // A single save writes the task row changes, the modification stamp and any status
            // change together.
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[]{dynamicObject});
        }
    }
}
