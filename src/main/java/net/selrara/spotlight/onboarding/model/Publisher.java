/*
 * Serializable, Gson-mapped publisher with an id, a name and an avatar. Custom serialization
 * writes the three strings after the default fields and reads them back in the same order.
 */
package net.selrara.spotlight.onboarding.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Publisher implements Serializable {

    @SerializedName("_id")
    private String _id;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The write order id, name, avatar must match the read order in readObject, or the fields
        // are restored into the wrong places.
        out.defaultWriteObject();
        out.writeObject(_id);
        out.writeObject(name);
        out.writeObject(avatar);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Casts assume the stream was produced by writeObject above; any other layout fails with
        // ClassCastException.
        _id = (String) in.readObject();
        name = (String) in.readObject();
        avatar = (String) in.readObject();
    }
}
