/*
 * Gson-mapped wrapper whose JSON "data" object is read into an Article.
 */
package net.selrara.spotlight.article_content.model;

import com.google.gson.annotations.SerializedName;

import net.selrara.spotlight.feed.model.Article;

public class FullArticleElement {
    @SerializedName("data")
    private Article data;

    public Article getData() {
        return data;
    }
}
