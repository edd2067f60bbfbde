/*
 * Shows the user's recently read articles in a list, either for every publisher or, when the
 * arguments carry a publisher key, for one publisher only, with that publisher's colours and
 * title. The root view is built once and then reused: the setup steps after init rely on the view
 * model and views already being assigned, and the toolbar must be fetched before the search view
 * is wired. Observers on the view model receive one-shot results for bookmarking, unbookmarking,
 * sharing, reloading and clearing, and each result updates the adapter and loading display or
 * shows a dialog, snackbar or toast. In the general mode the MainActivity toolbar's search view
 * filters the adapter by title and publisher, and typed and voice queries both go through
 * handleQuery. In publisher mode there is no toolbar, search view or options menu.
 */
package net.selrara.spotlight.recently_read.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.view.VoiceSearchableRvFrag;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModelFactory;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.recently_read.viewmodel.RecentlyReadViewModel;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Most branches turn on the view model's publisher-specific flag; toolbar and searchView stay null
 * in publisher mode, so the shared code paths check them before use.
 */
public class RecentlyReadFragment extends VoiceSearchableRvFrag {
    /**
     * Argument key whose non-null string value switches the fragment into publisher mode; the same
     * string is handed to the view model factory.
     */
    public static final String PUBLISHER_SPECIFIC_KEY = "publisherSpecificKey";
    private RecentlyReadArticleAdapter adapter;
    /**
     * Cached root view, kept across onCreateView calls so the list, adapter and listeners are
     * built only once per fragment instance.
     */
    private ViewGroup view;
    private LoadingAspect loadingAspect;
    private RecyclerView rv;
    private RelativeLayout rlRecentlyReadBackground;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecentlyReadViewModel recentlyReadViewModel;
    private SearchView searchView;
    /**
     * Toolbar of the hosting MainActivity, assigned only in the general mode and null in publisher
     * mode.
     */
    private SpotlightToolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: handleToolbarDisplay assigns toolbar, which setUpSearchView reads,
        // and handleRecentlyReadPublisherDisplay reads views that must already be bound.
        if (this.view == null) {
            this.view = (ViewGroup) inflater.inflate(R.layout.fragment_recently_read, container, false);

            init(view);
            setUpRecyclerView();
            handleToolbarDisplay();
            setUpSearchView();
            handleRecentlyReadPublisherDisplay();

            // Only the general mode contributes an options menu.
            if (!recentlyReadViewModel.isPublisherSpecific()) {
                setHasOptionsMenu(true);
            }

            loadRecentReads();

        } else {
            // On a later call the cached view can still be attached to its old parent, so it is
            // detached before being returned to the new container.
            UtilsForViews.removeParent(this.view);
        }

        return this.view;
    }

    @Override
    public void saveRecyclerViewState() {
        // Stores the scroll state together with the adapter's current articles in the view model,
        // so setUpRecyclerView can restore both; it does nothing while the list or view model is
        // not yet set.
        if (rv != null &&
                recentlyReadViewModel != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

            if (linearLayoutManager != null) {
                recentlyReadViewModel.setRecyclerViewStatePair(new Pair<>(linearLayoutManager.onSaveInstanceState(),
                        adapter.getArticleData()));
            }
        }
    }

    @Override
    public void setViewModel() {
        // ViewModelProvider is scoped to this fragment, so repeated calls return the same view
        // model; the argument only decides which factory builds it and whether the publisher flag
        // is set.
        Bundle bundle = getArguments();

        if (bundle != null &&
                bundle.getString(PUBLISHER_SPECIFIC_KEY) != null) {
            String pubKey = bundle.getString(PUBLISHER_SPECIFIC_KEY);
            viewModel = new ViewModelProvider(this,
                    new BaseArticleViewModelFactory(LoadType.RECENTLY_READ, pubKey)).get(RecentlyReadViewModel.class);
            recentlyReadViewModel = (RecentlyReadViewModel) viewModel;
            recentlyReadViewModel.setPublisherSpecific(true);
        } else {
            viewModel = new ViewModelProvider(this,
                    new BaseArticleViewModelFactory(LoadType.RECENTLY_READ)).get(RecentlyReadViewModel.class);
            recentlyReadViewModel = (RecentlyReadViewModel) viewModel;
            recentlyReadViewModel.setPublisherSpecific(false);
        }
    }

    @Override
    public void setViews(ViewGroup viewGroup) {
        loadingAspect = viewGroup.findViewById(R.id.loading_aspect);
        progressBar = viewGroup.findViewById(R.id.pbRecentlyRead);
        rv = viewGroup.findViewById(R.id.rvRecentlyRead);
        rlRecentlyReadBackground = viewGroup.findViewById(R.id.rlRecentlyReadBackground);
        refreshLayout = viewGroup.findViewById(R.id.refreshLayout);
    }

    @Override
    public void setObservables() {
        // A null from getContentIfNotHandled means the event was already consumed, so a repeated
        // delivery does nothing.
        recentlyReadViewModel.getBookmarkedArticle().observe(this, articleEvent -> {
            Result<Article> articleResult = articleEvent.getContentIfNotHandled();

            if (articleResult != null) {
                if (articleResult instanceof Result.Success) {
                    Article article = ((Result.Success<Article>) articleResult).getData();

                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.BOOKMARKED, article.getTidyTitle());
                } else {
                    // On failure the loading indicators are cleared first; a network-down snackbar
                    // is tried, and only when that returns false is the generic failure toast
                    // shown.
                    recentlyReadViewModel.removeLoadingIndicators();
                    Exception e = ((Result.Error) articleResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e,
                            (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(getContext(),
                                getString(R.string.bookmarked_fail));
                    }
                }
            }
        });

        recentlyReadViewModel.getDeleteBookmarkResult().observe(this, articleEvent -> {
            Result<Article> articleResult = articleEvent.getContentIfNotHandled();

            if (articleResult != null) {
                if (articleResult instanceof Result.Success) {
                    Article article = ((Result.Success<Article>) articleResult).getData();

                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.UNBOOKMARKED, article.getTidyTitle());
                } else {
                    recentlyReadViewModel.removeLoadingIndicators();
                    Exception e = ((Result.Error) articleResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e,
                            (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(getContext(),
                                getString(R.string.bookmarked_fail));
                    }
                }
            }
        });

        recentlyReadViewModel.getRowOpenedEvent().observe(this, booleanEvent -> {
            // peekContent reads without consuming, so every emission holding true redraws the
            // list; the redraw is posted to run after the current pass.
            if (booleanEvent.peekContent()) {
                adapter.getRecyclerView().post(adapter::notifyDataSetChanged);
            }
        });

        recentlyReadViewModel.getShareResult().observe(this, sharedEntityResultEvent -> {
            Result<SharedEntityResult> sharedEntityResultResult = sharedEntityResultEvent.getContentIfNotHandled();

            if (sharedEntityResultResult != null) {
                if (sharedEntityResultResult instanceof Result.Success) {
                    SharedEntityResult sharedEntityResult = ((Result.Success<SharedEntityResult>) sharedEntityResultResult).getData();
                    // A successful share hands the shared entity to the share helper using the
                    // loading view's context.
                    SpotlightActionUtils.handleArticleShare(loadingAspect.getContext(), sharedEntityResult);
                } else {
                    recentlyReadViewModel.removeLoadingIndicators();
                    Exception e = ((Result.Error) sharedEntityResultResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e,
                            (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.article_share_error));
                    }
                }
            }
        });

        recentlyReadViewModel.getReloadedRecentlyReadResult().observe(this, listEvent -> {
            // Reload results either replace the adapter data and show content, or map the error:
            // no network gives an indefinite snackbar, an empty result gives the empty view,
            // reaching the page limit is ignored, and anything else toasts its message.
            Result<List<Article>> result = listEvent.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    List<Article> articles = ((Result.Success<List<Article>>) result).getData();
                    adapter.swapArticleData(articles);
                    recentlyReadViewModel.displayContent();

                } else {
                    recentlyReadViewModel.removeLoadingIndicators();
                    Exception e = ((Result.Error) result).getError();

                    if (e instanceof NetworkUnavailableException) {
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles((SnackBarContainer) getBaseFragActivity(),
                                recentlyReadViewModel);
                    } else if (e instanceof EmptyException) {
                        recentlyReadViewModel.displayEmptyView();
                    } else if (!(e instanceof MaxPagesReachedException)) {
                        SnackAndToastUtils.showErrorToast(getContext(), e.getMessage());
                    }
                }
            } else {
                // An event that was already consumed starts a fresh full load instead of being
                // skipped.
                recentlyReadViewModel.reset();
                recentlyReadViewModel.loadFeed();
            }
        });

        // A successful clear-all empties the adapter, shows the empty view and confirms with a
        // toast; errors are mapped the same way as for reloads.
        recentlyReadViewModel.getClearRecentlyReadResult().observe(this, okStatusEvent -> {
            Result<OkStatus> okStatusResult = okStatusEvent.getContentIfNotHandled();

            if (okStatusResult != null) {
                if (okStatusResult instanceof Result.Success) {
                    adapter.clearArticleData();
                    recentlyReadViewModel.displayEmptyView();
                    SnackAndToastUtils.showToast(getContext(), R.string.all_recently_read_clear_successfully);
                } else {
                    recentlyReadViewModel.removeLoadingIndicators();
                    Exception e = ((Result.Error) okStatusResult).getError();

                    if (e instanceof NetworkUnavailableException) {
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles((SnackBarContainer) getBaseFragActivity(),
                                recentlyReadViewModel);
                    } else if (e instanceof EmptyException) {
                        recentlyReadViewModel.displayEmptyView();
                    } else if (!(e instanceof MaxPagesReachedException)) {
                        SnackAndToastUtils.showErrorToast(getContext(), e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The rest applies only in the general mode: the FAB is hidden and, unless a voice search
        // is pending or the activity parts are missing, the search view is collapsed and the
        // toolbar restored for this screen.
        super.onResume();

        if (!recentlyReadViewModel.isPublisherSpecific()) {
            MainActivity mainActivity = (MainActivity) getBaseFragActivity();
            UtilsForViews.handleViewDisplays(View.GONE, mainActivity.getFab());
            MainViewModel mainViewModel = mainActivity.getViewModel();
            ActivityMainBinding binding = mainActivity.getBinding();

            if (mainViewModel != null &&
                    searchView != null &&
                    binding != null &&
                    !recentlyReadViewModel.lastSearchWasVoice()) {
                searchView.setIconified(true);
                UtilsForViews.setScreenToolbarAndBottomNav(mainActivity, ActionBarEnum.RECENTLY_READ, null);
                UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(mainActivity);
            } else {
                // Clearing the voice query here means a later resume takes the collapse path
                // above.
                recentlyReadViewModel.setVoiceSearchQuery(null);
            }

            if (searchView != null) {
                searchView.setQueryHint(getString(R.string.recently_read_search_hint));
            }

            // Listeners are bound again on every resume.
            setSearchViewListeners();
        }
    }


    @Override
    public void handleVoiceQuery(String query) {
        // The query is stored before filtering so the search view can show it again later through
        // handleRecentVoiceQuery.
        recentlyReadViewModel.setVoiceSearchQuery(query);
        handleQuery(query);
        // The publisher-specific variant has no search view to show the query in.
        if (searchView != null) {
            handleRecentVoiceQuery();
        }
        if (toolbar != null) {
            // While a voice query is shown the back arrow and clear icon are hidden and the cancel
            // control is shown instead.
            UtilsForViews.handleViewDisplays(View.GONE, toolbar.getIvBack(), toolbar.getIconToEndOfSearch());
            UtilsForViews.handleViewDisplays(View.VISIBLE, toolbar.getRlCancel());
        }
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        // Passing false sets the text without submitting it. The publisher-specific variant has
        // no search view, so its list is unfiltered directly.
        if (searchView != null) {
            searchView.setQuery("", false);
        } else {
            handleQuery("");
        }

        // After the filter is cleared an empty adapter shows the empty view.
        if (adapter.getItemCount() == 0) {
            recentlyReadViewModel.displayEmptyView();
        }
    }

    @Override
    public void initSearchViewDisplay() {
        // Only restores a pending voice query into the search view.
        handleRecentVoiceQuery();
    }

    private void setUpRecyclerView() {
        Context context = rv.getContext();
        // The saved state is restored in a posted task so it runs after the adapter is attached
        // below; data is swapped in before the layout manager state is applied so the restored
        // positions exist.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the list, view model and progress bar; the view model then gets the
        // adapter and loading views so it can drive loading, content and empty displays itself.
        adapter = new RecentlyReadArticleAdapter(rv, recentlyReadViewModel, progressBar, null);

        if (recentlyReadViewModel.getRecyclerViewStatePair() != null) {
            rv.post(() -> {
                adapter.swapArticleData(recentlyReadViewModel.getRecyclerViewStatePair().second);
                rv.getLayoutManager().onRestoreInstanceState(recentlyReadViewModel.getRecyclerViewStatePair().first);

                if (adapter.getItemCount() == 0) {
                    recentlyReadViewModel.displayEmptyView();
                }
            });
        }

        rv.setAdapter(adapter);
        recentlyReadViewModel.setRecyclerViewAdapterAndObservables(this,
                adapter, new LoadingPojo(loadingAspect, progressBar, refreshLayout));

        // Pull to refresh reloads everything in publisher mode; in the general mode an empty query
        // triggers a view model refresh, and otherwise the current query is applied to the list
        // again.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> {
            /*
            *  Need to handle filtering here if there was a specific query present within the
            * search view at the point of refreshing.
            * */
            if (!recentlyReadViewModel.isPublisherSpecific()) {
                String query = searchView.getQuery().toString();

                if (TextUtils.isEmpty(query)) {
                    recentlyReadViewModel.refresh();
                } else {
                    handleQueryFromRefresh(query);
                }
            } else {
                loadRecentReads();
            }
        });
    }

    private void handleToolbarDisplay() {
        if (!recentlyReadViewModel.isPublisherSpecific()) {
            // The activity is cast to MainActivity only in the general mode.
            toolbar = ((MainActivity) getBaseFragActivity()).getBinding().toolbar;
        }
    }

    private void handleRecentlyReadPublisherDisplay() {
        if (recentlyReadViewModel.isPublisherSpecific()) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                // Colours are applied only when pubColorKey is present. A blank colour becomes
                // white; a blank tint becomes null and then 0, which means no tint. Both parses
                // are given colorPrimary as their fallback.
                if (bundle.getString("pubColorKey") != null) {
                    Context context = loadingAspect.getContext();
                    String color = requireArguments().getString("pubColorKey");

                    if (!TextUtils.isEmpty(color)) {
                        color = Objects.requireNonNull(color).trim();
                    } else {
                        color = "#FFFFFF";
                    }

                    String colorTint = requireArguments().getString("pubColorTintKey");

                    if (!TextUtils.isEmpty(colorTint)) {
                        colorTint = Objects.requireNonNull(colorTint).trim();
                    } else {
                        colorTint = null;
                    }

                    int colorInt = UtilsForViews.returnParsedColorInt(color, ContextCompat.getColor(context, R.color.colorPrimary));
                    int colorTintInt = colorTint != null ? UtilsForViews.returnParsedColorInt(colorTint, ContextCompat.getColor(context, R.color.colorPrimary)) : 0;
                    recentlyReadViewModel.setPublisherColor(colorInt);
                    recentlyReadViewModel.setPublisherColorTint(colorTintInt);
                    rlRecentlyReadBackground.setBackgroundColor(recentlyReadViewModel.getPublisherColor());

                    // A non-zero tint colours the progress bar; without one the bar is black on a
                    // background judged light and white otherwise.
                    if (colorTintInt != 0) {
                        loadingAspect.setProgressBarColor(colorTintInt);
                    } else {
                        int progressBarColor = UtilsForViews.isToolbarOrFabLightColor(colorInt) ? ContextCompat.getColor(context, android.R.color.black) :
                                ContextCompat.getColor(context, android.R.color.white);
                        loadingAspect.setProgressBarColor(progressBarColor);
                    }
                }

                // The publisher title is set whenever arguments exist, even without a colour key.
                recentlyReadViewModel.setPublisherTitle(bundle.getString("pubTitleKey"));
            }
        }
    }

    private void setSearchViewListeners() {
        // Both submitting and typing filter the list, and each also clears the stored voice query
        // so typed text replaces it; submitting additionally drops focus.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                handleQuery(query);
                searchView.clearFocus();
                searchView.setFocusable(false);
                setVoiceSearchQuery(null);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                handleQuery(newText);
                setVoiceSearchQuery(null);

                return true;
            }
        });

        if (toolbar != null) {
            TextView tvTitle = toolbar.getTvTitle();
            RelativeLayout rlCancel = toolbar.getRlCancel();
            ImageView ivBack = toolbar.getIvBack();
            ImageView ivClearReads = toolbar.getIconToEndOfSearch();

            searchView.setOnSearchClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Expanding the search hides the title, back arrow and clear icon and shows
                    // the cancel control.
                    UtilsForViews.handleViewDisplays(View.GONE, tvTitle, ivBack, ivClearReads);
                    UtilsForViews.handleViewDisplays(View.VISIBLE, rlCancel);

                    // Shift the expanded search view left into the space of the hidden back arrow.
                    int offset = (ivBack.getWidth() - ivBack.getPaddingStart() - getResources()
                            .getDimensionPixelSize(R.dimen.activity_default_margin)) * -1;

                    // Example: a back arrow 48 px wide with 12 px start padding and a 16 px margin
                    // gives (48 - 12 - 16) * -1 = -20, so the search view gets -20 px of left
                    // padding.
                    searchView.setPadding(offset, 0, 0, 0);
                }
            });

            rlCancel.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Closing the search view runs the close listener below, which restores the
                    // toolbar.
                    UtilsForViews.closeSearchView(searchView);
                }
            });

            searchView.setOnCloseListener(() -> {
                //Ensure upon cancel that the keyboard is removed if it happens to still be present.
                UtilsForViews.hideKeyboard(searchView);
                UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle, ivBack, ivClearReads);
                UtilsForViews.handleViewDisplays(View.GONE, rlCancel);
                searchView.setPadding(0, 0, 0, 0);
                // Closing restores the toolbar views and padding and resets the view model; the
                // empty view is shown only if data has loaded and nothing remains, so a close
                // before the first load shows nothing.
                recentlyReadViewModel.reset();

                if (adapter.getItemCount() == 0 &&
                        adapter.dataHasBeenLoaded()) {
                    recentlyReadViewModel.displayEmptyView();
                }

                // Returning false keeps SearchView's default close behaviour of clearing the text
                // and collapsing.
                return false;
            });
        }

        if (toolbar != null) {
            // The clear-all icon asks for confirmation first; the outcome arrives through the
            // clear result observer in setObservables.
            toolbar.getIconToEndOfSearch().setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    SpotlightActionUtils.showClearAllDialog((MainActivity) getBaseFragActivity(),
                            R.string.clear_all_recently_read, () ->
                            recentlyReadViewModel.clearRecentlyRead());
                }
            });
        }
    }

    private void handleQuery(String query) {
        // The adapter filters by title and publisher and reports whether anything matched; with
        // matches, infinite scroll is turned off and content is shown, otherwise the search empty
        // view appears.
        if (!adapter.filterByTitleAndPublisherReturnResults(query)) {
            recentlyReadViewModel.displayEmptyViewFromSearch();
        } else {
            recentlyReadViewModel.setInfiniteScrollEnabled(false);
            loadingAspect.displayContent();
        }
    }

    private void handleQueryFromRefresh(String query) {
        handleQuery(query);

        // The filter runs locally, so the refresh spinner is stopped here directly.
        refreshLayout.setRefreshing(false);
    }

    private void loadRecentReads() {
        // Used for the first load and the publisher-mode refresh; view model state is reset before
        // the feed is loaded.
        recentlyReadViewModel.reset();
        recentlyReadViewModel.loadFeed();
    }

    private void handleRecentVoiceQuery() {
        /*
         * If the last query that was made against Recently Read was a result of a voice command, then
         * populate the search view again accordingly.
         * */
        if (recentlyReadViewModel.lastSearchWasVoice()) {
            // The query is saved first and written back afterwards, since setQuery can fire the
            // text listener, which clears the stored voice query.
            String searchHolder = recentlyReadViewModel.getVoiceSearchQuery();
            searchView.setFocusable(false);
            // The search view is expanded without taking focus, then filled with the query without
            // submitting it.
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setQuery(recentlyReadViewModel.getVoiceSearchQuery(), false);
            /*
             * Ensure last query set remains.
             * */
            recentlyReadViewModel.setVoiceSearchQuery(searchHolder);
        }
    }

    private void setUpSearchView() {
        if (toolbar != null) {
            // Only the general mode has a search view; it starts collapsed, any pending voice
            // query is restored before the listeners are bound, and onResume binds them again.
            searchView = toolbar.getToolbarSearchView();
            searchView.setIconified(true);
            initSearchViewDisplay();
            setSearchViewListeners();
        }
    }

}
