/*
 * Three marker kinds a section or body text can carry.
 */
package com.quavetia.app.transfer.bo.paper;

public enum PrefixSymbol {
    number, dot, line,
}
