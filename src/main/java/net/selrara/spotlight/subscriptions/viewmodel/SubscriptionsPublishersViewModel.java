/*
 * Holds state for the subscribed-publishers list and its search: LiveData streams for channel
 * subscriptions, followed and single publishers, topics, topic follows, notification settings,
 * feed cards and publisher search results. It also keeps the saved list state, a network-specific
 * flag, and the LoadingAspect used for empty views. Typed search is debounced through a shared
 * Handler and a replaceable query Runnable, and running queries are tracked in queryDisposables so
 * they can be disposed together. Two empty views exist: the normal one with a button that opens
 * ExploreFragment, and a search one with no button.
 */
package net.selrara.spotlight.subscriptions.viewmodel;

import android.os.Handler;
import android.os.Parcelable;
import android.view.View;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.VoiceSearchableViewModel;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsPublishersViewModel extends VoiceSearchableViewModel {
    private final String TAG = getClass().getSimpleName();
    /**
     * Subscriptions of running publisher queries are kept here so that disposeDisposables can end
     * them together.
     */
    private List<Disposable> queryDisposables = new ArrayList<>();
    /**
     * Created with no explicit Looper, so it is bound to the looper of the thread that constructs
     * this view model; posted runnables run on that thread.
     */
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;
    /**
     * Saved layout manager state plus the list shown at save time; it stays null until a view
     * stores one.
     */
    private Pair<Parcelable, List<PseudoType>> recyclerViewStatePair;
    private MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>> channelSubscriptionResult;
    private MutableLiveData<LiveDataEvent<Result<Channel>>> singleFollowedPublisherResult;
    private MutableLiveData<LiveDataEvent<Result<Set<PseudoType>>>> searchedPublishersResult;
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult;
    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult;
    private MutableLiveData<LiveDataEvent<Result<Channel>>> publisherResult;
    private MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult;
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult;
    private LoadingAspect loadingAspect;
    /**
     * Only stored and returned here.
     */
    private boolean isNetworkSpecific;

    /**
     * All LiveData are created up front, so every getter returns a usable object.
     */
    public SubscriptionsPublishersViewModel() {
        channelSubscriptionResult = new MutableLiveData<>();
        singleFollowedPublisherResult = new MutableLiveData<>();
        searchedPublishersResult = new MutableLiveData<>();
        notificationSettingPairResult = new MutableLiveData<>();
        feedCardDataResult = new MutableLiveData<>();
        publisherResult = new MutableLiveData<>();
        topicResult = new MutableLiveData<>();
        topicFollowResult = new MutableLiveData<>();
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>> getChannelSubscriptionResult() {
        return channelSubscriptionResult;
    }

    /**
     * Exposed as read-only LiveData, unlike the other streams, so callers cannot post to it
     * through this getter.
     */
    public LiveData<LiveDataEvent<Result<Channel>>> getSingleFollowedPublisherResult() {
        return singleFollowedPublisherResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Set<PseudoType>>>> getSearchedPublishersResult() {
        return searchedPublishersResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPublisherResult() {
        return publisherResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicResult() {
        return topicResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public Pair<Parcelable, List<PseudoType>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<PseudoType>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public boolean isNetworkSpecific() {
        return isNetworkSpecific;
    }

    public void setNetworkSpecific(boolean networkSpecific) {
        isNetworkSpecific = networkSpecific;
    }

    /**
     * Feed results, including errors, arrive on feedCardDataResult.
     */
    public void refresh() {
        SpotlightActionUtils.getUserFeedData(feedCardDataResult, TAG);
    }

    public void displayEmptyView() {
        displayEmptyView(loadingAspect, R.string.empty_view_subs_button_text);
    }

    //For search
    public void displayEmptyViewFromSearch() {
        // Passing a different id than the normal empty view sends displayEmptyView down its
        // no-button branch.
        displayEmptyView(loadingAspect, R.string.no_search_results_found);
    }

    public List<Disposable> getQueryDisposables() {
        return queryDisposables;
    }

    public void disposeDisposables() {
        // Whether the list is emptied afterward depends on
        // SpotlightActionUtils.disposeDisposables.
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
        // Only removes pending posts of the runnable currently stored; a runnable replaced earlier
        // through setQueryRunnable stays queued if it was already posted.
        debounceHandler.removeCallbacks(queryRunnable);
    }

    public void setLoadingAspect(LoadingAspect loadingAspect) {
        this.loadingAspect = loadingAspect;
    }

    /**
     * The message, sub-message and icon are always the publisher ones. Only the
     * empty_view_subs_button_text id shows the button that opens ExploreFragment; any other id,
     * such as no_search_results_found, hides the button and shows the empty view without it.
     */
    private void displayEmptyView(LoadingAspect loadingAspect, int emptyButtonResId) {
        loadingAspect.setEmptyMessage(R.string.empty_view_subs_msg);
        loadingAspect.setEmptySubMessage(R.string.empty_view_subs_sub_msg);
        loadingAspect.setEmptyIcon(R.drawable.empty_subs);

        if (emptyButtonResId == R.string.empty_view_subs_button_text) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect.getEmptyButton());
            loadingAspect.setEmptyButtonMessage(emptyButtonResId);
            loadingAspect.displayEmptyView(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The LoadingAspect's context is cast to MainActivity before ExploreFragment
                    // is swapped in.
                    MainActivity mainActivity = (MainActivity) loadingAspect.getContext();
                    if (mainActivity != null) {
                        FragActivityUtils.swapFragments(mainActivity, new ExploreFragment(), true, 0, 0);
                    }
                }
            });
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, loadingAspect.getEmptyButton());
            loadingAspect.displayEmptyViewNoEmptyButton();
        }
    }
}
