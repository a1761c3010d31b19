package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * Stand-in for the platform's list control: the order of its rows.
 */
public class BillList extends Control {
    private String orderBy;

    public BillList(String key) {
        super(key);
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
