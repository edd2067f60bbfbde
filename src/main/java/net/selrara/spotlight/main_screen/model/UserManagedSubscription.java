/*
 * Describes one managed subscription parsed by Gson: localized titles, details and store message,
 * price, interval, expiry, cancellation and store identification. Most getters return parsed
 * values unchanged; the two date getters produce display strings, expiry by parsing the raw string
 * here and cancellation by delegating to the cancellation object.
 */
package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.List;

import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.billing.model.Cancellation;
import net.selrara.spotlight.billing.model.ProductId;
import net.selrara.spotlight.billing.model.StoreLabel;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForDates;

/**
 * Managed subscription of the user
 *
 */
public class UserManagedSubscription {

    @SerializedName("title")
    private List<LangAndTitle> title;

    @SerializedName("details")
    private List<LangAndTitles> details;

    @SerializedName("store_message")
    private List<LangAndTitle> storeMessage;

    @SerializedName("price")
    private String price;

    @SerializedName("interval")
    private String interval;

    /**
     * Raw date text as received; getExpiresAtDate formats it again on every call instead of
     * caching the result.
     */
    @SerializedName("expires_at")
    private String expiresAt;

    @SerializedName("cancellation")
    private Cancellation cancellation;

    @SerializedName("store")
    private String store;

    @SerializedName("offering_identifier")
    private String offeringIdentifier;

    @SerializedName("product_id")
    private ProductId productId;

    @SerializedName("store_label")
    private StoreLabel storeLabel;

    public List<LangAndTitle> getTitle() {
        return title;
    }

    public List<LangAndTitles> getDetails() {
        return details;
    }

    public String getPrice() {
        return price;
    }

    public String getInterval() {
        return interval;
    }

    public String getExpiresAtDate() {
        // A parse failure is logged with the class name and swallowed, so callers get null instead
        // of an exception and must handle that.
        try {
            return UtilsForDates.getSubscriptionDateString(expiresAt);
        } catch (ParseException e) {
            LoggingUtils.logError(this.getClass().getSimpleName(), "UserManagedSubscription exception on expirationDate", new SpotlightAndroidException(e.getMessage()));
        }
        return null;
    }

    public String getCancelledAtDate() {
        // A missing cancellation object yields null here rather than a NullPointerException.
        if (cancellation != null) {
            return cancellation.getCancelledAtDate();
        }
        return null;
    }

    public Cancellation getCancellation() {
        return cancellation;
    }

    public String getStore() {
        return store;
    }

    public List<LangAndTitle> getStoreMessage() {
        return storeMessage;
    }

    public String getOfferingIdentifier() {
        return offeringIdentifier;
    }

    public ProductId getProductId() {
        return productId;
    }

    public StoreLabel getStoreLabel() {
        return storeLabel;
    }
}
