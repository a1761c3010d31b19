package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's deleting: removes the rows of an entity that match the filters and
 * gives how many.
 */
public class DeleteServiceHelper {

    public static int delete(String entityName, QFilter[] filters) {
        List<Object> ids = new ArrayList<>();
        try (DataSet rows = ORM.select(entityName, "id", filters, null)) {
            for (Row row : rows) {
                ids.add(row.get("id"));
            }
        }
        if (ids.isEmpty()) {
            return 0;
        }
        return DB.update(DBRoute.base, "delete from t_" + entityName + " where fid in ("
                + String.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray());
    }
}
