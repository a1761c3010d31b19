package kd.bos.algo;

/**
 * Stand-in for the platform's data set row. Columns are looked up ignoring case; getLong and
 * getInteger give 0 for SQL NULL, getString gives null for NULL and the text of a number.
 */
public class Row {
    private final String[] fields;
    private final Object[] values;

    Row(String[] fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    public Object get(String field) {
        return values[indexOf(field)];
    }

    public Object get(int index) {
        return values[index];
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public Long getLong(String field) {
        return toNumber(get(field)).longValue();
    }

    public Integer getInteger(int index) {
        return toNumber(get(index)).intValue();
    }

    private static Number toNumber(Object value) {
        if (value == null || "".equals(value.toString().trim())) {
            return 0L;
        }
        return value instanceof Number ? (Number) value : Long.valueOf(value.toString().trim());
    }

    int indexOf(String field) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equalsIgnoreCase(field)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + field);
    }
}
