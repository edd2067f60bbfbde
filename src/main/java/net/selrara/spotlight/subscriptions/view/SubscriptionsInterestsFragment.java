/*
 * Displays the interests the user follows in a RecyclerView and lets typed or spoken queries
 * replace them with search results gathered by the adapter. The layout is inflated once and
 * cached. The adapter is then built around the view model, loading aspect, refresh layout and
 * progress bar. Each view-model LiveData stream (feed cards, searched interests, single topic,
 * follow change and notification setting) is observed and acted on only when its event yields
 * content. Successes go to the adapter or to navigation, and errors go to toasts, snack bars or
 * the empty view. onResume reloads followed interests from GlobalData, or requests feed data,
 * unless the last search was a voice search.
 */
package net.selrara.spotlight.subscriptions.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsInterestsViewModel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * This Class displays a list of the user's interests.
 */
public class SubscriptionsInterestsFragment extends SubscriptionsResultFragment {
    private SubscriptionsInterestsViewModel viewModel;
    private SubscriptionsInterestsAdapter adapter;
    private RecyclerView rvSubscriptions;
    // SwipeRefreshLayout that allows the View to be reloaded if an unexpected issue occurred at
    // the initial loading of the View.
    private SwipeRefreshLayout refreshLayout;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    private ViewGroup view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in a field, so later calls return it unchanged and skip init
        // and adapter setup, keeping the existing adapter and its data.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_subscriptions_view, container,
                    false);

            init(view);

            // Runs after init because it reads the viewModel, loadingAspect, refreshLayout and
            // progressBar fields when constructing the adapter.
            setUpRecyclerView();
        }

        return view;
    }

    //region Required Overriden Abstract Methods
    @Override
    public void setViewModel() {
        // ViewModelProvider scoped to this fragment returns the same view model instance for this
        // fragment across configuration changes; loadingAspect must already be assigned by
        // setViews or the view model receives null.
        this.viewModel = new ViewModelProvider(this).get(SubscriptionsInterestsViewModel.class);

        this.viewModel.setLoadingAspect(loadingAspect);
    }

    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        rvSubscriptions = view.findViewById(R.id.rvSubscriptions);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void setObservables() {
        // A null content is ignored, so only an event that yields a Result is acted on.
        viewModel.getFeedCardDataResult().observe(this, data -> {
            Result<List<FeedCard>> result = data.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    SpotlightActionUtils.handlePseudoDataRefreshPublishers(result, new ArrayList<>(),
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

                    // Once feed data arrives, the followed topics are read back from GlobalData
                    // rather than from the result's feed cards.
                    displayInterests(GlobalData.getInstance().getPseudoTopics());
                } else {
                    Exception exception = ((Result.Error) result).getError();

                    Context context = view.getContext();

                    LoggingUtils.logError(TAG, "Feed card err in Subscriptions Interests fragment",
                            exception);

                    SnackAndToastUtils.showErrorToast(context,
                            getString(R.string.user_interests_load_fail_from_cards));
                }
            }
        });

        // The adapter posts Success with the ordered result set, or Error wrapping EmptyException
        // when nothing matched, which is shown as the search-empty view instead of a failure
        // toast.
        viewModel.getSearchedInterestsResult().observe(this, data -> {
            Result result = data.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    // Unchecked cast: the adapter only posts a Set of PseudoTopic on this stream.
                    Set<PseudoTopic> topics =
                            (Set<PseudoTopic>) ((Result.Success) result).getData();

                    adapter.displaySearchResults(topics);
                } else {
                    Exception exception = ((Result.Error) result).getError();

                    if (exception instanceof EmptyException) {
                        loadingAspect.displayEmptyViewFromSearch();
                    } else {
                        Context context = view.getContext();

                        LoggingUtils.logError(TAG, "Searched interests err", exception);

                        SnackAndToastUtils.showErrorToast(context,
                                getString(R.string.queried_interests_load_fail));
                    }
                }
            }
        });

        viewModel.getTopicResult().observe(this, data -> {
            // Hidden before the null check, so the progress bar also disappears for an event whose
            // content was already taken.
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);

            Result<Topic> result = data.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    Topic topic =  ((Result.Success<Topic>) result).getData();

                    // Opens the feed of the fetched topic, passing the library navigation item id.
                    SpotlightActionUtils.displayInterestFeed(view.getContext(), topic,
                            R.id.navigation_your_library);
                } else {
                    Exception exception = ((Result.Error) result).getError();

                    SnackAndToastUtils.displayNetworkDownSnackBar(exception,
                            ((MainActivity) getBaseFragActivity()));
                }
            }
        });

        viewModel.getTopicFollowResult().observe(this, data -> {
            Result<Pair<Topic, FollowEnum>> result = data.getContentIfNotHandled();

            if (result != null) {
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);

                if (result instanceof Result.Success) {
                    Pair<Topic, FollowEnum> followPair =
                            ((Result.Success<Pair<Topic, FollowEnum>>) result).getData();
                    // A fresh PseudoTopic is built from the returned Topic; deleteTopic locates
                    // the row with indexOf, so it relies on PseudoTopic equality to match this
                    // instance to the displayed one.
                    PseudoTopic pseudoTopic = new PseudoTopic(followPair.first);

                    switch (followPair.second) {
                        case UNFOLLOWED:
                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.UNFOLLOWED,
                                    Objects.requireNonNull(followPair.first).getName(),
                                    FollowableType.TOPIC);

                            pseudoTopic.setFollowed(false);

                            adapter.deleteTopic(pseudoTopic);
                            break;
                        // Any follow state other than UNFOLLOWED is treated as a new follow.
                        default:

                            DialogUtils.showActionConfirmationDialog(getBaseFragActivity(),
                                    DialogActionEnum.NOW_FOLLOWING, Objects.requireNonNull(followPair.first).getName(),
                                    FollowableType.TOPIC);

                            pseudoTopic.setFollowed(true);
                    }

                    // Rebinds every row after either outcome so follow indicators reflect the
                    // change.
                    adapter.notifyDataSetChanged();
                } else {
                    Exception exception = ((Result.Error) result).getError();

                    // When no network snack bar is shown (the call returns false), a generic
                    // operation failure toast is shown instead.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception,
                            ((SnackBarContainer) getBaseFragActivity()))) {
                        SnackAndToastUtils.showErrorToast(activity,
                                getString(R.string.interest_operation_fail));
                    }
                }
            }
        });

        viewModel.getNotificationSettingPairResult().observe(this, data -> {
            Result<Pair<FeedCard, Object>> result = data.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    Pair<FeedCard, Object> pair =
                            ((Result.Success<Pair<FeedCard, Object>>) result).getData();

                    // The second element is cast to PseudoTopic, and its current notifiable flag
                    // is passed on as the new state to apply and confirm.
                    PseudoTopic pseudoTopic = (PseudoTopic) pair.second;

                    handleNotificationBellClickResult(pseudoTopic, pseudoTopic.isNotifiable());
                } else {
                    Exception exception = ((Result.Error) result).getError();

                    SnackAndToastUtils.showErrorToast(view.getContext(), exception.getMessage());
                }
            }
        });
    }

    @Override
    public void saveRecyclerViewState() {
        // Either field may still be null if this runs before the views or view model are set up,
        // so saving is skipped then.
        if (rvSubscriptions != null && viewModel != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvSubscriptions.getLayoutManager();

            if (layoutManager != null) {
                // Stores the scroll state together with the adapter's current list so
                // setUpRecyclerView can restore both.
                viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(),
                        adapter.getInterestData()));
            }
        }
    }

    @Override
    public RecyclerView getRv() {
        return rvSubscriptions;
    }

    @Override
    public void handleVoiceQuery(String spokenText) {
        // The cast throws ClassCastException if the parent is another fragment type; a null parent
        // or missing parent view model skips the query.
        SubscriptionsFragment subscriptionsFragment = (SubscriptionsFragment) getParentFragment();

        if (subscriptionsFragment != null && subscriptionsFragment.getViewModel() != null) {
            handleVoiceQueryResult(spokenText, getParentQueryDisposables());
        }
    }
    //endregion

    @Override
    public void handleVoiceQueryResult(String spokenText, List<Disposable> queryDisposables) {
        viewModel.setVoiceSearchQuery(spokenText);

        // Shows loading before the search starts; the results arrive later through the
        // searched-interests observer.
        loadingAspect.displayLoading();

        setParentVoiceQuery(spokenText);

        handleQuery(spokenText, queryDisposables);
    }

    //region Misc Overriden
    @Override
    public void initSearchViewDisplay() {
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        displayFollowedContent();
    }

    @Override
    public void handleQuery(String query, List<Disposable> queryDisposables) {
        // Must precede the search: it zeroes the page counter, clears maxPagesReached and
        // queriedTopics, otherwise paging would continue from the previous query's page and mix in
        // its results.
        adapter.resetDataFromSearch();

        adapter.searchInterests(query, queryDisposables);
    }

    @Override
    public void displayFollowedContent() {
        adapter.displayFollowedInterests();
    }
    // endregion

    @Override
    public void onResume() {
        super.onResume();

        // Reload the followed interests unless the last search was a voice search.
        if (!viewModel.lastSearchWasVoice()) {
            // With feed data already loaded the cached topics are shown directly; otherwise the
            // fetch posts into getFeedCardDataResult, whose observer calls displayInterests.
            if (GlobalData.getInstance().feedCardDataLoaded()) {
                showInterestsContent(GlobalData.getInstance().getPseudoTopics());
            } else {
                loadingAspect.displayLoading();

                SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
            }
        }
        SpotlightActionUtils.handleBottomNavDisplay(((MainActivity) getBaseFragActivity()),
                BottomNavViewType.SUBSCRIPTIONS);

        setSearchViewHint(getString(R.string.search_topics));

        doSearch();
    }

    private void setUpRecyclerView() {
        Context context = rvSubscriptions.getContext();

        // Tells the RecyclerView that item changes do not alter its own size, letting it skip
        // relayout of itself on adapter updates.
        rvSubscriptions.setHasFixedSize(true);
        // Use a linear layout manager
        rvSubscriptions.setLayoutManager(new LinearLayoutManager(context));

        adapter = new SubscriptionsInterestsAdapter(viewModel, loadingAspect, refreshLayout,
                progressBar);

        // Posted so it runs after setAdapter below; swapData fills the list before the saved
        // scroll state is applied, so the restored positions refer to existing rows.
        if (viewModel.getRecyclerViewStatePair() != null) {
            rvSubscriptions.post(() -> {
                // restore the saved data set and scroll position.
                adapter.swapData((List) viewModel.getRecyclerViewStatePair().second);

                rvSubscriptions.getLayoutManager().onRestoreInstanceState((Parcelable) viewModel.getRecyclerViewStatePair().first);

                if (adapter.getItemCount() > 0) {
                    displayContent();
                } else {
                    viewModel.displayEmptyView();
                }
            });
        }

        rvSubscriptions.setAdapter(adapter);

        // Sets the refresh layout action steps for when the user pulls down to refresh the View.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh());
    }

    /**
     * Re-enables pull-to-refresh, which displaySearchResults turns off, and stops any running
     * refresh spinner.
     */
    private void displayContent() {
        loadingAspect.displayContent();

        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Display the interests the user follows, or the empty view if there are none.
     *
     * @param interests Interests the user follows.
     */
    private void displayInterests(List<PseudoTopic> interests) {
        // Loading is shown first and is then replaced by the content or by the empty view.
        loadingAspect.displayLoading();

        if (!UtilsForCollections.isEmpty(interests)) {
            showInterestsContent(interests);
        } else {
            viewModel.displayEmptyView();
        }
    }

    /**
     * Display the passed in interests' content.
     *
     * @param interests Interests the user follows.
     */
    private void showInterestsContent(List<PseudoTopic> interests) {
        // Besides filling the visible list, the same list is stored as the pre-search data that
        // searches filter and resetDataFromSearch copies back; swapData copies the items, while
        // prepForPreSearchData keeps this list reference.
        if (!UtilsForCollections.isEmpty(interests)) {
            adapter.swapData(interests);

            adapter.prepForPreSearchData(interests);

            displayContent();
        } else {
            viewModel.displayEmptyView();
        }
    }

    /**
     * Display the confirmation dialog and handle aftermath of user clicking on the Notification
     * Bell for this Interest.
     *
     * @param notifiable       Item that the user requested to toggle its notifiable state.
     * @param newNotifiableState Post notifiable state after choosing to toggle on the previous state.
     */
    private void handleNotificationBellClickResult(PseudoTopic notifiable, boolean newNotifiableState) {
        // The state is applied and the row refreshed before the confirmation dialog, whose wording
        // follows the new state.
        handleNotificationBellResult(notifiable, newNotifiableState);

        DialogActionEnum dae;

        if (newNotifiableState) {
            dae = DialogActionEnum.ENABLED_NOTIFICATIONS;
        } else {
            dae = DialogActionEnum.DISABLED_NOTIFICATIONS;
        }


        DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), dae, notifiable.getTitle(),
                FollowableType.TOPIC);

        // Hides the progress bar shown while the notification toggle was in progress.
        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
    }

    /**
     * Apply the new notifiable state and refresh the matching row in the adapter.
     *
     * @param notifiable       Notifiable affected by the state change update.
     * @param newNotifiableState Post-state change state for notifiable.
     */
    private void handleNotificationBellResult(Notifiable notifiable, boolean newNotifiableState) {
        notifiable.setNotifiable(newNotifiableState);

        // swapSingleData re-inserts this instance at the row found by indexOf; nothing changes if
        // the topic isn't displayed or the list is empty.
        this.adapter.swapSingleData((PseudoTopic) notifiable);
    }
}
