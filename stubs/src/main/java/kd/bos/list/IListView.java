package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

/**
 * Stand-in for the platform's list view.
 */
public interface IListView {
    ListSelectedRowCollection getSelectedRows();
}
