package kd.bos.orm.impl;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/**
 * Stand-in for the platform's ORM helpers: the rest of a data set as objects with one property per
 * column.
 */
public class ORMUtil {
    public static DynamicObjectCollection toDynamicObjectCollection(DataSet dataSet, String entityName) {
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        for (String field : dataSet.getFields()) {
            properties.add(EntityMetadataCache.property(field, null));
        }
        MainEntityType type = new MainEntityType(entityName, properties);
        DynamicObjectCollection objects = new DynamicObjectCollection();
        for (Row row : dataSet) {
            DynamicObject object = new DynamicObject(type);
            for (String field : dataSet.getFields()) {
                object.set(field, row.get(field));
            }
            objects.add(object);
        }
        return objects;
    }
}
