/*
 * Describes one product of an offering as mapped from JSON. It holds localized titles and details,
 * the product id, price and interval, a Stripe price id and the user's subscription to it. It is
 * Java-serializable through custom writeObject and readObject methods, which write and read all
 * seven fields in one fixed order.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import net.selrara.spotlight.main_screen.model.LangAndTitle;
import net.selrara.spotlight.main_screen.model.LangAndTitles;

public class ProductEntity implements Serializable {

    /**
     * One title entry per language. Picking the entry to display is left to the caller.
     */
    @SerializedName("title")
    private List<LangAndTitle> title;

    @SerializedName("details")
    private List<LangAndTitles> details;

    @SerializedName("product_id")
    private String productId;

    /**
     * Kept as the server's string, with no parsing into a number here.
     */
    @SerializedName("price")
    private String price;

    /**
     * Raw interval string. It can be turned into a constant with IntervalType.get, which gives
     * null for values it does not know.
     */
    @SerializedName("interval")
    private String interval;

    @SerializedName("stripe_price_id")
    private String stripePriceId;

    @SerializedName("user_subscription")
    private UserSubscription userSubscription;

    public List<LangAndTitle> getTitle() {
        return title;
    }

    public List<LangAndTitles> getDetails() {
        return details;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getInterval() {
        return interval;
    }

    public UserSubscription getUserSubscription() {
        return userSubscription;
    }

    /**
     * After the default field data, the order is title, details, productId, price, interval,
     * stripePriceId, userSubscription. readObject reads in the same order, so any field added here
     * must be added there at the same position.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        outputStream.writeObject(title);
        outputStream.writeObject(details);
        outputStream.writeObject(productId);
        outputStream.writeObject(price);
        outputStream.writeObject(interval);
        outputStream.writeObject(stripePriceId);
        outputStream.writeObject(userSubscription);
    }

    /**
     * The list casts are unchecked, so a stream from a different field order fails with
     * ClassCastException or with wrong-typed elements.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        this.title = (List<LangAndTitle>) inputStream.readObject();
        this.details = (List<LangAndTitles>) inputStream.readObject();
        this.productId = (String) inputStream.readObject();
        this.price = (String) inputStream.readObject();
        this.interval = (String) inputStream.readObject();
        this.stripePriceId = (String) inputStream.readObject();
        this.userSubscription = (UserSubscription) inputStream.readObject();
    }
}
