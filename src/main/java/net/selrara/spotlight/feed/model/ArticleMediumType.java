/*
 * Lists the four media kinds an article medium can be labeled with.
 */
package net.selrara.spotlight.feed.model;

public enum ArticleMediumType {
    IMAGE,
    AUDIO,
    VIDEO,
    UNKNOWN
}
