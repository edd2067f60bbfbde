/*
 * Gives plain view models the same voice-search tracking and a shared LiveData for a User result.
 * The last search counts as voice only while the stored query is non-empty.
 */
package net.selrara.spotlight.base.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.VoiceSearchCheckable;
import net.selrara.spotlight.login.model.User;

public abstract class VoiceSearchableViewModel extends ViewModel implements VoiceSearchCheckable {

    protected String voiceSearchQuery;
    /**
     * Subclasses post to this field. The getter exposes the mutable LiveData itself, so callers
     * can post to it as well.
     */
    protected MutableLiveData<LiveDataEvent<Result<User>>> userResult = new MutableLiveData<>();

    @Override
    public boolean lastSearchWasVoice() {
        return !TextUtils.isEmpty(voiceSearchQuery);
    }

    @Override
    public void setVoiceSearchQuery(String voiceQuery) {
        voiceSearchQuery = voiceQuery;
    }

    @Override
    public String getVoiceSearchQuery() {
        return voiceSearchQuery;
    }

    public MutableLiveData<LiveDataEvent<Result<User>>> getUserResult() { return userResult; }
}
