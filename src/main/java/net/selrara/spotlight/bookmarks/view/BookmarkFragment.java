/*
 * Shows the user's bookmarked articles in a list, with the activity's toolbar search box filtering
 * them by title and publisher, plus voice search, pull-to-refresh and a clear-all action.
 * onCreateView builds the view once and reuses it on later calls. Setup first wires the toolbar
 * search view, then the RecyclerView and its adapter. It then loads bookmarks from shared
 * preferences, or asks the view model to refresh when none are stored. The view model is shared
 * with the adapter and drives the loading and empty views, while observers react to share and
 * clear-all results. Scroll state and list data are parked in the view model so a newly built view
 * can restore them.
 */
package net.selrara.spotlight.bookmarks.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.view.VoiceSearchableRvFrag;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModelFactory;
import net.selrara.spotlight.bookmarks.viewmodel.BookmarkViewModel;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class BookmarkFragment extends VoiceSearchableRvFrag {
    private SwipeRefreshLayout refreshLayout;
    private SearchView searchView;
    /**
     * Same object as the base class viewModel, cast once in setViewModel so bookmark-specific
     * calls need no further casts.
     */
    private BookmarkViewModel bookmarkViewModel;
    private SpotlightToolbar toolbar;
    private LoadingAspect loadingAspect;
    private RecyclerView rvBookmarks;
    private ProgressBar progressBar;
    private BookmarkAdapter adapter;
    /**
     * Root view cached across onCreateView calls, so inflation, setup and loading happen only the
     * first time.
     */
    private ViewGroup view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_bookmarks, container, false);
            // The fields read by the setup calls below are assigned only in setViews and
            // setViewModel, so both must have run by this point.
            init(view);
            setUpSearchView();
            setUpRecyclerView();
            // Must follow setUpRecyclerView, because loading writes into the adapter created
            // there.
            loadBookmarks();
        } else
            UtilsForViews.removeParent(view);
        return view;
    }

    @Override
    public void setViewModel() {
        // The provider is scoped to this fragment, so the same view model and its saved list state
        // are returned when the view is rebuilt.
        viewModel = new ViewModelProvider(this, new BaseArticleViewModelFactory(LoadType.BOOKMARKS)).
                get(BookmarkViewModel.class);
        bookmarkViewModel = (BookmarkViewModel) viewModel;
    }

    @Override
    public void setViews(ViewGroup rootView) {
        loadingAspect = rootView.findViewById(R.id.loading_aspect);
        progressBar = rootView.findViewById(R.id.pbBookmarks);
        rvBookmarks = rootView.findViewById(R.id.rvBookmarks);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // The toolbar belongs to the hosting MainActivity's binding, not to this fragment's
        // layout.
        toolbar = ((MainActivity) getBaseFragActivity()).getBinding().toolbar;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        MainViewModel viewModel = mainActivity.getViewModel();
        ActivityMainBinding binding = mainActivity.getBinding();
        UtilsForViews.handleViewDisplays(View.GONE, mainActivity.getFab());
        // After a voice search the stored query is cleared and the toolbar setup is skipped, so
        // the search box is not collapsed here; the same path is taken when the activity's view
        // model or binding is null.
        if (viewModel == null || binding == null || bookmarkViewModel.lastSearchWasVoice())
            bookmarkViewModel.setVoiceSearchQuery(null);
        else {
            UtilsForViews.setScreenToolbarAndBottomNav(
                    mainActivity,
                    ActionBarEnum.BOOKMARKS,
                    null
            );
            UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(mainActivity);
            searchView.setIconified(true);
        }
        searchView.setQueryHint(getString(R.string.bookmark_search_hint));
        // Listeners are set again on each resume because the search view lives in the activity's
        // toolbar rather than in this fragment's layout.
        setSearchViewListeners();
    }

    @Override
    public void setObservables() {
        bookmarkViewModel.getRowOpenedEvent().observe(this, rowOpenedEvent -> {
            // peekContent reads the flag without marking the event handled; the redraw is posted
            // so it runs after the current layout pass.
            if (rowOpenedEvent.peekContent()) {
                adapter.getRecyclerView().post(adapter::notifyDataSetChanged);
            }
        });
        bookmarkViewModel.getShareResult().observe(this, shareResultEvent -> {
            // Returns null once the event has been consumed, so a re-delivered event does nothing.
            Result<SharedEntityResult> result = shareResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    SharedEntityResult sharedEntityResult =
                            ((Result.Success<SharedEntityResult>) result).getData();
                    SpotlightActionUtils.handleArticleShare(loadingAspect.getContext(), sharedEntityResult);
                } else {
                    bookmarkViewModel.removeLoadingIndicators();
                    Exception exception = ((Result.Error<SharedEntityResult>) result).getError();
                    // The network-down snackbar is tried first, and the generic error toast
                    // appears only if that call returns false.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.article_share_error));
                    }
                }
            }
        });

        bookmarkViewModel.getClearBookmarkedArticlesResult().observe(this, clearBookmarksResultEvent -> {
            Result<OkStatus> result = clearBookmarksResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // The list is emptied, the empty view shown and the stored bookmark map wiped,
                    // so a later loadBookmarks finds nothing to show.
                    adapter.clearArticleData();
                    bookmarkViewModel.displayEmptyView();
                    SharedPrefsUtils.clearBookmarkMap();
                    SnackAndToastUtils.showToast(getContext(), R.string.all_bookmarked_articles_clear_successfully);
                } else {
                    bookmarkViewModel.removeLoadingIndicators();
                    Exception exception = ((Result.Error<OkStatus>) result).getError();
                    // Errors map to distinct outcomes: no network gives an indefinite snackbar,
                    // EmptyException gives the empty view, MaxPagesReachedException stays silent,
                    // and anything else shows its message in a toast.
                    if (exception instanceof NetworkUnavailableException) {
                        SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles
                                ((SnackBarContainer) getBaseFragActivity(), bookmarkViewModel);
                    } else if (exception instanceof EmptyException) {
                        bookmarkViewModel.displayEmptyView();
                    } else if (!(exception instanceof MaxPagesReachedException)) {
                        SnackAndToastUtils.showErrorToast(getContext(), exception.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void saveRecyclerViewState() {
        // Skips saving until the views and view model exist; the saved pair of scroll state and
        // current rows is read back in setUpRecyclerView.
        if (rvBookmarks != null && bookmarkViewModel != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvBookmarks.getLayoutManager();
            if (linearLayoutManager != null) {
                Pair<Parcelable, List<Article>> statePair = new Pair<>
                        (linearLayoutManager.onSaveInstanceState(), adapter.getArticleData());
                bookmarkViewModel.setRecyclerViewStatePair(statePair);
            }
        }
    }

    @Override
    public void handleVoiceQuery(String searchQuery) {
        // The query is stored before filtering so handleRecentVoiceQuery finds it; the toolbar
        // then hides back and clear-all and shows only cancel.
        bookmarkViewModel.setVoiceSearchQuery(searchQuery);
        handleQuery(searchQuery);
        handleRecentVoiceQuery();
        UtilsForViews.handleViewDisplays(View.GONE, toolbar.getIvBack(), toolbar.getIconToEndOfSearch());
        UtilsForViews.handleViewDisplays(View.VISIBLE, toolbar.getRlCancel());
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        // Passing false clears the text without submitting it; the empty view appears only when
        // the adapter holds no rows.
        searchView.setQuery("", false);
        if (adapter.getItemCount() == 0)
            bookmarkViewModel.displayEmptyView();
    }

    @Override
    public void initSearchViewDisplay() {
        handleRecentVoiceQuery();
    }

    private void setUpSearchView() {
        searchView = toolbar.getToolbarSearchView();
        // Starts collapsed, before any recent voice query is restored into it.
        searchView.setIconified(true);
        initSearchViewDisplay();
        setSearchViewListeners();
    }

    private void setUpRecyclerView() {
        Context context = rvBookmarks.getContext();
        rvBookmarks.setHasFixedSize(true);
        rvBookmarks.setLayoutManager(new LinearLayoutManager(context));

        adapter = new BookmarkAdapter(rvBookmarks, bookmarkViewModel, progressBar, null);

        // State saved from an earlier view is restored in a posted task, which runs after the
        // adapter is attached below; rows are swapped in before the scroll state so the position
        // has items to land on.
        if (bookmarkViewModel.getRecyclerViewStatePair() != null) {
            // restore state and add items
            rvBookmarks.post(() -> {
                adapter.swapArticleData(bookmarkViewModel.getRecyclerViewStatePair().second);
                rvBookmarks.getLayoutManager().onRestoreInstanceState
                        (bookmarkViewModel.getRecyclerViewStatePair().first);
                if (adapter.getItemCount() == 0)
                    bookmarkViewModel.displayEmptyView();
            });
        }

        rvBookmarks.setAdapter(adapter);
        bookmarkViewModel.setRecyclerViewAdapterAndObservables(this, adapter,
                new LoadingPojo(loadingAspect, progressBar, refreshLayout));
        // An empty query reloads through the view model; otherwise the local list is filtered
        // again, and the spinner is stopped by hand because no load runs.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> {
            String queryString = searchView.getQuery().toString();
            if (TextUtils.isEmpty(queryString))
                bookmarkViewModel.refresh();
            else
                handleQueryFromRefresh(queryString);
        });
    }

    private void setSearchViewListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Dropping focus and focusability closes the keyboard after a typed submit, and
                // the voice query is cleared because this search was typed.
                handleQuery(query);
                searchView.clearFocus();
                searchView.setFocusable(false);
                setVoiceSearchQuery(null);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so results track the text live.
                handleQuery(newText);
                setVoiceSearchQuery(null);
                return true;
            }
        });

        TextView tvTitle = toolbar.getTvTitle();
        RelativeLayout rlCancel = toolbar.getRlCancel();
        ImageView ivBack = toolbar.getIvBack();
        ImageView ivClearBookmarks = toolbar.getIconToEndOfSearch();
        searchView.setOnSearchClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.handleViewDisplays(View.GONE,
                        tvTitle, ivBack, ivClearBookmarks);
                UtilsForViews.handleViewDisplays(View.VISIBLE, rlCancel);
                // A negative left padding pulls the search view into the space freed by the hidden
                // back icon; for example, width 48, paddingStart 12 and margin 16 give -(48 - 12 -
                // 16) = -20 px.
                int extraPadding = -1 * (ivBack.getWidth() - ivBack.getPaddingStart() -
                        getResources().getDimensionPixelSize(R.dimen.activity_default_margin));
                searchView.setPadding(extraPadding, 0, 0, 0);
            }
        });
        rlCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.closeSearchView(searchView);
            }
        });
        // Restores the toolbar and padding and resets the view model; returning false lets
        // SearchView run its default clear-and-collapse.
        searchView.setOnCloseListener(() -> {
            UtilsForViews.hideKeyboard(searchView);

            UtilsForViews.handleViewDisplays(View.VISIBLE,
                    tvTitle, ivBack, ivClearBookmarks);
            UtilsForViews.handleViewDisplays(View.GONE, rlCancel);
            searchView.setPadding(0, 0, 0, 0);
            bookmarkViewModel.reset();
            // The dataHasBeenLoaded check keeps the empty view from appearing during the initial
            // load.
            if (adapter.getItemCount() == 0 && adapter.dataHasBeenLoaded()) {
                bookmarkViewModel.displayEmptyView();
            }
            return false;
        });
        toolbar.getIconToEndOfSearch().setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Nothing is cleared until the dialog is confirmed; the result then arrives at the
                // clear-bookmarks observer in setObservables.
                SpotlightActionUtils.showClearAllDialog((MainActivity) getBaseFragActivity(),
                        R.string.clear_all_bookmarked_articles, () -> {
                            BookmarkFragment.this.bookmarkViewModel.clearBookmarkedArticles();
                        });
            }
        });
    }

    private void handleQuery(String query) {
        // A false return means no row matched; on a match, infinite scroll is turned off because
        // the rows shown are a local subset.
        if (!adapter.filterByTitleAndPublisherReturnResults(query)) {
            bookmarkViewModel.displayEmptyViewFromSearch();
        } else {
            bookmarkViewModel.setInfiniteScrollEnabled(false);
            loadingAspect.displayContent();
        }
    }

    private void handleQueryFromRefresh(String query) {
        handleQuery(query);
        refreshLayout.setRefreshing(false);
    }

    private void loadBookmarks() {
        // Stored bookmarks are shown at once when present; prepForPreSearchArticleData is called
        // after the swap so it sees the loaded rows, and an empty store falls back to a view model
        // refresh.
        loadingAspect.displayLoading();
        List<Article> bookmarks = SpotlightActionUtils.getBookmarksFromSharedPrefs();
        if (!UtilsForCollections.isEmpty(bookmarks)) {
            adapter.swapArticleData(bookmarks);
            adapter.prepForPreSearchArticleData();
            loadingAspect.displayContent();
        } else
            bookmarkViewModel.refresh();
    }

    private void handleRecentVoiceQuery() {
        // Focusability is removed and focus cleared while expanding so the keyboard stays closed;
        // setQuery fires the text-change listener, which calls setVoiceSearchQuery(null), so the
        // query read beforehand is stored again afterwards.
        if (bookmarkViewModel.lastSearchWasVoice()) {
            String uiFriendlySearchQuery = bookmarkViewModel.getVoiceSearchQuery();
            searchView.setFocusable(false);
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setQuery(bookmarkViewModel.getVoiceSearchQuery(), false);
            bookmarkViewModel.setVoiceSearchQuery(uiFriendlySearchQuery);
        }
    }
}
