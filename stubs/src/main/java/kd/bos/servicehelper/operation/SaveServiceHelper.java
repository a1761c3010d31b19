package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

/**
 * Stand-in for the platform's saving: update writes the properties each object holds; save inserts
 * new objects (no id yet) and updates the others.
 */
public class SaveServiceHelper {

    public static void update(DynamicObject[] objects) {
        ORM.save(objects, false);
    }

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            ORM.save(new DynamicObject[]{object}, object.getLong("id") == 0);
        }
        return objects;
    }
}
