package kd.bos.mvc.bill;

import kd.bos.entity.datamodel.IDataModel;

/**
 * Stand-in for the platform's bill model: the bill's primary key.
 */
public class BillModel implements IDataModel {
    private final Object pkValue;

    public BillModel(Object pkValue) {
        this.pkValue = pkValue;
    }

    public Object getPKValue() {
        return pkValue;
    }
}
