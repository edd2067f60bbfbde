/*
 * Holds state for the subscribed-interests list: LiveData streams for feed cards, a single topic,
 * topic follow changes, notification settings and interest search results, plus the saved list
 * state and the LoadingAspect used for the empty view. refresh requests user feed data into
 * feedCardDataResult. displayEmptyView fills the LoadingAspect with the interests empty message
 * and a button that opens ExploreFragment. setLoadingAspect must be called before any empty-view
 * call, because the empty view is drawn through that field.
 */
package net.selrara.spotlight.subscriptions.viewmodel;

import android.os.Parcelable;
import android.view.View;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.VoiceSearchableViewModel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsInterestsViewModel extends VoiceSearchableViewModel {
    private final String TAG = getClass().getSimpleName();
    /**
     * Pairs a layout manager's saved Parcelable with the list shown at save time; it stays null
     * until a view stores one, and a null value means there is nothing to restore.
     */
    private Pair<Parcelable, List<PseudoTopic>> recyclerViewStatePair;
    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult;
    private MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult;
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult;
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult;
    private MutableLiveData<LiveDataEvent<Result<Set<PseudoTopic>>>> searchedInterestsResult;
    private LoadingAspect loadingAspect;

    /**
     * Every LiveData is created here, so the getters never return null and observers can attach
     * immediately.
     */
    public SubscriptionsInterestsViewModel() {
        feedCardDataResult = new MutableLiveData<>();
        topicResult = new MutableLiveData<>();
        topicFollowResult = new MutableLiveData<>();
        notificationSettingPairResult = new MutableLiveData<>();
        searchedInterestsResult = new MutableLiveData<>();
    }

    /**
     * Results arrive through feedCardDataResult, so whoever observes that stream handles both
     * success and error.
     */
    public void refresh() {
        SpotlightActionUtils.getUserFeedData(feedCardDataResult, TAG);
    }

    public void displayEmptyView() {
        displayEmptyView(loadingAspect, R.string.empty_view_subs_interests_button_text);
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Set<PseudoTopic>>>> getSearchedInterestsResult() {
        return searchedInterestsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicResult() {
        return topicResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public Pair<Parcelable, List<PseudoTopic>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<PseudoTopic>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public void setLoadingAspect(LoadingAspect loadingAspect) {
        this.loadingAspect = loadingAspect;
    }

    /**
     * The loadingAspect parameter shadows the field. The message, sub-message and icon are always
     * set; the button id then decides whether the button is shown with a click handler or hidden.
     * The public overload always passes the button-text id, so it always takes the first branch.
     */
    private void displayEmptyView(LoadingAspect loadingAspect, int emptyButtonResId) {
        loadingAspect.setEmptyMessage(R.string.empty_view_subs_interests_msg);
        loadingAspect.setEmptySubMessage(R.string.empty_view_subs_interests_sub_msg);
        loadingAspect.setEmptyIcon(R.drawable.empty_subs);

        if (emptyButtonResId == R.string.empty_view_subs_interests_button_text) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect.getEmptyButton());
            loadingAspect.setEmptyButtonMessage(emptyButtonResId);
            loadingAspect.displayEmptyView(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The LoadingAspect's context is cast to MainActivity, and ExploreFragment is
                    // swapped in through FragActivityUtils.
                    MainActivity mainActivity = (MainActivity) loadingAspect.getContext();
                    if (mainActivity != null) {
                        FragActivityUtils.swapFragments(mainActivity, new ExploreFragment(), true, 0, 0);
                    }
                }
            });
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, loadingAspect.getEmptyButton());
        }
    }
}
