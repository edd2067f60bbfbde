/*
 * Two constants telling feed cards apart from article cards.
 */
package net.selrara.spotlight.base.model;

public enum BaseArticleCardAdapterType {
    FEED_CARDS, ARTICLE_CARDS
}
