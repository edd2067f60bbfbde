/*
 * Describes a college parsed by Gson, with its id, name, location code, image URL and publisher
 * list. On first request it derives an ordered set of publisher ids, then caches it in
 * publisherIds so later calls return that same instance. The custom writeObject and readObject add
 * each field after the default serialized form. Both methods must use one fixed order.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;

import net.selrara.spotlight.onboarding.model.Publisher;

public class College implements Serializable {

    private static final String COLLEGE_UNKNOWN_TO_SPOTLIGHT_ID = "-9";

    @SerializedName("_id")
    private String _id;

    @SerializedName("name")
    private String name;

    @SerializedName("location_code")
    private String locationCode;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("publishers")
    private List<Publisher> publishers;

    /**
     * Has no JSON key; getPublisherIds builds it lazily and then keeps it, and it survives Java
     * serialization.
     */
    private LinkedHashSet<String> publisherIds;

    /**
     * Builds a local college whose id is the COLLEGE_UNKNOWN_TO_SPOTLIGHT_ID constant, with no
     * location, image or publishers.
     */
    public College(String name) {
        this._id = COLLEGE_UNKNOWN_TO_SPOTLIGHT_ID;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return _id;
    }

    public LinkedHashSet<String> getPublisherIds() {
        // The set is built only once. Publishers [A, B, A] give {A, B} in first-seen order, a null
        // list gives an empty set, and later changes to publishers are not picked up.
        if (this.publisherIds == null) {
            this.publisherIds = new LinkedHashSet<>();
            if (this.publishers != null) {
                for (Publisher publisher : this.publishers) {
                    this.publisherIds.add(publisher.getId());
                }
            }
        }

        return publisherIds;
    }

    public String getLocationCode() {
        return locationCode;
    }

    private  void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(_id);
        out.writeObject(name);
        out.writeObject(locationCode);
        out.writeObject(imageUrl);
        out.writeObject(publishers);
        out.writeObject(publisherIds);
    }

    private  void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads in exactly the order writeObject wrote; reordering one side alone swaps string
        // fields or throws ClassCastException on the list and set casts.
        _id = (String) in.readObject();
        name = (String) in.readObject();
        locationCode = (String) in.readObject();
        imageUrl = (String) in.readObject();
        publishers = (List<Publisher>) in.readObject();
        publisherIds = (LinkedHashSet<String>) in.readObject();
    }
}
