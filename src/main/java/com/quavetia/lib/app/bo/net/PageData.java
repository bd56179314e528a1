/*
 * One page of results: the item list and total page count; totalCount has no getter.
 */
package com.quavetia.lib.app.bo.net;

import java.util.List;

public class PageData<T> {

    private long totalCount;
    private int totalPages;
    private List<T> data;

    public final List<T> getData() {
        return data;
    }

    public final int getTotalPages() {
        return totalPages;
    }

}
