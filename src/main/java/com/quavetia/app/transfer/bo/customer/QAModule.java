/*
 * Read-only titled group of QAItem entries; getItems returns the stored list reference itself.
 */
package com.quavetia.app.transfer.bo.customer;

import java.util.List;

public class QAModule {
    private String title;
    private List<QAItem> items;

    public final List<QAItem> getItems() {
        return items;
    }

    public final String getTitle() {
        return title;
    }
}
