/*
 * A bulk subscription read from JSON by Gson (name, description, basic coverage, branding) that
 * can also be stored with Java serialization. The custom writeObject and readObject calls pass
 * these four values in a fixed order after the default data.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.selrara.spotlight.feed.model.Branding;

public class UserBulkSubscription implements Serializable {

    @SerializedName("name") private String name;
    @SerializedName("description") private String description;
    @SerializedName("basic_coverage") private String basicCoverage;
    @SerializedName("branding") private Branding branding;

    /**
     * readObject reads back in exactly this order and with these types, so reordering or adding a
     * field here needs the same change there. Writing succeeds only if the branding object is
     * itself serializable.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(name);
        oos.writeObject(description);
        oos.writeObject(basicCoverage);
        oos.writeObject(branding);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        name = (String) ois.readObject();
        description = (String) ois.readObject();
        basicCoverage = (String) ois.readObject();
        // The cast fails with ClassCastException if the stream holds something other than a
        // Branding at this position.
        branding = (Branding) ois.readObject();
    }
}
