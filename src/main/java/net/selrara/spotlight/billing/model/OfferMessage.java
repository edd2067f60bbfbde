/*
 * Maps a server message, an event name plus its text, from JSON.
 */
package net.selrara.spotlight.billing.model;

import com.google.gson.annotations.SerializedName;

public class OfferMessage {

    /**
     * ProposalEntityContainer compares an event against this value after trimming and ignoring
     * case.
     */
    public static final String GENERAL_NOTE = "general_note";

    @SerializedName("event")
    private String event;

    @SerializedName("text")
    private String text;

    public String getEvent() { return event; }

    public String getText() { return text; }
}
