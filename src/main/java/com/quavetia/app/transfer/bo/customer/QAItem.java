/*
 * Read-only pair of answer and question strings, with getters only.
 */
package com.quavetia.app.transfer.bo.customer;

public class QAItem {
    private String a, q;

    public final String getAnswer() {
        return a;
    }

    public final String getQuestion() {
        return q;
    }
}
