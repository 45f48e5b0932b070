package kd.hr.hlcm.business.domian.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用查询（静态方法）
 */
public class HLCMCommonRepository {

    private HLCMCommonRepository() {
    }

    /** 按条件查询，selectFields 为查询字段 */
    public static DynamicObject[] queryDynamicObjects(String entityNumber, String selectFields, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).query(selectFields, filters);
    }

    /** 按主键查询，selectFields 为空时取全部字段 */
    public static DynamicObject[] queryDynamicObjectByPks(String entityNumber, String selectFields, Long[] pks) {
        return new HRBaseServiceHelper(entityNumber).query(selectFields, new QFilter[] {new QFilter("id", "in", pks)});
    }
}
