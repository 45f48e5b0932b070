package kd.hr.hlcm.business.infrastructure.client.hrcs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 电子签服务客户端，作用于存储中的电子签记录
 */
public interface IHRCSService {
    static IHRCSService getInstance() {
        return new IHRCSService() {
        };
    }

    /** 当前启用的电子签署平台是否支持批量签署（一次签署多份合同或协议）；无启用平台时不支持 */
    default boolean isSupportBatchSign() {
        DynamicObject platform = new HRBaseServiceHelper("hrcs_esignplatform").queryOne("issupportbatchsign",
                new QFilter[] {new QFilter("enable", "=", "1")});
        return platform != null && platform.getBoolean("issupportbatchsign");
    }
}
