/*
 * Thin static wrappers that build an HRBaseServiceHelper for the given entity and run one query.
 * They let callers query any entity by number without holding a helper.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用查询
 */
public class CommonRepository {

    /** 按条件查询一条数据，无则返回 null；selectProperties 为空时取全部字段 */
    public static DynamicObject queryOne(String entityId, String selectProperties, QFilter[] filters) {
        return new HRBaseServiceHelper(entityId).queryOne(selectProperties, filters);
    }

    /** 按条件查询，无数据时返回空数组 */
    public static DynamicObject[] query(String entityNumber, String selectFields, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).query(selectFields, filters);
    }

    /**
     * 按主键查询实体数据；selectProperties 为 null 时加载全部字段
     */
    public static DynamicObject[] queryByIds(String entityId, String selectProperties, List<Long> ids) {
        // The ids list goes into a single "in" filter on id, so all rows come back from one query;
        // ids with no matching row are simply absent.
        return new HRBaseServiceHelper(entityId).query(selectProperties, new QFilter[] {new QFilter("id", "in", ids)});
    }
}
