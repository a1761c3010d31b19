package kd.bos.orm;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.impl.ORMUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;

/**
 * Stand-in for the platform's object store: entity X in table t_X, property f in column ff. Field
 * lists are comma separated (spaces allowed); a dotted field such as creator.name follows the
 * reference's foreign key.
 */
public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DynamicObjectCollection getByFilter(String entityName, QFilter[] filters) {
        return load(entityName, null, filters);
    }

    public DynamicObject getById(String entityName, Object id) {
        DynamicObjectCollection objects = load(entityName, null, new QFilter[]{new QFilter("id", "=", id)});
        return objects.isEmpty() ? null : objects.get(0);
    }

    public void update(DynamicObjectCollection objects) {
        save(objects.toArray(new DynamicObject[0]), false);
    }

    public void update(DynamicObject object) {
        save(new DynamicObject[]{object}, false);
    }

    /**
     * Rows of an entity as a data set with one column per field, labelled with the field's name.
     */
    public static DataSet select(String entityName, String fields, QFilter[] filters, String orderBy) {
        return select(EntityMetadataCache.getDataEntityType(entityName), fields, filters, orderBy);
    }

    private static DataSet select(MainEntityType type, String fields, QFilter[] filters, String orderBy) {
        StringBuilder joins = new StringBuilder();
        Map<String, String> joined = new HashMap<>();
        List<String> columns = new ArrayList<>();
        for (String field : splitFields(fields, type)) {
            columns.add(column(type, field, joins, joined) + " as \"" + field + "\"");
        }
        StringBuilder where = new StringBuilder();
        List<Object> params = new ArrayList<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                filter.toSql(where, params, property -> column(type, property, joins, joined));
            }
        }
        StringBuilder sql = new StringBuilder("select ").append(String.join(", ", columns))
                .append(" from ").append(type.getAlias()).append(" a").append(joins);
        if (where.length() > 0) {
            sql.append(" where ").append(where);
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            List<String> orders = new ArrayList<>();
            for (String order : orderBy.split(",")) {
                String[] words = order.trim().split("\\s+");
                orders.add(column(type, words[0], joins, joined) + (words.length > 1 ? " " + words[1] : ""));
            }
            sql.append(" order by ").append(String.join(", ", orders));
        }
        return DB.queryDataSet(type.getName(), DBRoute.base, sql.toString(), params.toArray());
    }

    private static List<String> splitFields(String fields, MainEntityType type) {
        List<String> names = new ArrayList<>();
        if (fields == null || fields.trim().isEmpty()) {
            for (IDataEntityProperty property : type.getProperties()) {
                names.add(property.getName());
            }
        } else {
            for (String field : fields.split(",")) {
                names.add(field.trim());
            }
        }
        return names;
    }

    private static String column(MainEntityType type, String field, StringBuilder joins, Map<String, String> joined) {
        int dot = field.indexOf('.');
        if (dot < 0) {
            return "a." + property(type, field).getColumn();
        }
        IDataEntityProperty reference = property(type, field.substring(0, dot));
        String alias = joined.get(reference.getName());
        MainEntityType refType = EntityMetadataCache.getDataEntityType(reference.getRefEntity());
        if (alias == null) {
            alias = "j" + joined.size();
            joined.put(reference.getName(), alias);
            joins.append(" left join ").append(refType.getAlias()).append(' ').append(alias)
                    .append(" on ").append(alias).append(".fid = a.").append(reference.getColumn());
        }
        return alias + "." + property(refType, field.substring(dot + 1)).getColumn();
    }

    private static IDataEntityProperty property(MainEntityType type, String name) {
        IDataEntityProperty property = type.getProperties().get(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no field " + name);
        }
        return property;
    }

    /**
     * Objects of an entity holding the given fields (all when none) and the id; a reference
     * field holds the referenced object.
     */
    public static DynamicObjectCollection load(String entityName, String fields, QFilter[] filters) {
        MainEntityType full = EntityMetadataCache.getDataEntityType(entityName);
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        properties.add(full.getProperties().get("id"));
        for (String field : splitFields(fields, full)) {
            if (properties.get(field) == null) {
                properties.add(property(full, field));
            }
        }
        MainEntityType type = new MainEntityType(entityName, properties);
        List<String> names = new ArrayList<>();
        properties.forEach(property -> names.add(property.getName()));
        DynamicObjectCollection objects = new DynamicObjectCollection();
        try (DataSet rows = select(full, String.join(",", names), filters, null)) {
            for (Row row : rows) {
                DynamicObject object = new DynamicObject(type);
                for (IDataEntityProperty property : properties) {
                    Object value = row.get(property.getName());
                    if (property.getRefEntity() != null && value != null) {
                        value = create().getById(property.getRefEntity(), value);
                    }
                    object.set(property.getName(), value);
                }
                objects.add(object);
            }
        }
        return objects;
    }

    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters, String orderBy) {
        try (DataSet rows = select(entityName, fields, filters, orderBy)) {
            return ORMUtil.toDynamicObjectCollection(rows, entityName);
        }
    }

    /**
     * Writes the properties each object holds: an update by id, or an insert (with a new id when
     * it has none).
     */
    public static void save(DynamicObject[] objects, boolean insert) {
        for (DynamicObject object : objects) {
            MainEntityType type = object.getDataEntityType();
            if (insert && object.getLong("id") == 0) {
                object.set("id", DBServiceHelper.genLongIds(type.getAlias(), 1)[0]);
            }
            List<String> columns = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for (IDataEntityProperty property : type.getProperties()) {
                if (!"id".equals(property.getName())) {
                    columns.add(property.getColumn());
                    params.add(toSqlValue(object.get(property.getName())));
                }
            }
            params.add(object.getPkValue());
            String sql;
            if (insert) {
                columns.add("fid");
                sql = "insert into " + type.getAlias() + " (" + String.join(", ", columns) + ") values ("
                        + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
            } else {
                sql = "update " + type.getAlias() + " set " + String.join(" = ?, ", columns) + " = ? where fid = ?";
            }
            DB.update(DBRoute.base, sql, params.toArray());
        }
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Date && !(value instanceof Timestamp)) {
            return new Timestamp(((Date) value).getTime());
        }
        return value;
    }
}
