package net.selrara.spotlight.base.view;

/**
 * Indicates if search results should be modified for a voice search, as
 * determined by the ViewModel.
 */
public interface VoiceSearchable {
    boolean lastSearchWasVoice();
    void handleVoiceQuery(String query);
    void showPreVoiceSearchDisplay();
    /**
     * Base fragments forward this to the matching VoiceSearchCheckable method.
     */
    void setVoiceSearchQuery(String query);
}
