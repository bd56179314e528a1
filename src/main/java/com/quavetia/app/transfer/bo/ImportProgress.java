/*
 * Progress record for one item of an import: the item, its index out of a total, a display title
 * and whether it succeeded.
 */
package com.quavetia.app.transfer.bo;

public class ImportProgress<T> {

    public final T data;

    private int index;
    private int total;

    private String failMsg;

    private String title;

    private boolean success;

    public ImportProgress(T data) {
        this.data = data;
    }

    /**
     * Raw factory that wraps any object as ImportProgress<Object>. Success starts false, and the
     * caller sets it once the item is imported.
     */
    public static ImportProgress create(int index, int total, Object data) {
        ImportProgress<Object> res = new ImportProgress<>(data);
        res.index = index;
        res.total = total;
        res.success = false;
        return res;
    }

    public int getIndex() {
        return index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Stores a fixed failure message and leaves success as it was.
     */
    public void markFailed() {
        this.failMsg = "导入失败";
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
