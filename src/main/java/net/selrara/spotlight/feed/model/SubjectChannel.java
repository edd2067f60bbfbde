/*
 * Channel attached to a feed card subject, filled by Gson from the JSON keys and also
 * Java-serializable. Equality and hash use _id and name together. Custom writeObject and
 * readObject add an explicit copy of every field after the default pass, in a fixed order that
 * both methods must share.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.topic.model.LanguageObject;

public class SubjectChannel implements Serializable {

    @SerializedName("_id")
    private String _id;
    @SerializedName("name")
    private String name;
    @SerializedName("availability")
    private String availability;
    @SerializedName("icon")
    private String icon;
    @SerializedName("premium")
    private boolean premium;
    @SerializedName("premium_type")
    private String premiumType;
    @SerializedName("subtitle")
    private List<LanguageObject> subtitle;

    /* Getters */
    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubjectChannel that = (SubjectChannel) o;
        // Example: two channels with the same _id but different names are not equal.
        return Objects.equals(this._id, that._id) && Objects.equals(this.name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this._id, this.name);
    }

    /* Serialization */
    private void writeObject(ObjectOutputStream o) throws IOException {
        // The default form goes into the stream first, and the explicit values follow it. Any
        // change to this sequence must be matched in readObject, or later reads get the wrong
        // type.
        o.defaultWriteObject();

        o.writeObject(this._id);
        o.writeObject(this.name);
        o.writeObject(this.availability);
        o.writeObject(this.icon);
        o.writeBoolean(this.premium);
        o.writeObject(this.premiumType);
        o.writeObject(this.subtitle);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
        // Reads in exactly the write order: _id, name, availability, icon, premium as a raw
        // boolean, premiumType, subtitle. Swapping two reads makes a cast throw ClassCastException
        // or assigns a value to the wrong field.
        o.defaultReadObject();

        this._id = (String)o.readObject();
        this.name = (String)o.readObject();
        this.availability = (String)o.readObject();
        this.icon = (String)o.readObject();
        this.premium = o.readBoolean();
        this.premiumType = (String)o.readObject();
        // The cast is unchecked, so the element type of the list is not verified here.
        this.subtitle = (List)o.readObject();
    }
}
