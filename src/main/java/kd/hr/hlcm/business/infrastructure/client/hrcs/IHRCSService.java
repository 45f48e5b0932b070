package kd.hr.hlcm.business.infrastructure.client.hrcs;

/**
 * 电子签服务客户端，作用于存储中的电子签记录
 */
public interface IHRCSService {
    static IHRCSService getInstance() {
        return new IHRCSService() {
        };
    }

    /** 撤销电子签合同：签署公司法人主体（lawentity）下该合同编号的电子签合同（hrcs_econtract）置为已撤销 */
    default void cancel(kd.bos.dataentity.entity.DynamicObject contract, String contractNo) {
        kd.hr.hbp.business.servicehelper.HRBaseServiceHelper helper =
            new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("hrcs_econtract");
        kd.bos.orm.query.QFilter filter = new kd.bos.orm.query.QFilter("contractno", "=", contractNo)
            .and("lawentity", "=", contract.getLong("actualsigncompanyhis.lawentity.id"));
        kd.bos.dataentity.entity.DynamicObject[] econtracts =
            helper.loadDynamicObjectArray(new kd.bos.orm.query.QFilter[] {filter});
        for (kd.bos.dataentity.entity.DynamicObject econtract : econtracts) {
            econtract.set("status", "cancelled");
        }
        helper.save(econtracts);
    }
}
