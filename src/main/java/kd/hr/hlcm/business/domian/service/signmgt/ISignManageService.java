package kd.hr.hlcm.business.domian.service.signmgt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

/**
 * 签署管理服务
 */
public interface ISignManageService {
    static ISignManageService getInstance() {
        return new ISignManageService() {
        };
    }

    /**
     * 多值校验：签署模板历史版本中映射到分录字段（entryentity.*）的变量，在单据有多行分录时取到多个值，无法填入模板；只返回不通过的单据
     */
    default Map<Long, String> validateMuchValueBatch(List<DynamicObject> bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            DynamicObject his = bill.getDynamicObject("contractemplatehis");
            int rows = bill.getDynamicObjectCollection("entryentity").size();
            if (his == null || rows < 2) {
                continue;
            }
            for (DynamicObject map : his.getDynamicObjectCollection("varmap_entryentity")) {
                String field = map.getString("mapfield");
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
