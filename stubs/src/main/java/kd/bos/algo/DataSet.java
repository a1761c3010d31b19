package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's data set: the rows of a query, held in memory. hasNext() does not
 * consume a row; it can be iterated; close() may be called more than once.
 */
public class DataSet implements Iterable<Row>, AutoCloseable {
    private final String[] fields;
    private final List<Object[]> rows;
    private int cursor;

    public DataSet(String[] fields, List<Object[]> rows) {
        this.fields = fields;
        this.rows = rows;
    }

    public static DataSet of(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        String[] fields = new String[meta.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = meta.getColumnLabel(i + 1);
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        return new DataSet(fields, rows);
    }

    public String[] getFields() {
        return fields;
    }

    public boolean hasNext() {
        return cursor < rows.size();
    }

    public Row next() {
        return new Row(fields, rows.get(cursor++));
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return DataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return DataSet.this.next();
            }
        };
    }

    public GroupbyDataSet groupBy(String[] groupFields) {
        return new GroupbyDataSet(this, groupFields);
    }

    public DataSet union(DataSet other) {
        List<Object[]> all = new ArrayList<>(rows.subList(cursor, rows.size()));
        all.addAll(other.rows.subList(other.cursor, other.rows.size()));
        return new DataSet(fields, all);
    }

    @Override
    public void close() {
        cursor = rows.size();
    }

    /**
     * Groups the rows by the group fields, in order of first appearance, with one aggregate column.
     */
    public static class GroupbyDataSet {
        private final DataSet source;
        private final String[] groupFields;
        private CustomAggFunction<Object> function;
        private String field;
        private String alias;

        GroupbyDataSet(DataSet source, String[] groupFields) {
            this.source = source;
            this.groupFields = groupFields;
        }

        @SuppressWarnings("unchecked")
        public GroupbyDataSet agg(CustomAggFunction<?> function, String field, String alias) {
            this.function = (CustomAggFunction<Object>) function;
            this.field = field;
            this.alias = alias;
            return this;
        }

        public DataSet finish() {
            Map<List<Object>, Object> groups = new LinkedHashMap<>();
            while (source.hasNext()) {
                Row row = source.next();
                List<Object> key = new ArrayList<>();
                for (String groupField : groupFields) {
                    key.add(row.get(groupField));
                }
                Object value = groups.containsKey(key) ? groups.get(key) : function.newAggValue();
                groups.put(key, function.addValue(value, row.get(field)));
            }
            String[] fields = new String[groupFields.length + 1];
            System.arraycopy(groupFields, 0, fields, 0, groupFields.length);
            fields[groupFields.length] = alias;
            List<Object[]> rows = new ArrayList<>();
            for (Map.Entry<List<Object>, Object> group : groups.entrySet()) {
                List<Object> row = new ArrayList<>(group.getKey());
                row.add(function.getResult(group.getValue()));
                rows.add(row.toArray());
            }
            return new DataSet(fields, rows);
        }
    }
}
