package kd.bos.dataentity.metadata;

/**
 * Stand-in for the platform's entity property: a name, stored in column "f" + name; a reference
 * property names the entity it points to.
 */
public interface IDataEntityProperty {
    String getName();

    default String getColumn() {
        return "f" + getName();
    }

    default String getRefEntity() {
        return null;
    }
}
