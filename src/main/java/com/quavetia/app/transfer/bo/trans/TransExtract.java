/*
 * Immutable pair of a resTime value and an extract code string, both public final fields.
 */
package com.quavetia.app.transfer.bo.trans;

public class TransExtract {
    public final long resTime;
    public final String extractCode;

    public TransExtract(long resTime, String extractCode) {
        this.resTime = resTime;
        this.extractCode = extractCode;
    }
}
