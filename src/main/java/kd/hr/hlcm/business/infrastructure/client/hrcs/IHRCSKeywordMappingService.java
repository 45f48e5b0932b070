/*
 * Writes contract template variable mappings into keyword mapping records keyed by entity,
 * template id and version id. Repeated saves for the same template version update one record.
 */
package kd.hr.hlcm.business.infrastructure.client.hrcs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 关键字映射服务客户端，作用于存储中的关键字映射记录（hrcs_keywordmapping）
 */
public interface IHRCSKeywordMappingService {
    static IHRCSKeywordMappingService getInstance() {
        return new IHRCSKeywordMappingService() {
        };
    }

    /**
     * 保存合同模板（id，历史版本 vid）的变量映射分录为关键字映射：已有记录的映射行被替换，否则新建一条记录
     */
    default void saveKeyMapping(DynamicObjectCollection varMapEntries, long vid, long id) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_keywordmapping");
        DynamicObject[] stored = helper.loadDynamicObjectArray(new QFilter[] {
            new QFilter("bizentity", "=", "hlcm_contracttemplate"), new QFilter("bizid", "=", id),
            new QFilter("bizvid", "=", vid)});
        // Reuses the first stored record for this template version, so saving again updates it
        // rather than adding another; otherwise a new record is created.
        DynamicObject mapping = stored.length > 0 ? stored[0] : helper.generateEmptyDynamicObject();
        mapping.set("bizentity", "hlcm_contracttemplate");
        mapping.set("bizid", id);
        mapping.set("bizvid", vid);
        DynamicObjectCollection rows = mapping.getDynamicObjectCollection("entryentity");
        // Clearing first replaces all old rows, so mappings removed from the template disappear;
        // an empty input leaves the record with no rows.
        rows.clear();
        for (DynamicObject varMap : varMapEntries) {
            DynamicObject row = rows.addNew();
            // Each variable becomes a keyword row that keeps its mapped field.
            row.set("keyword", varMap.getString("variable"));
            row.set("mapfield", varMap.getString("mapfield"));
        }
        helper.saveOne(mapping);
    }
}
