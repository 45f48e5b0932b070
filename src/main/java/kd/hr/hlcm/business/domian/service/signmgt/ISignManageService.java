/*
 * Holds the sign-bill logic that runs after archiving and before signing. archiveAfterTransaction
 * reloads the given bills, and for each archived one creates a contract-file row in the entity
 * that matches its protocol type. It copies header fields and sets the contract status from the
 * start date. validateMuchValueBatch flags bills whose template history maps a variable to an
 * entry-row field while the bill has several rows. getInstance returns a new stateless
 * implementation on each call.
 */
package kd.hr.hlcm.business.domian.service.signmgt;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContractStatusEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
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
        // Null elements are dropped before reloading, so the loop works on values read back from
        // the database rather than on the objects passed in.
        Object[] ids = Arrays.stream(signBills).filter(Objects::nonNull).map(DynamicObject::getPkValue).toArray();
        for (DynamicObject bill : new HRBaseServiceHelper("hlcm_contractapplybase").loadDynamicObjectArray(ids)) {
            String protocolType = bill.getString("protocoltype");
            // The protocol type picks the target entity: CON goes to hlcm_contract, YG to
            // hlcm_contractfileemp and FS to hlcm_contractfileother. Any other type gives null,
            // and that bill is skipped.
            String entity = ProtocolTypeEnum.CON.getCombKey().equals(protocolType) ? "hlcm_contract"
                    : ProtocolTypeEnum.YG.getCombKey().equals(protocolType) ? "hlcm_contractfileemp"
                    : ProtocolTypeEnum.FS.getCombKey().equals(protocolType) ? "hlcm_contractfileother" : null;
            // Bills passed in that are not in the archive handle status are skipped.
            if (entity == null || !HandleStatusEnum.ARCHIVE.getCombKey().equals(bill.getString("handlestatus"))) {
                continue;
            }
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
            String number = bill.getString("contractnumber");
            // A null contract number skips the duplicate check, so such a bill always gets a new
            // file with a null number.
            if (number != null && helper.queryOne("id", new QFilter[] {new QFilter("number", "=", number),
                    new QFilter("iscurrentversion", "=", "1")}) != null) {
                continue;
            }
            DynamicObject file = helper.generateEmptyDynamicObject();
            // Fields are copied by identical name, so the file entity must define each of them.
            for (String field : new String[] {"employee", "assignment", "empnumber", "cardtype", "cardnumber",
                    "protocoltype", "businesstype", "contracttype", "periodtype", "period", "periodunit", "postype",
                    "startdate", "enddate", "planenddate", "actualsigncompany", "oldcontract", "signstatus"}) {
                file.set(field, bill.get(field));
            }
            file.set("number", number);
            file.set("name", bill.getString("empname"));
            Date startDate = bill.getDate("startdate");
            // The status here is compared with the current time and has no expired case, unlike
            // ContractHisHelper.setContractStatus; a null start date gives in effect.
            file.set("contractstatus", startDate != null && startDate.after(new Date())
                    ? ContractStatusEnum.STATUS_PENDING.getCode() : ContractStatusEnum.STATUS_IN_EFFECT.getCode());
            file.set("iscurrentversion", "1");
            file.set("islatest", true);
            helper.saveOne(file);
            // The first save assigns the primary key; boid is then set to that key and saved
            // again, so the new file's boid equals its own id.
            file.set("boid", file.getPkValue());
            helper.saveOne(file);
        }
    }

    /**
     * 多值校验：签署模板历史版本中映射到分录字段（entryentity.*）的变量，在单据有多行分录时取到多个值，无法填入模板；只返回不通过的单据
     */
    default Map<Long, String> validateMuchValueBatch(List<DynamicObject> bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            DynamicObject his = bill.getDynamicObject("contractemplatehis");
            int rows = bill.getDynamicObjectCollection("entryentity").size();
            // With no template history, or with fewer than two entry rows, no mapping can yield
            // several values, so the bill passes.
            if (his == null || rows < 2) {
                continue;
            }
            for (DynamicObject map : his.getDynamicObjectCollection("varmap_entryentity")) {
                String field = map.getString("mapfield");
                // Only the first entry-mapped variable is reported for each bill. For example, a
                // bill with 3 rows whose variable maps to entryentity.x gets one message that
                // cites 3 rows, and break ends the scan.
                if (field != null && field.startsWith("entryentity.")) {
                    result.put(bill.getLong("id"), ResManager.loadKDString("合同模板“%1$s”的变量“%2$s”对应分录字段“%3$s”，单据有%4$s行分录，存在多个值，请检查。",
                            "ISignManageService_1", "hr-hlcm-business", his.getString("name"), map.getString("variable"), field, rows));
                    break;
                }
            }
        }
        return result;
    }
}
