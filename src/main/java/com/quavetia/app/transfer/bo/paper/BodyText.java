/*
 * Read-only body text node forming a tree: each node carries its text, a PrefixSymbol, two
 * indentation values and a list of inner BodyText children.
 */
package com.quavetia.app.transfer.bo.paper;

import java.util.List;

public class BodyText {
    private PrefixSymbol symbol;
    private String symbolText, text;
    private int indent, indentFirst;
    private List<BodyText> inners;

    public final int getIndent() {
        return indent;
    }
    public final int getIndentFirst() {
        return indentFirst;
    }
    /**
     * Child nodes give the recursive structure; the stored list reference is returned as is.
     */
    public final List<BodyText> getInners() {
        return inners;
    }
    public final PrefixSymbol getSymbol() {
        return symbol;
    }
    public final String getText() {
        return text;
    }
}
