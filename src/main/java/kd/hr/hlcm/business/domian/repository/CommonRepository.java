package kd.hr.hlcm.business.domian.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用查询
 */
public class CommonRepository {

    /**
     * 按主键查询实体数据；selectProperties 为 null 时加载全部字段
     */
    public static DynamicObject[] queryByIds(String entityId, String selectProperties, List<Long> ids) {
        return new HRBaseServiceHelper(entityId).query(selectProperties, new QFilter[] {new QFilter("id", "in", ids)});
    }
}
