package kd.hr.hlcm.business.domian.service.signmgt;

/**
 * 签署管理服务
 */
public interface ISignManageService {
    static ISignManageService getInstance() {
        return new ISignManageService() {
        };
    }
}
