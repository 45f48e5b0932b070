// Stand-in for the host platform: builds entity types from src/main/resources/metadata/<entity>.json
// (app id, fields, entries, operations; "extends" inherits another entity's fields and shares its
// records) and caches them.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String entityNumber) {
        return CACHE.computeIfAbsent(entityNumber, EntityMetadataCache::build);
    }

    private static MainEntityType build(String entityNumber) {
        JSONObject meta = read(entityNumber);
        MainEntityType type = new MainEntityType(entityNumber, meta.getString("app"), meta.getJSONObject("operations"),
            meta.getString("extends"));
        addFields(type, entityNumber, meta);
        return type;
    }

    private static void addFields(DynamicObjectType type, String entityNumber, JSONObject meta) {
        if (meta.containsKey("extends")) {
            String parent = meta.getString("extends");
            addFields(type, parent, read(parent));
        }
        for (Map.Entry<String, Object> field : meta.getJSONObject("fields").entrySet()) {
            String name = field.getKey();
            if (field.getValue() instanceof JSONObject) {
                EntryType entryType = new EntryType(entityNumber + "." + name);
                addFields(entryType, entityNumber, new JSONObject().fluentPut("fields", field.getValue()));
                type.getProperties().add(new EntryProp(name, entryType));
            } else {
                String kind = field.getValue().toString();
                boolean ref = kind.startsWith("ref:");
                type.getProperties().add(new FieldProp(name, ref ? "ref" : kind, ref ? kind.substring(4) : null));
            }
        }
        type.getProperties().add(new FieldProp("id", "long", null));
    }

    private static JSONObject read(String entityNumber) {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + entityNumber + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("No metadata for entity " + entityNumber);
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
