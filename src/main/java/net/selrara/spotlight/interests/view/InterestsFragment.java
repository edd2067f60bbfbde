/*
 * Runs the Interests tab: a two-page pager (my topics and explore) with tabs, the toolbar's search
 * view and the activity's floating action button. On first creation it either asks the view model
 * for user feed data or builds the pager, and a later view creation reuses the cached root view.
 * Observers on the view model show a follow confirmation and mark global data for reload, or
 * rebuild the pager when feed cards arrive. Search text and voice queries go to whichever page is
 * current, which runs a debounced query on its own query view model, and the view model keeps the
 * text across pauses so it can be restored.
 */
package net.selrara.spotlight.interests.view;

import android.content.Context;
import android.content.res.ColorStateList;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.CreateEditInterestFragListener;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.view.VoiceSearchableBaseFragment;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.interests.viewmodel.InterestsQueryViewModel;
import net.selrara.spotlight.interests.viewmodel.InterestsViewModel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Fragment containing contents of Interests tab
 */

public class InterestsFragment extends VoiceSearchableBaseFragment implements ProgressBarContainer,
                                                                             CreateEditInterestFragListener {

    private TabLayout tlView;
    private ViewGroup view;
    private SearchView searchView;
    private ViewPager2 vpView;
    private InterestsPagerAdapter adapter;
    private InterestsViewModel interestsViewModel;
    private FloatingActionButton fab;
    private TextView tvInterestCopy;
    private TextView tvInterestSubCopy;
    private View copyDivider;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    private SpotlightToolbar toolbar;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private TabLayoutMediator tabLayoutMediator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is reused: the pager is rebuilt, and the view goes
        // through removeParent before being returned, because Android refuses to add a view that
        // still has a parent.
        if (view != null) {
            displayInterests();
            UtilsForViews.removeParent(view);
            return view;
        }
        // The view field is assigned in the same expression that hands it to init.
        init(view = (ViewGroup) inflater.inflate(R.layout.interests_fragment, container, false));
        // A null adapter means no pager has been built yet, so feed data is requested first and
        // the feed-card observer builds the pager once the result arrives.
        if (adapter == null) handleDisplayOfInterests();
        else displayInterests();
        // The toolbar must be set before setUpSearchView, which reads the search view from it; the
        // cast assumes the host is MainActivity.
        toolbar = ((MainActivity) getBaseFragActivity()).getToolbar();
        setUpSearchView();
        return view;
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the same view model is returned for as long as the fragment
        // lives; it is kept both in the base field and in the typed field.
        viewModel = new ViewModelProvider(this).get(InterestsViewModel.class);
        interestsViewModel = (InterestsViewModel) viewModel;
    }

    @Override
    public void setViews(ViewGroup view) {
        tlView = view.findViewById(R.id.tlView);
        tvInterestCopy = view.findViewById(R.id.tvInterestCopy);
        tvInterestSubCopy = view.findViewById(R.id.tvInterestSubCopy);
        copyDivider = view.findViewById(R.id.copyDivider);
        loadingAspect = view.findViewById(R.id.loading_aspect);
        progressBar = view.findViewById(R.id.pbInterests);
        vpView = view.findViewById(R.id.vpView);
        // The pager's own saved state is switched off, because displayInterests always sets a
        // freshly built adapter that restored state would not match.
        vpView.setSaveEnabled(false);
    }

    @Override
    public void setObservables() {
        // getContentIfNotHandled returns null for an event that was already consumed, so a
        // re-delivered value does not show the dialog a second time.
        interestsViewModel.getTopicFollowResult().observe(this, followUpdatedEvent -> {
            MainActivity mainActivity = ((MainActivity) getBaseFragActivity());
            Result<Pair<Topic, FollowEnum>> followUpdated = followUpdatedEvent.getContentIfNotHandled();
            if (followUpdated != null) {
                // The progress bar is hidden on both success and error.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (followUpdated instanceof Result.Success) {
                    Pair<Topic, FollowEnum> followResult = (Pair<Topic, FollowEnum>) ((Result.Success) followUpdated).getData();
                    Topic topicData = followResult.first;
                    // Only UNFOLLOWED gives the unfollowed dialog; every other FollowEnum value is
                    // shown as now following.
                    switch (followResult.second) {
                        case UNFOLLOWED:
                            DialogUtils.showActionConfirmationDialog(mainActivity, DialogActionEnum.UNFOLLOWED, Objects.requireNonNull((followResult.first)).getName(), FollowableType.TOPIC);
                            break;
                        default:
                            DialogUtils.showActionConfirmationDialog(mainActivity, DialogActionEnum.NOW_FOLLOWING, topicData.getName(), FollowableType.TOPIC);
                            break;
                    }
                    GlobalData.getInstance().setReloadRequired(true);
                } else {
                    Exception exception = ((Result.Error) followUpdated).getError();
                    // A network-unavailable error gives a snackbar on the activity's clView, and
                    // any other error gives a generic follow-failure toast.
                    if (exception instanceof NetworkUnavailableException) {
                        SnackAndToastUtils.displayNetworkDownSnackBar(mainActivity.getClView());
                    } else {
                        SnackAndToastUtils.showErrorToast(mainActivity, getString(R.string.topic_follow_fail));
                    }
                }
            }
        });

        interestsViewModel.getFeedCardDataResult().observe(this, feedCardEvent -> {
            Result<List<FeedCard>> feedCardResult = feedCardEvent.getContentIfNotHandled();
            if (feedCardResult != null) {
                if (feedCardResult instanceof Result.Success) {
                    // Four new empty lists are passed in, and nothing here reads them afterwards.
                    SpotlightActionUtils.handlePseudoData(feedCardResult, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                    // The refresh flag is set by doRefresh. When it is set, the existing pager
                    // stays and only the current page redisplays, and the flag is cleared so the
                    // next result rebuilds the whole pager.
                    if (interestsViewModel.isRefresh()) {
                        loadingAspect.displayContent();
                        interestsViewModel.setRefresh(false);

                        Fragment fragment = getCurrentFrag();
                        if (fragment != null) {
                            // Any page that is not MyInterestsFragment is cast to
                            // ExploreInterestsFragment, which matches the adapter's two positions.
                            if (fragment instanceof MyInterestsFragment) {
                                ((MyInterestsFragment) fragment).displayInterests();
                            } else {
                                ((ExploreInterestsFragment) fragment).handleDisplayInterests();
                            }
                        }
                    } else {
                        displayInterests();
                    }
                } else {
                    // On error the result is logged and a toast is shown, and the pager is not
                    // built.
                    Exception e = ((Result.Error<?>) feedCardResult).getError();
                    Context context = view.getContext();
                    LoggingUtils.logError(TAG, "Feed card data for Topics failed", e);
                    SnackAndToastUtils.showErrorToast(context, getString(R.string.user_topics_load_fail_from_cards));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVoiceSearch is true when the last search was not by voice. Only then are the toolbar
        // and bottom nav reset and the search view collapsed below, so a voice query stays
        // visible.
        boolean isVoiceSearch = !interestsViewModel.lastSearchWasVoice();
        if (isVoiceSearch) {
            UtilsForViews.setScreenToolbarAndBottomNav((MainActivity) getBaseFragActivity(), ActionBarEnum.INTERESTS, R.id.navigation_interests);
        }
        // fab is null until initFab has run once.
        if (fab != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, fab);
            UtilsForViews.refreshForFabIcon(fab, R.drawable.ic_add, android.R.color.white);
            fab.setContentDescription(getString(R.string.create_an_topic));
        }
        SpotlightActionUtils.handleUserInfoSetting(view.getContext(), interestsViewModel.getUserResult(), false);
        getBaseFragActivity().invalidateOptionsMenu();
        // initFab fetches the activity's button again and reapplies its icon, tint and click
        // handler.
        initFab();
        handleCreateEditInterestFragShowing();
        SpotlightActionUtils.handleBottomNavDisplay(((MainActivity) getBaseFragActivity()), BottomNavViewType.INTERESTS);
        // The else branch also runs when the toolbar is null, and it clears the stored voice
        // query.
        if (toolbar != null && isVoiceSearch) {
            TextView tvTitle = toolbar.getTvTitle();
            SpotlightToolbar.resetTitlePaddingAndTextSize(tvTitle);
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle);
            searchView.setIconified(true);
        } else {
            interestsViewModel.setVoiceSearchQuery(null);
        }
        searchView.setQueryHint(getString(R.string.search_topics));
        // Listeners are attached again on each resume, so the shared toolbar's search view calls
        // back into this fragment.
        setSearchViewListeners();
    }

    @Override
    public void onPause() {
        // The current text is saved so that initSearchViewDisplay can restore it. Both fields are
        // null-checked because either may not be set yet.
        if (interestsViewModel != null && searchView != null) {
            interestsViewModel.setSearchQuery(searchView.getQuery().toString());
        }
        super.onPause();
    }

    /**
     * The voice query is stored as both the voice query and the text query, run on the current
     * page, and then shown in the search view. The info icon is swapped for the cancel button.
     */
    @Override
    public void handleVoiceQuery(String voiceQuery) {
        interestsViewModel.setVoiceSearchQuery(voiceQuery);
        interestsViewModel.setSearchQuery(voiceQuery);
        handleQuery(voiceQuery);
        handleRecentVoiceQuery();
        UtilsForViews.handleViewDisplays(View.GONE, toolbar.getIconToEndOfSearch());
        UtilsForViews.handleViewDisplays(View.VISIBLE, toolbar.getRlCancel());
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        // The text is cleared without submitting it. A current page that has nothing to show then
        // displays its empty view.
        searchView.setQuery("", false);
        if (getCurrentFrag() instanceof MyInterestsFragment) {
            if (((MyInterestsFragment) getCurrentFrag()).getAdapter().getItemCount() == 0) {
                ((MyInterestsFragment) getCurrentFrag()).displayEmptyViewFromSearch();
            }
        } else if (getCurrentFrag() instanceof ExploreInterestsFragment) {
            if (((ExploreInterestsFragment) getCurrentFrag()).getInterestsFlowLayout().getChildCount() == 0) {
                ((ExploreInterestsFragment) getCurrentFrag()).displayEmptyViewFromSearch();
            }
        }
    }

    /**
     * Gets the current {@link ViewGroup} (either the {@link androidx.core.widget.NestedScrollView} or the Recycler) in view
     */
    public ViewGroup getCurrentScrollView() {
        // Returns null while there is no current page; any page that is not Explore is treated as
        // MyInterestsFragment.
        Fragment fragment = getCurrentFrag();
        if (fragment != null) {
            if (fragment instanceof ExploreInterestsFragment) {
                return ((ExploreInterestsFragment) fragment).getNsvExploreInterests();
            } else {
                return ((MyInterestsFragment) fragment).getRvInterests();
            }
        }
        return null;
    }

    public ViewPager2 getViewPager() {
        return vpView;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public InterestsViewModel getViewModel() {
        return interestsViewModel;
    }

    public TextView getInterestCopyView() {
        return tvInterestCopy;
    }

    public TextView getInterestSubCopyView() {
        return tvInterestSubCopy;
    }

    public View getCopyDivider() {
        return copyDivider;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void handleSearchViewQuerySetting() {
        // Only non-empty text is saved, so an empty search view leaves the stored query as it was.
        if (interestsViewModel != null && !TextUtils.isEmpty(searchView.getQuery())) {
            interestsViewModel.setSearchQuery(searchView.getQuery().toString());
        }
    }

    /**
     * The query is routed by the type of the current page, and nothing happens if there is none.
     * Non-empty text shows loading and starts a debounced search, and for my topics it is also
     * stored on that page's view model. Empty text restores the page's unfiltered view.
     */
    public void handleQuery(String query) {
        if (getCurrentFrag() instanceof MyInterestsFragment) {
            MyInterestsFragment fragment = (MyInterestsFragment) getCurrentFrag();

            if (!TextUtils.isEmpty(query)) {
                fragment.getLoadingAspect().displayLoading();
                fragment.getViewModel().setSearchQuery(query);
                handleInterestsSearch(query);
            } else {
                fragment.displayInterests();
            }
        } else if (getCurrentFrag() instanceof ExploreInterestsFragment) {
            if (!TextUtils.isEmpty(query)) {
                ((ExploreInterestsFragment) getCurrentFrag()).displaySearchLoading();
                handleInterestsSearch(query);
            } else {
                ((ExploreInterestsFragment) getCurrentFrag()).revertBackToExploreView();
            }
        }
    }

    /**
     * The flag must be set before the request so that the feed-card observer takes the refresh
     * path instead of rebuilding the pager.
     */
    public void doRefresh() {
        interestsViewModel.setRefresh(true);
        SpotlightActionUtils.getUserFeedData(interestsViewModel.getFeedCardDataResult(), TAG);
    }

    public Fragment getCurrentFrag() {
        // The adapter is created lazily so that calls made before displayInterests never
        // dereference null; that adapter is not set on the pager.
        if (adapter == null) adapter = new InterestsPagerAdapter(this, getBaseFragActivity());
        return adapter.getCurrentFragment();
    }

    @Override
    public void handleCreateEditInterestFragShowing() {
        SpotlightActionUtils.handleCreateEditInterestFragShowing(getBaseFragActivity());
    }

    @Override
    public void initSearchViewDisplay() {
        // For a typed search, a stored query is put back into an expanded search view, and an
        // empty one collapses it and clears the stored value. For a voice search, the last voice
        // query is restored instead.
        if (!viewModel.lastSearchWasVoice()) {
            if (!TextUtils.isEmpty(interestsViewModel.getSearchQuery())) {
                String query = !TextUtils.isEmpty(interestsViewModel.getSearchQuery()) ? interestsViewModel.getSearchQuery() : "";
                searchView.setQuery(query, false);
                // Focus is disabled before expanding, and cleared afterwards, because expanding a
                // SearchView requests focus and would pop up the keyboard.
                searchView.setFocusable(false);
                searchView.setIconified(false);
                searchView.clearFocus();
            } else {
                searchView.setIconified(true);
                interestsViewModel.setSearchQuery(null);
            }
        } else {
            handleRecentVoiceQuery();
        }
    }

    /**
     * Getter for {@link InterestsFragment#searchView}
     */
    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * This only requests the data; the feed-card observer builds the pager when the result
     * arrives.
     */
    private void handleDisplayOfInterests() {
        SpotlightActionUtils.getUserFeedData(interestsViewModel.getFeedCardDataResult(), TAG);
    }

    /**
     * Used a debounce logic to prevent bombing the server with requests every time a key is typed. This means the first request to the server will happen only 500 ms after the user stopped typing
     *
     * @param query - the query inside the search box
     */
    private void handleInterestsSearch(String query) {
        // The current page must implement InterestsQueryViewModelContainer, or the cast fails.
        // Each call cancels the pending runnable and posts a new one. For example, typing "ab" and
        // then "abc" within 500 ms cancels "ab", so only "abc" is fetched, 500 ms after the last
        // keystroke.
        InterestsQueryViewModel viewModel = ((InterestsQueryViewModelContainer) getCurrentFrag()).getInterestsQueryViewModel();
        viewModel.clearDebounceHandler();
        // The runnable captures this query, and before fetching it resets the paging data held by
        // the service.
        viewModel.setQueryRunnable(() -> {
            viewModel.resetInterestApiServiceData();
            viewModel.getInterestsByQuery(query);
        });
        viewModel.getDebounceHandler().postDelayed(viewModel.getQueryRunnable(), 500);
    }

    private void setSearchViewListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                handleQuery(query);

                // After a submit, focus is cleared and turned off so the keyboard closes and stays
                // closed.
                searchView.clearFocus();
                searchView.setFocusable(false);
                // A submitted query is stored through setVoiceSearchQuery, while typing passes
                // null there.
                setVoiceSearchQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Searching starts at two characters: "a" does not search and "ab" does. Shorter
                // text, including empty, cancels any pending search and restores the page's
                // unfiltered view.
                if (query.length() >= 2) {
                    handleQuery(query);
                    setVoiceSearchQuery(null);
                } else {
                    Fragment currFrag = getCurrentFrag();
                    if (currFrag != null) {
                        ((InterestsQueryViewModelContainer) currFrag).getInterestsQueryViewModel().clearDebounceHandler();
                        if (currFrag instanceof MyInterestsFragment) {
                            ((MyInterestsFragment) currFrag).displayInterests();
                            UtilsForViews.handleViewDisplays(View.GONE, ((MyInterestsFragment) currFrag).getSingleInterestStickyView());
                        } else if (currFrag instanceof ExploreInterestsFragment) {
                            ((ExploreInterestsFragment) currFrag).revertBackToExploreView();
                        }
                    }
                }
                return true;
            }
        });

        // The toolbar views are read once and captured by the listeners below.
        final TextView tvTitle = toolbar.getTvTitle();
        final RelativeLayout rlCancel = toolbar.getRlCancel();
        final ImageView ivInfo = toolbar.getIconToEndOfSearch();
        // On close, the title and info icon come back, the cancel button is hidden, and the
        // padding set on search click is undone. Returning false lets SearchView run its default
        // collapse.
        searchView.setOnCloseListener(() -> {
            UtilsForViews.hideKeyboard(searchView);
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle, ivInfo);
            UtilsForViews.handleViewDisplays(View.GONE, rlCancel);
            searchView.setPadding(0, 0, 0, 0);

            Fragment currFrag = getCurrentFrag();
            if (currFrag instanceof MyInterestsFragment) {
                MyInterestsFragment interestsFragment = ((MyInterestsFragment) currFrag);
                MyInterestsAdapter adapter = interestsFragment.getAdapter();
                UtilsForViews.handleViewDisplays(View.GONE, interestsFragment.getSingleInterestStickyView());
                if (adapter.getItemCount() == 0) {
                    interestsFragment.displayEmptyViewFromSearch();
                }
            } else if (currFrag instanceof ExploreInterestsFragment) {
                ((ExploreInterestsFragment) currFrag).revertBackToExploreView();
            }
            return false;
        });
        searchView.setOnSearchClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.handleViewDisplays(View.GONE, tvTitle, ivInfo);
                UtilsForViews.handleViewDisplays(View.VISIBLE, rlCancel);
                // A negative left padding equal to the default margin shifts the expanded search
                // view left; the close listener sets it back to zero.
                int negativePadding = -1 * getResources().getDimensionPixelSize(R.dimen.activity_default_margin);
                searchView.setPadding(negativePadding, 0, 0, 0);
            }
        });

        rlCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.closeSearchView(searchView);
            }
        });

        toolbar.getIconToEndOfSearch().setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SpotlightActionUtils.showSearchInfoDialog((MainActivity) getBaseFragActivity());
            }
        });
    }

    /**
     * Each call sets a new adapter on the pager. The previous TabLayoutMediator is detached first
     * so that it stops binding the tabs to the pager, and a new one is attached. Position 0 gets
     * the my-topics title and any other position gets explore.
     */
    private void displayInterests() {
        initFab();
        loadingAspect.displayContent();
        adapter = new InterestsPagerAdapter(this, getBaseFragActivity());
        vpView.setAdapter(adapter);
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new TabLayoutMediator(tlView, vpView,
                (tab, position) -> {
                    switch (position) {
                        case InterestsPagerAdapter.MY_INTERESTS_FRAG_INDEX:
                            tab.setText(getString(R.string.my_topics));
                            break;
                        default:
                            tab.setText(getString(R.string.explore));
                            break;
                    }
                });
        UtilsForViews.handleTabMediatorAttachment(tabLayoutMediator);
        // A single callback is registered on the pager. It reads the adapter field when called,
        // so it updates the current adapter.
        if (pageChangeCallback == null) {
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Keeps the adapter's current fragment in step with the selected page, so
                    // getCurrentFrag returns the page that is on screen.
                    adapter.setCurrentFragment(position);
                }
            };
            vpView.registerOnPageChangeCallback(pageChangeCallback);
        }
        // The tooltip is anchored to the fab that initFab set at the start of this method.
        handleToolTip();
    }

    private void handleToolTip() {
        interestsViewModel.handleToolTip(fab);
    }

    /**
     * Initializes the {@link FloatingActionButton} for this {@link InterestsFragment} instance
     */
    private void initFab() {
        MainActivity activity = (MainActivity) getBaseFragActivity();
        // The button belongs to the activity, so its icon, tint, click handler and description are
        // all set again here, and show() makes it visible if it was hidden.
        fab = activity.getFab();
        if (fab != null) {
            fab.setImageDrawable(ContextCompat.getDrawable(fab.getContext(), R.drawable.ic_add));
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorPrimary)));
            UtilsForViews.changeFabIconTint(fab, ContextCompat.getColor(fab.getContext(), android.R.color.white));
            fab.show();
            fab.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    handleCustomInterestClick();
                }
            });
            fab.setContentDescription(getString(R.string.create_an_topic));
        }
    }

    /**
     * When clicking the {@link #fab}, this displays the custom interest bottom sheet
     */
    private void handleCustomInterestClick() {
        // Each link in the chain is null-checked, so a missing view model, activity or main view
        // model makes the click do nothing.
        if (interestsViewModel != null) {
            MainActivity activity = (MainActivity) getBaseFragActivity();
            if (activity != null) {
                MainViewModel mainViewModel = activity.getViewModel();
                if (mainViewModel != null) {
                    mainViewModel.displayCustomInterestBottomSheet(activity);
                }
            }
        }
    }

    /**
     * Sets up the search view for the {@link SearchView} in the {@link net.selrara.spotlight.base.view.SpotlightToolbar}
     */
    private void setUpSearchView() {
        searchView = toolbar.getToolbarSearchView();
        // The search view is collapsed first, then initSearchViewDisplay may expand it with a
        // restored query.
        searchView.setIconified(true);
        initSearchViewDisplay();
        setSearchViewListeners();
    }


    private void handleRecentVoiceQuery() {
        // Acts only after a voice search: it expands the search view without focus and shows the
        // stored voice query.
        if (interestsViewModel.lastSearchWasVoice()) {
            String recentVoiceQuery = interestsViewModel.getVoiceSearchQuery();
            searchView.setFocusable(false);
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setQuery(interestsViewModel.getVoiceSearchQuery(), false);
            // The voice query is read before setQuery and written back afterwards, because
            // setQuery fires the query-text listener, which can change the stored value; this way
            // the view model ends up with the original query.
            interestsViewModel.setVoiceSearchQuery(recentVoiceQuery);
        }
    }

}
