/*
 * Reads an entity's runtime metadata and lists the name of each property on its data entity type,
 * in the order getProperties returns them. Each call builds a new list that callers may change.
 */
package kd.hr.hlcm.business.domian.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;

/**
 * 实体元数据工具
 */
public class EntityMetadataUtils {

    /** 实体的全部字段标识（含分录） */
    public static Collection<String> getEntityFields(String entityNumber) {
        List<String> fields = new ArrayList<>();
        for (IDataEntityProperty property : EntityMetadataCache.getDataEntityType(entityNumber).getProperties()) {
            fields.add(property.getName());
        }
        return fields;
    }
}
