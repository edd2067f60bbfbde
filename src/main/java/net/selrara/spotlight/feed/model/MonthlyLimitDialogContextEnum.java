/*
 * Two constants that tell a monthly limit dialog whether it applies to a publisher or to an
 * article.
 */
package net.selrara.spotlight.feed.model;

public enum MonthlyLimitDialogContextEnum {
    PUBLISHER_CONTEXT,
    ARTICLE_CONTEXT
}
