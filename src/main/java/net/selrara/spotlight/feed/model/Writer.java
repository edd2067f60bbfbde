/*
 * Holds one writer, either parsed by Gson from JSON keys such as "_id", "articles_count" and
 * "writers_publishers" or built from a stored PseudoWriter, and exposes it through SpotlightData
 * and WriterBase as FollowableType.WRITER. The followed field has no serialized name, so Gson maps
 * it by its field name. The PseudoWriter constructor instead sets followed by looking the writer
 * up in shared preferences. writeObject and readObject stream the fields in one fixed order, so
 * the two must be changed together.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.explore.model.SpotlightData;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForText;

@SuppressWarnings("serial")
public class Writer implements Serializable, SpotlightData, WriterBase{
    @SerializedName("_id")
    private String _id;
    @SerializedName("slug")
    private String slug;
    @SerializedName("articles_count")
    private int articlesCount;
    @SerializedName("name")
    private String name;
    @SerializedName("alternative_names")
    private List<String> alternativeNames;
    @SerializedName("writers_publishers")
    private List<WriterPublisher> writerPublishers;
    @SerializedName("is_notifiable")
    private boolean isNotifiable;
    private boolean followed;
    @SerializedName("share_link")
    private String shareLink;

    public Writer() {
    }

    /**
     * Copies the pseudo writer's fields, with its title becoming name. shareLink is not copied and
     * stays null.
     */
    public Writer(PseudoWriter pseudoWriter) {
        this._id = pseudoWriter.getId();
        this.slug = pseudoWriter.getSlug();
        this.articlesCount = pseudoWriter.getArticlesCount();
        this.name = pseudoWriter.getTitle();
        this.alternativeNames = pseudoWriter.getAlternativeNames();
        this.writerPublishers = pseudoWriter.getWriterPublishers();
        setNotifiable(pseudoWriter.isNotifiable());
        // The writer counts as followed exactly when the shared-preferences lookup returns a
        // non-null pseudo writer.
        setFollowed(SpotlightActionUtils.getPseudoWriterFromSharedPrefs(pseudoWriter) != null);
    }

    public String getId() {
        return _id;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public List<String> getAlternativeNames() {
        return alternativeNames;
    }

    public int getArticlesCount() {
        return articlesCount;
    }

    public List<WriterPublisher> getWriterPublishers() {
        return writerPublishers;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getShareLink() {return shareLink;}

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public boolean isNotifiable() {
        return isNotifiable;
    }

    @Override
    public void setNotifiable(boolean notifiable) {
        isNotifiable = notifiable;
    }

    @Override
    public FollowableType getType() {
        return FollowableType.WRITER;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Writer writer = (Writer) o;

        if (!UtilsForText.stringsEqual(_id, writer._id)) return false;
        if (!UtilsForText.stringsEqual(name, writer.name)) return false;
        return (articlesCount == writer.articlesCount) && Objects.equals(writerPublishers, writer.writerPublishers) && Objects.equals(alternativeNames, writer.alternativeNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, name);
    }

    /**
     * After the default fields, each field is written again as an object, with the primitives
     * boxed: id, slug, name, alternative names, count, publishers, notifiable, followed, share
     * link.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(_id);
        oos.writeObject(slug);
        oos.writeObject(name);
        oos.writeObject(alternativeNames);
        oos.writeObject(articlesCount);
        oos.writeObject(writerPublishers);
        oos.writeObject(isNotifiable);
        oos.writeObject(followed);
        oos.writeObject(shareLink);
    }

    /**
     * Reads in exactly the order writeObject wrote. The casts unbox the count and flags, so
     * reordering either side breaks a cast or swaps values.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
        ois.defaultReadObject();
        _id = (String) ois.readObject();
        slug = (String) ois.readObject();
        name = (String) ois.readObject();
        alternativeNames = (List<String>) ois.readObject();
        articlesCount = (int) ois.readObject();
        writerPublishers = (List<WriterPublisher>) ois.readObject();
        isNotifiable = (boolean) ois.readObject();
        followed = (boolean) ois.readObject();
        shareLink = (String) ois.readObject();
    }
}
