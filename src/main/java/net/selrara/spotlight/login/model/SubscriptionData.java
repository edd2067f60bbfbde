/*
 * Subscription state parsed from JSON: premium and allowed flags, two type strings, a meter limit
 * with its current value, and a confirmation string. User reads isPremium and getPremiumUserType
 * to tell standard premium from plus. Custom serialization appends selected fields after the
 * default form, in a fixed order.
 */
package net.selrara.spotlight.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SubscriptionData implements Serializable {

    public static final String FREE = "free";

    @SerializedName("premium")
    private boolean isPremium;

    @SerializedName("allowed")
    private boolean isAllowed;

    @SerializedName("premium_type")
    private String premiumUserType;

    @SerializedName("type")
    private String premiumChannelType;

    /**
     * Both meter fields are boxed Integers, so they are null, not zero, when the JSON omits them.
     */
    @SerializedName("meter_limit")
    private Integer meterLimit;

    @SerializedName("meter_value")
    private Integer meterValue;

    @SerializedName("confirmation")
    private String confirmation;

    public SubscriptionData() {
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public String getPremiumUserType() {
        return premiumUserType;
    }

    public String getPremiumChannelType() {
        return premiumChannelType;
    }

    public Integer getMeterLimit() {
        return meterLimit;
    }

    public Integer getMeterValue() {
        return meterValue;
    }

    public String getConfirmation() {
        return confirmation;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject already writes every non-transient field, premiumChannelType
        // included. The explicit writes that follow must keep the order readObject uses.
        out.defaultWriteObject();
        out.writeBoolean(isAllowed);
        out.writeObject(premiumUserType);
        out.writeBoolean(isPremium);
        out.writeObject(meterLimit);
        out.writeObject(meterValue);
        out.writeObject(confirmation);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Values read after defaultReadObject overwrite the ones it restored. Booleans pair
        // readBoolean with writeBoolean; reading a primitive with readObject, or the reverse,
        // fails.
        in.defaultReadObject();
        isAllowed = in.readBoolean();
        premiumUserType = (String) in.readObject();
        isPremium = in.readBoolean();
        meterLimit = (Integer) in.readObject();
        meterValue = (Integer) in.readObject();
        confirmation = (String) in.readObject();
    }
}
