/*
 * Four content kinds: interests, articles, publishers and writers.
 */
package net.selrara.spotlight.explore.model;

public enum ExploreDataType {
    INTEREST,
    ARTICLE,
    PUBLISHER,
    WRITER
}
