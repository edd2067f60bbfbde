/*
 * Runs the Explore tab: a search box above a tabbed pager of result pages, backed by a
 * fragment-scoped view model that loads featured and trending sections, bookmarks and the user's
 * feed-card data. onCreateView wires the search view and then either builds the pager and starts
 * those loads, or, when an adapter survives from an earlier view, rebuilds the pager around its
 * old fragment map and shows content at once. Each load result arrives as a one-shot event, and
 * after success or failure the view model re-checks whether the screen can be shown. Typed or
 * spoken queries are passed to whichever ExploreResultFragment is the current page, and only
 * queries of two or more characters start a search. Query text and voice-search state live in the
 * view model, so they survive pause, resume and view re-creation.
 */
package net.selrara.spotlight.explore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.CreateEditInterestFragListener;
import net.selrara.spotlight.base.view.ExitFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.view.VoiceSearchableRvFrag;
import net.selrara.spotlight.explore.model.ExploreResultFragmentType;
import net.selrara.spotlight.explore.model.FeaturedAndTrendingPojo;
import net.selrara.spotlight.explore.model.SearchExpression;
import net.selrara.spotlight.explore.viewmodel.ExploreResultViewModel;
import net.selrara.spotlight.explore.viewmodel.ExploreViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Implements CreateEditInterestFragListener and ExitFragment so the host activity can ask it to
 * show the interest editor and whether leaving this screen should exit the app.
 */
public class ExploreFragment extends VoiceSearchableRvFrag
        implements CreateEditInterestFragListener, ExitFragment {

    static int TOP6 = 6;
    /**
     * Root of the inflated layout; onResume also uses it for a Context.
     */
    private ViewGroup view;
    private ExploreViewModel exploreViewModel;
    private TabLayout tlView;
    private ViewPager2 vpView;
    private RecentSearchView recentSearchView;
    private ExploreSearchView exploreSearchView;
    private SearchView searchView;
    /**
     * Kept across view re-creation: a non-null adapter in onCreateView means the screen was
     * already built, so its fragment map is carried into a fresh adapter. getCurrentFrag creates
     * one lazily if it is still null.
     */
    private ExplorePagerAdapter adapter;
    /**
     * Both loading aspects are handed to the view model, which decides when to switch them from
     * loading to content.
     */
    private LoadingAspect loadingAspect;
    private LoadingAspect topLoadingAspect;
    /**
     * Belongs to MainActivity's binding rather than this fragment's layout.
     */
    private SpotlightToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets this fragment take part in the options menu, which onResume invalidates.
        setHasOptionsMenu(true);

        view = (ViewGroup) inflater.inflate(R.layout.fragment_explore, container, false);
        // setUpScreenViews and setUpSearchView below dereference exploreViewModel, loadingAspect
        // and exploreSearchView, so those fields must be assigned by the time init returns.
        init(view);

        setUpScreenViews();
        setUpSearchView();

        // First display starts all loads; a returning view reuses the existing pages and shows
        // content straight away without refetching.
        if (this.adapter == null) {
            displayExploreScreen();
        } else {
            handleExploreScreenDisplaySetup();
            loadingAspect.displayContent();
        }

        BaseActivity baseFragActivity = (BaseActivity) getBaseFragActivity();
        // The floating action button is hidden only when the host is MainActivity.
        if (baseFragActivity instanceof MainActivity) {
            UtilsForViews.handleViewDisplays(View.GONE, ((MainActivity) baseFragActivity).getFab());
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the same instance and its loaded flags and queries are
        // returned after the view is re-created.
        viewModel = new ViewModelProvider(this).get(ExploreViewModel.class);
        this.exploreViewModel = (ExploreViewModel) viewModel;
    }

    @Override
    public void setViews(ViewGroup view) {
        this.tlView = view.findViewById(R.id.tlView);
        this.vpView = view.findViewById(R.id.vpView);
        this.topLoadingAspect = view.findViewById(R.id.top_loading_aspect);
        this.loadingAspect = view.findViewById(R.id.loading_aspect);
        this.recentSearchView = view.findViewById(R.id.recentSearchView);
        this.exploreSearchView = view.findViewById(R.id.exploreSearchView);
        // Casts the host to MainActivity, so this fragment assumes it is hosted there.
        this.toolbar = ((MainActivity) getBaseFragActivity()).getBinding().toolbar;
    }

    @Override
    public void setObservables() {
        // getContentIfNotHandled returns null for an event already consumed, so a re-delivered
        // result is ignored.
        exploreViewModel.getSectionsResult().observe(this, event -> {
            Result<FeaturedAndTrendingPojo> result = event.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // Only a successful sections load sets initialSectionsLoaded;
                    // handleSearchResetDisplay checks that flag before reloading a page's default
                    // results.
                    exploreViewModel.setInitialSectionsLoaded(true);
                    exploreViewModel.setContentLoaded(true);

                    FeaturedAndTrendingPojo data =
                            ((Result.Success<FeaturedAndTrendingPojo>) result).getData();
                    exploreViewModel.setInitialFeaturedAndTrendingPojo(data);
                    exploreViewModel.displayExploreScreen(loadingAspect, topLoadingAspect);
                } else {
                    // A sections error still ends loading, so the screen is shown; the sections
                    // stay marked not loaded. A network-unavailable error gives a snackbar; any
                    // other gives an error toast.
                    exploreViewModel.setContentLoaded(true);
                    exploreViewModel.displayExploreScreen(loadingAspect, topLoadingAspect);
                    Exception e = ((Result.Error) result).getError();

                    if (e instanceof NetworkUnavailableException) {
                        MainActivity baseFragActivity = (MainActivity) getBaseFragActivity();
                        // The activity can be null once the fragment is detached, so the snackbar
                        // is skipped in that case.
                        if (baseFragActivity != null) {
                            SnackAndToastUtils.displayNetworkDownSnackBar(e, baseFragActivity);
                        }
                    } else {
                        SnackAndToastUtils.showErrorToast(requireContext(), e.getMessage());
                    }
                }
            }
        });

        // bookmarksLoaded is set for success and error alike, so a failed fetch does not keep the
        // screen waiting on bookmarks.
        exploreViewModel.getBookmarksResult().observe(this, event -> {
            Result<List<Article>> result = event.getContentIfNotHandled();

            if (result != null) {
                exploreViewModel.setBookmarksLoaded(true);

                if (result instanceof Result.Success) {
                    // Stores the fetched bookmarks in shared preferences before the screen is
                    // re-evaluated.
                    SpotlightActionUtils.setBookmarksInSharedPrefs(
                            ((Result.Success<List<Article>>) result).getData());
                    exploreViewModel.displayExploreScreen(loadingAspect, topLoadingAspect);
                } else {
                    exploreViewModel.displayExploreScreen(loadingAspect, topLoadingAspect);
                    Exception e = ((Result.Error) result).getError();

                    // Returns whether a network-down snackbar was shown; the generic bookmark
                    // error toast appears only when it was not.
                    boolean displayed = SnackAndToastUtils.displayNetworkDownSnackBar(e,
                            (SnackBarContainer) getBaseFragActivity());

                    if (!displayed) {
                        SnackAndToastUtils.showErrorToast(requireContext(),
                                getString(R.string.bookmark_load_err));
                    }
                }
            }
        });

        // Unlike bookmarks, pseudoTypesLoaded is set only on success; an error still asks the view
        // model to re-check the display.
        exploreViewModel.getFeedCardDataResult().observe(this, event -> {
            Result<List<FeedCard>> result = event.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    SpotlightActionUtils.handlePseudoData(result, new ArrayList<>(),
                            new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

                    exploreViewModel.setPseudoTypesLoaded(true);
                    exploreViewModel.displayExploreScreen(loadingAspect, topLoadingAspect);
                } else {
                    exploreViewModel.displayExploreScreen(loadingAspect, topLoadingAspect);
                    Exception e = ((Result.Error) result).getError();

                    boolean displayed = SnackAndToastUtils.displayNetworkDownSnackBar(e,
                            (SnackBarContainer) getBaseFragActivity());

                    if (!displayed) {
                        SnackAndToastUtils.showErrorToast(requireContext(),
                                getString(R.string.publishers_topics_load_err));
                    }
                }
            }
        });
    }

    /**
     * Builds the pager first so the pages exist, then starts the sections fetch and the user
     * feed-data fetch, whose results reach the observers in setObservables.
     */
    public void displayExploreScreen() {
        handleExploreScreenDisplaySetup();

        exploreViewModel.getFeaturedContent();
        SpotlightActionUtils.getUserFeedData(exploreViewModel.getFeedCardDataResult(), TAG);
    }

    /**
     * History is held in memory per resource type; the recent-search view replaces the other
     * screen views only when that history is non-empty, otherwise nothing changes.
     */
    public void displayRecentSearches() {
        List<SearchExpression> inMemSearchExpResult = GlobalData.getInstance()
                .getExploreSearchHistory(exploreViewModel.getSpotlightResourceType());

        if (!UtilsForCollections.isEmpty(inMemSearchExpResult)) {
            recentSearchView.setUpAndDisplaySearchResults(this, inMemSearchExpResult);
            UtilsForViews.onlyShow(exploreViewModel.getScreenViews(), recentSearchView);
        }
    }

    public void hideRecentSearches() {
        // Showing the main loading aspect alone hides the recent-search view.
        UtilsForViews.onlyShow(exploreViewModel.getScreenViews(), loadingAspect);
    }

    @Override
    public void onResume() {
        super.onResume();

        SpotlightActionUtils.handleUserInfoSetting(view.getContext(),
                exploreViewModel.getUserResult(), false);
        // Rebuilds the options menu, since setHasOptionsMenu put this fragment in it.
        getBaseFragActivity().invalidateOptionsMenu();

        handleCreateEditInterestFragShowing();

        MainActivity baseFragActivity = (MainActivity) getBaseFragActivity();

        SpotlightActionUtils.handleBottomNavDisplay(baseFragActivity, BottomNavViewType.EXPLORE);
        // After a voice search the search toolbar stays; otherwise the Explore title is shown
        if (this.toolbar == null || exploreViewModel.lastSearchWasVoice()) {
            // Clears the voice flag after keeping the search toolbar, so a later resume takes the
            // else branch and restores the Explore title.
            exploreViewModel.setVoiceSearchQuery(null);
        } else {
            UtilsForViews.setScreenToolbarAndBottomNav(baseFragActivity, ActionBarEnum.EXPLORE,
                    R.id.navigation_explore);
            TextView tvTitle = toolbar.getTvTitle();
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle);
            SpotlightToolbar.resetTitlePaddingAndTextSize(tvTitle);
        }
    }

    @Override
    public void onPause() {
        if (exploreViewModel != null && searchView != null) {
            // Saves the typed text so initSearchViewDisplay can put it back when the view is
            // rebuilt.
            exploreViewModel.setSearchQuery(searchView.getQuery().toString());
        }

        super.onPause();
    }

    @Override
    public void handleVoiceQuery(String query) {
        // Stored first so lastSearchWasVoice is true inside handleRecentVoiceQuery; the query is
        // then run against the current page, added to recent searches and written into the search
        // box.
        exploreViewModel.setVoiceSearchQuery(query);

        handleQuery(query, true);
        handleSubmittedQuery(query);
        handleRecentVoiceQuery();

        // The icon at the end of the search field stays hidden while a voice query is displayed.
        UtilsForViews.handleViewDisplays(View.GONE, toolbar.getIconToEndOfSearch());
    }

    @Override
    public void handleCreateEditInterestFragShowing() {
        SpotlightActionUtils.handleCreateEditInterestFragShowing(getBaseFragActivity());
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        // Clears the search text and resets the current page before a voice search begins.
        handleSearchResetDisplay();
    }

    @Override
    public void saveRecyclerViewState() {
        // The scroll state lives in the current page, so saving is delegated to it when there is
        // one.
        ExploreResultFragment exploreResultFragment = getCurrentFrag();
        if (exploreResultFragment != null) {
            exploreResultFragment.saveRecyclerViewState();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        saveRecyclerViewState();
    }

    @Override
    public boolean exitApp() {
        Bundle args = getArguments();

        // True only when arguments exist and the exit key is set to true; missing arguments or a
        // missing key give false.
        return (args != null) && args.getBoolean(getString(R.string.is_explore_exit_key), false);
    }

    @Override
    public void initSearchViewDisplay() {
        // Three cases: a previous voice search re-displays its query; an open search view gets its
        // saved text back without submitting; otherwise the box is emptied.
        if (!exploreViewModel.lastSearchWasVoice()) {
            if (exploreViewModel.isSearchViewOpen()) {
                // A null or empty saved query becomes "" so setQuery never receives null.
                String searchQuery = !TextUtils.isEmpty(exploreViewModel.getSearchQuery())
                        ? exploreViewModel.getSearchQuery() : "";
                searchView.setQuery(searchQuery, false);
                UtilsForViews.hideKeyboard(searchView);
                exploreSearchView.showCancel();
            } else {
                clearSearchView();
            }
        } else {
            handleRecentVoiceQuery();
        }

        this.exploreSearchView.setHelpClick((MainActivity) getBaseFragActivity());
    }

    /**
     * Creates the adapter if needed so callers never dereference a null adapter; the returned page
     * can still be null, and every caller checks for that.
     */
    public ExploreResultFragment getCurrentFrag() {
        if (adapter == null) {
            adapter = new ExplorePagerAdapter(this, getBaseFragActivity());
        }

        return (ExploreResultFragment) adapter.getCurrentFragment();
    }

    public ExploreViewModel getExploreViewModel() {
        return exploreViewModel;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public ExploreSearchView getExploreSearchView() {
        return exploreSearchView;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    public ExplorePagerAdapter getAdapter() {
        return adapter;
    }

    public TabLayout getTabView() {
        return tlView;
    }

    private void handleExploreScreenDisplaySetup() {
        // The old adapter's fragment map is copied into the new one so page fragments already
        // created are reused instead of being rebuilt.
        Map<Integer, Fragment> fragMap = null;
        if (this.adapter != null) {
            fragMap = this.adapter.getFragMap();
        }

        this.adapter = new ExplorePagerAdapter(this, getBaseFragActivity());

        if (!UtilsForCollections.isEmpty(fragMap)) {
            this.adapter.setFragMap(fragMap);
        }

        vpView.setAdapter(this.adapter);
        tlView.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Maps tab positions to titles: 1 is topics, 2 is articles, 3 is writers, and 0 or any
        // other position is publishers.
        TabLayoutMediator tlMediator = new TabLayoutMediator(tlView, vpView,
                (tab, position) -> {
                    switch (position) {
                        case 1:
                            tab.setText(getString(R.string.topics));
                            break;
                        case 2:
                            tab.setText(getString(R.string.articles));
                            break;
                        case 3:
                            tab.setText(getString(R.string.writers));
                            break;
                        default:
                            tab.setText(getString(R.string.publishers));
                            break;
                    }
                });
        UtilsForViews.handleTabMediatorAttachment(tlMediator);

        // The adapter's current fragment is updated before getCurrentFrag runs, so it returns the
        // page just selected; that page is then marked as a new search.
        vpView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                SpotlightActionUtils.removeSearchViewFocus(ExploreFragment.this);
                adapter.setCurrentFragment(position);

                ExploreResultFragment exploreResultFragment = getCurrentFrag();
                exploreViewModel.setType(ExploreFragment.this, position);

                if (exploreResultFragment != null && exploreResultFragment.getViewModel() != null) {
                    exploreResultFragment.getViewModel().setNewSearch(true);
                }
            }
        });

        tlView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs cancels any voice-search state, so onResume will show the normal
                // title.
                setVoiceSearchQuery(null);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Bookmarks are fetched only until the shared-preferences bookmark map has been
        // initialised; afterwards they are marked loaded at once so the screen does not wait for
        // them.
        if (!SharedPrefsUtils.getBookmarkMapInitOccurred()) {
            exploreViewModel.getBookmarks(new ArrayList<>(), new int[]{0});
        } else {
            exploreViewModel.setBookmarksLoaded(true);
        }
    }

    private void setUpScreenViews() {
        exploreViewModel.setUpScreenViews(loadingAspect, recentSearchView);
    }

    private void setSearchViewListeners() {
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Marks the search as a manual submit before running it, then records it in recent
                // searches and hides the keyboard.
                exploreViewModel.setWasManualSubmit(true);

                handleQuery(query);
                exploreViewModel.addToRecentSearches(query, ExploreFragment.this);

                UtilsForViews.hideKeyboard(searchView);
                setVoiceSearchQuery(null);
                // After submitting, only the main loading aspect stays visible, which hides the
                // recent-search view.
                UtilsForViews.onlyShow(exploreViewModel.getScreenViews(), loadingAspect);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The cancel button follows whether there is any text, and a search runs from two
                // characters on.
                int newTextLength = newText.length();

                if (newTextLength == 0) {
                    exploreSearchView.hideCancel();
                } else {
                    exploreSearchView.showCancel();
                }

                if (newTextLength >= 2) {
                    handleQuery(newText);
                    if (TextUtils.isEmpty(newText)) {
                        clearAndResetQueryCalls();
                    }

                    setVoiceSearchQuery(null);
                } else {
                    // Below the minimum query length: reset only if a query was previously running
                    if (!TextUtils.isEmpty(getSearchQuery())) {
                        // Example: going from "ab" to "a" stops the page's pending debounce and
                        // subscriptions, blanks its query and shows the too-short view, while
                        // deleting all the text runs a reset that leaves the box as it is.
                        if (TextUtils.isEmpty(newText)) {
                            handleSearchResetDisplay(false);
                        } else {
                            ExploreResultFragment fragment = getCurrentFrag();
                            if (fragment != null) {
                                ExploreResultViewModel viewModel = fragment.getViewModel();
                                if (viewModel != null) {
                                    viewModel.clearDebounceHandler();
                                    viewModel.disposeDisposables();
                                    viewModel.setSearchQuery("");
                                    fragment.handleMinQueryEmptyViewDisplay();
                                }
                            }
                        }
                    } else if (TextUtils.isEmpty(newText)) {
                        handleSearchResetDisplay(false);
                    }
                }

                return true;
            }
        });

        // The close button, the search view's close event and the cancel button all go through
        // customCloseSearchView, so each one resets the screen the same way.
        ImageView ivCloseSearch = exploreSearchView.findViewById(R.id.search_close_btn);
        ivCloseSearch.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                customCloseSearchView();
            }
        });

        this.searchView.setOnCloseListener(() -> {
            customCloseSearchView();
            return true;
        });

        exploreSearchView.setCancelClick(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                customCloseSearchView();
            }
        });

        this.searchView.setOnSearchClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                // Reopening a box that still holds text brings back the cancel button.
                if (searchView.getQuery().length() > 0) {
                    exploreSearchView.showCancel();
                }

                exploreViewModel.setSearchViewOpen(true);
            }
        });
    }

    private void handleQuery(String query) {
        handleQuery(query, false);
    }

    private void handleQuery(String query, boolean fromVoiceSearch) {
        // Queries shorter than two characters, for example "a", do nothing here.
        if (!TextUtils.isEmpty(query) && query.length() >= 2) {
            UtilsForViews.onlyShow(exploreViewModel.getScreenViews(), this.loadingAspect);

            ExploreResultFragment fragment = getCurrentFrag();

            // This local shadows the field: it is the current page's own loading aspect, not the
            // screen-level one shown just above.
            LoadingAspect loadingAspect = null;
            if (fragment != null) {
                loadingAspect = fragment.getLoadingAspect();
            }

            if (fragment != null) {
                UtilsForViews.handleViewDisplays(View.GONE, fragment.getViewAllResultsView(),
                        fragment.getNoPreviewAspect());

                if (loadingAspect != null) {
                    loadingAspect.displayLoading();
                }

                // A voice search passes the query to the page directly; a typed search uses the
                // no-argument handleResults.
                if (!fromVoiceSearch) {
                    fragment.handleResults();
                } else {
                    fragment.handleResults(query);
                }
            }
        }
    }

    /**
     * Returns the current page's query, or null when there is no page or the page has no view
     * model.
     */
    private String getSearchQuery() {
        ExploreResultViewModel fragmentViewModel;
        ExploreResultFragment fragment = getCurrentFrag();

        if (fragment != null && (fragmentViewModel = fragment.getViewModel()) != null) {
            return fragmentViewModel.getSearchQuery();
        }

        return null;
    }

    private void handleSearchResetDisplay() {
        handleSearchResetDisplay(true);
    }

    /**
     * Cancels the page's running calls, optionally clears the text, then restores the page's idle
     * state: articles, or an unknown type, show the too-short view, while other types reload their
     * default results once the sections have loaded.
     */
    private void handleSearchResetDisplay(boolean shouldResetText) {
        clearAndResetQueryCalls();
        // Read before any clearing, so the later check for empty text reflects what the user had
        // typed.
        String queryText = this.searchView.getQuery().toString();

        if (shouldResetText) {
            if (!TextUtils.isEmpty(queryText)) {
                searchView.setQuery("", false);
            } else {
                // There was nothing to reset; we just need to reset the search view overall then
                exploreViewModel.setSearchViewOpen(false);
            }
        }

        ExploreResultFragment exploreResultFragment = getCurrentFrag();

        if (exploreResultFragment != null) {
            ExploreResultFragmentType exploreResultFragmentType =
                    exploreResultFragment.getTypeFromViewModel();

            if (exploreResultFragmentType == null
                    || exploreResultFragmentType == ExploreResultFragmentType.ARTICLES) {
                exploreResultFragment.handleMinQueryEmptyViewDisplay();
            } else {
                UtilsForViews.handleViewDisplays(View.GONE,
                        exploreResultFragment.getNoPreviewAspect());

                if (exploreViewModel.isInitialSectionsLoaded()) {
                    exploreResultFragment.handleResults();

                    if (TextUtils.isEmpty(queryText)) {
                        // The type is read again after handleResults; the view-all link is visible
                        // for publishers, articles or an unknown type and hidden for the others.
                        ExploreResultFragmentType fragType =
                                exploreResultFragment.getTypeFromViewModel();

                        UtilsForViews.handleViewDisplays(
                                (fragType == null || fragType == ExploreResultFragmentType.PUBLISHERS
                                        || fragType == ExploreResultFragmentType.ARTICLES) ? View.VISIBLE
                                        : View.GONE, exploreResultFragment.getViewAllResultsView());
                    }
                }
            }

            ImageView ivBackView = exploreResultFragment.getBackView();
            // A visible back view on the page is clicked programmatically so that its own click
            // handler runs as part of the reset.
            if (UtilsForViews.isVisibleStrict(ivBackView)) {
                ivBackView.performClick();
            }
        }

        UtilsForViews.onlyShow(exploreViewModel.getScreenViews(), loadingAspect);
    }

    /**
     * Shares the submit steps with a typed search: main loading aspect shown, query recorded as
     * recent, keyboard hidden.
     */
    private void handleSubmittedQuery(String query) {
        UtilsForViews.onlyShow(exploreViewModel.getScreenViews(), loadingAspect);
        exploreViewModel.addToRecentSearches(query, this);
        UtilsForViews.hideKeyboard(searchView);
    }

    private void clearAndResetQueryCalls() {
        ExploreResultFragment fragment = getCurrentFrag();
        if (fragment != null) {
            fragment.clearAndResetQueryCalls();
        }
    }

    private void handleRecentVoiceQuery() {
        if (exploreViewModel.lastSearchWasVoice()) {
            String voiceSearchQuery = exploreViewModel.getVoiceSearchQuery();
            UtilsForViews.hideKeyboard(searchView);
            // setQuery can fire onQueryTextChange, which clears the voice query for text of two or
            // more characters; the value saved above is written back afterwards.
            searchView.setQuery(exploreViewModel.getVoiceSearchQuery(), false);
            // Restore the voice query after updating the search text
            exploreViewModel.setVoiceSearchQuery(voiceSearchQuery);
        }
    }

    private void setUpSearchView() {
        // searchView must be assigned before initSearchViewDisplay uses it, and listeners are
        // attached only after the restored text has been set.
        searchView = exploreSearchView.getSearchView();
        initSearchViewDisplay();
        setSearchViewListeners();
    }

    private void clearSearchView() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        // Make sure to hide the cancel button as well
        exploreSearchView.hideCancel();
    }

    private void customCloseSearchView() {
        // Clearing the text first means handleSearchResetDisplay reads an empty query and marks
        // the search view closed.
        clearSearchView();

        handleSearchResetDisplay();

        UtilsForViews.hideKeyboard(searchView);
    }
}
