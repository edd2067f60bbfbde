/*
 * Adds voice-search tracking to the article view model. The stored voice query counts as the last
 * search only while it is non-empty, so setting it to null or "" marks the last search as typed.
 * Both constructors pass their arguments straight to BaseArticleViewModel.
 */
package net.selrara.spotlight.base.viewmodel;

import android.text.TextUtils;

import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.view.VoiceSearchCheckable;

public abstract class VoiceSearchableBaseArticleViewModel extends BaseArticleViewModel implements VoiceSearchCheckable {
    protected String voiceSearchQuery;

    public VoiceSearchableBaseArticleViewModel(LoadType type) {
        super(type);
    }

    public VoiceSearchableBaseArticleViewModel(LoadType type, String publisherId) {
        super(type, publisherId);
    }

    @Override
    public boolean lastSearchWasVoice() {
        // A null or empty query counts as not voice.
        return !TextUtils.isEmpty(voiceSearchQuery);
    }

    @Override
    public void setVoiceSearchQuery(String voiceQuery) {
        this.voiceSearchQuery = voiceQuery;
    }

    @Override
    public String getVoiceSearchQuery() {
        return voiceSearchQuery;
    }
}
