package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDException;

/**
 * Stand-in for the platform's data object: values by property name of its type. Typed getters
 * convert: getLong of "123" is 123, of null or "" is 0.
 */
public class DynamicObject {
    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return type.getProperties().get(name) != null;
    }

    public Object get(String name) {
        return values.get(checked(name));
    }

    public void set(String name, Object value) {
        values.put(checked(name), value);
    }

    private String checked(String name) {
        if (!containsProperty(name)) {
            throw new KDException(type.getName() + " has no property " + name);
        }
        return type.getProperties().get(name).getName();
    }

    /**
     * The key is always the property named id here; the platform uses the primary key property of
     * the entity type.
     */
    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        return toNumber(get(name)).longValue();
    }

    public int getInt(String name) {
        return toNumber(get(name)).intValue();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    private static Number toNumber(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value.toString().trim())) {
            return 0L;
        }
        return value instanceof Number ? (Number) value : Long.valueOf(value.toString().trim());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
