/*
 * Base screen for feed fragments hosted in MainActivity; every cast of the host assumes that
 * class. initFeedFragment inflates the feed layout, runs base setup, takes the activity's shared
 * toolbar and floating button, then hands off to subclasses through setUpRecyclerView and
 * handleFeedContent. The menu and floating button both store the topic to display and launch
 * MainDetailsActivity through one result launcher. Its callback then either opens the
 * notifications list or redirects to a topic, author or publisher feed, based on the extras and
 * stored objects it finds. setViewModelInterface must be called before initFeedFragment, since
 * initToolbar uses that interface.
 */
package net.selrara.spotlight.feed.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.InitialLoadingAspect;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.view.FeedViewModelInterface;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.topic.model.AllNewsTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.view.MainDetailsActivity;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public abstract class FeedFragment extends RvFrag {

    /** Data **/
    protected Context context;
    /**
     * Root of the inflated feed layout; null until initFeedView runs inside initFeedFragment.
     */
    protected ViewGroup view;

    /**
     * Besides being a view, resumeFab reads its loading and empty state, and setViews takes the
     * fragment's context from it.
     */
    protected InitialLoadingAspect loadingAspect;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView rvFeed;
    protected ProgressBar progressBar;
    protected TextView tvFeedTitle;
    protected FloatingActionButton fab;
    protected SpotlightToolbar toolbar;

    /** ViewModel **/
    protected FeedViewModelInterface viewModelInterface;

    /** Fragment Result **/
    protected final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    // Handles every result from activities started through this launcher, whether
                    // by the menu click or the floating button.
                    int resultCode = result.getResultCode();
                    // Casting here and in other methods fails with ClassCastException if the host
                    // is not MainActivity.
                    MainActivity activity = (MainActivity) getBaseFragActivity();
                    ActivityMainBinding binding = activity.getBinding();
                    if (resultCode == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        Bundle extras = data.getExtras();
                        // A true viewNotificationsClicked flag wins over any stored redirect;
                        // missing extras or a false flag fall through to the redirect lookup.
                        if (extras != null && extras.getBoolean(
                                "viewNotificationsClicked")) {
                            // The toolbar is assigned only in initToolbar; if it is still null, an
                            // error is logged and a toast is shown instead.
                            if (this.toolbar != null) {
                                MainViewModel mainViewModel = activity.getViewModel();
                                if (mainViewModel != null) {
                                    mainViewModel.goToNotificationsList(activity, this.toolbar);
                                }
                            } else {
                                handleViewNotificationsError();
                            }
                        } else {
                            // Redirect keys are tried in order: topic, then writer, then
                            // publisher, and the first non-null object decides the target.
                            // Example: with no topic and no writer stored, the channel read under
                            // publisherRedirectKey is passed on even if it is null.
                            Topic topic = SerializableHelper.readThenWipeObject("topicDisplayKey", Topic.class);
                            if (topic != null) {
                                // The all-news topic goes back to the main news feed rather than
                                // opening an interest feed for it.
                                if (!topic.isEqualTopic(new AllNewsTopic())) {
                                    SpotlightActionUtils.displayInterestFeed(activity, topic, binding.navView.getSelectedItemId());
                                } else {
                                    activity.goToNewsFeedScreen();
                                }
                            } else {
                                // The current bottom-navigation selection is passed along with
                                // each redirect.
                                int selectedItemId = binding.navView.getSelectedItemId();
                                Writer writer = SerializableHelper.readThenWipeObject("writerDisplayKey", Writer.class);
                                if (writer != null) {
                                    SpotlightActionUtils.displayAuthorFeed(activity, writer, selectedItemId);
                                } else {
                                    Channel channel = SerializableHelper.readThenWipeObject("publisherRedirectKey", Channel.class);
                                    SpotlightActionUtils.displayPublisherFragment(activity, channel, selectedItemId);
                                }
                            }
                        }
                    } else if (resultCode != Activity.RESULT_CANCELED) {
                        // loading failed -- log and show an error toast
                        String message = getString(R.string.articles_load_err);
                        LoggingUtils.logError(TAG, new SpotlightAndroidException(message));
                        SnackAndToastUtils.showErrorToast(activity, message);
                    }

            });

    /** Util Constants **/
    public static final String BOTTOM_ICON_ID = "bottomIconId";

    /** Construction **/
    protected abstract void handleFeedContent();

    @Override
    public void setViews(ViewGroup view) {
        // These IDs come from the fragment_feed layout. context stays null until this runs,
        // because it is taken from loadingAspect.
        loadingAspect = view.findViewById(R.id.loading_aspect);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rvFeed = view.findViewById(R.id.rvNewsFeed);
        progressBar = view.findViewById(R.id.pbNewsFeed);
        tvFeedTitle = view.findViewById(R.id.tvFeedTitle);
        context = loadingAspect.getContext();
    }

    protected abstract void setUpRecyclerView();

    /** Set Up Feed Fragment **/
    protected void initFeedFragment(LayoutInflater inflater, ViewGroup container) {
        // The order matters: the root must exist before init and the view lookups. The toolbar and
        // button are set up before the recycler, and content is handled last, once the list is
        // ready.
        this.initFeedView(inflater, container);
        init(this.view);

        this.initToolbar();
        this.initFab();
        setUpRecyclerView();
        this.handleFeedContent();
    }

    private void initFeedView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so container only supplies layout parameters and the fragment's
        // returned view is added by the framework.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_feed, container, false);
    }

    private void initToolbar() {
        MainActivity activity = (MainActivity) getBaseFragActivity();
        // The toolbar belongs to the activity's binding and is shared by every feed fragment.
        // viewModelInterface must already be set, or this throws NullPointerException.
        toolbar = activity.getBinding().toolbar;
        viewModelInterface.setToolbar(toolbar);

        // Only the news feed screen wires the toolbar menu; it follows the same
        // store-topic-and-launch steps as the floating button, so its result reaches the same
        // callback.
        if (this instanceof NewsFeedFragment) {
            FrameLayout flMenu = toolbar.getMenuLayout();
            if (flMenu != null) {
                flMenu.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        Intent intent = new Intent(activity, MainDetailsActivity.class);
                        Topic topicToDisplay = activity.getViewModel().getTopicToDisplay();
                        SerializableHelper.writeObject("topicToDisplayKey", topicToDisplay);
                        FragActivityUtils.startPressedActivityForResult(activityResultLauncher, intent, activity, flMenu);
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless this is the news feed, a host and toolbar exist, and both the card data
     * and the cards report loaded. The preference then picks the main menu tooltip or the brackets
     * tooltip.
     */
    public void handleNewsFeedFragmentTooltips() {
        /* Menu and brackets tooltips */
        if (this instanceof NewsFeedFragment && (MainActivity) getBaseFragActivity() != null && toolbar != null) {
            NewsFeedViewModel feedViewModel = ((NewsFeedFragment)this).getViewModel();
            if (feedViewModel.isFeedCardDataLoaded() && feedViewModel.isFeedCardsLoaded() && toolbar != null) {
                if (SharedPrefsUtils.getShowMainMenuItemFabTooltip()) {
                    // show the menu tooltip first
                    new Handler().postDelayed(() -> {
                        FrameLayout menuLayout = toolbar.getMenuLayout();
                        if (UtilsForViews.isVisibleStrict(menuLayout)) {
                            ToolTipUtils.showMainMenuItemTooltip(menuLayout, toolbar);
                        }
                    }, 250);
                } else {
                    ToolTipUtils.showBracketsChallengeTooltip(toolbar.getIvBrackets());
                }
            }
        }
    }

    private void initFab() {
        // The button is owned by MainActivity and may be restyled by other screens, so the icon,
        // primary background tint and white icon tint are all reapplied each time.
        fab = ((MainActivity) getBaseFragActivity()).getFab();
        if (fab != null) {
            fab.setImageDrawable(ContextCompat.getDrawable(fab.getContext(), R.drawable.ic_spotlight_button_icon));
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorPrimary)));
            UtilsForViews.changeFabIconTint(fab, ContextCompat.getColor(fab.getContext(), android.R.color.white));
        }
    }

    /**
     * Reapplies styling, adjusts visibility and rebinds the click. Setting the listener replaces
     * whatever listener the shared button had before.
     */
    public void resumeFab() {
        initFab();
        if (fab == null) {
            return;
        }

        // Example: with loading false and the empty view hidden, the button is set GONE. If either
        // is true, its visibility is left unchanged.
        if (!loadingAspect.isLoading() && !loadingAspect.isEmptyShowing()) {
            UtilsForViews.handleViewDisplays(View.GONE, fab);
        }

        MainActivity activity = (MainActivity) getBaseFragActivity();

        fab.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                Intent intent = new Intent(activity, MainDetailsActivity.class);
                Topic topicToDisplay = activity.getViewModel().getTopicToDisplay();
                SerializableHelper.writeObject("topicToDisplayKey", topicToDisplay);
                // Uses the fab-specific start helper, where the menu path uses
                // startPressedActivityForResult with the menu layout.
                FragActivityUtils.startFabPressedActivityForResult(activityResultLauncher, intent, activity, fab);
            }
        });

        // The description string is formatted with the current topic to display as its argument.
        fab.setContentDescription(getString(R.string.fab_desc, activity.getViewModel().getTopicToDisplay()));
    }

    /** UI Functionality **/
    private void handleViewNotificationsError() {
        // Runs only from the result callback when notifications were requested but no toolbar was
        // available.
        String message = getString(R.string.notifications_load_err);
        LoggingUtils.logError(TAG, new SpotlightAndroidException(message));
        SnackAndToastUtils.showErrorToast(activity, message);
    }

    /** Hide Components from News Feed **/
    protected void hideNewsFeedFragmentOnlyViews() {
        // Hides the feed title view.
        UtilsForViews.handleViewDisplays(View.GONE, tvFeedTitle);
    }

    /** Setters / Getters **/
    protected void setViewModelInterface(FeedViewModelInterface viewModelInterface) {
        // Must run before initFeedFragment, because initToolbar calls setToolbar on this
        // interface.
        this.viewModelInterface = viewModelInterface;
    }

    /**
     * Null until initFab runs, and also null if the host has no button.
     */
    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * Null until setViews has bound the layout.
     */
    public RecyclerView getRvFeed() {
        return rvFeed;
    }

}
