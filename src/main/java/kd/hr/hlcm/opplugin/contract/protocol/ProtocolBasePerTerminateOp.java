/*
 * Terminate operation for protocols. It keeps the parent's fields and validators and also loads
 * the handle status, execution instance id and bill number. It then registers
 * ProtocolBasePerTerminateValidator to check each bill's status before termination.
 */
package kd.hr.hlcm.opplugin.contract.protocol;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.opplugin.contract.protocol.validator.ProtocolBasePerTerminateValidator;

/**
 * @Description 中止协议
 **/
public final class ProtocolBasePerTerminateOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // 单据状态
        e.getFieldKeys().add("handlestatus");
        // 执行实例ID
        e.getFieldKeys().add("activityins");
        // 单据编号
        e.getFieldKeys().add("billno");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new ProtocolBasePerTerminateValidator());
    }
}
