/*
 * Looks up the keyword mapping record in hrcs_keywordmapping for one business document version,
 * matched on its entity, id and version id together.
 */
package kd.hr.hlcm.business.domian.contracttemplate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 关键字映射帮助类
 */
public class HRCSKeyWordMappingHelper {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private HRCSKeyWordMappingHelper() {
    }

    /**
     * 单据（实体 entityNumber，id，历史版本 vid）的关键字映射记录，没有时为 null
     */
    public static DynamicObject getKeyWordMappingDy(String entityNumber, long id, long vid) {
        // All three filters must match, so a record of the same document under another vid is not
        // returned; only id and the three biz fields are read.
        return new HRBaseServiceHelper("hrcs_keywordmapping").queryOne("id,bizentity,bizid,bizvid", new QFilter[] {
            new QFilter("bizentity", "=", entityNumber), new QFilter("bizid", "=", id), new QFilter("bizvid", "=", vid)});
    }
}
