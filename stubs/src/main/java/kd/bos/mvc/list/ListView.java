package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.mvc.form.FormView;

/**
 * Stand-in for the platform's list view: the rows of an entity, the selected rows, the focused row
 * and the list control "billlistap".
 */
public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow focusRow;

    public ListView(String entityTypeId, FormShowParameter formShowParameter) {
        super(entityTypeId, formShowParameter);
        addControl(new BillList("billlistap"));
    }

    public String getEntityTypeId() {
        return getEntityId();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getFocusRow() {
        return focusRow;
    }

    public void setFocusRow(ListSelectedRow focusRow) {
        this.focusRow = focusRow;
    }
}
