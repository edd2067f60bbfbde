/*
 * Backs the interests screen with a topic-follow LiveData, a feed-card LiveData, and a search
 * query and refresh flag that the fragment stores here. Its helpers act on views passed in by the
 * caller. They insert a PseudoTopic into the My Interests list, set up an empty view whose button
 * moves the pager to the first page and opens the explore screen, and show the interest tooltip on
 * the floating button when the preference allows it.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.VoiceSearchableViewModel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.interests.view.InterestsFragment;
import net.selrara.spotlight.interests.view.MyInterestsAdapter;
import net.selrara.spotlight.interests.view.MyInterestsFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * {@link VoiceSearchableViewModel} for {@link net.selrara.spotlight.interests.view.InterestsFragment}
 */
public class InterestsViewModel extends VoiceSearchableViewModel {

    private final String TAG = this.getClass().getSimpleName();

    private final MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();

    /**
     * Stored only; the getter and setter are the only code here that touches it.
     */
    private String searchQuery;
    /**
     * Stored only for the fragment to read back, for example across a refresh.
     */
    private boolean isRefresh;


    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    /**
     * Adds a {@link PseudoTopic} to the UI for MyInterests.
     *
     * @return - whether it was added or not
     */
    public boolean addTopicToMyInterests(Fragment fragment, PseudoTopic pseudoTopic) {

        // Returns false unless the fragment is a MyInterestsFragment with both an adapter and a
        // host activity available.
        if (fragment instanceof MyInterestsFragment) {
            MyInterestsAdapter adapter = ((MyInterestsFragment) fragment).getAdapter();

            if (adapter != null) {
                // The host activity is cast to MainActivity, so this path expects the fragment to
                // live inside MainActivity.
                MainActivity activity = (MainActivity) ((MyInterestsFragment) fragment).getBaseFragActivity();
                if (activity != null) {
                    adapter.addTopic(activity, pseudoTopic);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The SwipeRefreshLayout parameter is not used in this method.
     */
    public void displayEmptyView(final InterestsFragment interestsFragment, final LoadingAspect loadingAspect, SwipeRefreshLayout swipeRefreshLayout) {

        loadingAspect.setEmptyMessage(R.string.my_topics);
        loadingAspect.setEmptySubMessage(R.string.empty_view_topics_sub_msg);

        loadingAspect.setEmptyIcon(R.drawable.empty_subs);

        // The empty-view button is made visible and given its label before displayEmptyView
        // attaches the click handler.
        UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect.getEmptyButton());
        loadingAspect.setEmptyButtonMessage(R.string.get_started);
        loadingAspect.displayEmptyView(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {

                // Switches to the first page of the pager, animated, before leaving for the
                // explore screen.
                if (interestsFragment != null) {
                    interestsFragment.getViewPager().setCurrentItem(0, true);
                }

                // The empty view's context must be a BaseActivity for this cast; only a
                // MainActivity goes on to the explore screen.
                BaseActivity baseActivity = (BaseActivity) loadingAspect.getContext();
                if (baseActivity instanceof MainActivity) {
                    ((MainActivity) baseActivity).goToExploreScreen();
                }
            }
        });
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public void handleToolTip(FloatingActionButton floatingActionButton) {

        // The tooltip shows only when the button exists and the stored preference still asks for
        // it.
        if (floatingActionButton != null && SharedPrefsUtils.getShowInterestTooltip()) {
            ToolTipUtils.showInterestTooltip(floatingActionButton);
        }
    }
}
