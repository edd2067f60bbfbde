/*
 * Serializable wrapper that Gson maps to a JSON object whose "query" key holds a
 * FeedSearchQueryContent.
 */
package net.selrara.spotlight.topic.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FeedCardSearchQuery implements Serializable {

    @SerializedName("query")
    private FeedSearchQueryContent query;

    public FeedCardSearchQuery(FeedSearchQueryContent query) {
        this.query = query;
    }

    /**
     * Throws NullPointerException if the wrapper was built or deserialized without content.
     */
    public String getSearchQuery(){
        return query.getExpression();
    }


    /**
     * Writes the content object after the default fields; readObject must read them back in the
     * same order.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(query);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        query = (FeedSearchQueryContent) ois.readObject();
    }
}
