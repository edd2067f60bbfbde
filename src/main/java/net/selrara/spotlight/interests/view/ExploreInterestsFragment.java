/*
 * Runs the explore tab inside a parent InterestsFragment, with a flow layout of topic chips that
 * is fetched only when empty and a recycler of search results shown instead while a query runs.
 * The view model does the fetching, following and bookmarking. The fragment observes its four
 * result streams and turns each event into chips, adapter updates, dialogs, toasts or snackbars.
 * onResume stores the parent fragment in interestsFragment, which the observers, scroll listeners
 * and refresh callback then read. setMode and the show*ViewOnly helpers switch between explore and
 * search, toggling which loading aspect is visible and whether pull-to-refresh works. Follow
 * changes flow through notifyDataSetChanges to the chips, the search adapter and the sticky
 * interest row.
 */
package net.selrara.spotlight.interests.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nex3z.flowlayout.FlowLayout;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.CustomInterestHandler;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SingleInterestStickyView;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.view.InterestRow;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.interests.model.ExploreInterestsMode;
import net.selrara.spotlight.interests.viewmodel.ExploreInterestsViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestsQueryViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestsViewModel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Displays Interests based on the content and objectives of {@link InterestsFragment}
 */
public class ExploreInterestsFragment extends BaseFragment implements ProgressBarContainer, CustomInterestHandler,
        InterestsQueryViewModelContainer, StickyInterestViewContainer {
    private FlowLayout interestsFlowLayout;
    private LoadingAspect loadingAspect;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept across view recreations, so the inflated hierarchy, its chips and the adapter survive
     * and are reused rather than rebuilt.
     */
    private ViewGroup view;
    private ExploreInterestsViewModel viewModel;
    private LoadingAspect searchLoadingAspect;
    private NestedScrollView nsvExploreInterests;
    /**
     * Assigned from the parent fragment in onResume, so it stays null until the first resume;
     * callers that read it must tolerate that.
     */
    private InterestsFragment interestsFragment;
    private RecyclerView rvSearchResults;
    private ExploreInterestsSearchAdapter searchAdapter;
    private ProgressBar progressBar;
    private RelativeLayout rlExploreInterestsFragment;

    private SingleInterestStickyView singleInterestStickyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view still attached to its old container is detached by removeParent before
        // being returned, because Android refuses to add a view that already has a parent.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_explore_interests, container, false);
            init(view);
            // Uses rvSearchResults, nsvExploreInterests and refreshLayout, and the adapter
            // constructor reads getViewModel(), so these must already be set when this runs.
            setUpRecyclerViews();
        } else {
            UtilsForViews.removeParent(view);
        }
        return view;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(ExploreInterestsViewModel.class);
        // progressBar comes from setViews; if this runs first, the view model receives null.
        viewModel.setProgressBar(progressBar);
    }

    @Override
    public void setViews(@NonNull ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        interestsFlowLayout = view.findViewById(R.id.interestsFlowLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        searchLoadingAspect = view.findViewById(R.id.search_loading_aspect);
        nsvExploreInterests = view.findViewById(R.id.nsvExploreInterests);
        rvSearchResults = view.findViewById(R.id.rvExploreInterestsSearchResults);
        progressBar = view.findViewById(R.id.pbExploreInterests);
        singleInterestStickyView = view.findViewById(R.id.singleInterestStickyView);
        rlExploreInterestsFragment = view.findViewById(R.id.rlExploreInterestsFragment);
    }

    @Override
    public void setObservables() {
        // A null from getContentIfNotHandled is skipped, so each emitted event is acted on at most
        // once.
        viewModel.getOnboardingInterestsResult().observe(this, result -> {
            Result<List<Topic>> topicsRes = result.getContentIfNotHandled();
            if (topicsRes != null) {
                if (topicsRes instanceof Result.Success) {
                    List<Topic> topics = ((Result.Success<List<Topic>>) topicsRes).getData();
                    if (topics != null && !topics.isEmpty()) {
                        // Back in EXPLORE mode, pull-to-refresh is enabled again before the chips
                        // are drawn by the view model.
                        setMode(ExploreInterestsMode.EXPLORE);
                        viewModel.displayTopicResults(topics, interestsFlowLayout, loadingAspect, interestsFragment.getFab(),
                                refreshLayout);
                    } else {
                        // An empty or null topic list shows a toast and re-enables refresh so the
                        // user can pull again.
                        SnackAndToastUtils.showErrorToast(interestsFlowLayout.getContext(), getString(R.string.onboarding_topics_empty));
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // The toast fallback and refresh re-enable only happen when no network-down
                    // snackbar was shown, i.e. the call returned false; the cast assumes the host
                    // activity is a SnackBarContainer.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error) topicsRes).getError(),
                            (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(interestsFlowLayout.getContext(), getString(R.string.topics_load_err));
                        refreshLayout.setEnabled(true);
                    }
                }
            }
        });
        viewModel.getSearchedInterestsResult().observe(this, result -> {
            Result<List<Topic>> queryResults = result.getContentIfNotHandled();
            if (queryResults != null) {
                if (queryResults instanceof Result.Success) {
                    List<Topic> data = ((Result.Success<List<Topic>>) queryResults).getData();
                    // A non-empty list goes to the adapter, which fetches preview articles when
                    // there is exactly one result; an empty result shows the search empty view.
                    if (!UtilsForCollections.isEmpty(data)) {
                        searchAdapter.swapData(data, searchLoadingAspect);
                    } else {
                        displayEmptyViewFromSearch();
                    }
                } else {
                    // On search failure the fragment returns to explore mode and shows the
                    // existing explore content rather than a loading state.
                    SnackAndToastUtils.showErrorToast(loadingAspect.getContext(), getString(R.string.topic_search_err));
                    showExploreViewOnly();
                    loadingAspect.displayContent();
                }
            }
        });
        viewModel.getTopicFollowResult().observe(this, resEvent -> {
            // Non-null only when hosted by MainActivity; here it serves only as the gate for
            // showing confirmation dialogs.
            SnackBarContainer snackBarContainer = (getBaseFragActivity() instanceof MainActivity) ?
                    (SnackBarContainer) getBaseFragActivity() : null;
            Result<Pair<Topic, FollowEnum>> resultPair = resEvent.getContentIfNotHandled();
            if (resultPair != null) {
                // The progress bar is hidden for every delivered result, success or error.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (resultPair instanceof Result.Success) {
                    Pair<Topic, FollowEnum> res = ((Result.Success<Pair<Topic, FollowEnum>>) resultPair).getData();
                    boolean followed = true;
                    // Only UNFOLLOWED gets the unfollow dialog; every other value shows
                    // NOW_FOLLOWING.
                    switch (res.second) {
                        case UNFOLLOWED:
                            if (snackBarContainer != null)
                                DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNFOLLOWED,
                                        Objects.requireNonNull(res.first).getName(), FollowableType.TOPIC);
                            break;
                        default:
                            if (snackBarContainer != null)
                                DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING,
                                        Objects.requireNonNull(res.first).getName(), FollowableType.TOPIC);
                    }
                    // followed is true only for FOLLOWED, so UNFOLLOWED yields false, and any
                    // other enum value also yields false despite the NOW_FOLLOWING dialog.
                    if (res.second != FollowEnum.FOLLOWED) {
                        followed = false;
                    }
                    // Passing the concrete value makes the sticky row take it directly instead of
                    // reloading the topic from shared prefs.
                    notifyDataSetChanges(followed);
                } else {
                    Exception exception = ((Result.Error) resultPair).getError();
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (SnackBarContainer) getBaseFragActivity())) {
                        // Used when no network-down snackbar was shown; it chooses between a
                        // precondition-specific message and the generic follow-failure text.
                        SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(),
                                exception, getString(R.string.topic_follow_fail), TAG);
                    }
                }
            }
        });
        viewModel.getBookmarkResult().observe(this, resEvent -> {
            Result<Pair<BookmarkResultEnum, Article>> resultPair = resEvent.getContentIfNotHandled();
            if (resultPair != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (resultPair instanceof Result.Success) {
                    Pair<BookmarkResultEnum, Article> res = ((Result.Success<Pair<BookmarkResultEnum, Article>>) resultPair)
                            .getData();
                    // UNBOOKMARKED shows the unbookmark dialog and any other value shows
                    // BOOKMARKED; both branches then redraw the whole search list.
                    switch (res.first) {
                        case UNBOOKMARKED:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.UNBOOKMARKED, res.second.getTidyTitle());
                            //TODO optimize this further
                            searchAdapter.notifyDataSetChanged();
                            break;
                        default:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.BOOKMARKED, res.second.getTidyTitle());
                            //TODO optimize this further
                            searchAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error) resultPair).getError(),
                            (SnackBarContainer) getBaseFragActivity())) {
                        // Shown only when the error was not reported as a network-down snackbar.
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.bookmark_operation_fail));
                    }
                }
            }
        });
    }

    @Override
    public InterestsQueryViewModel getInterestsQueryViewModel() {
        // The same view model instance also serves as the articles view model, so queries and
        // preview articles share one state.
        return viewModel;
    }

    /**
     * Leaves search mode, stops any refresh spinner and refetches chips only if the flow layout is
     * empty.
     */
    public void revertBackToExploreView() {
        showExploreViewOnly();
        refreshLayout.setRefreshing(false);
        handleDisplayInterests();
    }

    public NestedScrollView getNsvExploreInterests() {
        return nsvExploreInterests;
    }

    public void displayEmptyViewFromSearch() {
        searchLoadingAspect.displayEmptyViewFromSearch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is MainActivity; the reference is used only to hide the
        // keyboard.
        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        interestsFragment = (InterestsFragment) getParentFragment();
        // Runs before the parent checks, so chips load even when no parent fragment is found.
        handleDisplayInterests();
        if (interestsFragment != null) {
            if (interestsFragment.getFab() != null) {
                interestsFragment.getFab().show();
                // This flag lets the scroll listeners hide the FAB; onPause clears it.
                viewModel.setFabResumeCalled(true);
            }
            viewModel.handleCopyDisplay(getBaseFragActivity(), interestsFragment.getInterestCopyView(),
                    interestsFragment.getInterestSubCopyView(), interestsFragment.getCopyDivider());
            InterestsViewModel interestsViewModel = interestsFragment.getViewModel();
            if (interestsViewModel != null) {
                // Restores a typed (non-voice) search on return: if the search view still has
                // text, the stored query is re-run.
                if (!interestsViewModel.lastSearchWasVoice() && !TextUtils.isEmpty(interestsFragment.getSearchView().getQuery())) {
                    InterestsFragment interestsFragment = (InterestsFragment) getParentFragment();
                    if (interestsFragment != null) {
                        String query = interestsFragment.getViewModel().getSearchQuery();
                        if (!TextUtils.isEmpty(query)) {
                            interestsFragment.handleQuery(query);
                        } else {
                            // The search view has text but the stored query is empty, so the
                            // fragment falls back to explore mode with loading shown while chips
                            // are checked.
                            loadingAspect.displayLoading();
                            revertBackToExploreView();
                        }
                    }
                }
            }
        }
        UtilsForViews.hideKeyboard(mainActivity);
        // The no-argument form passes null, so the sticky row refreshes from the shared-prefs copy
        // of its topic.
        notifyDataSetChanges();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            // While paused, scrolling down can no longer hide the FAB until onResume sets the flag
            // again.
            viewModel.setFabResumeCalled(false);
        }
        InterestsFragment interestsFragment = (InterestsFragment) getParentFragment();
        if (interestsFragment != null) {
            interestsFragment.handleSearchViewQuerySetting();
            if (interestsFragment.getViewModel() != null) {
                // The voice query is cleared on every pause whenever the parent has a view model.
                interestsFragment.getViewModel().setVoiceSearchQuery(null);
            }
        }
    }

    public ExploreInterestsViewModel getViewModel() {
        return viewModel;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    /**
     * Search mode disables pull-to-refresh and hides the explore aspect; the loading state stays
     * until the search observer swaps in data or the empty view.
     */
    public void displaySearchLoading() {
        showSearchViewOnly();
        searchLoadingAspect.displayLoading();
    }

    @Override
    public SingleInterestStickyView getSingleInterestStickyView() {
        return singleInterestStickyView;
    }

    @Override
    public InterestArticlesViewModel getInterestArticlesViewModel() {
        return viewModel;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public FlowLayout getInterestsFlowLayout() {
        return interestsFlowLayout;
    }

    @Override
    public void handleCustomInterestFollowClick(Topic topic) {
        InterestsFragment interestsFragment = ((InterestsFragment) getParentFragment());
        if (interestsFragment != null) {
            MainActivity mainActivity = (MainActivity) interestsFragment.getBaseFragActivity();
            // The create-interest view is anchored inside rlExploreInterestsFragment and is shown
            // only when a parent fragment exists.
            SpotlightActionUtils.showCreateInterestView(mainActivity, topic, rlExploreInterestsFragment, true);
        }
    }

    @Override
    public void notifyDataSetChanges(Boolean newFollowValue) {
        viewModel.updateFlowLayout(interestsFlowLayout);
        SpotlightActionUtils.notifyAdapters(searchAdapter);
        InterestRow interestRow = singleInterestStickyView.getInterestRow();
        Topic topic = interestRow.getTopic();
        // The sticky row is touched only when it already holds a topic.
        if (topic != null) {
            if (newFollowValue != null) {
                topic.setFollowed(newFollowValue);
                interestRow.setWithTopicData(this, viewModel.getTopicFollowResult(), topic,
                        false);
            } else {
                // With no known value, the row is rebound to the stored pseudo topic's topic; if
                // none is stored, the row keeps its current data.
                PseudoTopic pseudoTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
                if (pseudoTopic != null) {
                    interestRow.setWithTopicData(this, viewModel.getTopicFollowResult(), pseudoTopic.getTopic(),
                            false);
                }
            }
        }
    }

    /**
     * Checks if topics should be fetched and displayed
     */
    public void handleDisplayInterests() {
        refreshLayout.setRefreshing(false);
        // An empty flow layout is the signal to fetch; pull-to-refresh removes all chips first, so
        // the next call here triggers a reload.
        if (interestsFlowLayout.getChildCount() == 0) {
            loadingAspect.displayLoading();
            viewModel.getInterests();
        } else {
            loadingAspect.displayContent();
        }
    }

    /**
     * Displays only explore view
     */
    private void showExploreViewOnly() {
        setMode(ExploreInterestsMode.EXPLORE);
        // This helper and showSearchViewOnly are exact opposites, so exactly one loading aspect is
        // visible after either call.
        UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
        UtilsForViews.handleViewDisplays(View.GONE, searchLoadingAspect);
    }

    /**
     * Displays only search views
     */
    private void showSearchViewOnly() {
        setMode(ExploreInterestsMode.SEARCH);
        UtilsForViews.handleViewDisplays(View.GONE, loadingAspect);
        UtilsForViews.handleViewDisplays(View.VISIBLE, searchLoadingAspect);
    }

    /**
     * Sets layoutManager and adapter for recycler views
     */
    private void setUpRecyclerViews() {
        initScrollingViews(nsvExploreInterests, rvSearchResults);
        searchAdapter = new ExploreInterestsSearchAdapter(this);
        rvSearchResults.setAdapter(searchAdapter);
        // Without a parent fragment there is nothing to refresh against, so the spinner is just
        // stopped.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> {
            if (interestsFragment != null) {
                // Chips are cleared before refreshing so stale topics are not mixed with the
                // reloaded ones.
                interestsFlowLayout.removeAllViews();
                viewModel.refresh(interestsFragment);
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Initializes scrolling views
     *
     * @param viewGroups Views to be initialized
     */
    private void initScrollingViews(ViewGroup... viewGroups) {
        for (ViewGroup viewGroup : viewGroups) {
            if (viewGroup instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) viewGroup;
                // setHasFixedSize tells RecyclerView that item changes never resize the list
                // itself, which lets it skip relayout passes.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext()));
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The recycler listener checks the parent and FAB for null; the
                        // NestedScrollView listener below reads them directly.
                        if (interestsFragment != null && interestsFragment.getFab() != null) {
                            // A positive dy is a scroll down: dy = 12 hides the FAB only if the
                            // resume flag is set, while dy = 0 or -5 shows it.
                            if (dy > 0) {
                                if (viewModel.wasFabResumeCalled()) {
                                    interestsFragment.getFab().hide();
                                }
                            } else {
                                interestsFragment.getFab().show();
                            }
                        }
                    }
                });
            }
            if (viewGroup instanceof NestedScrollView) {
                NestedScrollView nestedScrollView = (NestedScrollView) viewGroup;
                // The cast picks the NestedScrollView listener overload for the lambda.
                nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // scrollY rising, for example from 40 to 90, means scrolling down and may hide
                    // the FAB; equal or falling values show it.
                    if (scrollY > oldScrollY) {
                        if (viewModel.wasFabResumeCalled()) {
                            interestsFragment.getFab().hide();
                        }
                    } else {
                        interestsFragment.getFab().show();
                    }
                });
            }
        }
    }

    /**
     * Sets mode for {@link #viewModel} & {@link #refreshLayout}
     *
     * @param searchMode Mode that should be set; can be {@link ExploreInterestsMode#EXPLORE} or
     *                   {@link ExploreInterestsMode#SEARCH}
     */
    private void setMode(ExploreInterestsMode searchMode) {
        // SEARCH disables pull-to-refresh and EXPLORE enables it; the view model always receives
        // the mode either way.
        if ((searchMode.equals(ExploreInterestsMode.SEARCH))) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
        viewModel.setMode(searchMode);
    }

    /**
     * Notifies the Data set changes for all data
     * both in the Layout and in the {@link #rvSearchResults}
     */
    private void notifyDataSetChanges() {
        // null sends the sticky row down the shared-prefs path instead of setting an explicit
        // follow value.
        notifyDataSetChanges(null);
    }
}
