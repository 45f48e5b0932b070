package kd.hr.hlcm.business.domian.repository;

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
}
