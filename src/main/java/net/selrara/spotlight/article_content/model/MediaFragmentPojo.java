/*
 * Holds one medium's source, type, credit and description, set only through the constructor, and
 * compares instances by value across all four fields.
 */
package net.selrara.spotlight.article_content.model;

import java.util.Objects;

import net.selrara.spotlight.feed.model.ArticleMediumType;

public class MediaFragmentPojo {
    private String src;
    private ArticleMediumType type;
    private String credit;
    private String description;

    public MediaFragmentPojo(
            String src,
            ArticleMediumType type,
            String credit,
            String description
    ) {
        this.src = src;
        this.type = type;
        this.credit = credit;
        this.description = description;
    }

    public String getSrc() {
        return src;
    }

    public ArticleMediumType getType() {
        return type;
    }

    public String getCredit() {
        return credit;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // type is an enum, so == is enough; Objects.equals treats two nulls as equal, so two items
        // with the same src and type, equal descriptions and both credits null are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaFragmentPojo that = (MediaFragmentPojo) o;
        return Objects.equals(src, that.src) &&
                type == that.type &&
                Objects.equals(credit, that.credit) &&
                Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal items always give the same hash.
        return Objects.hash(src, type, credit, description);
    }
}
