/*
 * Serves the My Interests screen. It inherits paged topic search from InterestsQueryViewModel and
 * fulfils InterestArticlesViewModel by returning its own LiveData fields. The fragment hands it
 * view objects (loading aspect, refresh layout, progress bar), which later calls rely on. It also
 * keeps the saved list scroll state with its topics and a flag for the floating button's resume
 * handling. displayEmptyView needs setLoadingAspect and setRefreshLayout to have been called
 * first, because it uses both fields directly.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.content.Context;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * ViewModel for {@link net.selrara.spotlight.interests.view.MyInterestsFragment}
 */
public class MyInterestsViewModel extends InterestsQueryViewModel implements InterestArticlesViewModel {

    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult = new MutableLiveData<>();

    /**
     * Carries a single Topic result; unlike the other channels, it is not part of
     * InterestArticlesViewModel.
     */
    private MutableLiveData<LiveDataEvent<Result<Topic>>> topicResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();

    /**
     * Separate from any query passed to the inherited search, which takes its query as an
     * argument.
     */
    private String searchQuery;
    /**
     * Set by the fragment; displayEmptyView and its click handler read it without a null check.
     */
    private LoadingAspect loadingAspect;
    /**
     * Set by the fragment; displayEmptyView disables it, so pull to refresh stays off while the
     * empty view shows.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Exposed through getProgressBar so shared article code can show loading on this screen.
     */
    private ProgressBar progressBar;
    /**
     * Saved RecyclerView state together with the topics it displayed
     */
    private Pair<Parcelable, List<PseudoTopic>> recyclerViewStatePair;
    /**
     * Read and written by the fragment through wasFabResumeCalled and setFabResumeCalled.
     */
    private boolean fabResumeCalled;

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> getBookmarkResult() {
        return bookmarkResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getTopicResult() {
        return topicResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Pair<Parcelable, List<PseudoTopic>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(Pair<Parcelable, List<PseudoTopic>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    /**
     * Same empty-state setup as InterestsViewModel, but the button only opens the explore screen;
     * there is no pager to switch here.
     */
    public void displayEmptyView() {

        loadingAspect.setEmptyMessage(R.string.my_topics);
        loadingAspect.setEmptySubMessage(R.string.empty_view_topics_sub_msg);

        loadingAspect.setEmptyIcon(R.drawable.empty_subs);

        UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect.getEmptyButton());
        loadingAspect.setEmptyButtonMessage(R.string.get_started);
        loadingAspect.displayEmptyView(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // The loading aspect's context must be a BaseActivity; only a MainActivity opens
                // the explore screen.
                BaseActivity baseActivity = (BaseActivity) loadingAspect.getContext();
                if (baseActivity instanceof MainActivity) {
                    ((MainActivity) baseActivity).goToExploreScreen();
                }
            }
        });

        // Disable pull to refresh
        refreshLayout.setEnabled(false);
    }

    /**
     * searchFilter must have a View parent. The parent and viewToShow are shown, while the filter
     * becomes INVISIBLE and so still keeps its space in the layout.
     */
    public void handleCopyDisplay(Context context, TextView subTitle, TextView searchFilter, View viewToShow) {
        UtilsForViews.handleViewDisplays(View.VISIBLE, (View) searchFilter.getParent(), viewToShow);
        UtilsForViews.handleViewDisplays(View.INVISIBLE, searchFilter);
        subTitle.setText(context.getString(R.string.my_topics_copy_subtitle));
        // Filling the parent in both directions lets CENTER_VERTICAL center the subtitle text
        // within the whole row.
        subTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        subTitle.setGravity(Gravity.CENTER_VERTICAL);
    }


    public boolean wasFabResumeCalled() {
        return fabResumeCalled;
    }

    public void setFabResumeCalled(boolean fabResumeCalled) {
        this.fabResumeCalled = fabResumeCalled;
    }

    public void setLoadingAspect(LoadingAspect loadingAspect) {
        this.loadingAspect = loadingAspect;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
