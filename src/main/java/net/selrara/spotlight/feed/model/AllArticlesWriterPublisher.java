/*
 * Stands for all articles as one publisher entry: the constructor gives it a fixed placeholder id,
 * its title comes from a localized string resource, and its writer is whatever setWriter last
 * stored, null before that.
 */
package net.selrara.spotlight.feed.model;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;

public class AllArticlesWriterPublisher extends WriterPublisher {

    private Writer writer;

    public static final String ALL_ARTICLES_PLACEHOLDER_ID = "allArticlesPlaceHolderId";

    public AllArticlesWriterPublisher() {
        _id = ALL_ARTICLES_PLACEHOLDER_ID;
    }

    @Override
    public String getPublisherTitle() {
        return ContextUtils.getString(R.string.all_articles);
    }

    @Override
    public Writer getWriter() {
        return writer;
    }

    public void setWriter(Writer writer) {
        this.writer = writer;
    }
}
