/*
 * Standard operation for the archive flow activity. The annotations load the signapply reference
 * and validate against the "archive" template, keyed by signapply.id. After ArchiveValidator
 * passes, the transaction end collects each activity's signapply object and gives them all to
 * ISignManageService.archiveAfterTransaction in one call.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.opplugin.contract.activity.validator.ArchiveValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 *@Description 归档流程活动标准操作插件
 */
@PreValidateOp(onPrepareProperties = "signapply")
@ValidatorOp(
        templateEnum = "archive",
        validateIdKey = "signapply.id"
)
public final class ArchiveOp extends AbstractValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {

        // 校验器
        args.addValidator(new ArchiveValidator());

    }
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // The entities are mapped one-to-one in input order, so the sign applies array has the
        // same length and order as the activities.
        ISignManageService.getInstance().archiveAfterTransaction(Arrays.stream(dataEntities)
                .map(activity -> activity.getDynamicObject("signapply"))
                .toArray(DynamicObject[]::new));
    }
}
