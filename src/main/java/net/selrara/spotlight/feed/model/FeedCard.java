/*
 * Represents one card in the feed: an id, localized names, a type string, an optional subject and
 * the articles it shows. A card comes either from JSON through Gson or from a Topic through the
 * two-argument constructor, which copies the topic's id, names, articles and count. getType turns
 * the stored string into a FollowableType, getChannel takes the publisher of the first article,
 * and equality rests on the id alone. Custom writeObject and readObject keep a fixed field order.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.topic.model.LanguageObject;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;

public class FeedCard implements Serializable {

    @SerializedName("_id")
    private String id;

    @SerializedName("names")
    private List<LanguageObject> names;

    @SerializedName("type")
    private String type; // matched against FollowableType values

    @SerializedName("subject")
    private FeedCardSubject subject;

    @SerializedName("articles")
    private List<Article> articles;

    /**
     * Kept as a string; the Topic constructor converts the topic's count with String.valueOf, so a
     * count of 12 becomes "12".
     */
    @SerializedName("articles_count")
    private String articlesCount;

    @SerializedName("is_notifiable")
    private boolean isNotifiable;

    /**
     * Has no SerializedName and no setter in this class. Its value arrives only through Java
     * deserialization or a Gson key spelled isAllowed, and otherwise it stays false.
     */
    private boolean isAllowed;

    /**
     * Set only by the Topic constructor. Cards built from JSON leave it null unless the JSON
     * carries a key named topic.
     */
    private Topic topic;

    public FeedCard() {}

    /**
     * Short names win when the topic has any, and otherwise the full names are used. Subject stays
     * null, so callers of getSubject must handle null for cards built from a topic.
     */
    public FeedCard(Topic topic, String type) {
        this.topic = topic;

        id = topic.getId();
        names = !UtilsForCollections.isEmpty(topic.getShortNames()) ? topic.getShortNames() : topic.getNames();
        this.type = type;
        subject = null;
        articles = topic.getArticles();
        articlesCount = String.valueOf(topic.getArticlesCount());
    }

    /**
     * Replaces any existing names with a single entry tagged with the device's default language
     * code, for example "en" on an English device.
     */
    public void setName(String channelTitle) {
        List<LanguageObject> channelNames = new ArrayList<>(1);
        channelNames.add(new LanguageObject(Locale.getDefault().getLanguage(), channelTitle));
        names = channelNames;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return SpotlightActionUtils.getStringByLanguageCode(names);
    }

    public FeedCardSubject getSubject() {
        return subject;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public String getArticlesCount() {
        return articlesCount;
    }

    /**
     * Returns null when there are no articles; otherwise the publisher of the first article stands
     * for the card's channel.
     */
    public Channel getChannel() {
        return !UtilsForCollections.isEmpty(articles) ? articles.get(0).getPublisher() : null;
    }

    public FollowableType getType() {
        // Compares the string with the toString of CHANNEL, TOPIC and WRITER in turn. Any other
        // string, including an unknown one, maps to WRITERS_PUBLISHER, and a null type throws
        // NullPointerException.
        return type.equals(FollowableType.CHANNEL.toString()) ? FollowableType.CHANNEL : type.equals(FollowableType.TOPIC.toString()) ? FollowableType.TOPIC : type.equals(FollowableType.WRITER.toString()) ? FollowableType.WRITER : FollowableType.WRITERS_PUBLISHER;
    }

    public boolean isNotifiable() {
        return isNotifiable;
    }

    public void setNotifiable(boolean isNotifiable) {
        this.isNotifiable = isNotifiable;
    }

    public String getId() {
        return id;
    }

    public Topic getTopic() { return topic; }

    public boolean isAllowed() { return isAllowed; }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        FeedCard feedCard = (FeedCard) other;

        // Cards are equal when their ids match, even if their names, articles or type differ;
        // hashCode uses the same id, so the two stay consistent.
        return Objects.equals(id, feedCard.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field order here must match readObject, and the two booleans use writeBoolean and
        // readBoolean.
        out.defaultWriteObject();

        out.writeObject(id);
        out.writeObject(names);
        out.writeObject(type);
        out.writeObject(subject);
        out.writeObject(articlesCount);
        out.writeObject(articles);
        out.writeBoolean(isNotifiable);
        out.writeBoolean(isAllowed);
        out.writeObject(topic);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        id = (String) in.readObject();
        names = (List<LanguageObject>) in.readObject();
        type = (String) in.readObject();
        subject = (FeedCardSubject) in.readObject();
        articlesCount = (String) in.readObject();
        articles = (List<Article>) in.readObject();
        isNotifiable = in.readBoolean();
        isAllowed = in.readBoolean();
        topic = (Topic) in.readObject();
    }
}
