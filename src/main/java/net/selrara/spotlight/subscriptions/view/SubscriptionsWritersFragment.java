/*
 * Shows the writers the user follows in a pull-to-refresh list on the subscriptions screen, and
 * lets the user search among them by typed or voice query. The view is inflated once and cached,
 * then wired to a fragment-scoped SubscriptionsWritersViewModel and a SubscriptionsWritersAdapter
 * that share the same LoadingAspect, refresh layout and progress bar. Three LiveData streams drive
 * the display: loaded feed cards, writer search results, and follow or unfollow outcomes. On
 * resume, writers already held in GlobalData are shown at once; otherwise feed data is requested,
 * and its observer displays the writers read back from GlobalData. Scroll position and adapter
 * data are saved to the view model so a rebuilt list can restore both.
 */
package net.selrara.spotlight.subscriptions.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsWritersViewModel;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsWritersFragment extends SubscriptionsResultFragment {

    /**
     * Cached root view; onCreateView reuses it, so layout inflation and recycler setup run only
     * while it is still null.
     */
    private ViewGroup view;
    private RelativeLayout rlSubscriptions;
    private RecyclerView rvSubscriptions;
    private SubscriptionsWritersAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingAspect loadingAspect;
    private SubscriptionsWritersViewModel viewModel;
    private ProgressBar progressBar;

    @Override
    public void initSearchViewDisplay() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUpRecyclerView reads rvSubscriptions, viewModel and loadingAspect, so these must be
        // assigned before it runs; a returning fragment gets back the same view tree and adapter.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_subscriptions_view, container, false);
            init(view);
            setUpRecyclerView();
        }
        return view;
    }

    @Override
    public void setViewModel() {
        // setLoadingAspect must come after setViews has assigned loadingAspect, otherwise the view
        // model receives null and its empty-view calls fail.
        viewModel = new ViewModelProvider(this).get(SubscriptionsWritersViewModel.class);
        viewModel.setLoadingAspect(loadingAspect);
    }

    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        rvSubscriptions = view.findViewById(R.id.rvSubscriptions);
        rlSubscriptions = view.findViewById(R.id.rlSubscriptions);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void setObservables() {
        // Content that comes back null is skipped, so each delivered event is handled only if it
        // has not been handled yet.
        viewModel.getFeedCardDataResult().observe(this, feedCardResultEvent -> {
            Result<List<FeedCard>> result = feedCardResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    SpotlightActionUtils.handlePseudoDataRefreshPublishers(result, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                    displayWriters(GlobalData.getInstance().getPseudoWriterBases());
                } else {
                    // Any result that is not Result.Success is treated as Result.Error: the error
                    // is logged and a toast is shown, and the list is left as it was.
                    Exception e = ((Result.Error) result).getError();

                    Context context = view.getContext();
                    LoggingUtils.logError(TAG, "Feed card err in Subscriptions Writers fragment", e);
                    SnackAndToastUtils.showErrorToast(context, getString(R.string.user_writers_load_fail_from_cards));
                }
            }
        });

        // On success, the raw result data is cast to a Set and passed to the adapter as search
        // results; an EmptyException shows the search empty view rather than an error toast.
        viewModel.getSearchedWritersResult().observe(this, dataEvent -> {
            Result result = dataEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    adapter.displaySearchResults((Set) ((Result.Success) result).getData());
                } else {
                    Exception e = ((Result.Error) result).getError();
                    if (e instanceof EmptyException) {
                        loadingAspect.displayEmptyViewFromSearch();
                    } else {
                        Context context = view.getContext();
                        LoggingUtils.logError(TAG, "Searched writers err", e);
                        SnackAndToastUtils.showErrorToast(context, getString(R.string.queried_writers_load_fail));
                    }
                }
            }
        });

        viewModel.getWriterFollowResult().observe(this, dataEvent -> {
            Result<Pair<WriterBase, FollowEnum>> followPairResult = dataEvent.getContentIfNotHandled();
            // The hosting activity serves as the snackbar host for network errors and is also
            // passed to the adapter as a BaseActivity when a writer is followed.
            SnackBarContainer snackBarContainer = (SnackBarContainer) getBaseFragActivity();
            if (followPairResult != null) {
                if (followPairResult instanceof Result.Success) {
                    Pair<WriterBase, FollowEnum> writerFollowPair = ((Result.Success<Pair<WriterBase, FollowEnum>>) followPairResult).getData();

                    // requireNonNull throws if a successful pair carries no follow state.
                    switch (Objects.requireNonNull(writerFollowPair.second)) {
                        case FOLLOWED:
                            adapter.followWriter((BaseActivity) snackBarContainer, (PseudoWriterBase) writerFollowPair.first);
                            break;

                        case UNFOLLOWED:
                            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                            // This item-count check runs before adapter.unfollowWriter is called
                            // for the writer in the pair.
                            if (adapter.getItemCount() == 0) {
                                viewModel.displayEmptyView();
                            }
                            adapter.unfollowWriter(getBaseFragActivity(), (PseudoWriterBase) writerFollowPair.first);
                            break;
                    }

                } else {
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                    // The network-down snackbar is tried first; the generic follow-failure toast
                    // appears only when that call returns false.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(((Result.Error) followPairResult).getError(), (SnackBarContainer) getBaseFragActivity()))
                        SnackAndToastUtils.showErrorToast(view.getContext(), getString(R.string.follow_writer_fail));

                }
            }
        });
    }

    @Override
    public void saveRecyclerViewState() {
        // Does nothing until both the list and the view model exist. It stores the layout
        // manager's Parcelable state together with the adapter's current writer list, which
        // setUpRecyclerView later reads to restore both.
        if (rvSubscriptions != null) {
            if (viewModel == null) return;

            LinearLayoutManager layoutManager = (LinearLayoutManager) rvSubscriptions.getLayoutManager();
            if (layoutManager != null) {
                viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getWriterData()));
            }
        }
    }

    @Override
    public RecyclerView getRv() {
        return rvSubscriptions;
    }

    @Override
    public void handleVoiceQuery(String text) {
        // The voice query goes ahead only when the parent SubscriptionsFragment and its view model
        // exist, and it uses the parent's query disposables.
        SubscriptionsFragment subsParentFrag = (SubscriptionsFragment) getParentFragment();
        if (subsParentFrag != null && subsParentFrag.getViewModel() != null) {
            handleVoiceQueryResult(text, getParentQueryDisposables());
        }
    }

    @Override
    public void handleVoiceQueryResult(String text, List<Disposable> disposables) {
        // Records the voice query first, so that onResume can skip the normal reload. It then
        // shows loading, copies the text to the parent, and runs the same search path as a typed
        // query.
        viewModel.setVoiceSearchQuery(text);
        loadingAspect.displayLoading();
        setParentVoiceQuery(text);
        handleQuery(text, disposables);
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        displayFollowedContent();
    }

    @Override
    public void handleQuery(String query, List<Disposable> disposables) {
        // The adapter's search state is reset before the new search subscriptions are added to the
        // given disposables.
        adapter.resetDataFromSearch();
        adapter.searchWriters(query, disposables);
    }

    @Override
    public void displayFollowedContent() {
        adapter.displayFollowedWriters();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a voice search, the writer reload is skipped so the voice results are not
        // replaced. Bottom navigation, search hint and doSearch below still run on every resume.
        if (!viewModel.lastSearchWasVoice()) {
            MainActivity activity = (MainActivity) getBaseFragActivity();
            // If feed cards are already loaded, the writers in GlobalData are shown immediately;
            // otherwise a loading state appears and feedCardDataResult receives the request's
            // outcome.
            if (GlobalData.getInstance().feedCardDataLoaded()) {
                showWritersContent(GlobalData.getInstance().getPseudoWriterBases());
            } else {
                loadingAspect.displayLoading();
                SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
            }
        }

        SpotlightActionUtils.handleBottomNavDisplay((MainActivity) getBaseFragActivity(), BottomNavViewType.SUBSCRIPTIONS);
        setSearchViewHint(getString(R.string.search_writers));
        doSearch();
    }

    private void setUpRecyclerView() {
        Context context = rvSubscriptions.getContext();
        rvSubscriptions.setHasFixedSize(true);
        rvSubscriptions.setLayoutManager(new LinearLayoutManager(context));

        adapter = new SubscriptionsWritersAdapter(viewModel, loadingAspect, refreshLayout, progressBar);

        // The restore is posted, so it runs after setAdapter below has attached the adapter. If
        // the restored list is empty, the empty view is shown instead of content.
        if (viewModel.getRecyclerViewStatePair() != null) {
            rvSubscriptions.post(() -> {
                adapter.swapData((List) viewModel.getRecyclerViewStatePair().second);
                rvSubscriptions.getLayoutManager().onRestoreInstanceState(viewModel.getRecyclerViewStatePair().first);

                if (adapter.getItemCount() > 0)
                    displayContent();
                else
                    viewModel.displayEmptyView();
            });
        }

        rvSubscriptions.setAdapter(adapter);
        // Pull-to-refresh calls viewModel.refresh, which requests user feed data again into
        // feedCardDataResult.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh());
    }

    /**
     * Besides revealing the content, this re-enables pull-to-refresh and stops any running refresh
     * spinner.
     */
    private void displayContent() {
        loadingAspect.displayContent();
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows loading first, then either the writers or the view model's empty view; an empty or
     * null list never reaches the adapter.
     */
    private void displayWriters(List<PseudoWriterBase> writers) {
        loadingAspect.displayLoading();
        if (!UtilsForCollections.isEmpty(writers))
            showWritersContent(writers);
        else
            viewModel.displayEmptyView();
    }

    private void showWritersContent(List<PseudoWriterBase> writers) {
        // Repeats the emptiness check, because onResume calls this directly with the GlobalData
        // writers.
        if (!UtilsForCollections.isEmpty(writers)) {
            adapter.swapData(writers);
            adapter.prepForPreSearchData(writers);
            displayContent();
        } else viewModel.displayEmptyView();
    }

}
