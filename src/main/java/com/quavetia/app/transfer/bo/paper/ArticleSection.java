/*
 * Read-only article section holding a title, a PrefixSymbol marker and a list of BodyText parts,
 * each of which may nest further BodyText.
 */
package com.quavetia.app.transfer.bo.paper;

import java.util.List;

public class ArticleSection {
    private List<BodyText> parts;
    private PrefixSymbol symbol;
    private String symbolText, title;

    public final List<BodyText> getParts() {
        return parts;
    }
    public final PrefixSymbol getSymbol() {
        return symbol;
    }
    public final String getTitle() {
        return title;
    }
}
