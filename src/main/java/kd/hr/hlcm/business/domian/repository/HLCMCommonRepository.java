/*
 * Static query helpers that hand each call straight to CommonRepository, so callers can query an
 * entity by filters or by primary keys without creating an instance. No state is held.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 通用查询（静态方法），与 CommonRepository 同一实现
 */
public class HLCMCommonRepository {

    /**
     * The private constructor keeps the class static-only.
     */
    private HLCMCommonRepository() {
    }

    /** 按条件查询，selectFields 为查询字段 */
    public static DynamicObject[] queryDynamicObjects(String entityNumber, String selectFields, QFilter[] filters) {
        return CommonRepository.query(entityNumber, selectFields, filters);
    }

    /** 按主键查询，selectFields 为空时取全部字段 */
    public static DynamicObject[] queryDynamicObjectByPks(String entityNumber, String selectFields, Long[] pks) {
        // Arrays.asList wraps the array as a fixed-size list view, and a null pks array throws
        // NullPointerException before the delegate runs.
        return CommonRepository.queryByIds(entityNumber, selectFields, Arrays.asList(pks));
    }
}
