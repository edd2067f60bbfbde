/*
 * Models a news topic that is filled from JSON through Gson key mappings, built directly from an
 * id and a name, or converted from a PseudoTopic. Display names come from per-language name lists,
 * except that a null id yields no name and the all-news id yields the localized "my news" string.
 * Equality and hashing rest on the id alone and require the exact same class, while isEqualTopic
 * adds a looser id-or-name match. Java serialization goes through paired writeObject and
 * readObject hooks that must stay in the same order.
 */
package net.selrara.spotlight.topic.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.model.SpotlightData;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class Topic implements Serializable, Notifiable, SpotlightData {

    public static final String LATEST_PLACEHOLDER_ID = "LATEST_ID";

    /**
     * Primary identity of the topic: equals, hashCode and the name lookup all read it, and a null
     * value makes every name getter, including getTitle and getShortName, return null.
     */
    @SerializedName("_id")
    private String _id;

    /**
     * Per-language names; getName hands this list to a language-code lookup, and setName replaces
     * it with a single entry.
     */
    @SerializedName("names")
    private List<LanguageObject> names;

    /**
     * Optional per-language short names that getShortName prefers, falling back to names when they
     * resolve to null or an empty string.
     */
    @SerializedName("short_names")
    private List<LanguageObject> shortNames;

    @SerializedName("search_query")
    private String query;

    @SerializedName("articles")
    private List<Article> articles;

    @SerializedName("_parent_id")
    private String parentId;

    @SerializedName("_channel_id")
    private String channelId;

    private String publisherName;

    @SerializedName("icon")
    private String icon;

    @SerializedName("emoji")
    private String emoji;

    @SerializedName("position")
    private int position;

    @SerializedName("articles_count")
    private int articlesCount;

    @SerializedName("user_topics_count")
    private int userTopicsCount;

    @SerializedName("children")
    private List<Topic> children;

    @SerializedName("is_notifiable")
    private boolean isNotifiable;

    @SerializedName("is_subscribed")
    private boolean isSubscribed;

    private boolean followed;

    private boolean wasCustom;

    //field to represent the slug of the topic
    @SerializedName("slug")
    private String slug;

    @SerializedName("share_link")
    private String shareLink;

    /**
     * Left for subclasses; every field keeps its Java default, so the name getters return null
     * until setId supplies an id.
     */
    protected Topic() {

    }

    public Topic(String _id) {
        this._id = _id;
    }

    public Topic(String _id, String name) {
        this._id = _id;
        // Goes through setName, so the name is stored as a one-entry list tagged with the device
        // language at construction time.
        this.setName(name);
    }

    /**
     * Constructor for converting PseudoTopics to Topics.
     */
    public Topic(PseudoTopic pseudoTopic) {
        this._id = pseudoTopic.getId();
        this.articlesCount = pseudoTopic.getArticleCount();
        this.setQuery(pseudoTopic.getQuery());
        this.setName(pseudoTopic.getNonPublisherTitle());
        this.setNotifiable(pseudoTopic.isNotifiable());
        // Followed reflects whether a matching pseudo topic is found in shared preferences, not a
        // flag on the pseudo topic: a non-null lookup result means followed.
        this.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(pseudoTopic) != null);
        this.publisherName = pseudoTopic.getPublisherName();
        this.icon = pseudoTopic.getIcon();
        this.emoji = pseudoTopic.getEmoji();
        // Position comes from the wrapped topic when there is one; a pseudo topic without it gets
        // position 0.
        this.position = pseudoTopic.getTopic() != null ?
                pseudoTopic.getTopic().getPosition() : 0;
    }

    @Override
    public String getId() {
        return _id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getShortName() {
        // Example: with shortNames resolving to "" the full name from names is returned instead; a
        // non-empty short name wins.
        String shortName = getName(shortNames);
        return TextUtils.isEmpty(shortName) ? getName(names) : shortName;
    }

    public String getName() {
        return getName(names);
    }

    public void setName(String name) {
        // Replaces any existing names, including other languages, with one entry keyed by
        // Locale.getDefault().getLanguage(), such as "en" on an English device.
        List<LanguageObject> languageObject = new ArrayList<>(1);
        languageObject.add(new LanguageObject(Locale.getDefault().getLanguage(), name));
        this.names = languageObject;
    }

    public String getQuery() {
        return query;
    }

    public List<LanguageObject> getNames() {
        return names;
    }

    public List<LanguageObject> getShortNames() {
        return shortNames;
    }

    public List<Topic> getChildren() {
        return children;
    }

    public int getPosition() {
        return position;
    }

    public int getArticlesCount() {
        return articlesCount;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    @Override
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Changing the id changes equals and hashCode, so a topic must not be re-keyed while it sits
     * in a hash-based set or map.
     */
    public void setId(String _id) {
        this._id = _id;
    }

    public void setShortNames(List<LanguageObject> shortNames) {
        this.shortNames = shortNames;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setArticlesCount(int articlesCount) {
        this.articlesCount = articlesCount;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChildren(List<Topic> children) {
        this.children = children;
    }

    public boolean wasCustom() {
        return wasCustom;
    }

    public void setWasCustom(boolean wasCustom) {
        this.wasCustom = wasCustom;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getShareLink() {
        return shareLink;
    }

    @Override
    public void setNotifiable(boolean notifiable) {
        this.isNotifiable = notifiable;
    }

    // Helper Methods

    @Override
    public String getTitle() {
        // The title is the same resolved name, so it is null whenever the id is null.
        return getName();
    }

    @Override
    public boolean isNotifiable() {
        return this.isNotifiable;
    }

    public boolean isEqualTopic(Topic otherTopic) {
        // True when equals holds, or when the other topic is non-null and shares this non-null id
        // or this resolved name; a Topic and a TempUserTopic with the same id fail equals but pass
        // here through the id check, and two topics with different ids but the same name also
        // match.
        return equals(otherTopic) || otherTopic != null
                && (otherTopic.getId() != null && otherTopic.getId().equals(_id)
                || otherTopic.getName() != null && otherTopic.getName().equals(getName()));
    }

    public String getSlug() {
        return this.slug;
    }

    /**
     * Returns name for a topic from the given language list; the all-news topic uses the "my news" string.
     *
     * @param nameObjectList - list of available language nameObject
     * @return - name for topic, or null when the topic has no id.
     */
    private String getName(List<LanguageObject> nameObjectList) {
        // Without an id no name is resolved, even if a names list has been set.
        if (this._id != null) {
            // Matched case-insensitively and ignoring the passed list, so getName and getShortName
            // both return the localized my news string for this id.
            if (this._id.equalsIgnoreCase("net.selrara.spotlight.allnews")) {
                return ContextUtils.getString(R.string.my_news);
            } else {
                return SpotlightActionUtils.getStringByLanguageCode(nameObjectList);
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain Topic even
        // with the same id; two topics whose ids are both null are equal.
        if (o == null || getClass() != o.getClass()) return false;
        Topic topic = (Topic) o;
        return Objects.equals(_id, topic._id);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, keeping it consistent with equals.
        return Objects.hash(_id);
    }

    /**
     * Custom serialization of this object
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Runs first to pair with defaultReadObject; the explicit values that follow carry no
        // names in the stream, so readObject must read them in exactly this order with matching
        // read methods.
        out.defaultWriteObject();
        out.writeObject(this._id);
        out.writeObject(this.names);
        out.writeObject(this.shortNames);
        out.writeObject(this.query);
        out.writeObject(this.articles);
        out.writeObject(this.parentId);
        out.writeObject(this.channelId);
        // Ints and booleans use writeInt and writeBoolean, so readObject must use readInt and
        // readBoolean at the same positions.
        out.writeInt(this.position);
        out.writeInt(this.articlesCount);
        out.writeInt(this.userTopicsCount);
        out.writeObject(this.children);
        out.writeBoolean(this.isNotifiable);
        out.writeBoolean(this.isSubscribed);
        out.writeBoolean(this.followed);
        out.writeBoolean(this.wasCustom);
        out.writeObject(this.publisherName);
        out.writeObject(this.icon);
        out.writeObject(this.emoji);
        out.writeObject(this.shareLink);
    }

    /**
     * Custom deserialization of this object
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Mirrors writeObject step for step; adding, removing or reordering a value on only one
        // side makes every later read take the wrong data or fail with a cast or stream error.
        in.defaultReadObject();
        this._id = (String) in.readObject();
        // Unchecked cast: list element types are not checked here, so a wrong element type
        // surfaces only when an element is used.
        this.names = (List<LanguageObject>) in.readObject();
        this.shortNames = (List<LanguageObject>) in.readObject();
        this.query = (String) in.readObject();
        this.articles = (List<Article>) in.readObject();
        this.parentId = (String) in.readObject();
        this.channelId = (String) in.readObject();
        this.position = in.readInt();
        this.articlesCount = in.readInt();
        this.userTopicsCount = in.readInt();
        this.children = (List<Topic>) in.readObject();
        this.isNotifiable = in.readBoolean();
        this.isSubscribed = in.readBoolean();
        this.followed = in.readBoolean();
        this.wasCustom = in.readBoolean();
        this.publisherName = (String) in.readObject();
        this.icon = (String) in.readObject();
        this.emoji = (String) in.readObject();
        this.shareLink = (String) in.readObject();
    }
}
