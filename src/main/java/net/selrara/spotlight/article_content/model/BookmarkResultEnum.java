/*
 * Names two bookmark states that a bookmark result can report.
 */
package net.selrara.spotlight.article_content.model;

public enum BookmarkResultEnum {
    BOOKMARKED,
    UNBOOKMARKED
}
