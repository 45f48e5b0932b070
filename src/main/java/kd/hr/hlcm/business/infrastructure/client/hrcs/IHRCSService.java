package kd.hr.hlcm.business.infrastructure.client.hrcs;

/**
 * 电子签服务客户端，作用于存储中的电子签记录
 */
public interface IHRCSService {
    static IHRCSService getInstance() {
        return new IHRCSService() {
        };
    }
}
