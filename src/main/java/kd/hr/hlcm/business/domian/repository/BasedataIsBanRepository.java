package kd.hr.hlcm.business.domian.repository;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 检测合同签署单据引用的基础资料（实签单位、合同类型、合同模板）是否被禁用（enable 为 "0"）
 */
public class BasedataIsBanRepository {
    private static final BasedataIsBanRepository INSTANCE = new BasedataIsBanRepository();

    public static BasedataIsBanRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 按单据id返回提示，未引用禁用资料的单据不返回；解除、终止单据不校验实签单位
     */
    public Map<Long, String> isBasedataBanedFormValidate4List(List<DynamicObject> bills) {
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            StringBuilder parts = new StringBuilder();
            String businessType = bill.getString("businesstype");
            if (!BusinessTypeEnum.CANCEL.getCombKey().equals(businessType) && !BusinessTypeEnum.STOP.getCombKey().equals(businessType)) {
                append(parts, bill.getDynamicObject("actualsigncompany"), "【实签单位：%s】", 1);
            }
            append(parts, bill.getDynamicObject("contracttype"), "【合同类型：%s】", 2);
            Set<DynamicObject> templates = new LinkedHashSet<>();
            templates.add(bill.getDynamicObject("contractemplate"));
            bill.getDynamicObjectCollection("entryentity").forEach(row -> templates.add(row.getDynamicObject("contracttemplate")));
            Set<Long> seen = new LinkedHashSet<>();
            for (DynamicObject template : templates) {
                if (template != null && seen.add(template.getLong("id"))) {
                    append(parts, template, "【合同模板：%s】", 3);
                }
            }
            if (parts.length() > 0) {
                result.put(bill.getLong("id"), ResManager.loadKDString("检测到当前所选择的%s不可使用，请重新选择。", "BasedataIsBanRepository_4",
                        "hr-hlcm-business", parts.toString()));
            }
        }
        return result;
    }

    private static void append(StringBuilder parts, DynamicObject data, String text, int n) {
        if (data != null && "0".equals(data.getString("enable"))) {
            parts.append(ResManager.loadKDString(text, "BasedataIsBanRepository_" + n, "hr-hlcm-business", data.getString("name")));
        }
    }
}
