/*
 * Gson body for updating notification settings: the delivery methods, channel ids and topic ids
 * the user has switched off, plus a master enabled flag. The fields are package-private, and
 * NotificationSettings extends this class, so it inherits the same mapping for responses.
 */
package net.selrara.spotlight.notifications.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationPatchSettings {
    @SerializedName("disabled_delivery_methods")
    List<String> disabledDeliveryMethods;
    @SerializedName("disabled_channels")
    List<Integer> disabledChannelIds;
    /**
     * The JSON key is disabled_topics even though the field and accessors say interest.
     */
    @SerializedName("disabled_topics")
    List<Integer> disabledInterestIds;
    /**
     * A primitive, so it is always serialized and defaults to false when absent from a response.
     */
    @SerializedName("enabled")
    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getDisabledDeliveryMethods() {
        return disabledDeliveryMethods;
    }

    public List<Integer> getDisabledChannelIds() {
        return disabledChannelIds;
    }

    public void setDisabledChannelIds(List<Integer> disabledChannelIds) {
        this.disabledChannelIds = disabledChannelIds;
    }

    public List<Integer> getDisabledInterestIds() {
        return disabledInterestIds;
    }

    public void setDisabledInterestIds(List<Integer> disabledInterestIds) {
        this.disabledInterestIds = disabledInterestIds;
    }
}
