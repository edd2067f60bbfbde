/*
 * Describes one purchasable offering mapped from JSON: its type, its identifiers, its product list
 * and the user's bulk subscriptions. It can also be built locally from a type alone or from a type
 * and both identifiers. It is Java-serializable through custom writeObject and readObject methods,
 * which handle five fields in one fixed order. Its nested ProductEntity and UserBulkSubscription
 * values are serialized along with it.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class OfferingEntity implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("base_offering_identifier")
    private String baseOfferingIdentifier;

    @SerializedName("products")
    private List<ProductEntity> products;

    @SerializedName("user_bulk_subscriptions")
    private List<UserBulkSubscription> bulkSubscriptions;

    @SerializedName("current_offering_id")
    private String currentOfferingId;

    /**
     * Used when Gson builds the object from JSON. Every field then comes from the response.
     */
    public OfferingEntity() { }

    public OfferingEntity(String type) {
        this.type = type;
    }

    /**
     * The products and bulk subscription lists stay null when this constructor is used.
     */
    public OfferingEntity(String type, String identifier, String baseOfferingIdentifier) {
        this.type = type;
        this.identifier = identifier;
        this.baseOfferingIdentifier = baseOfferingIdentifier;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getBaseOfferingIdentifier() { return baseOfferingIdentifier; }

    /**
     * May be null when the JSON has no "products" key or the object was built by one of the
     * argument constructors.
     */
    public List<ProductEntity> getProducts() {
        return products;
    }

    public List<UserBulkSubscription> getBulkSubscriptions() {
        return bulkSubscriptions;
    }

    /**
     * After the default field data, the order is type, identifier, baseOfferingIdentifier,
     * products, bulkSubscriptions. currentOfferingId is not part of this list. readObject must
     * mirror this order exactly.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        outputStream.writeObject(type);
        outputStream.writeObject(identifier);
        outputStream.writeObject(baseOfferingIdentifier);
        outputStream.writeObject(products);
        outputStream.writeObject(bulkSubscriptions);
    }

    /**
     * The list casts are unchecked: their element types are trusted to match what writeObject
     * stored, and a wrong element type shows up only when an element is used.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        this.type = (String) inputStream.readObject();
        this.identifier = (String) inputStream.readObject();
        this.baseOfferingIdentifier = (String) inputStream.readObject();
        this.products = (List<ProductEntity>) inputStream.readObject();
        this.bulkSubscriptions = (List<UserBulkSubscription>) inputStream.readObject();
    }
}
