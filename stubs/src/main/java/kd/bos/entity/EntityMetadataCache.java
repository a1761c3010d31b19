package kd.bos.entity;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.db.DB;
import kd.bos.exception.KDException;

/**
 * Stand-in for the platform's metadata: an entity's properties are read from its table's columns
 * (column fX gives property X); a foreign key column is a reference to the entity of its table.
 */
public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        String table = ("t_" + entityName).toUpperCase(Locale.ROOT);
        try (Connection con = DB.connect()) {
            DatabaseMetaData meta = con.getMetaData();
            Map<String, String> references = new HashMap<>();
            try (ResultSet keys = meta.getImportedKeys(null, null, table)) {
                while (keys.next()) {
                    references.put(keys.getString("FKCOLUMN_NAME").toLowerCase(Locale.ROOT),
                            keys.getString("PKTABLE_NAME").toLowerCase(Locale.ROOT).substring(2));
                }
            }
            DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
            try (ResultSet columns = meta.getColumns(null, null, table, null)) {
                while (columns.next()) {
                    String column = columns.getString("COLUMN_NAME").toLowerCase(Locale.ROOT);
                    properties.add(property(column.substring(1), references.get(column)));
                }
            }
            if (properties.isEmpty()) {
                throw new KDException("no entity " + entityName);
            }
            return new MainEntityType(entityName, properties);
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    public static IDataEntityProperty property(String name, String refEntity) {
        return new IDataEntityProperty() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getRefEntity() {
                return refEntity;
            }
        };
    }
}
