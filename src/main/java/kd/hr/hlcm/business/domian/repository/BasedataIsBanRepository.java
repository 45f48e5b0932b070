/*
 * Checks a batch of sign bills against their referenced sign company, contract type and templates,
 * and builds one warning per bill that uses an unusable record. It first gathers each bill's
 * template ids from the header and entry rows. It then runs one ContractFileHelper query per kind
 * of base data across the whole batch and indexes the results by id. Lastly it assembles each
 * bill's message from the parts that matched. Bills referencing nothing unusable are left out of
 * the result.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hlcm.business.domian.helper.ContractFileHelper;
import kd.sdk.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 检测合同签署单据引用的基础资料（实签单位、合同类型、合同模板）是否不可使用（未启用或未审核，
 * 与审核、启用时的校验同一规则，见 ContractFileHelper.query*ByIds）
 */
public class BasedataIsBanRepository {
    /**
     * A stateless singleton shared by all callers.
     */
    private static final BasedataIsBanRepository INSTANCE = new BasedataIsBanRepository();

    public static BasedataIsBanRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 按单据id返回提示，未引用不可用资料的单据不返回；解除、终止单据不校验实签单位
     */
    public Map<Long, String> isBasedataBanedFormValidate4List(List<DynamicObject> bills) {
        // Maps each bill id to its template ids: the header template first, then each entry row's
        // template. The LinkedHashSet drops repeats but keeps that order, so each template is
        // mentioned at most once per bill.
        Map<Long, Set<Long>> billTemplates = new HashMap<>();
        for (DynamicObject bill : bills) {
            Set<Long> templateIds = new LinkedHashSet<>();
            templateIds.add(bill.getLong("contractemplate.id"));
            bill.getDynamicObjectCollection("entryentity").forEach(row -> templateIds.add(row.getLong("contracttemplate.id")));
            billTemplates.put(bill.getLong("id"), templateIds);
        }
        // Each kind of base data is fetched with one query over the whole batch rather than once
        // per bill. Only unusable records come back, so a lookup that misses means the reference
        // is usable.
        Map<Long, DynamicObject> companies = byId(ContractFileHelper.querySignCompanyByIds(
                bills.stream().map(bill -> bill.getLong("actualsigncompany.id")).collect(Collectors.toSet())));
        Map<Long, DynamicObject> contractTypes = byId(ContractFileHelper.queryContractTypeByIds(
                bills.stream().map(bill -> bill.getLong("contracttype.id")).collect(Collectors.toSet())));
        Map<Long, DynamicObject> templates = byId(ContractFileHelper.queryTemplateByIds(
                billTemplates.values().stream().flatMap(Set::stream).collect(Collectors.toSet())));
        Map<Long, String> result = new HashMap<>();
        for (DynamicObject bill : bills) {
            StringBuilder parts = new StringBuilder();
            String businessType = bill.getString("businesstype");
            // Cancel and stop bills skip the sign company check; only the contract type and
            // templates are checked for them.
            if (!BusinessTypeEnum.CANCEL.getCombKey().equals(businessType) && !BusinessTypeEnum.STOP.getCombKey().equals(businessType)) {
                append(parts, companies.get(bill.getLong("actualsigncompany.id")), "【实签单位：%s】", 1);
            }
            append(parts, contractTypes.get(bill.getLong("contracttype.id")), "【合同类型：%s】", 2);
            // The templates are appended in the order collected above, so a header template is
            // listed before entry row templates.
            billTemplates.get(bill.getLong("id")).forEach(id -> append(parts, templates.get(id), "【合同模板：%s】", 3));
            // An empty builder means nothing referenced is unusable, so the bill gets no entry.
            if (parts.length() > 0) {
                result.put(bill.getLong("id"), ResManager.loadKDString("检测到当前所选择的%s不可使用，请重新选择。", "BasedataIsBanRepository_4",
                        "hr-hlcm-business", parts.toString()));
            }
        }
        return result;
    }

    private static Map<Long, DynamicObject> byId(DynamicObject[] data) {
        // If two rows share an id, the merge function keeps the first and avoids the duplicate-key
        // exception from toMap.
        return Arrays.stream(data).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (a, b) -> a));
    }

    private static void append(StringBuilder parts, DynamicObject data, String text, int n) {
        if (data != null) {
            // Parts are joined with "、". Example: a banned company A and a banned template T give
            // "【实签单位：A】、【合同模板：T】" inside the outer message. A null data means the reference is
            // usable, so nothing is added.
            parts.append(parts.length() == 0 ? "" : "、")
                .append(ResManager.loadKDString(text, "BasedataIsBanRepository_" + n, "hr-hlcm-business", data.getString("name")));
        }
    }
}
