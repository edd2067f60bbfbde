package net.selrara.spotlight.topic.model;

import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A special Topic variant identified by a fixed temp topic id
 */
public class TempUserTopic extends Topic implements Serializable {

    // a topic id marker to recognize a special topic that's to be treated differently
    public static final String TEMP_TOPIC_ID = "net.selrara.spotlight.tempTopic";
    /**
     * tempName is the fallback display name; useNonTempName lets a name set on the superclass take
     * precedence over it.
     */
    private String tempName;
    private boolean useNonTempName;
    // marks whether the article count has ever been set initially.
    private boolean articleCountWasSet;

    /**
     * tempName stays null here, so getName returns null until a non-empty name is set through the
     * superclass.
     */
    public TempUserTopic(boolean useNonTempName) {
        super(TEMP_TOPIC_ID);
        this.useNonTempName = useNonTempName;
    }

    /**
     * useNonTempName stays false, so getName always returns tempName and ignores any name set via
     * setName.
     */
    public TempUserTopic(String tempName) {
        super(TEMP_TOPIC_ID);
        this.tempName = tempName;
    }

    @Override
    public String getName() {
        if (useNonTempName) {
            String superName = super.getName();
            // A null or empty superclass name falls back to tempName.
            return TextUtils.isEmpty(superName) ? tempName : superName;
        } else {
            return tempName;
        }
    }

    /**
     * Setting the article count directly, no assumptions will be taken
     *
     * @param articlesCount - the new number to be set for the articles count
     */
    @Override
    public void setArticlesCount(int articlesCount) {
        super.setArticlesCount(articlesCount);
        // Any call marks the count as set, including a call with 0.
        this.articleCountWasSet = true;
    }

    /**
     * Setting the followed parameter, this is a parameter that assumes some things...
     * If the topic is followed, then notifiable is set to true
     * and the articleCountWasSet flag is set to true as well
     *
     * @param followed - whether this topic is followed or not
     */
    @Override
    public void setFollowed(boolean followed) {
        super.setFollowed(followed);
        if (followed) {
            super.setNotifiable(true);
            // Following marks the count as set even though articlesCount itself is not changed.
            this.articleCountWasSet = true;
        }
    }

    public boolean isArticleCountSet() {
        return articleCountWasSet;
    }

    /**
     * Custom serialization of this object
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Topic's own writeObject handles the superclass fields. The order here must match
        // readObject exactly.
        out.defaultWriteObject();
        out.writeObject(this.tempName);
        out.writeBoolean(this.useNonTempName);
        out.writeBoolean(this.articleCountWasSet);
    }

    /**
     * Custom deserialization of this object
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields must be read in the same order and with the same types as writeObject wrote them.
        in.defaultReadObject();
        this.tempName = (String) in.readObject();
        this.useNonTempName = in.readBoolean();
        this.articleCountWasSet = in.readBoolean();
    }

}
