/*
 * Holds the server's subscription proposal: the current offering id and type, the list of
 * offerings and the user's bulk subscriptions. It is Java-serializable through custom writeObject
 * and readObject methods. These write and read the four fields in an order different from the
 * declaration order, so the two methods must change together.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ProposalEntity implements Serializable {

    @SerializedName("current_offering_id")
    private String currentOfferingId;

    @SerializedName("current_offering_type")
    private String currentOfferingType;

    @SerializedName("offerings")
    private List<OfferingEntity> offerings;

    @SerializedName("user_bulk_subscriptions")
    private List<UserBulkSubscription> userBulkSubscriptions;

    public String getCurrentOfferingId() {
        return currentOfferingId;
    }

    public List<OfferingEntity> getOfferings() {
        return offerings;
    }

    public String getCurrentOfferingType() { return currentOfferingType; }

    public List<UserBulkSubscription> getUserBulkSubscriptions() { return userBulkSubscriptions; }

    /**
     * The order is currentOfferingId, offerings, userBulkSubscriptions, and currentOfferingType
     * last, even though it is declared second.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        outputStream.writeObject(currentOfferingId);
        outputStream.writeObject(offerings);
        outputStream.writeObject(userBulkSubscriptions);
        outputStream.writeObject(currentOfferingType);
    }

    /**
     * Reads back in exactly the order writeObject used. Swapping the two String reads would not
     * fail, but it would silently exchange the id and the type.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        this.currentOfferingId = (String) inputStream.readObject();
        this.offerings = (List<OfferingEntity>) inputStream.readObject();
        this.userBulkSubscriptions = (List<UserBulkSubscription>) inputStream.readObject();
        this.currentOfferingType = (String) inputStream.readObject();
    }
}
