package kd.bos.entity;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * Stand-in for the platform's entity type: entity X is stored in table t_X. A query's result type
 * holds just the selected fields.
 */
public class MainEntityType {
    private final String name;
    private final DataEntityPropertyCollection properties;

    public MainEntityType(String name, DataEntityPropertyCollection properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return "t_" + name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }
}
