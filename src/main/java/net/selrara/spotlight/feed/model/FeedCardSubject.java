/*
 * Describes what a feed card is about: its id, icon, emoji, localized subtitle, search query,
 * premium flags, availability, topic type and linked channel. Gson fills it from JSON keys. The
 * subtitle is resolved to one string by language through SpotlightActionUtils, and the search
 * query is unwrapped from its FeedCardSearchQuery holder. The class is also written and read
 * through Java serialization with a fixed field order.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import net.selrara.spotlight.topic.model.FeedCardSearchQuery;
import net.selrara.spotlight.topic.model.LanguageObject;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class FeedCardSubject implements Serializable {

    @SerializedName("_id")
    private String id;

    @SerializedName("icon")
    private String icon;

    @SerializedName("emoji")
    private String emoji;

    /**
     * Holds a list of per-language strings; getSubTitle picks one of them through
     * SpotlightActionUtils.getStringByLanguageCode.
     */
    @SerializedName("subtitle")
    private List<LanguageObject> subtitle;

    @SerializedName("search_query")
    private FeedCardSearchQuery query;

    @SerializedName("premium")
    private boolean premium;

    @SerializedName("premium_type")
    private String premiumType;

    @SerializedName("availability")
    private String availability;

    @SerializedName("topic_type")
    private String topicType;

    @SerializedName("channel")
    private SubjectChannel subjectChannel;

    public FeedCardSubject () {}

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubTitle() {
        return SpotlightActionUtils.getStringByLanguageCode(subtitle);
    }

    /**
     * Replaces the query holder, and getSearchQuery then reads the string from the new holder.
     */
    public void setSearchQuery(FeedCardSearchQuery query) {
        this.query = query;
    }

    public String getSearchQuery() {
        // Returns null when no search_query object is present; otherwise it returns the string
        // inside the holder.
        return query != null ? query.getSearchQuery() : null;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public String getAvailability() {
        return availability;
    }

    public String getTopicType() {
        return topicType;
    }

    public SubjectChannel getSubjectChannel() {
        return subjectChannel;
    }

    public String getEmoji() {
        return emoji;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Fields go out in this order, with emoji last, and readObject reads them in the same
        // order; premium uses writeBoolean and readBoolean.
        out.defaultWriteObject();

        out.writeObject(id);
        out.writeObject(icon);
        out.writeObject(subtitle);
        out.writeObject(query);
        out.writeBoolean(premium);
        out.writeObject(premiumType);
        out.writeObject(availability);
        out.writeObject(topicType);
        out.writeObject(subjectChannel);
        out.writeObject(emoji);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        id = (String) in.readObject();
        icon = (String) in.readObject();
        subtitle = (List<LanguageObject>) in.readObject();
        query = (FeedCardSearchQuery) in.readObject();
        premium = in.readBoolean();
        premiumType = (String) in.readObject();
        availability = (String) in.readObject();
        topicType = (String) in.readObject();
        subjectChannel = (SubjectChannel) in.readObject();
        emoji = (String) in.readObject();
    }
}
