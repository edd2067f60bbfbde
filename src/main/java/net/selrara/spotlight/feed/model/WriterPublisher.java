/*
 * Pairs a writer with the publisher channel it writes for, holding the pair's own id, slug and
 * article count. These come from Gson or are copied from a PseudoWriterPublisher, and the pair
 * reports itself as FollowableType.WRITERS_PUBLISHER. The title and followed fields carry no
 * serialized name, so Gson maps them by field name. writeObject and readObject stream the fields
 * in one fixed order, using writeObject for objects and the count and writeBoolean for the two
 * flags.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.utils.UtilsForText;

@SuppressWarnings("serial")
public class WriterPublisher implements Serializable, WriterBase {

    @SerializedName("writer")
    Writer writer;
    @SerializedName("_id")
    String _id;
    @SerializedName("slug")
    String slug;
    @SerializedName("articles_count")
    int articlesCount;
    @SerializedName("publisher")
    Channel publisher;
    @SerializedName("is_notifiable")
    private boolean isNotifiable;
    String title;
    boolean followed;

    public WriterPublisher() {
    }

    /**
     * Copies only id, slug, count, publisher and title. writer stays null and both flags stay
     * false.
     */
    public WriterPublisher(PseudoWriterPublisher pseudoWriterPublisher) {
        this._id = pseudoWriterPublisher.getId();
        this.slug = pseudoWriterPublisher.getSlug();
        this.articlesCount = pseudoWriterPublisher.getArticlesCount();
        this.publisher = pseudoWriterPublisher.getPublisher();
        this.title = pseudoWriterPublisher.getTitle();
    }

    public String getId() {
        return _id;
    }

    public String getSlug() {
        return slug;
    }

    public Channel getPublisher() {
        return publisher;
    }

    public int getArticlesCount() {
        return articlesCount;
    }

    /**
     * Dereferences publisher directly, so publisher must be set before this is called.
     */
    public String getPublisherTitle() {
        return publisher.getTitle();
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public Writer getWriter() {
        return writer;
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
        return FollowableType.WRITERS_PUBLISHER;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WriterPublisher that = (WriterPublisher) o;

        if (!UtilsForText.stringsEqual(_id, that._id)) return false;
        return (articlesCount == that.articlesCount) && publisher.equals(that.publisher);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, articlesCount, publisher);
    }

    /**
     * After the default fields, values go out in the order id, slug, publisher, count, writer,
     * notifiable, title, followed.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(_id);
        oos.writeObject(slug);
        oos.writeObject(publisher);
        oos.writeObject(articlesCount);
        oos.writeObject(writer);
        oos.writeBoolean(isNotifiable);
        oos.writeObject(title);
        oos.writeBoolean(followed);
    }

    /**
     * Must mirror writeObject call for call. The count is read back as a boxed object and unboxed,
     * while the two flags use readBoolean to match writeBoolean.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{

        ois.defaultReadObject();

        _id = (String) ois.readObject();
        slug = (String) ois.readObject();
        publisher = (Channel) ois.readObject();
        articlesCount = (int) ois.readObject();
        writer = (Writer) ois.readObject();
        isNotifiable = (boolean) ois.readBoolean();
        title = (String) ois.readObject();
        followed = (boolean) ois.readBoolean();
    }
}
