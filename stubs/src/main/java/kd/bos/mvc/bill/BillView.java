package kd.bos.mvc.bill;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * Stand-in for the platform's bill view: one bill of an entity.
 */
public class BillView extends FormView {
    private final BillModel model;

    public BillView(String entityId, FormShowParameter formShowParameter, Object pkValue) {
        super(entityId, formShowParameter);
        this.model = new BillModel(pkValue);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }
}
