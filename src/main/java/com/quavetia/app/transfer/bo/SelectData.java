/*
 * Wraps a value with a selection flag that starts false, for lists whose items can be selected and
 * cleared.
 */
package com.quavetia.app.transfer.bo;

public class SelectData<T> {

    public final T data;

    private boolean selected = false;

    public SelectData(T data) {
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the new state, so callers need no second read.
     */
    public boolean toggleSelected() {
        this.selected = !this.selected;
        return selected;
    }
}
