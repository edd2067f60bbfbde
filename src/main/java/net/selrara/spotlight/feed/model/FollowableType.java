/*
 * Kinds of followable item, with string forms: toString gives the lowercase name, and
 * toNormalCaseString gives upper camel case, e.g. WritersPublisher.
 */
package net.selrara.spotlight.feed.model;

import com.google.common.base.CaseFormat;

import java.util.Locale;

public enum FollowableType {

    DEFAULT,
    CHANNEL,
    TOPIC,
    WRITER,
    WRITERS_PUBLISHER;

    public String createTypeValue() {
        // Appends "s" to the lowercase name, e.g. WRITERS_PUBLISHER becomes "writers_publishers".
        return this.toString() + "s";
    }

    public String toNormalCaseString() {
        return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, this.name());
    }

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
