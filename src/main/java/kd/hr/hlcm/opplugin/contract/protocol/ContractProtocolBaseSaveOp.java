/*
 * Save operation for protocols that adds the business type and the term fields (period type, end
 * date, period unit, period) to the loaded fields. It adds no validator beyond the parent's.
 */
package kd.hr.hlcm.opplugin.contract.protocol;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 协议保存操作插件
 */
public final class ContractProtocolBaseSaveOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The parent call comes first so that the fields it requests stay loaded alongside these.
        super.onPreparePropertys(e);
        // 业务类型
        e.getFieldKeys().add("businesstype");
        // 期限类型
        e.getFieldKeys().add("periodtype");
        // 到期日期
        e.getFieldKeys().add("enddate");
        // 期限单位
        e.getFieldKeys().add("periodunit");
        // 期限
        e.getFieldKeys().add("period");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
    }
}
