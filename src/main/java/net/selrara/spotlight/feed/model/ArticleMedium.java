/*
 * Describes one media item attached to an article: its type, main source URL, title, description,
 * credit and a list of alternative sources. Values come from JSON through Gson keys or from the
 * constructor, and the class is also written and read through Java serialization. Equality and
 * hashing both rest on type, src and title.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ArticleMedium implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("src")
    private String src;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("credit")
    private String credit;

    @SerializedName("sources")
    private List<ArticleMediumSource> sources;

    /**
     * The constructor takes credit before description, the opposite of the field order. Because
     * both are strings, swapping the two arguments at a call site compiles without any warning.
     */
    public ArticleMedium(String type, String src, String title, String credit, String description, List<ArticleMediumSource> sources) {
        this.type = type;
        this.src = src;
        this.title = title;
        this.credit = credit;
        this.description = description;
        this.sources = sources;
    }

    public String getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public String getCredit() {
        return credit;
    }

    public String getDescription() {
        return description;
    }

    public List<ArticleMediumSource> getSources() {
        return sources;
    }

    /**
     * The six fields are written in this order, and readObject must read them back in the same
     * order or values land in the wrong fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(type);
        out.writeObject(src);
        out.writeObject(title);
        out.writeObject(description);
        out.writeObject(credit);
        out.writeObject(sources);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        type = (String) in.readObject();
        src = (String) in.readObject();
        title = (String) in.readObject();
        description = (String) in.readObject();
        credit = (String) in.readObject();
        sources = (List<ArticleMediumSource>) in.readObject();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ArticleMedium articleMedium = (ArticleMedium) other;

        // Description, credit and sources are ignored here, so two media with the same type, src
        // and title but different credits are equal and hash alike.
        return Objects.equals(type, articleMedium.type)
                && Objects.equals(src, articleMedium.src)
                && Objects.equals(title, articleMedium.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, src, title);
    }
}
