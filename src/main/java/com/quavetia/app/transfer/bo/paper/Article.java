/*
 * Read-only article made of a title and an ordered list of ArticleSection entries.
 */
package com.quavetia.app.transfer.bo.paper;

import java.util.List;

public class Article {
    private String title;
    private List<ArticleSection> sections;
    public final List<ArticleSection> getSections() {
        return sections;
    }
    public final String getTitle() {
        return title;
    }
}
