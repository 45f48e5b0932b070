// Stand-in for the host platform's database: an in-memory store, one table per entity, shared by
// the entities that extend it. Rows get ids (entry rows too) from one sequence when saved;
// references are kept as ids; loads hand out copies typed as the entity asked for. The runner and the tests fill it from, and write it back to, a JSON data file
// (entity number -> list of records; references as ids, entries as lists, dates as yyyy-MM-dd).
package kd.bos.dataentity.entity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public final class DataStore {
    private static Map<String, Map<Long, DynamicObject>> tables = new TreeMap<>();
    private static long sequence = 1L;

    private DataStore() {
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(EntityMetadataCache.getDataEntityType(entity).getTableEntity(),
            e -> new LinkedHashMap<>());
    }

    /** Inserts the record (a new id when it has none) or replaces the stored one with the same id. */
    public static DynamicObject save(DynamicObject object) {
        assignIds(object);
        table(object.getDataEntityType().getName()).put((Long) object.getPkValue(), copy(object, true));
        return object;
    }

    private static void assignIds(DynamicObject object) {
        long id = DynamicObject.toLong(object.getPkValue());
        if (id == 0) {
            id = sequence++;
            object.values.put("id", id);
        } else {
            object.values.put("id", id);
            sequence = Math.max(sequence, id + 1);
        }
        for (Object value : object.values.values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(DataStore::assignIds);
            }
        }
    }

    /** A copy; with storeForm, references become ids so the stored row holds no other record. */
    static DynamicObject copy(DynamicObject source, boolean storeForm) {
        return copy(source, source.getDataEntityType(), storeForm);
    }

    private static DynamicObject copy(DynamicObject source, DynamicObjectType type, boolean storeForm) {
        DynamicObject target = new DynamicObject(type);
        source.values.forEach((key, value) -> {
            if (!type.getProperties().containsKey(key)) {
                return;
            }
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectType itemType = ((EntryProp) type.getProperties().get(key)).getItemType();
                DynamicObjectCollection rows = new DynamicObjectCollection(itemType);
                ((DynamicObjectCollection) value).forEach(row -> rows.add(copy(row, itemType, storeForm)));
                value = rows;
            } else if (storeForm && value instanceof DynamicObject) {
                value = new DynamicObject.RefId(DynamicObject.toLong(((DynamicObject) value).getPkValue()));
            }
            target.values.put(key, value);
        });
        return target;
    }

    public static DynamicObject load(String entity, long id) {
        DynamicObject row = table(entity).get(id);
        return row == null ? null : copy(row, EntityMetadataCache.getDataEntityType(entity), false);
    }

    public static void delete(String entity, long id) {
        table(entity).remove(id);
    }

    /** The matching rows; with select fields, copies that hold just those fields (dotted paths too). */
    public static List<DynamicObject> query(String entity, String selectFields, QFilter... filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            DynamicObject copy = copy(row, type, false);
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match &= filter == null || filter.matches(copy);
            }
            if (match) {
                result.add(selectFields == null || selectFields.trim().isEmpty() ? copy : project(copy, selectFields.split(",")));
            }
        }
        return result;
    }

    private static DynamicObject project(DynamicObject source, String[] paths) {
        DynamicObject target = new DynamicObject(source.getDataEntityType());
        target.values.put("id", source.getPkValue());
        for (String path : paths) {
            copyPath(source, target, path.trim());
        }
        return target;
    }

    private static void copyPath(DynamicObject source, DynamicObject target, String path) {
        int dot = path.indexOf('.');
        String head = (dot > 0 ? path.substring(0, dot) : path).toLowerCase();
        IDataEntityProperty property = source.property(head);
        Object value = source.get(head);
        if (dot < 0 || value == null) {
            target.values.put(head, value);
        } else if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) target.get(head);
            DynamicObjectCollection sourceRows = (DynamicObjectCollection) value;
            for (int i = 0; i < sourceRows.size(); i++) {
                if (rows.size() <= i) {
                    rows.add(project(sourceRows.get(i), new String[0]));
                }
                copyPath(sourceRows.get(i), rows.get(i), path.substring(dot + 1));
            }
        } else if (DynamicObject.isRef(property)) {
            Object existing = target.values.get(head);
            DynamicObject ref = existing instanceof DynamicObject ? (DynamicObject) existing
                : project((DynamicObject) value, new String[0]);
            target.values.put(head, ref);
            copyPath((DynamicObject) value, ref, path.substring(dot + 1));
        }
    }

    public static Object snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new TreeMap<>();
        tables.forEach((entity, rows) -> {
            Map<Long, DynamicObject> table = new LinkedHashMap<>();
            rows.forEach((id, row) -> table.put(id, copy(row, true)));
            copy.put(entity, table);
        });
        return new Object[] {copy, sequence};
    }

    @SuppressWarnings("unchecked")
    public static void restore(Object snapshot) {
        tables = (Map<String, Map<Long, DynamicObject>>) ((Object[]) snapshot)[0];
        sequence = (Long) ((Object[]) snapshot)[1];
    }

    public static void clear() {
        tables = new TreeMap<>();
        sequence = 1L;
    }

    /** Loads JSON data (entity number -> list of records) into the store. */
    public static void readJson(String text) {
        JSONObject data = JSON.parseObject(text);
        for (String entity : data.keySet()) {
            for (Object record : data.getJSONArray(entity)) {
                DynamicObject object = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
                fromJson(object, (JSONObject) record);
                save(object);
            }
        }
    }

    private static void fromJson(DynamicObject object, JSONObject record) {
        record.forEach((key, value) -> {
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = object.getDynamicObjectCollection(key);
                ((JSONArray) value).forEach(row -> fromJson(rows.addNew(), (JSONObject) row));
            } else {
                object.set(key, value);
            }
        });
    }

    /** Writes the whole store to a JSON data file in the form readJson takes. */
    public static void writeJson(Path file) throws IOException {
        Map<String, JSONArray> data = new TreeMap<>();
        tables.values().forEach(rows -> rows.values().forEach(row -> data
            .computeIfAbsent(row.getDataEntityType().getName(), e -> new JSONArray()).add(toJson(row))));
        Files.write(file, JSON.toJSONString(data, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject toJson(DynamicObject object) {
        JSONObject record = new JSONObject(new LinkedHashMap<>());
        new TreeMap<>(object.values).forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                JSONArray rows = new JSONArray();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(toJson(row)));
                value = rows;
            } else if (value instanceof DynamicObject.RefId) {
                value = ((DynamicObject.RefId) value).id;
            } else if (value instanceof Date) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
                value = time.endsWith(" 00:00:00") ? time.substring(0, 10) : time;
            }
            if (value != null) {
                record.put(key, value);
            }
        });
        return record;
    }
}
