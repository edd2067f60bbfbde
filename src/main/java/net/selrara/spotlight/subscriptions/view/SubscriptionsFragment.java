/*
 * Subscriptions screen: it hosts a three-tab pager (publishers, topics, writers) and connects the
 * activity's shared toolbar search view to the tab currently shown. Typed queries are debounced
 * through the view model's handler, while voice results arrive through handleVoiceQuery and are
 * restored into the search view. The root view is cached and reattached across onCreateView calls,
 * but the pager adapter and tab mediator are rebuilt each time. Searching and resetting are
 * delegated to the current SubscriptionsResultFragment, looked up through the adapter, and each
 * such call does nothing when there is no current fragment.
 */
package net.selrara.spotlight.subscriptions.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.view.VoiceSearchableBaseFragment;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class SubscriptionsFragment extends VoiceSearchableBaseFragment {

    /**
     * The root view is cached here so that inflation and init run only on the first onCreateView.
     */
    private ViewGroup view;
    private SpotlightToolbar toolbar;
    private SearchView searchView;

    private TabLayout tlView;
    private ViewPager2 vpView;
    private SubscriptionsPagerAdapter adapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private TabLayoutMediator tabLayoutMediator;

    private SubscriptionsViewModel subscriptionsViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse, the cached view is first removed from its old parent, because a view with a
        // parent cannot be added to another container.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_subscriptions, container,
                    false);
            init(view);
        } else {
            if ((ViewGroup) view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // These steps run on every onCreateView, including when the cached view is reused.
        initAdapter();
        // The host activity must be a MainActivity, or this cast throws.
        toolbar = ((MainActivity) getBaseFragActivity()).getToolbar();
        setUpSearchView();

        return view;
    }

    @Override
    public void setObservables() {

    }

    @Override
    public void setViewModel() {
        // The base class viewModel field and the typed subscriptionsViewModel field refer to the
        // same instance.
        viewModel = subscriptionsViewModel = new ViewModelProvider(this).get(SubscriptionsViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        tlView = view.findViewById(R.id.tlView);
        vpView = view.findViewById(R.id.vpView);
        // The pager neither saves nor restores its own state, so after recreation it starts from
        // what the freshly built adapter provides.
        vpView.setSaveEnabled(false);
    }

    /**
     * This returns null when the adapter has no current fragment.
     */
    public RecyclerView getRvSubscriptions() {
        SubscriptionsResultFragment currentFrag = getCurrentFrag();
        RecyclerView rvSubscriptions = null;
        if (currentFrag != null) {
            rvSubscriptions = currentFrag.getRv();
        }
        return rvSubscriptions;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is read before anything else, because a pending voice search decides whether the
        // toolbar is reset or left to show the voice query.
        boolean shouldSetFragment = !subscriptionsViewModel.lastSearchWasVoice();

        SpotlightActionUtils.handleUserInfoSetting(view.getContext(), subscriptionsViewModel.getUserResult(), false);
        getBaseFragActivity().invalidateOptionsMenu();
        handleBracketsIcon();

        // The toolbar is reset, the title shown and the search view collapsed only when no voice
        // search is pending. Otherwise the stored voice query is cleared here, so it is applied on
        // a single resume.
        if (toolbar != null && shouldSetFragment) {
            UtilsForViews.setScreenToolbarAndBottomNav((MainActivity) getBaseFragActivity(), ActionBarEnum.SUBSCRIPTIONS
                    , R.id.navigation_your_library);
            TextView tvTitle = toolbar.getTvTitle();
            SpotlightToolbar.resetTitlePaddingAndTextSize(tvTitle);
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle);
            searchView.setIconified(true);
        } else {
            subscriptionsViewModel.setVoiceSearchQuery(null);
        }
        // Listeners are reattached on every resume with the normal close behaviour.
        setSearchViewListeners(searchView, true);
    }

    @Override
    public void handleVoiceQuery(String result) {
        SubscriptionsResultFragment fragment = getCurrentFrag();
        if (fragment != null) {
            fragment.handleVoiceQueryResult(result, subscriptionsViewModel.getQueryDisposables());
        }
        handleRecentVoiceQuery();
        UtilsForViews.handleViewDisplays(View.VISIBLE, toolbar.getRlCancel());
    }

    @Override
    public void showPreVoiceSearchDisplay() {
        // Passing false sets the text without submitting it, so no search runs for the empty
        // query.
        searchView.setQuery("", false);
        displayFollowedContent();
    }

    @Override
    public void initSearchViewDisplay() {
        handleRecentVoiceQuery();
    }

    public SubscriptionsViewModel getViewModel() {
        return subscriptionsViewModel;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * The brackets click handler is installed only when the toolbar exists and the host is a
     * BaseActivity.
     */
    private void handleBracketsIcon() {
        if (toolbar != null) {
            FragmentActivity activity = getBaseFragActivity();
            if (activity instanceof BaseActivity) {
                toolbar.getIvBrackets().setOnClickListener(SpotlightActionUtils.getBracketsOnClickListener(
                        (BaseActivity) activity));
            }
        }
    }

    /**
     * A new adapter is created and attached on every call. The previous mediator is detached
     * first, so only one mediator drives the tabs.
     */
    private void initAdapter() {
        adapter = new SubscriptionsPagerAdapter(this, getBaseFragActivity());
        vpView.setAdapter(adapter);

        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new TabLayoutMediator(tlView, vpView, (tab, position) -> {
            // Position 0 is titled publishers, 1 is topics, and any other position is writers.
            switch (position) {
                case 0:
                    tab.setText(getString(R.string.publishers));
                    break;
                case 1:
                    tab.setText(getString(R.string.topics));
                    break;
                default:
                    tab.setText(getString(R.string.writers));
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
                    adapter.setCurrentFragment(position);
                }
            };
            vpView.registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    private void setSearchViewListeners(SearchView searchView, boolean shouldDisplayCloseListener) {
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
                int length = newText.length();
                // Queries of two or more characters are debounced. Typing "abc" quickly cancels
                // the runnable queued for "ab" and runs one search for "abc" 500 ms after the last
                // keystroke. Shorter text cancels in-flight and pending work. Only empty text
                // restores the followed content, so a single character leaves the current results
                // shown.
                if (length >= 2) {
                    subscriptionsViewModel.clearDebounceHandler();
                    subscriptionsViewModel.setQueryRunnable(() -> {
                        handleQuery(newText);
                        setVoiceSearchQuery(null);
                    });

                    // Only perform the search after this timeout: This is to prevent multiple searches from happening rapidly
                    // as the user types.
                    subscriptionsViewModel.getDebounceHandler().postDelayed(subscriptionsViewModel.getQueryRunnable(), 500);
                } else {
                    subscriptionsViewModel.disposeDisposables();
                    subscriptionsViewModel.clearDebounceHandler();

                    if (length == 0) {
                        displayFollowedContent();
                    }
                }
                return true;
            }
        });

        // The title and cancel views are read once here and captured by the listeners below.
        TextView tvTitle = toolbar.getTvTitle();
        RelativeLayout rlCancel = toolbar.getRlCancel();
        // Closing hides the keyboard, restores the title, hides cancel, resets the padding, clears
        // the voice query and shows followed content. Returning false lets SearchView carry out
        // its default collapse.
        searchView.setOnCloseListener(() -> {
            UtilsForViews.hideKeyboard(searchView);
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvTitle);
            UtilsForViews.handleViewDisplays(View.GONE, rlCancel);
            searchView.setPadding(0, 0, 0, 0);
            viewModel.setVoiceSearchQuery(null);

            displayFollowedContent();
            return false;
        });

        searchView.setOnSearchClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                UtilsForViews.handleViewDisplays(View.GONE, tvTitle);
                UtilsForViews.handleViewDisplays(View.VISIBLE, rlCancel);
                // The negative left padding pulls the expanded search view over the default
                // margin. For example, a 16 px margin gives a padding of -16.
                int negativeDefMarginPx = -1 * getResources().getDimensionPixelSize(R.dimen.activity_default_margin);
                searchView.setPadding(negativeDefMarginPx, 0, 0, 0);
            }
        });

        rlCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View clickedView) {
                UtilsForViews.closeSearchView(searchView);
            }
        });

        // When the flag is false, the close listener is replaced by one that returns true, which
        // consumes the close so none of the reset steps above run. Both calls in this class pass
        // true.
        if (!shouldDisplayCloseListener) {
            searchView.setOnCloseListener(() -> true);
        }
    }

    private void handleQuery(String query) {
        SubscriptionsResultFragment currentFrag = getCurrentFrag();

        if (currentFrag != null) {
            currentFrag.handleQuery(query, subscriptionsViewModel.getQueryDisposables());
        }
    }

    private void displayFollowedContent() {
        SubscriptionsResultFragment currentFrag = getCurrentFrag();
        if (currentFrag != null) {
            currentFrag.displayFollowedContent();
        }
    }

    private SubscriptionsResultFragment getCurrentFrag() {
        // An adapter is created when missing, so this lookup never dereferences a null adapter
        // even before initAdapter has run.
        if (adapter == null) {
            adapter = new SubscriptionsPagerAdapter(this, getBaseFragActivity());
        }
        // The adapter's current fragment must be a SubscriptionsResultFragment or null, or this
        // cast throws.
        return (SubscriptionsResultFragment) adapter.getCurrentFragment();
    }

    private void setUpSearchView() {
        // The search view starts collapsed, a pending voice query is restored into it, and then
        // the listeners are attached.
        searchView = toolbar.getToolbarSearchView();
        searchView.setIconified(true);
        initSearchViewDisplay();
        setSearchViewListeners(searchView, true);

        if (toolbar != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, toolbar.getTvTitle());
        }
    }

    private void handleRecentVoiceQuery() {
        // This acts only when the last search was voice. It expands the search view without focus
        // and shows the query without submitting it.
        if (subscriptionsViewModel.lastSearchWasVoice()) {
            final String query = subscriptionsViewModel.getVoiceSearchQuery();
            searchView.setFocusable(false);
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setQuery(subscriptionsViewModel.getVoiceSearchQuery(), false);
            // The query is read before setQuery and written back after it, so the stored voice
            // query is unchanged once the search text has been replaced.
            subscriptionsViewModel.setVoiceSearchQuery(query);
        }
    }
}
