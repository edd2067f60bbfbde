/*
 * Holds UI state for choosing topics to follow: a saved view state paired with its topic list, the
 * followed-topic set as first loaded and as currently edited, LiveData streams for search and
 * follow results, and a debounce handler. Assigning either followed set marks every topic in it as
 * followed. This changes the Topic objects themselves, so any other holder of those same instances
 * sees the change. The LiveData fields are only exposed here, never given values.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.os.Handler;
import android.os.Parcelable;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class CreateTopicViewModel extends ViewModel {

    /**
     * A saved Parcelable view state paired with the topic list it belongs to, so both can be
     * restored together.
     */
    private Pair<Parcelable, List<Topic>> recyclerViewStatePair;
    /**
     * Followed topics as first loaded, kept separate from currentUserFollowedTopics, which holds
     * the edited set.
     */
    private Set<Topic> initialUserFollowedTopics;
    private Set<Topic> currentUserFollowedTopics;
    private List<Disposable> queryDisposables = new ArrayList<>();
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;

    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> searchedTopics = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Topic>>> singleFollowedTopicResult = new MutableLiveData<>();

    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>> getSearchedTopics() {
        return searchedTopics;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getSingleFollowedTopicResult() {
        return singleFollowedTopicResult;
    }

    public Pair<Parcelable, List<Topic>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<Topic>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public Set<Topic> getInitialUserFollowedTopics() {
        return initialUserFollowedTopics;
    }

    public void setInitialUserFollowedTopics(Set<Topic> initialUserFollowedTopics) {
        // The set must not be null, because setFollowParamTrueInTopics iterates it directly.
        this.initialUserFollowedTopics = initialUserFollowedTopics;
        setFollowParamTrueInTopics(initialUserFollowedTopics);
    }

    public Set<Topic> getCurrentUserFollowedTopics() {
        return currentUserFollowedTopics;
    }

    public void setCurrentUserFollowedTopics(Set<Topic> currentUserFollowedTopics) {
        this.currentUserFollowedTopics = currentUserFollowedTopics;
        setFollowParamTrueInTopics(currentUserFollowedTopics);
    }

    public void disposeDisposables() {
        // Hands queryDisposables to SpotlightActionUtils to dispose of them.
        SpotlightActionUtils.disposeDisposables(queryDisposables);
    }

    public Handler getDebounceHandler() {
        return debounceHandler;
    }

    public void setQueryRunnable(Runnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    public Runnable getQueryRunnable() {
        return queryRunnable;
    }

    public void clearDebounceHandler() {
        // Cancels a pending post of the current queryRunnable on debounceHandler.
        debounceHandler.removeCallbacks(queryRunnable);
    }

    /***************************************Private Methods*********************************************/

    /**
     * Sets the followed param in each {@link Topic} object to {@code true}
     *
     * @param topics the {@link Set} of {@link Topic}s
     */
    private void setFollowParamTrueInTopics(Set<Topic> topics) {
        // Mutates each topic in place; topics outside the set keep whatever followed flag they
        // had.
        for (Topic topic : topics) {
            topic.setFollowed(true);
        }
    }
}
