package kd.hr.hlcm.business.domian.utils;

/**
 * 合同签署工具
 */
public class ContractSignUtils {

    /** 电子签署模式：电子签参数（hrcs_signparam）的 signmode，如 single_task；未配置时为 null */
    public static String getSignModeVal() {
        kd.bos.dataentity.entity.DynamicObject param = new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper(
            "hrcs_signparam").queryOne("signmode", new kd.bos.orm.query.QFilter[0]);
        return param == null ? null : param.getString("signmode");
    }
}
