/*
 * Shows liked articles in a RecyclerView that can be searched by typing or by voice in the
 * activity toolbar's SearchView. On first creation it inflates the layout and wires search and the
 * list. It then fills the list from shared preferences or, when nothing is stored, asks the view
 * model to load the feed. Later creations reuse the same view. Searching filters the adapter's
 * list by title and publisher instead of fetching; pull-to-refresh either reloads or re-applies
 * the current filter. Unlike, share and clear-all results arrive as one-shot LiveData events and
 * update the adapter, shared prefs and snackbars or toasts.
 */
package net.selrara.spotlight.liked_articles.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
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
import net.selrara.spotlight.base.data.LiveDataEvent;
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
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.liked_articles.viewmodel.LikedArticleFragmentViewModel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class LikedArticleFragment extends VoiceSearchableRvFrag {

    /**
     * Kept across onCreateView calls so the inflated hierarchy, adapter and loaded rows survive
     * the fragment's view being recreated.
     */
    private ViewGroup view;
    private LikedArticleAdapter adapter;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    private RecyclerView rv;
    private SwipeRefreshLayout refreshLayout;
    private LikedArticleFragmentViewModel likedArticleFragmentViewModel;
    private SearchView searchView;
    private SpotlightToolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // View creation and initialization.
        if (this.view == null) {
            // The order matters. setUpSearchView and setUpRecyclerView read the toolbar, list
            // views and view model fields. loadLikedArticles needs the adapter that
            // setUpRecyclerView creates.
            this.view = (ViewGroup) inflater.inflate(R.layout.fragment_liked, container, false);
            init(this.view);
            setUpSearchView();
            setUpRecyclerView();
            loadLikedArticles();
        }
        // The view already exists, so detach it from its old parent before reusing it.
        else {
            UtilsForViews.removeParent(this.view);
        }

        return this.view;
    }

    @Override
    public void saveRecyclerViewState() {
        // Does nothing until both the list and the view model exist. It stores the layout
        // manager's scroll state paired with the adapter's current articles in the view model. The
        // cast relies on the LinearLayoutManager set in setUpRecyclerView.
        if (rv != null && likedArticleFragmentViewModel != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            if (layoutManager != null) {
                likedArticleFragmentViewModel.setRecyclerViewStatePair(new Pair<>(layoutManager
                        .onSaveInstanceState(), adapter.getArticleData()));
            }
        }
    }

    @Override
    public void setViewModel() {
        // The provider is scoped to this fragment and the factory is given LoadType.LIKED. The
        // same instance is kept in the inherited viewModel field and in the typed field used
        // throughout this class.
        ViewModelProvider provider = new ViewModelProvider(this,
                new BaseArticleViewModelFactory(LoadType.LIKED));
        viewModel = provider.get(LikedArticleFragmentViewModel.class);
        likedArticleFragmentViewModel = (LikedArticleFragmentViewModel) viewModel;
    }

    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        progressBar = view.findViewById(R.id.pbLiked);
        rv = view.findViewById(R.id.rvLiked);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The toolbar comes from the hosting MainActivity's binding, not this fragment's layout,
        // so the cast requires MainActivity as host.
        toolbar = ((MainActivity) getBaseFragActivity()).getBinding().toolbar;
    }

    @Override
    public void setObservables() {
        // getContentIfNotHandled returns null once an event has been consumed, so each unlike
        // result is acted on at most once.
        likedArticleFragmentViewModel.getUnlikeResult().observe(this, (LiveDataEvent<Result<Integer>> event) -> {
            Result<Integer> result = event.getContentIfNotHandled();
            if (result == null) {
                return;
            }

            if (result instanceof Result.Success) {
                MainActivity mainActivity = (MainActivity) getBaseFragActivity();

                Result.Success<Integer> resultSuccess = (Result.Success)  result;
                // The success data is the adapter position of the unliked article, which the
                // adapter removes after a bounds check.
                adapter.deleteLikedArticle(resultSuccess.getData());

                SnackAndToastUtils.showSnackbarNoti(mainActivity
                        .getSnackBarView(), R.string.article_unliked);
            }
            else {
                // Prevent stuck indefinite loading indicators from displaying
                likedArticleFragmentViewModel.removeLoadingIndicators();

                Result.Error error = (Result.Error) result;
                // When displayNetworkDownSnackBar reports it did not handle the error, a generic
                // unlike-error toast is shown instead.
                if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(),
                        (SnackBarContainer) getBaseFragActivity())) {
                    SnackAndToastUtils.showErrorToast(getContext(),
                            getString(R.string.article_unlike_error));
                }
            }
        });

        likedArticleFragmentViewModel.getRowOpenedEvent().observe(this, (LiveDataEvent<Boolean> event) -> {
            // peekContent reads the value without consuming it. A true value posts a full refresh
            // to run after the list's current pass.
            if (event.peekContent()) {
                adapter.getRecyclerView().post(adapter::notifyDataSetChanged);
            }
        });

        likedArticleFragmentViewModel.getShareResult().observe(this, (LiveDataEvent<Result<SharedEntityResult>> event) -> {
            Result<SharedEntityResult> result = event.getContentIfNotHandled();
            if (result == null) {
                return;
            }

            if (result instanceof Result.Success) {
                SharedEntityResult sharedEntityResult
                        = ((Result.Success<SharedEntityResult>) result).getData();

                // The share is launched with the loading view's context and the shared entity
                // returned by the view model.
                SpotlightActionUtils.handleArticleShare(loadingAspect.getContext(), sharedEntityResult);
            }
            else {
                // Prevent stuck indefinite loading indicators from displaying
                likedArticleFragmentViewModel.removeLoadingIndicators();

                Result.Error error = (Result.Error) result;
                if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(),
                        (SnackBarContainer) getBaseFragActivity())) {
                    SnackAndToastUtils.showErrorToast(getContext(),
                            getString(R.string.article_share_error));
                }
            }
        });

        likedArticleFragmentViewModel.getClearLikedArticlesResult().observe(this, (LiveDataEvent<Result<OkStatus>> event) -> {
            Result<OkStatus> result = event.getContentIfNotHandled();
            if (result == null) {
                return;
            }

            if (result instanceof Result.Success) {
                // A successful clear empties the adapter, shows the empty view and wipes the
                // liked-articles map in shared prefs, keeping stored data in step with the screen.
                adapter.clearArticleData();
                likedArticleFragmentViewModel.displayEmptyView();
                SharedPrefsUtils.clearLikedArticlesMap();
                SnackAndToastUtils.showToast(getContext(), R.string.all_liked_articles_clear_successfully);
            }
            else {
                // Prevents stuck indefinite loading indicators from displaying
                likedArticleFragmentViewModel.removeLoadingIndicators();

                Result.Error error = (Result.Error) result;
                Exception exception = error.getError();

                // Errors are split by type. A network outage gets an indefinite snackbar tied to
                // the view model. EmptyException shows the empty view. MaxPagesReachedException is
                // ignored. Anything else shows its message in a toast.
                if (exception instanceof NetworkUnavailableException) {
                    SnackAndToastUtils.displayIndefiniteNetworkDownSnackBarForArticles(
                            ((SnackBarContainer) getBaseFragActivity()), likedArticleFragmentViewModel);
                } else if (exception instanceof EmptyException) {
                    likedArticleFragmentViewModel.displayEmptyView();
                } else if (!(exception instanceof MaxPagesReachedException)) {
                    SnackAndToastUtils.showErrorToast(getContext(), exception.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity baseActivity = (MainActivity) getBaseFragActivity();
        // The activity is cast to MainActivity for its view model and binding, both checked for
        // null below.
        MainViewModel mainViewModel = baseActivity.getViewModel();
        ActivityMainBinding binding = baseActivity.getBinding();

        // Hide FAB
        UtilsForViews.handleViewDisplays(View.GONE, baseActivity.getFab());

        // The toolbar is set up only when the activity's view model and binding exist and the last
        // search was not by voice. Otherwise the stored voice query is cleared.
        if (mainViewModel == null || binding == null
                || likedArticleFragmentViewModel.lastSearchWasVoice()) {
            likedArticleFragmentViewModel.setVoiceSearchQuery(null);
        }
        else {
            // Sets the LIKED toolbar and bottom navigation, makes sure the back arrow shows and
            // works, and collapses the search view.
            UtilsForViews.setScreenToolbarAndBottomNav(baseActivity, ActionBarEnum.LIKED,  null);
            UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(baseActivity);

            searchView.setIconified(true);
        }

        // The hint and listeners are set again on every resume because the search view belongs to
        // the activity's toolbar, not to this fragment.
        searchView.setQueryHint(getString(R.string.liked_search_hint));

        setSearchViewListeners();
    }

    @Override
    public void handleVoiceQuery(String query) {
        // The voice query is stored before filtering. handleRecentVoiceQuery then writes it into
        // the search view and keeps it stored.
        likedArticleFragmentViewModel.setVoiceSearchQuery(query);
        handleQuery(query);
        handleRecentVoiceQuery();
        // Show the search display: hide back and clear icons, show cancel.
        UtilsForViews.handleViewDisplays(View.GONE, toolbar.getIvBack(),
                toolbar.getIconToEndOfSearch());
        UtilsForViews.handleViewDisplays(View.VISIBLE, toolbar.getRlCancel());
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        // Setting an empty query fires onQueryTextChange, which filters with empty text and clears
        // the stored voice query. If the list is then empty, the empty view is shown.
        searchView.setQuery("", false);
        if (adapter.getItemCount() == 0)  {
            likedArticleFragmentViewModel.displayEmptyView();
        }
    }

    @Override
    public void initSearchViewDisplay() {
        handleRecentVoiceQuery();
    }

    private void setUpSearchView() {
        // The search view starts collapsed; initSearchViewDisplay may then expand it with a
        // pending voice query.
        searchView = toolbar.getToolbarSearchView();

        searchView.setIconified(true);

        // Determine what needs to display in the Search View (SV);
        // if Search hint will show or initialQuery if we visited via Voice.
        initSearchViewDisplay();

        setSearchViewListeners();
    }

    private void setUpRecyclerView() {
        Context context = rv.getContext();

        // Improve performance when we know changes in content do not change the layout size
        rv.setHasFixedSize(true);

        // Set up the RV
        rv.setLayoutManager(new LinearLayoutManager(context));

        // No floating action button is passed, matching the FAB hidden in onResume.
        adapter = new LikedArticleAdapter(rv, likedArticleFragmentViewModel, progressBar, null);

        // Set adapter to recycler.
        rv.setAdapter(adapter);

        // The view model receives the adapter and the loading views (aspect, progress bar, refresh
        // layout) so it can drive loading display for feed loads.
        likedArticleFragmentViewModel.setRecyclerViewAdapterAndObservables(this, adapter,
                new LoadingPojo(loadingAspect, progressBar, refreshLayout));

        // With an empty query the refresh reloads through the view model. With a query such as
        // "tech", the filter is re-applied locally and the spinner is stopped by hand, since no
        // load runs.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> {
            String query = searchView.getQuery().toString();
            if (TextUtils.isEmpty(query)) {
                likedArticleFragmentViewModel.refresh();
            } else {
                handleQueryFromRefresh(query);
            }
        });
    }

    private void setSearchViewListeners() {
        // Set listeners
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit the list is filtered, the keyboard is dismissed, focus is blocked and
                // any stored voice query is dropped, since the query is now typed.
                handleQuery(query);

                // Hide keyboard
                searchView.clearFocus();

                // Preventing result clicks from bringing up the pad.
                searchView.setFocusable(false);

                // Clear the recent voice query
                setVoiceSearchQuery(null);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // This fires on every keystroke and also when code calls setQuery. That is why
                // handleRecentVoiceQuery must save and restore the voice query around its own
                // setQuery.
                handleQuery(newText);

                // Clear the recent voice query
                setVoiceSearchQuery(null);
                return true;
            }
        });

        TextView tvTitle = toolbar.getTvTitle();
        RelativeLayout rlCancel = toolbar.getRlCancel();
        ImageView ivBack = toolbar.getIvBack();
        ImageView ivClearLikes = toolbar.getIconToEndOfSearch();

        searchView.setOnSearchClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opening search hides the title, back arrow and clear-likes icon and shows the
                // cancel area in their place.
                UtilsForViews.handleViewDisplays(View.GONE, tvTitle, ivBack, ivClearLikes);
                UtilsForViews.handleViewDisplays(View.VISIBLE, rlCancel);

                // The left shift is the back icon's width minus its start padding and the default
                // margin. For example, width 48, padding 12 and margin 16 give px 20 and padding
                // -20, pulling the search view into the freed space.
                int px = ivBack.getWidth() - ivBack.getPaddingStart()
                        - getResources().getDimensionPixelSize(R.dimen.activity_default_margin);
                searchView.setPadding(-1 * px, 0, 0, 0);
            }
        });

        rlCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Cancel closes the search view, which triggers the close listener below.
                UtilsForViews.closeSearchView(searchView);
            }
        });

        // Closing restores the toolbar icons, zeroes the padding and resets the view model. The
        // empty view is shown only if data had been loaded and nothing is listed. Returning false
        // lets SearchView run its default close handling.
        searchView.setOnCloseListener(() -> {
            // Hide keyboard
            UtilsForViews.hideKeyboard(searchView);

            UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle, ivBack, ivClearLikes);
            UtilsForViews.handleViewDisplays(View.GONE, rlCancel);

            searchView.setPadding(0,0,0,0);

            likedArticleFragmentViewModel.reset();

            if (adapter.getItemCount() == 0 && adapter.dataHasBeenLoaded()){
                likedArticleFragmentViewModel.displayEmptyView();
            }

            return false;
        });

        // The end icon asks for confirmation first. Only on confirm does the view model clear, and
        // the outcome arrives through the clear-liked-articles observer.
        toolbar.getIconToEndOfSearch().setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SpotlightActionUtils.showClearAllDialog(((MainActivity) getBaseFragActivity()),
                        R.string.clear_all_liked_articles, () -> {
                            likedArticleFragmentViewModel.clearLikedArticles();
                        });
            }
        });
    }

    private void handleQuery(String query) {
        // A false return means no title or publisher matched, so the search empty view is shown.
        // Otherwise infinite scroll is turned off while filtered results are shown, and the
        // content is displayed.
        if (!adapter.filterByTitleAndPublisherReturnResults(query)) {
            likedArticleFragmentViewModel.displayEmptyViewFromSearch();
        }
        else {
            likedArticleFragmentViewModel.setInfiniteScrollEnabled(false);
            loadingAspect.displayContent();
        }
    }

    private void handleQueryFromRefresh(String query) {
        handleQuery(query);
        // handleQuery never touches the refresh layout, so the spinner started by the pull is
        // stopped here.
        refreshLayout.setRefreshing(false);
    }

    private void loadLikedArticles() {
        // Loading shows first. A stored non-empty list is swapped in and shown at once without a
        // view model load; an empty or absent list makes the view model reset and load the feed.
        loadingAspect.displayLoading();
        List<Article> likedArticles = SpotlightActionUtils.getLikedArticlesFromSharedPrefs();

        if (!UtilsForCollections.isEmpty(likedArticles)) {
            adapter.swapArticleData(likedArticles);

            // Setup data for when search results are asked for
            adapter.prepForPreSearchArticleData();

            loadingAspect.displayContent();
        }
        // Nothing stored in shared prefs, so load the liked articles through the view model.
        else {
            likedArticleFragmentViewModel.reset();
            likedArticleFragmentViewModel.loadFeed();
        }
    }

    private void handleRecentVoiceQuery() {
        // Nothing happens unless the last search was by voice. setIconified(false) expands the
        // search view and setQuery then shows the query; the copy is restored afterwards so
        // lastSearchWasVoice stays true.
        if (likedArticleFragmentViewModel.lastSearchWasVoice()) {
            // Save it, since setting the query below clears it
            String copy = likedArticleFragmentViewModel.getVoiceSearchQuery();
            // Preventing result clicks from bringing up the pad.
            searchView.setFocusable(false);
            searchView.setIconified(false);

            // Hide keyboard
            searchView.clearFocus();

            searchView.setQuery(likedArticleFragmentViewModel.getVoiceSearchQuery(), false);

            // Restore it, since the query text change listener cleared it
            likedArticleFragmentViewModel.setVoiceSearchQuery(copy);
        }
    }
}
