package net.selrara.spotlight.base.view;

/**
 * Represents a view model or similar with data to indicate if the last search was voice search.
 */
public interface VoiceSearchCheckable {
    /**
     * Reports whether the most recent search was made by voice.
     */
    boolean lastSearchWasVoice();
    /**
     * Stores the query for later reads.
     */
    void setVoiceSearchQuery(String query);
    String getVoiceSearchQuery();
}
