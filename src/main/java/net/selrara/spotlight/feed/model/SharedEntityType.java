/*
 * Four shared item kinds whose toString gives the lowercase constant name, e.g. WRITERS becomes
 * "writers".
 */
package net.selrara.spotlight.feed.model;

import java.util.Locale;

public enum SharedEntityType {

    TOPICS,
    CHANNELS,
    ARTICLES,
    WRITERS;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
