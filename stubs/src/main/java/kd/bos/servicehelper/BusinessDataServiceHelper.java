package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's business data loading: objects that can be saved back; the "cache"
 * variants read the database as well.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObjectCollection objects = ORM.load(entityName, selectProperties, filters);
        return objects.isEmpty() ? null : objects.get(0);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return ORM.load(entityName, selectProperties, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadSingle(entityName, selectProperties, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pkArray, String entityName) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : ORM.load(entityName, null, new QFilter[]{new QFilter("id", "in", pkArray)})) {
            objects.put(object.getPkValue(), object);
        }
        return objects;
    }
}
