package kd.bos.mvc.bill;

import kd.bos.form.FormShowParameter;

/**
 * Stand-in for the platform's bill view on a mobile client.
 */
public class MobileBillView extends BillView {
    public MobileBillView(String entityId, FormShowParameter formShowParameter, Object pkValue) {
        super(entityId, formShowParameter, pkValue);
    }
}
