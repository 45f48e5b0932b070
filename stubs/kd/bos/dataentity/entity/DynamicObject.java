// Stand-in for the host platform: a record of an entity type. Values are kept by property name
// (any case); a dotted path walks references; "x_id" is the id of reference x; setting a
// reference to an id refers to the stored record with that id (resolved when first read);
// values are converted to the field's type on set; typed getters give 0, false or null when unset.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class DynamicObject extends DataEntityBase {
    /** The id of a referenced record that has not been read yet. */
    static final class RefId {
        final long id;

        RefId(long id) {
            this.id = id;
        }
    }

    private final DynamicObjectType type;
    final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    @Override
    public Object getPkValue() {
        Object id = values.get("id");
        return id == null ? Long.valueOf(0L) : id;
    }

    IDataEntityProperty property(String name) {
        IDataEntityProperty property = type.getProperties().get(name);
        if (property == null) {
            throw new IllegalArgumentException("Entity " + type.getName() + " has no field " + name);
        }
        return property;
    }

    static boolean isRef(IDataEntityProperty property) {
        return property instanceof FieldProp && "ref".equals(((FieldProp) property).getType());
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObjectCollection) {
                List<Object> all = new ArrayList<>();
                ((DynamicObjectCollection) head).forEach(row -> all.add(row.get(rest)));
                return all;
            }
            return head instanceof DynamicObject ? ((DynamicObject) head).get(rest) : null;
        }
        String key = name.toLowerCase();
        if (!type.getProperties().containsKey(key) && key.endsWith("_id")
                && isRef(type.getProperties().get(key.substring(0, key.length() - 3)))) {
            Object ref = values.get(key.substring(0, key.length() - 3));
            return ref instanceof RefId ? ((RefId) ref).id : ref == null ? 0L : ((DynamicObject) ref).getPkValue();
        }
        IDataEntityProperty property = property(key);
        Object value = values.get(key);
        if (value instanceof RefId) {
            long id = ((RefId) value).id;
            String refEntity = ((FieldProp) property).getRefEntity();
            value = DataStore.load(refEntity, id);
            if (value == null) {
                value = new DynamicObject(EntityMetadataCache.getDataEntityType(refEntity));
                ((DynamicObject) value).values.put("id", id);
            }
            values.put(key, value);
        } else if (value == null && property instanceof EntryProp) {
            value = new DynamicObjectCollection(((EntryProp) property).getItemType());
            values.put(key, value);
        } else if (value == null && "id".equals(key)) {
            value = 0L;
        }
        return value;
    }

    public void set(String name, Object value) {
        String key = name.toLowerCase();
        if (!type.getProperties().containsKey(key) && key.endsWith("_id")) {
            key = key.substring(0, key.length() - 3);
        }
        IDataEntityProperty property = property(key);
        values.put(key, convert(property, value));
    }

    private static Object convert(IDataEntityProperty property, Object value) {
        if (value == null) {
            return null;
        }
        if (property instanceof EntryProp) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((EntryProp) property).getItemType());
            rows.addAll((Collection<DynamicObject>) value);
            return rows;
        }
        String kind = ((FieldProp) property).getType();
        switch (kind) {
            case "ref":
                if (value instanceof DynamicObject) {
                    return value;
                }
                long id = toLong(value);
                return id == 0 ? null : new RefId(id);
            case "long":
                return toLong(value);
            case "int":
                return (int) toLong(value);
            case "decimal":
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            case "boolean":
                return value instanceof Boolean ? value : "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
            case "date":
                return toDate(value);
            default:
                return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue().toString() : value.toString();
        }
    }

    static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue().toString();
        }
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String name) {
        Object value = get(name);
        return value == null ? null : toDate(value);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }
}
