/*
 * Shows the user's followed interests as a list inside the parent InterestsFragment, reading them
 * from shared preferences and refreshing the list whenever the fragment resumes. The layout is
 * inflated once and then reused. A fragment-scoped view model posts one-shot events for follow
 * changes, notification toggles, topic fetches, search results and bookmarks, and the observers
 * apply these to the adapter, the sticky view and the loading aspect. The floating action button,
 * search view and search view model come from the parent fragment, which is cast to
 * InterestsFragment. Scroll position and list data are put into the view model in onDestroy and
 * read back in onResume.
 */
package net.selrara.spotlight.interests.view;

import static android.view.View.GONE;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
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
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestsQueryViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestsViewModel;
import net.selrara.spotlight.interests.viewmodel.MyInterestsViewModel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Implements the container interfaces so the adapter and shared helpers can reach the sticky view,
 * the view models, the progress bar and custom interest handling through this fragment.
 */
public class MyInterestsFragment extends BaseFragment implements InterestsQueryViewModelContainer, StickyInterestViewContainer, ProgressBarContainer, CustomInterestHandler {

    private RecyclerView rvInterests;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private LoadingAspect loadingAspect;
    private MyInterestsViewModel viewModel;
    private MyInterestsAdapter adapter;
    private InterestsFragment interestsFragment;
    private RelativeLayout rlMyInterestsFragment;
    private SingleInterestStickyView singleInterestStickyView;

    /**
     * Root view cached across onCreateView calls, so the hierarchy, adapter and listeners are
     * built only once; a non-null value means the layout is already inflated.
     */
    private ViewGroup view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds everything on the first call only; later calls return the cached view after
        // detaching it from its old parent, because a view cannot be attached to two parents.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_my_interests, container, false);
            init(view);
            // Uses rvInterests and refreshLayout, so it has to run after init has set the views.
            setUpRecyclerView();
        } else {
            UtilsForViews.removeParent(view);
        }

        return view;
    }

    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        progressBar = view.findViewById(R.id.progressBar);
        rvInterests = view.findViewById(R.id.rvInterests);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rlMyInterestsFragment = view.findViewById(R.id.rlMyInterestsFragment);
        singleInterestStickyView = view.findViewById(R.id.singleInterestStickyView);
    }

    @Override
    public void setViewModel() {
        // The view model is scoped to this fragment and is given the loading aspect, refresh
        // layout and progress bar so it can drive them itself.
        viewModel = new ViewModelProvider(this).get(MyInterestsViewModel.class);
        viewModel.setLoadingAspect(loadingAspect);
        viewModel.setRefreshLayout(refreshLayout);
        viewModel.setProgressBar(progressBar);
    }

    @Override
    public void setObservables() {
        // getContentIfNotHandled returns null once an event has been consumed, so each follow
        // result is applied only once.
        viewModel.getTopicFollowResult().observe(this, event -> {
            Result<Pair<Topic, FollowEnum>> result = event.getContentIfNotHandled();
            // The cast requires the host activity to be a MainActivity.
            MainActivity mainActivity = ((MainActivity)getBaseFragActivity());

            if (result != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, GONE);

                if (result instanceof Result.Success) {
                    Pair<Topic, FollowEnum> pairData = ((Result.Success<Pair<Topic, FollowEnum>>) result).getData();
                    FollowEnum newFollowEnum = pairData.second;

                    switch(newFollowEnum) {
                        // An unfollow removes the topic from prefs and from the adapter. If the
                        // list is then empty, the general empty view is shown when the filtered
                        // list is also empty, otherwise the search-specific empty view.
                        case UNFOLLOWED:
                            SpotlightActionUtils.removePseudoTopicFromSharedPrefs(pairData.first);
                            adapter.deleteTopic(mainActivity, new PseudoTopic(pairData.first));

                            if (adapter.getItemCount() == 0) {
                                if (UtilsForCollections.isEmpty(adapter.getFilteredTopics())) {
                                    displayEmptyView();
                                } else {
                                    displayEmptyViewFromSearch();
                                }
                            }

                            break;
                        // Any other follow state is treated as a new follow: the topic is added
                        // and a confirmation dialog is shown.
                        default:
                            adapter.addTopic(mainActivity, new PseudoTopic(pairData.first));
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(pairData.first).getTitle(), FollowableType.TOPIC);
                            break;
                    }

                    // Passes true only for FOLLOWED, so after an unfollow the sticky view's topic
                    // is marked as not followed.
                    notifyDataSetChanges(newFollowEnum == FollowEnum.FOLLOWED);
                } else {
                    Exception exception = ((Result.Error) result).getError();

                    // A network-down snackbar takes precedence; other feedback runs only when that
                    // call returns false. An EmptyException just redraws the list without a
                    // message.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (SnackBarContainer) getBaseFragActivity())) {
                        if (exception instanceof EmptyException) {
                            adapter.notifyDataSetChanged();
                        } else {
                            SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), exception, getString(R.string.topic_operation_fail), TAG);
                        }
                    }
                }
            }
        });

        viewModel.getNotificationSettingPairResult().observe(this, event -> {
            Result<Pair<FeedCard, Object>> result = event.getContentIfNotHandled();

            if (result != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, GONE);

                if (result instanceof Result.Success) {
                    Pair<FeedCard, Object> successData = ((Result.Success<Pair<FeedCard, Object>>) result).getData();
                    // The second element is cast to Topic, so the view model must post a Topic
                    // there.
                    Topic topic = (Topic) successData.second;
                    boolean isNotifiable = topic.isNotifiable();

                    handleNotificationBellClickResult(new PseudoTopic(topic), isNotifiable);
                } else {
                    Exception exception = ((Result.Error<Pair<FeedCard, Object>>) result).getError();
                    SnackAndToastUtils.showErrorToast(view.getContext(), exception.getMessage());
                }
            }
        });

        viewModel.getTopicResult().observe(this, event -> {
            Result<Topic> result = event.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    Topic topic = ((Result.Success<Topic>) result).getData();
                    // On success, opens the topic's feed under the interests navigation id. On
                    // failure, logs the error, shows a message and switches the loading aspect
                    // back to content.
                    SpotlightActionUtils.displayInterestFeed(view.getContext(), topic, R.id.navigation_interests);
                } else {
                    Exception exception = ((Result.Error<Topic>) result).getError();

                    LoggingUtils.logError(TAG, "Get Topic err", exception);
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(getBaseFragActivity(), exception, getString(R.string.topic_feed_load_err), TAG);
                    loadingAspect.displayContent();
                }
            }
        });

        viewModel.getSearchedInterestsResult().observe(this, event -> {
            Result result = event.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    List<Topic> topics = ((Result.Success<List<Topic>>) result).getData();
                    // Merges the server results with the local interests filtered by the current
                    // query. With more than one result the list is swapped normally; with exactly
                    // one, preview articles are fetched for it at position 0; with none, the
                    // search empty view is shown.
                    List<PseudoTopic> preppedSearchedInterests = adapter.filterInterestsAndCombineQueriedResults(viewModel.getSearchQuery(), topics);
                    int sizePreppedInterests = preppedSearchedInterests.size();

                    if (sizePreppedInterests > 1) {
                        adapter.continueNormalDataSwap(preppedSearchedInterests, loadingAspect);
                    } else if (sizePreppedInterests == 1) {
                        adapter.fetchPreviewArticleData(new Topic(preppedSearchedInterests.get(0)), 0, new ArrayList<>(), loadingAspect);
                    } else {
                        displayEmptyViewFromSearch();
                    }
                } else {
                    SnackAndToastUtils.showErrorToast(requireContext(), getString(R.string.topic_search_err));
                    // On a search error, shows the full stored list again, as before the search.
                    displayInterests();
                    loadingAspect.displayContent();
                }
            }
        });

        viewModel.getBookmarkResult().observe(this, event -> {
            Result<Pair<BookmarkResultEnum, Article>> result = event.getContentIfNotHandled();

            if (result != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, GONE);

                if (result instanceof Result.Success) {
                    Pair<BookmarkResultEnum, Article> pairData = ((Result.Success<Pair<BookmarkResultEnum, Article>>) result).getData();

                    // Both branches show the matching confirmation dialog and redraw the list so
                    // the bookmark state updates.
                    switch (pairData.first) {
                        case UNBOOKMARKED:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNBOOKMARKED, pairData.second.getTidyTitle());
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.BOOKMARKED, pairData.second.getTidyTitle());
                            adapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    Exception error = ((Result.Error<Pair<BookmarkResultEnum, Article>>) result).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error, (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.bookmark_operation_fail));
                    }
                }
            }
        });
    }

    @Override
    public SingleInterestStickyView getSingleInterestStickyView() {
        return singleInterestStickyView;
    }

    @Override
    public InterestArticlesViewModel getInterestArticlesViewModel() {
        // Returns the same MyInterestsViewModel as getInterestsQueryViewModel; it serves both
        // interfaces.
        return viewModel;
    }

    public void displayEmptyViewFromSearch() {
        loadingAspect.displayEmptyViewFromSearch();
    }

    public MyInterestsViewModel getViewModel() {
        return viewModel;
    }

    public MyInterestsAdapter getAdapter() {
        return adapter;
    }

    public void setViewModel(MyInterestsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    public void setLoadingAspect(LoadingAspect loadingAspect) {
        this.loadingAspect = loadingAspect;
    }

    public RecyclerView getRvInterests() {
        return rvInterests;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public InterestsQueryViewModel getInterestsQueryViewModel() {
        return viewModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent is cached here on each resume. The scroll and refresh listeners read this
        // field, so before the first resume they do nothing, and a refresh just stops its spinner.
        interestsFragment = (InterestsFragment) getParentFragment();

        displayInterests();

        if (interestsFragment != null) {
            if (interestsFragment.getFab() != null) {
                interestsFragment.getFab().show();
                // Set only when the parent has a FAB; onPause clears it.
                viewModel.setFabResumeCalled(true);
            }

            viewModel.handleCopyDisplay(getBaseFragActivity(),
                    interestsFragment.getInterestCopyView(),
                    interestsFragment.getInterestSubCopyView(),
                    interestsFragment.getCopyDivider());

            InterestsViewModel interestsViewModel = interestsFragment.getViewModel();

            if (interestsViewModel != null) {
                // Re-run the parent's stored query unless the last search was a voice search.
                if (!interestsViewModel.lastSearchWasVoice() && !TextUtils.isEmpty(interestsFragment.getSearchView().getQuery())) {
                    // The stored query is passed to the parent's handleQuery only when both the
                    // search view text and the parent view model's query are non-empty.
                    InterestsFragment parentFrag = (InterestsFragment) getParentFragment();

                    if (parentFrag != null) {
                        String existingSearchQuery = parentFrag.getViewModel().getSearchQuery();

                        if (!TextUtils.isEmpty(existingSearchQuery)) {
                            parentFrag.handleQuery(existingSearchQuery);
                        }
                    }
                }
            }
        }

        // Reads the pair saved in onDestroy; only the layout manager state is used here, and the
        // saved list is not read.
        Pair<Parcelable, List<PseudoTopic>> listStatePair = viewModel.getRecyclerViewStatePair();

        if (listStatePair != null) {
            // requireNonNull throws if no layout manager is set; setUpRecyclerView installs one.
            Objects.requireNonNull(rvInterests.getLayoutManager()).onRestoreInstanceState(listStatePair.first);
        }

        UtilsForViews.hideKeyboard(((MainActivity)getBaseFragActivity()));

        if (adapter != null) {
            // Reloads from prefs when the item count no longer matches the stored interests, then
            // redraws so row state changed elsewhere shows up.
            handleIfNewInterestDisplayNeeded();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        if (viewModel != null) {
            // Clears the flag set in onResume so the next resume sets it again.
            viewModel.setFabResumeCalled(false);
        }

        InterestsFragment parentFrag = (InterestsFragment) getParentFragment();

        if (parentFrag != null) {
            // The parent saves its search view query and clears the voice query before this
            // fragment pauses.
            parentFrag.handleSearchViewQuerySetting();

            InterestsViewModel interestsViewModel = parentFrag.getViewModel();

            if (interestsViewModel != null) {
                interestsViewModel.setVoiceSearchQuery(null);
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (rvInterests != null) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvInterests.getLayoutManager());

            // Saves the scroll state and the current data to the view model so onResume can
            // restore the position. The cast matches the LinearLayoutManager installed in
            // setUpRecyclerView.
            if (viewModel != null && layoutManager != null) {
                viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getData()));
            }
        }

        super.onDestroy();
    }

    @Override
    public void handleCustomInterestFollowClick(Topic topic) {
        InterestsFragment interestsFrag = (InterestsFragment) getParentFragment();

        if (interestsFrag != null) {
            // Opens the create-interest view over this fragment's root layout, using the parent's
            // activity; nothing happens without a parent.
            SpotlightActionUtils.showCreateInterestView((MainActivity) interestsFrag.getBaseFragActivity(), topic, rlMyInterestsFragment, true);
        }
    }

    /**
     * Reloads the list from shared preferences. The same list is also stored as the adapter's
     * pre-search baseline. An empty list leads to the empty view. A missing parent or parent view
     * model is logged and shown as an error toast.
     */
    public void displayInterests() {
        InterestsFragment parentFrag = (InterestsFragment) getParentFragment();

        if (parentFrag != null) {
            if (parentFrag.getViewModel() != null) {
                List<PseudoTopic> topics = SpotlightActionUtils.getPseudoTopicsFromSharedPrefs();

                adapter.swapData(topics);
                adapter.prepForPreSearchData(topics);

                if (parentFrag.getFab() != null) {
                    parentFrag.getFab().show();
                }

                // Ends any running pull-to-refresh spinner and hides the progress bar, since this
                // is the final display step after a load.
                refreshLayout.setRefreshing(false);
                UtilsForViews.handleProgressBarDisplay(progressBar, GONE);

                if (!UtilsForCollections.isEmpty(topics)) {
                    loadingAspect.displayContent();
                    refreshLayout.setEnabled(true);
                } else {
                    displayEmptyView();
                }
            } else {
                logAndToastError("InterestsFragmentViewModel is null for MyInterestsFragment");
            }
        } else {
            logAndToastError("InterestsFragment parent is null for MyInterestsFragment");
        }
    }

    @Override
    public void notifyDataSetChanges(Boolean followed) {
        SpotlightActionUtils.notifyAdapters(adapter);
        InterestRow stickyViewGridIR = singleInterestStickyView.getInterestRow();
        Topic stickyViewTopic = stickyViewGridIR.getTopic();

        if (stickyViewTopic != null) {
            if (followed != null) {
                stickyViewTopic.setFollowed(followed);
                stickyViewGridIR.setWithTopicData(this, viewModel.getTopicFollowResult(), stickyViewTopic, false);
            } else {
                PseudoTopic currentInterest = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(stickyViewTopic);

                if (currentInterest != null) {
                    stickyViewGridIR.setWithTopicData(this, viewModel.getTopicFollowResult(), currentInterest.getTopic(), false);
                }
            }
        }
    }

    private void setUpRecyclerView() {
        Context context = rvInterests.getContext();
        // Fixed size lets the RecyclerView skip relayout of itself when items change.
        rvInterests.setHasFixedSize(true);
        rvInterests.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyInterestsAdapter(this);
        rvInterests.setAdapter(adapter);
        rvInterests.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (interestsFragment != null && interestsFragment.getFab() != null) {
                    // Scrolling down (dy > 0) hides the FAB; scrolling up or a zero delta shows
                    // it.
                    if (dy > 0) {
                        interestsFragment.getFab().hide();
                    } else {
                        interestsFragment.getFab().show();
                    }
                }
            }
        });

        UtilsForViews.setRefreshLayout(refreshLayout, () -> {
            if (interestsFragment != null) {
                // A refresh hides the sticky view and FAB, clears the stored pseudo-topic map and
                // asks the parent to reload. Without a cached parent the spinner is simply
                // stopped.
                UtilsForViews.handleViewDisplays(GONE, singleInterestStickyView, interestsFragment.getFab());
                SharedPrefsUtils.clearPseudoTopicMap();
                interestsFragment.doRefresh();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Delegates to the parent's view model; does nothing if the parent or its view model is
     * missing.
     */
    private void displayEmptyView() {
        if (interestsFragment != null) {
            InterestsViewModel interestsViewModel = interestsFragment.getViewModel();

            if (interestsViewModel != null) {
                interestsViewModel.displayEmptyView(interestsFragment, loadingAspect, refreshLayout);
            }
        }
    }

    private void handleNotificationBellResult(PseudoTopic eventData, boolean isNotifiable) {
        // Sets the new notifiable flag and replaces only that topic's row instead of swapping the
        // whole list.
        eventData.setNotifiable(isNotifiable);
        adapter.swapSingleTopicData(eventData);
    }

    private void handleNotificationBellClickResult(PseudoTopic eventData, boolean isNotifiable) {
        handleNotificationBellResult(eventData, isNotifiable);

        DialogActionEnum dae = isNotifiable ? DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS;

        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), dae, eventData.getTitle(), FollowableType.TOPIC);
    }

    private void logAndToastError(String error) {
        // The detailed message is only logged; the user sees the generic load-failure string.
        LoggingUtils.logError(TAG, new SpotlightAndroidException(error));

        SnackAndToastUtils.showErrorToast(view.getContext(), getString(R.string.user_topics_load_fail_from_cards));
    }

    /**
     * Reloads only when the counts differ. For example, an adapter showing 3 interests while prefs
     * hold 4 after a follow elsewhere triggers displayInterests. A swap that keeps the count the
     * same is not detected.
     */
    private void handleIfNewInterestDisplayNeeded() {
        int interestAdapterSize = adapter.getItemCount();
        List<PseudoTopic> sharedPrefsInterests = SpotlightActionUtils.getPseudoTopicsFromSharedPrefs();

        if (interestAdapterSize != sharedPrefsInterests.size()) {
            displayInterests();
        }
    }
}
