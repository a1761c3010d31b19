package kd.bos.form.operate;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListView;

/**
 * Stand-in for the platform's form operation: execute() runs invokeOperation() on the view.
 */
public class DefaultDynamicFormOperate {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public ListSelectedRow getListFocusRow() {
        return ((ListView) view).getFocusRow();
    }

    /**
     * Does nothing and reports success; the platform's operation does the work.
     */
    protected OperationResult invokeOperation() {
        return new OperationResult();
    }

    public OperationResult execute() {
        return invokeOperation();
    }
}
