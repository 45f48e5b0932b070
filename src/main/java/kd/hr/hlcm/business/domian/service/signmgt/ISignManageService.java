package kd.hr.hlcm.business.domian.service.signmgt;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContractStatusEnum;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 签署管理服务
 */
public interface ISignManageService {
    static ISignManageService getInstance() {
        return new ISignManageService() {
        };
    }

    /**
     * 归档后处理：按已归档签署单（重新加载）生成合同档案，劳动合同、用工协议、其他协议分别写入对应档案；
     * 该合同编号已有当前版本档案的不再生成
     */
    default void archiveAfterTransaction(DynamicObject[] signBills) {
        Object[] ids = Arrays.stream(signBills).filter(Objects::nonNull).map(DynamicObject::getPkValue).toArray();
        for (DynamicObject bill : new HRBaseServiceHelper("hlcm_contractapplybase").loadDynamicObjectArray(ids)) {
            String protocolType = bill.getString("protocoltype");
            String entity = "1".equals(protocolType) ? "hlcm_contract" : "2".equals(protocolType)
                    ? "hlcm_contractfileemp" : "3".equals(protocolType) ? "hlcm_contractfileother" : null;
            if (entity == null || !HandleStatusEnum.ARCHIVE.getCombKey().equals(bill.getString("handlestatus"))) {
                continue;
            }
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            String number = bill.getString("contractnumber");
            if (number != null && helper.queryOne("id", new QFilter[] {new QFilter("number", "=", number),
                    new QFilter("iscurrentversion", "=", "1")}) != null) {
                continue;
            }
            DynamicObject file = helper.generateEmptyDynamicObject();
            for (String field : new String[] {"employee", "assignment", "empnumber", "cardtype", "cardnumber",
                    "protocoltype", "businesstype", "contracttype", "periodtype", "period", "periodunit", "postype",
                    "startdate", "enddate", "planenddate", "actualsigncompany", "oldcontract", "signstatus"}) {
                file.set(field, bill.get(field));
            }
            file.set("number", number);
            file.set("name", bill.getString("empname"));
            Date startDate = bill.getDate("startdate");
            file.set("contractstatus", startDate != null && startDate.after(new Date())
                    ? ContractStatusEnum.STATUS_PENDING.getCode() : ContractStatusEnum.STATUS_IN_EFFECT.getCode());
            file.set("iscurrentversion", "1");
            file.set("islatest", true);
            helper.saveOne(file);
            file.set("boid", file.getPkValue());
            helper.saveOne(file);
        }
    }
}
