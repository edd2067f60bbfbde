/*
 * Compound view that inflates the bottom navigation layout into itself and caches the navigation
 * view, its progress bar and five menu items at construction. The selected tab is shown by
 * swapping each icon for a filled variant, because icon tinting is turned off.
 * handleInitBottomNavViewDisplay loads the profile avatar into the profile item. In the callback
 * it hands the loader, it resets the icons, highlights the default tab, updates the interests
 * badge, hides the progress bar and decides whether the bar shows at all.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * reusable bottom nav view
 */
public class BottomNavView extends RelativeLayout {
    private BottomNavigationView bottomNavigationView;
    private ProgressBar progressBar;
    private MenuItem newsFeed, explore, interests, subscriptions, profile;

    public BottomNavView(Context context) {
        super(context);
        // Every constructor calls init, so the menu items exist however the view is created.
        init();
    }

    public BottomNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomNavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * sets up bottom nav view display logic for the different tab items
     *
     * @param mainActivity
     * @param profileAvatar
     */
    public void handleInitBottomNavViewDisplay(MainActivity mainActivity, String profileAvatar) {
        bottomNavigationView.setItemIconTintList(null); // keep the menu icons' own colors
        // The remaining setup runs only when the avatar loader invokes this callback.
        setProfileAvatar(profileAvatar, () -> {
            initNonProfileMenuItems();
            highlightSelectedMenuItem();
            handleInterestIconBadgeDisplay(mainActivity);
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);
            handleBottomNavViewVisibility(mainActivity);
        });

        // The profile listener is attached only when both the activity and its view model are
        // present.
        if (mainActivity != null) {
            MainViewModel mainViewModel = mainActivity.getViewModel();
            if (mainViewModel != null) {
                // profile item opens the profile bottom sheet
                profile.setOnMenuItemClickListener(item -> {
                    mainViewModel.displayProfileBottomSheet(mainActivity);
                    // Returning false leaves the click unconsumed, so normal menu item handling
                    // still follows the bottom sheet.
                    return false;
                });
            }
        }
    }

    /**
     * set profile avatar
     *
     * @param profileAvatar
     * @param onSuccess
     */
    public void setProfileAvatar(String profileAvatar, Runnable onSuccess) {
        // The profile MenuItem is the avatar's target; onSuccess is passed on unchanged.
        GlideUtils.loadAvatar(getContext(), profileAvatar, getResources(), profile, onSuccess);
    }

    /**
     * set profile avatar
     *
     * @param profileAvatar
     */
    public void setProfileAvatar(String profileAvatar) {
        // No callback is passed, so only the avatar changes and the rest of the setup does not run
        // again.
        GlideUtils.loadAvatar(getContext(), profileAvatar, getResources(), profile, null);
    }

    public int getSelectedItemId() {
        return bottomNavigationView.getSelectedItemId();
    }

    /**
     * setter with default item
     */
    public void highlightSelectedMenuItem() {
        // An onboarded user gets the news feed highlighted and anyone else gets explore. The
        // logged-in user must be non-null.
        highlightSelectedMenuItem(UserRepository.getInstance().getLoggedInUser().isOnboarded() ?
                BottomNavViewType.NEWSFEED : BottomNavViewType.EXPLORE);
    }

    /**
     * setter
     *
     * @param bottomNavViewType
     */
    public void highlightSelectedMenuItem(BottomNavViewType bottomNavViewType) {
        // All four icons are reset first, so at most one shows as selected. Any value other than
        // the four listed leaves all of them outlined.
        initNonProfileMenuItems();
        switch (bottomNavViewType) {
            case NEWSFEED: // set feed icon
                newsFeed.setIcon(R.drawable.ic_news_bottom_nav_selected);
                break;
            case EXPLORE: // set explore icon
                explore.setIcon(R.drawable.ic_search_bottom_nav_selected);
                break;
            case INTERESTS: // set interests icon
                interests.setIcon(R.drawable.ic_interest_icon_bottom_nav_selected);
                break;
            case SUBSCRIPTIONS: // set subscriptions icon
                subscriptions.setIcon(R.drawable.ic_bookshelf_bottom_nav_selected);
                break;
            default:
                break;
        }
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void init() {
        // Passing this as the root attaches the layout as children of this view and returns this
        // view.
        View view = inflate(getContext(), R.layout.bottom_nav_view, this);
        this.bottomNavigationView = view.findViewById(R.id.bottomNavigationView);
        this.progressBar = view.findViewById(R.id.pbBottomNavView);
        // Has to run after the navigation view is found, since the items are read from its menu.
        assignMenuItems();
    }

    /**
     * assign menu items
     */
    private void assignMenuItems() {
        Menu menu = bottomNavigationView.getMenu();
        newsFeed = menu.findItem(R.id.navigation_news_feed);
        explore = menu.findItem(R.id.navigation_explore);
        interests = menu.findItem(R.id.navigation_interests);
        subscriptions = menu.findItem(R.id.navigation_your_library);
        profile = menu.findItem(R.id.navigation_profile);
    }

    /**
     * init all menu item icons to be outlines except for profile item
     */
    private void initNonProfileMenuItems() {
        newsFeed.setIcon(R.drawable.ic_news_bottom_nav);
        explore.setIcon(R.drawable.ic_search_bottom_nav);
        interests.setIcon(R.drawable.ic_interest_icon_bottom_nav);
        subscriptions.setIcon(R.drawable.ic_bookshelf_bottom_nav);
    }

    /**
     * set the interest fragment badge dot visibility
     *
     * @param mainActivity
     */
    private void handleInterestIconBadgeDisplay(MainActivity mainActivity) {
        if (mainActivity != null) {
            MainViewModel viewModelActions = mainActivity.getViewModel();
            if (viewModelActions != null)
                viewModelActions.handleInterestIconBadgeDisplay(bottomNavigationView);
        }
    }

    /**
     * determines bottom nav view display / behavior - show until Fragment in stack requests
     * bottom nav view hidden
     *
     * @param mainActivity
     */
    private void handleBottomNavViewVisibility(MainActivity mainActivity) {
        // The last fragment in the manager's list counts as the top one. If it implements
        // NoBottomNavView, the bar is hidden; otherwise it stays visible.
        List<Fragment> fragments = mainActivity.getSupportFragmentManager().getFragments();
        int bottomNavViewDisplayState = View.VISIBLE;
        if (!UtilsForCollections.isEmpty(fragments)) {
            Fragment topFragInStack = fragments.get(fragments.size() - 1);
            if (topFragInStack instanceof NoBottomNavView)
                bottomNavViewDisplayState = View.GONE;
        }
        // The inner navigation view always receives the state. This container is changed only when
        // the strict visibility check reports it as not visible. For example, a hidden container
        // is shown again when the state is VISIBLE.
        UtilsForViews.handleViewDisplays(bottomNavViewDisplayState, bottomNavigationView);
        if (!UtilsForViews.isVisibleStrict(this))
            UtilsForViews.handleViewDisplays(bottomNavViewDisplayState, this);
    }
}
