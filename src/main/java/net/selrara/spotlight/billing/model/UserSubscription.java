/*
 * A user's subscription record read from JSON by Gson: id, store, expiry and cancellation, all
 * kept as the raw strings received. It can also be stored with Java serialization, with the four
 * values passed after the default data in a fixed order that writeObject and readObject must
 * share.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserSubscription implements Serializable {

    @SerializedName("id") private String id;
    @SerializedName("store") private String store;
    @SerializedName("expires_at") private String expiresAt;
    @SerializedName("cancellation") private String cancellation;

    /**
     * Each instance's simple class name. It is not transient, so the default serialization step
     * stores it as well.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * readObject reads these four strings back in this same order, so both methods must change
     * together.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(id);
        oos.writeObject(store);
        oos.writeObject(expiresAt);
        oos.writeObject(cancellation);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        id = (String) ois.readObject();
        store = (String) ois.readObject();
        expiresAt = (String) ois.readObject();
        cancellation = (String) ois.readObject();
    }
}
