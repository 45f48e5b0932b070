/*
 * Client for electronic signing data. It checks for an authenticated contract subject, marks
 * electronic contracts as cancelled, and reads whether batch signing is allowed. Each method runs
 * its own query and keeps no state between calls.
 */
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

    /** 法人实体是否已有完成电子签章实名认证的签约主体（hrcs_contsubject，isauth）；bill 为发起校验的单据 */
    default boolean contSubjectExistsNew(Long lawEntityId, DynamicObject bill) {
        // True when at least one authenticated subject row exists for the legal entity.
        return new HRBaseServiceHelper("hrcs_contsubject").queryOne("id",
            new QFilter[] {new QFilter("lawentity", "=", lawEntityId), new QFilter("isauth", "=", true)}) != null;
    }

    /** 撤销电子签合同：签署公司法人主体（lawentity）下该合同编号的电子签合同（hrcs_econtract）置为已撤销 */
    default void cancel(DynamicObject contract, String contractNo) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_econtract");
        // Matches by contract number and by the legal entity of the sign company history on the
        // contract, not the current actual sign company.
        QFilter filter = new QFilter("contractno", "=", contractNo)
            .and("lawentity", "=", contract.getLong("actualsigncompanyhis.lawentity.id"));
        DynamicObject[] econtracts = helper.loadDynamicObjectArray(new QFilter[] {filter});
        for (DynamicObject econtract : econtracts) {
            // Every matching row is set to cancelled; when none is found an empty array is saved.
            econtract.set("status", "cancelled");
        }
        helper.save(econtracts);
    }

    /** 电子签参数（hrcs_signparam）是否支持批量签署（一次签署多份合同或协议）；未配置时不支持 */
    default boolean isSupportBatchSign() {
        DynamicObject param = new HRBaseServiceHelper("hrcs_signparam").queryOne("issupportbatchsign", new QFilter[0]);
        // A missing parameter row reads as false.
        return param != null && param.getBoolean("issupportbatchsign");
    }
}
