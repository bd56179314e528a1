package com.quavetia.app.transfer.db.extra;

/**
 * Number of contacts of a session message, kept as its JSON summary.
 */
public class ContactSumary {

    public int count;
}
