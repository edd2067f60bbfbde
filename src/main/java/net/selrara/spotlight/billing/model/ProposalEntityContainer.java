/*
 * Wraps a proposal response, a ProposalEntity plus a list of OfferMessage. It can pick out the
 * general-note text from the messages.
 */
package net.selrara.spotlight.billing.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.selrara.spotlight.utils.UtilsForCollections;

public class ProposalEntityContainer {

    @SerializedName("data")
    private ProposalEntity data;

    @SerializedName("messages")
    private List<OfferMessage> messages;

    public ProposalEntity getData() {
        return data;
    }

    /**
     * Returns the text of the first message whose event, once trimmed, equals "general_note"
     * ignoring case. For example, " General_Note " matches. It returns null for a null or empty
     * message list, or when no event matches. Messages with a null or empty event are skipped.
     */
    public String getSubscriptionNotes() {
        if (!UtilsForCollections.isEmpty(messages)) {
            for (OfferMessage message : messages) {
                String event = message.getEvent();
                if (!TextUtils.isEmpty(event) && event.trim().equalsIgnoreCase(OfferMessage.GENERAL_NOTE)) {
                    return message.getText();
                }
            }
        }
        return null;
    }
}
