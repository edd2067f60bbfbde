/*
 * Shows one publisher's feed inside MainActivity: a list of topic cards or article cards, sticky
 * subscription banners, a publisher toolbar and a floating button that opens the publisher details
 * screen. The publisher comes in as a Channel stored in SerializableHelper under CHANNEL_KEY.
 * onResume asks PublisherViewModel for the full and premium publisher, and a chain of LiveData
 * observers continues from there. The publisher result sets hero mode and banners, then requests
 * followed channels and topics. The topics result either lists topics or loads one topic's
 * articles, and the article load's callback styles and wires the button. The view model holds the
 * shared state across view recreation: publisher, topics, current topic and a saved list-state
 * pair whose presence separates a first load from a return.
 */
package net.selrara.spotlight.publisher.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.StickyHeaderItemDecoration;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.PreconditionFailedException;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.MonthlyLimitDialogContextEnum;
import net.selrara.spotlight.feed.view.MonthlyLimitDialogFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.model.PublisherToolbarContext;
import net.selrara.spotlight.publisher.viewmodel.PublisherViewModel;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * A fragment containing a screen which displays to the user the selected publisher's view
 */
public class PublisherFragment extends RvFrag {
    public static final String PUB_CARD_ID = "pubCardId";
    /**
     * Key for a Topic read with readThenWipeObject, both when the details activity returns OK and
     * when topics arrive, so a pending topic takes effect once and is then consumed.
     */
    public static final String CHANNEL_CATEGORY_KEY = "channelCategoryKey";
    /**
     * Key for the incoming Channel, read from SerializableHelper rather than from the arguments
     * Bundle; it seeds the loading toolbar colours, the first publisher fetch, the button
     * description and the button colours.
     */
    public static final String CHANNEL_KEY = "channelKey";
    public static final String PUBLISHER_KEY = "publisherKey";
    /**
     * Optional int argument naming the bottom navigation item to select in onResume; when it is
     * absent the news feed item is used.
     */
    public static final String PUB_BOTTOM_ICON_ID = "pubBottomIconId";
    /**
     * Saved-state keys: the topic goes through SerializableHelper, while the from-button flag and
     * the layout manager state go into the Bundle itself.
     */
    private static final String OUT_STATE_TOPIC_KEY = "outStateTopicKey";
    private static final String OUT_STATE_FROM_FAB_KEY = "outStateFromFabKey";
    private static final String OUT_STATE_LAYOUT_MANAGER_STATE_KEY = "outStateLayoutManagerStateKey";
    /**
     * Cached root view; onCreateView reuses it, so inflation and setup run once per fragment
     * instance even if the view is requested again.
     */
    private ViewGroup view;
    private RecyclerView rv;
    private SwipeRefreshLayout refreshLayout;
    private LoadingAspect loadingAspect;
    private PublisherAdapter adapter;
    private ProgressBar progressBar;
    private TextView tvFeedTitle;
    private RelativeLayout stickyContainerView;
    private RelativeLayout secondStickyContainerView;
    private ImageView ivOptions;
    private FloatingActionButton fab;
    private View baseStickyLayout;
    private PublisherViewModel viewModel;
    private SpotlightToolbar toolbar;

    /**
     * On RESULT_OK the topic stored under CHANNEL_CATEGORY_KEY is consumed and its articles
     * reloaded, then the list jumps back to the first item; any other result code leaves the feed
     * untouched.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Topic topic = SerializableHelper.readThenWipeObject(CHANNEL_CATEGORY_KEY, Topic.class);
                displayPublisherTopicContent(topic);
                // The cast holds because setUpRecyclerView always installs a LinearLayoutManager
                // before this launcher can fire.
                LinearLayoutManager layoutManager = (LinearLayoutManager) Objects.requireNonNull(rv.getLayoutManager());
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Setup runs only on the first call, so saved instance state is applied only when the view
        // is first built; later calls return the same view unchanged.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_publisher,
                    container, false);
            init(view);
            // setUpRecyclerView dereferences rv and viewModel, which are assigned only in setViews
            // and setViewModel, so those overrides must already have run by this point.
            initActionBarAndFab();
            setUpRecyclerView();
            // Runs after setUpRecyclerView because restoring a topic clears the adapter and
            // applies state to the layout manager, and both must exist.
            handleSavedInstanceState(savedInstanceState);

        }
        return view;
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so the publisher, topics and saved list state outlive view
        // recreation as long as this fragment lives.
        viewModel = new ViewModelProvider(this).get(PublisherViewModel.class);
        // progressBar and ivOptions are assigned in setViews; if that has not run, the view model
        // receives null views.
        viewModel.setProgressBar(progressBar);
        viewModel.setOptionsView(ivOptions);
    }

    @Override
    public void setViews(ViewGroup view) {
        progressBar = view.findViewById(R.id.pbPublisherFeed);
        rv = view.findViewById(R.id.rvPublisherFeed);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        stickyContainerView = view.findViewById(R.id.stickyContainerView);
        secondStickyContainerView = view.findViewById(R.id.secondStickyContainerView);
        tvFeedTitle = view.findViewById(R.id.tvStickyFeedTitle);
        ivOptions = view.findViewById(R.id.ivOptions);
        baseStickyLayout = view.findViewById(R.id.base_sticky_layout);
        loadingAspect = view.findViewById(R.id.loading_aspect);
        // Runs each time the loading view is displayed; the publisher subscribe tooltip is
        // anchored to the toolbar options icon only when that icon is strictly visible and the
        // shared-preference flag still asks for the tooltip.
        loadingAspect.setOnDisplayRunnable(() -> {
            if (toolbar != null) {
                ImageView optionsIcon = toolbar.getIvOptions();
                boolean toolbarOptionsIconIsVisible = UtilsForViews.isVisibleStrict(optionsIcon);
                boolean showPublisherTooltip = SharedPrefsUtils.getShowPublisherSubscribeTooltip();

                if(toolbarOptionsIconIsVisible && showPublisherTooltip) {
                    viewModel.handleToolbarToolTip(optionsIcon);
                }
            }
        });
    }

    @Override
    public void setObservables() {
        // Marks the loaded publisher as followed when its id is in the returned set. The toolbar
        // is refreshed on both success and error, because initToolbar sits outside the success
        // check.
        viewModel.getChannelIdsResult().observe(this, event -> {
            Result channelIdsResult = event.getContentIfNotHandled();
            if (channelIdsResult != null) {
                if (channelIdsResult instanceof Result.Success) {
                    Set<String> channelIds = ((Result.Success<Set<String>>) channelIdsResult).getData();
                    if(viewModel.getPublisher() != null) {
                        Channel publisher = viewModel.getPublisher();
                        boolean channelFound = channelIds.contains(publisher.getId());
                        publisher.setFollowed(channelFound);
                    }
                }
                initToolbar();
            }
        });

        // Handles the outcome of a follow or unfollow request: success shows a confirmation, then
        // updates the stored followed flag; errors hide the progress bar and pass the error to the
        // shared precondition-error display.
        viewModel.getPublisherFollowResult().observe(this, event -> {
            MainActivity context = (MainActivity) view.getContext();
            Result<Pair<Channel, FollowEnum>> publisherFollowResult = event.getContentIfNotHandled();
            if (publisherFollowResult != null) {
                if (publisherFollowResult instanceof Result.Success) {
                    Pair<Channel, FollowEnum> data = ((Result.Success<Pair<Channel, FollowEnum>>) publisherFollowResult).getData();

                    // Shared completion step: hides the progress bar and treats every FollowEnum
                    // value except UNFOLLOWED as followed.
                    Runnable updatePublisherFollowingStateRunnable = () -> {
                        UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                        boolean followed = !data.second.equals(FollowEnum.UNFOLLOWED);
                        viewModel.getPublisher().setFollowed(followed);
                    };

                    switch (data.second) {
                        case UNFOLLOWED:
                            DialogUtils.showActionConfirmationDialog(context, DialogActionEnum.UNSUBSCRIBED, data.first.getTitle(), updatePublisherFollowingStateRunnable);
                            break;

                        case FOLLOWED:
                            final Channel channel = data.first;
                            boolean isFollowingPremiumPublisher = channel.isPremium();
                            // For non-premium publishers the confirmation runs the state update
                            // and then restyles both sticky banners, so the banners reflect the
                            // new follow state.
                            Runnable requireSubBannerRunnable = () -> DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), DialogActionEnum.SUBSCRIBED, channel.getTitle(), () -> {
                                updatePublisherFollowingStateRunnable.run();
                                UtilsForViews.stylePublisherSubBanners(data.first, stickyContainerView, secondStickyContainerView);
                            });

                            // A premium publisher goes through the premium-follow dialog helper,
                            // which receives only the state update runnable, not the banner
                            // restyle.
                            if (!isFollowingPremiumPublisher) {
                                requireSubBannerRunnable.run();
                            } else {
                                DialogUtils.handleNonPremiumUserPremiumPublisherFollow(context, new PseudoChannel(channel), updatePublisherFollowingStateRunnable);
                            }
                            break;
                    }
                } else {
                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                    SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(context, ((Result.Error) publisherFollowResult).getError(), TAG);
                }
            }
        });

        viewModel.getPublisherResult().observe(this, event -> {
            Result<Channel> publisherResult = event.getContentIfNotHandled();
            if (publisherResult != null) {
                if (publisherResult instanceof Result.Success) {
                    // Guards the fragment's own view model reference before it is used below; an
                    // early return skips all further handling of this event.
                    if (viewModel == null) return;
                    setPublisher(((Result.Success<Channel>) publisherResult).getData());
                    Channel publisher = getPublisher();

                    // A publisher with network publishers switches the screen to hero mode: the
                    // feed title is hidden and the adapter learns the flag before the sticky
                    // header decoration is installed below.
                    List<Channel> networkPublishers = publisher.getPublishers();
                    if(networkPublishers != null && !networkPublishers.isEmpty()) {
                        UtilsForViews.handleViewDisplays(View.GONE, tvFeedTitle);
                        viewModel.setHero(true);
                        adapter.setHero(viewModel.isHero());
                    }

                    viewModel.setPremium(publisher.isPremium());
                    UtilsForViews.stylePublisherSubBanners(publisher, stickyContainerView, secondStickyContainerView); //Handles subscription (follow) of a publisher

                    // Order matters here: the sticky decoration follows the hero flag, the
                    // followed-channels request later refreshes the toolbar, and reset runs before
                    // the topics request that drives the feed.
                    handleRecyclerViewStickification();
                    viewModel.getUserFollowedChannels();
                    viewModel.reset();
                    viewModel.getPubTopics();

                    SubscriptionData subscription = publisher.getSubscription();

                    if(subscription != null) {
                        Integer currentMeterVal = subscription.getMeterValue();
                        Integer monthlyLimit = subscription.getMeterLimit();

                        // Without both meter numbers there is nothing to compare, so no limit
                        // dialog is shown.
                        if(monthlyLimit == null || currentMeterVal == null) return;

                        // For example a meter value of 10 with a limit of 10 counts as reached and
                        // opens the monthly limit dialog, while 9 of 10 returns here.
                        boolean pubMonthlyArticleLimitReached = currentMeterVal >= monthlyLimit;

                        if(!pubMonthlyArticleLimitReached) return;

                        MonthlyLimitDialogFragment monthlyLimitDialogFragment = new MonthlyLimitDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("monthlyLimitContextKey", MonthlyLimitDialogContextEnum.PUBLISHER_CONTEXT);
                        bundle.putSerializable("monthlyLimitPublisherKey", publisher);
                        monthlyLimitDialogFragment.setArguments(bundle);
                        FragActivityUtils.showDialogFragment(activity, monthlyLimitDialogFragment, monthlyLimitDialogFragment.getFragTag());
                    }
                } else {
                    // Errors map to screens by type: INACTIVE and INACTIVE_PUBLISHER show an error
                    // icon with a no-longer-available message; GEOFENCED shows the geofence icon
                    // with restriction texts; other types, a null type or any other exception only
                    // show an error toast.
                    Context context = view.getContext();
                    Exception exception = ((Result.Error) publisherResult).getError();
                    Runnable defaultExceptionRunnable = () -> SnackAndToastUtils.showErrorToast(context, getString(R.string.publisher_data_error));

                    if (exception instanceof PreconditionFailedException) {
                        PreconditionFailedException preconditionFailedException = (PreconditionFailedException) exception;
                        PreconditionFailedException.PreconditionFailedExceptionType exceptionType = preconditionFailedException.getType();

                        if(exceptionType != null) {
                            switch (exceptionType) {
                                case INACTIVE:
                                case INACTIVE_PUBLISHER:
                                    loadingAspect.setAndTintEmptyIcon(R.drawable.ic_error, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                                    loadingAspect.setEmptyMessage(getString(R.string.publisher_no_longer_available));
                                    loadingAspect.setEmptySubMessage("");
                                    loadingAspect.displayEmptyViewNoEmptyButton();
                                    break;
                                case GEOFENCED:
                                    loadingAspect.setAndTintEmptyIcon(R.drawable.ic_geofence, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                                    loadingAspect.setEmptyMessage(getString(R.string.restricted_publisher));
                                    loadingAspect.setEmptySubMessage(getString(R.string.geofenced_publisher));
                                    loadingAspect.displayEmptyViewNoEmptyButton();
                                    break;
                                default:
                                    defaultExceptionRunnable.run();
                            }
                        } else {
                            defaultExceptionRunnable.run();
                        }
                    } else {
                        defaultExceptionRunnable.run();
                    }
                }
            }
        });

        // Premium data only restyles the sticky banners; failures are logged and not shown to the
        // user.
        viewModel.getPremiumPublisherResult().observe(this, event -> {
            Result<Channel> publisherResult = event.getContentIfNotHandled();
            if (publisherResult != null) {
                if (publisherResult instanceof Result.Success) {
                    if (viewModel == null) return;
                    UtilsForViews.stylePublisherSubBanners(((Result.Success<Channel>) publisherResult).getData(), stickyContainerView, secondStickyContainerView); //Handles subscription (follow) of a publisher
                } else {
                    Exception exception = ((Result.Error) publisherResult).getError();
                    LoggingUtils.logError(TAG, "Premium publisher result err", exception);
                }
            }
        });

        // Turns the publisher's topics into the feed, unless a pending topic overrides it in
        // handleTopicsResult.
        viewModel.getPublisherTopicsResult().observe(this, event -> {
            Result<List<Topic>> topicsResult = event.getContentIfNotHandled();
            if (topicsResult != null) {

                if (topicsResult instanceof Result.Success) {
                    List<Topic> topics = ((Result.Success<List<Topic>>) topicsResult).getData();
                    List<Topic> allPublisherTopics;

                    // An empty list is replaced by one synthetic topic with id LATEST_ID whose
                    // name is the localized latest string, so the feed always has a topic to load.
                    if (!UtilsForCollections.isEmpty(topics)) {
                        allPublisherTopics = SpotlightActionUtils.handleTopicsForChildren(topics);
                    } else {
                        allPublisherTopics = new ArrayList<>(1);
                        allPublisherTopics.add(new Topic("LATEST_ID") {
                            @Override
                            public String getName() {
                                return getString(R.string.latest);
                            }
                        });
                    }

                    if (viewModel != null) {
                        handleTopicsResult(allPublisherTopics);
                    }
                } else {//Handle topic results error
                    Exception exception = ((Result.Error) topicsResult).getError();
                    // Errors are shown once: a network-down snackbar when it applies; otherwise
                    // API errors go to the loading view and anything else becomes a toast.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (SnackBarContainer) getBaseFragActivity())) {
                        if (UtilsForData.isApiException(exception)) {
                            if (loadingAspect != null)
                                loadingAspect.displayViewFromApiError();
                        } else {
                            SnackAndToastUtils.showErrorToast(activity, getString(R.string.topic_operation_err));
                        }
                    }
                }
            }
        });

        viewModel.getNotificationSettingPairResult().observe(this, event -> {
            Result<Pair<FeedCard, Object>> notificationSettingPairResult = event.getContentIfNotHandled();
            if (notificationSettingPairResult != null) {
                if (notificationSettingPairResult instanceof Result.Success) {
                    Pair<FeedCard, Object> stringHashMapPair = ((Result.Success<Pair<FeedCard, Object>>) notificationSettingPairResult).getData();
                    // The pair's second element is cast to Notifiable, and its flag chooses
                    // between the enabled and disabled notifications confirmation for the current
                    // publisher.
                    handleNotificationBellClickResult(viewModel.getPublisher(), ((Notifiable) stringHashMapPair.second).isNotifiable());
                } else {
                    Exception exception = ((Result.Error) notificationSettingPairResult).getError();
                    SnackAndToastUtils.showErrorToast(view.getContext(), exception.getMessage());
                }
            }
        });

        viewModel.getTopicFollowResult().observe(this, event -> {
            Result<Pair<Topic, FollowEnum>> result = event.getContentIfNotHandled();
            if (result != null) {
                // The progress bar is hidden for both success and error.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                if (result instanceof Result.Success) {
                    Pair<Topic, FollowEnum> topicFollowingPair = ((Result.Success<Pair<Topic, FollowEnum>>) result).getData();
                    Topic topic = topicFollowingPair.first;
                    PseudoTopic pseudoTopic = new PseudoTopic(topic);
                    // The topic at position 0 is treated as the latest topic: it is named through
                    // getTheLatestFromString and reported as FollowableType.DEFAULT instead of
                    // TOPIC.
                    boolean isTheLatestTopic = topic.getPosition() == 0;
                    DialogActionEnum dialogActionEnum;

                    String topicName = isTheLatestTopic ? SpotlightActionUtils.getTheLatestFromString(getBaseFragActivity(), topic) : topic.getName();
                    FollowableType followableType = isTheLatestTopic ? FollowableType.DEFAULT : FollowableType.TOPIC;

                    // Any value other than UNFOLLOWED is reported as NOW_FOLLOWING.
                    switch (topicFollowingPair.second) {
                        case UNFOLLOWED:
                            dialogActionEnum = DialogActionEnum.UNFOLLOWED;
                            pseudoTopic.setFollowed(false);
                            break;
                        case FOLLOWED:
                        default:
                            dialogActionEnum = DialogActionEnum.NOW_FOLLOWING;
                            pseudoTopic.setFollowed(true);
                    }

                    DialogUtils.showActionConfirmationDialog(getBaseFragActivity(), dialogActionEnum, topicName, followableType);
                    // A full rebind so every visible topic card picks up the changed follow state.
                    adapter.notifyDataSetChanged();
                } else {//Handle topic results error
                    Exception exception = ((Result.Error) result).getError();
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(exception, (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(activity, getString(R.string.topic_operation_err));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button starts hidden on every resume; it becomes visible again only through initFab
        // once the feed reports the button ready.
        UtilsForViews.handleViewDisplays(View.GONE, fab);

        // No saved list state means a first load: the full and premium publisher are fetched by
        // the id of the Channel under CHANNEL_KEY, and requireNonNull throws if none is stored.
        if (viewModel.getRecyclerViewStatePair() == null) {
            if (getArguments() != null) {
                final Channel publisher = SerializableHelper.readObject(CHANNEL_KEY, Channel.class);
                viewModel.getFullPublisher(Objects.requireNonNull(publisher).getId());
                viewModel.getPremiumPublisher(Objects.requireNonNull(publisher).getId());
                initToolbar();//Initialize the toolbar as quickly as possible; it is refreshed again once the followed channels are loaded
            }
        } else {//Coming from recycler view state
            initToolbar();
            getArguments();
        }

        final MainActivity context = (MainActivity) view.getContext();
        final Bundle arguments = getArguments();
        if (arguments != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, context.getBottomNavView());//Make sure that the bottom nav is displayed
            int defaultIconId = R.id.navigation_news_feed;
            // Example: arguments without PUB_BOTTOM_ICON_ID select the news feed item; with the
            // key, its int value is selected.
            int bottomIconId = arguments.containsKey(PUB_BOTTOM_ICON_ID) ? arguments.getInt(PUB_BOTTOM_ICON_ID) : defaultIconId;
            UtilsForViews.setBottomNav(context, bottomIconId);
        }

        // Refreshes premium data on every resume once a premium publisher is loaded.
        if(viewModel.getPublisher() != null && viewModel.getPublisher().isPremium()) {
            viewModel.getPremiumPublisher(viewModel.getPublisher().getId());
        }

        SpotlightActionUtils.handleUserInfoSetting(view.getContext(), viewModel.getUserResult(), false);

        // The restore is posted, so on a first creation it runs after the data swap queued earlier
        // by setUpRecyclerView and the scroll position lands on the restored items.
        if (viewModel.getRecyclerViewStatePair() != null) {  // Restore state
            rv.post(() -> Objects.requireNonNull(rv.getLayoutManager()).onRestoreInstanceState((Parcelable) viewModel.getRecyclerViewStatePair().first));
        }

        UtilsForViews.stylePublisherSubBanners(viewModel.getPublisher(), stickyContainerView, secondStickyContainerView); //Handles subscription (follow) of a publisher

        if (adapter != null) {
            adapter.notifyDataSetChanged();

            // The current topic's followed flag is derived again from shared preferences, since it
            // may have changed on another screen.
            Topic topic = viewModel.getCurrentTopic();
            if (topic != null) {
                topic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
            }
        }

        // onPause drops the FAB; once the feed has loaded it is fetched and wired again here.
        if (viewModel.isFabReady()) {
            handleFabClick();
        }
    }

    /**
     * Stores the layout manager state together with the adapter's article data in the view model.
     * onResume and setUpRecyclerView later treat a non-null pair as a return rather than a first
     * load. The adapter is created together with rv in setUpRecyclerView, so it is present
     * whenever rv is.
     */
    @Override
    public void saveRecyclerViewState() {
        if (rv == null || viewModel == null) return;

        // Save list, layout manager state
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

        if (layoutManager != null) {
            viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getArticleData()));
        }
    }

    /**
     * Persists the scroll state and the from-button flag in the Bundle and the current topic
     * through SerializableHelper, so handleSavedInstanceState can replay a topic chosen from the
     * details screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Save the list and other state information for device rotation
        if (rv != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

            if (layoutManager != null) {
                outState.putParcelable(OUT_STATE_LAYOUT_MANAGER_STATE_KEY, layoutManager.onSaveInstanceState());
            }

            if (viewModel != null) {
                outState.putBoolean(OUT_STATE_FROM_FAB_KEY, viewModel.isFromFab());
                Topic currentTopic = viewModel.getCurrentTopic();
                if (currentTopic != null) {
                    SerializableHelper.writeObject(OUT_STATE_TOPIC_KEY, currentTopic);
                }
            }
        }
        // Called last, after the fragment's own keys are in the Bundle.
        super.onSaveInstanceState(outState);
    }

    public RecyclerView getRv() {
        return rv;
    }

    /**
     * Saves list state on every pause. The button belongs to the activity and is shared with other
     * screens, so it is hidden and the reference dropped; onResume must fetch it again through
     * handleFabClick.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveRecyclerViewState();
        if (fab != null) {
            UtilsForViews.handleViewDisplays(View.GONE, fab);
            fab = null;
        }
    }

    /**
     * Returns null until setViewModel has run.
     */
    public Channel getPublisher() {
        if (viewModel != null) {
            return viewModel.getPublisher();
        } else {
            return null;
        }
    }

    public PublisherViewModel getViewModel() {
        return viewModel;
    }

    public RelativeLayout getFirstStickyContainerView() {
        return stickyContainerView;
    }

    public RelativeLayout getSecondStickyContainerView() {
        return secondStickyContainerView;
    }

    /* Reloads the feed with the article cards of the given topic */
    private void displayPublisherTopicContent(Topic topic) {
        loadingAspect.displayLoading();
        adapter.clearData();
        viewModel.reset();
        viewModel.setFromFab(true);
        viewModel.loadPublisherArticleCards(topic, fabReadyRunnable());
    }

    /**
     * Does nothing until initActionBarAndFab has taken the activity toolbar.
     */
    private void initToolbar() {
        if (toolbar != null) {
            handleSubscribeAndNotificationIcons(toolbar);
        }
    }

    /**
     * Stores the topics, then builds one FeedCard per topic labelled with the lowercase topic
     * string.
     */
    private void handleTopicsResult(List<Topic> publisherTopics) {
        viewModel.setPublisherTopics(publisherTopics);

        List<FeedCard> feedCards = new ArrayList<>(publisherTopics.size());
        for (Topic topic : publisherTopics) {
            feedCards.add(new FeedCard(topic, getString(R.string.topic_lower_case)));
        }

        // A pending topic under CHANNEL_CATEGORY_KEY wins over the topic list: its articles load
        // directly and the key is wiped, so the override applies once.
        Topic topic = SerializableHelper.readThenWipeObject(CHANNEL_CATEGORY_KEY, Topic.class);
        if(topic != null) {
            viewModel.loadPublisherArticleCards(topic, fabReadyRunnable());
        } else {
            determineFeedDisplayFromCardsCount(feedCards);
        }
    }

    /**
     * The followed flag is taken from whether a pseudo publisher exists in shared preferences,
     * then written back into the view model before the toolbar is drawn.
     */
    private void handleSubscribeAndNotificationIcons(SpotlightToolbar toolbar) {
        Channel publisher = viewModel.getPublisher();

        if (publisher != null) {
            boolean userFollowsPublisher = SpotlightActionUtils.getPseudoPublisherFromSharedPrefs(publisher) != null;
            publisher.setFollowed(userFollowsPublisher);
            viewModel.setPublisher(publisher);
            final MainActivity activity = (MainActivity) view.getContext();

            // The toolbar callback scrolls the feed back to the top.
            toolbar.displayPublisherActionBar(activity, PublisherToolbarContext.PUBLISHER_FEED, this.toString(), viewModel.getPublisher(), publisher.getPublisherLogoUrl(), publisher.getPublisherColorHex(), publisher.getPublisherColorTintHex(), () -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);/* Scroll back to the top of the feed */
            });

            // When the main activity's view model requires a stack pop, back goes through
            // onBackPressed, guarded against repeated taps by OnOneClickListener; otherwise the
            // toolbar's own back handling is used.
            if(activity.getViewModel().popStackRequired()) {//Set onClick listener so back button isn't finish on click
                toolbar.getIvBack().setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        activity.onBackPressed();
                    }
                });
            } else {
                toolbar.setBackClick(activity);
            }
        }

        // The options pop-up is wired even when no publisher is loaded yet, and shares
        // activityResultLauncher so a topic picked there returns through the same result path.
        viewModel.handleOptionsPopUp(getBaseFragActivity(), toolbar.getIvOptions(), activityResultLauncher);
    }

    /**
     * Runs the follow request at once on the calling thread; the outcome arrives later through the
     * given LiveData, which the follow observer above handles when it is the view model's follow
     * result.
     */
    private void handleFollowAction(Channel channel, MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> publisherFollowResult) {
        ((Runnable) () -> SpotlightActionUtils.followChannel(publisherFollowResult, UserRepository.getInstance().getUserId(), channel, TAG)).run();
    }

    /**
     * Keeps the channel id in step with the publisher object.
     */
    private void setPublisher(Channel publisher) {
        viewModel.setPublisher(publisher);
        viewModel.setChannelId(publisher.getId());
    }

    /**
     * Shows the activity's toolbar in loading form, in the incoming Channel's colours, before any
     * network data arrives, and makes sure the bottom navigation is visible. It throws if no
     * Channel is stored under CHANNEL_KEY.
     */
    private void initActionBarAndFab() {
        MainActivity context = (MainActivity) view.getContext();
        Channel payload = SerializableHelper.readObject(CHANNEL_KEY, Channel.class);
        UtilsForViews.handleViewDisplays(View.VISIBLE, context.getBottomNavView());

        String color = Objects.requireNonNull(payload).getPublisherColorHex();
        String colorTint = Objects.requireNonNull(payload).getPublisherColorTintHex();

        toolbar = context.getBinding().toolbar;

        toolbar.displayPublisherLoadingToolbar(context, color, colorTint);
    }

    /**
     * Takes the activity's shared button, clears any old click listener so nothing fires before
     * setFabClickListener runs, applies the description and colours, and shows it with its tooltip
     * only once the feed reports ready.
     */
    private void initFab() {
        MainActivity activity = (MainActivity) view.getContext();
        Channel payload = SerializableHelper.readObject(CHANNEL_KEY, Channel.class);
        fab = activity.getFab();

        if (fab != null) {
            fab.setContentDescription(getString(R.string.fab_desc, payload.getTitle()));
            fab.setOnClickListener(null);
            handleFabIconColor(payload);

            if (viewModel.isFabReady()) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, fab);
                viewModel.handleFabToolTip();
            } else {
                UtilsForViews.handleViewDisplays(View.GONE, fab);
            }
        }
    }

    private void setUpRecyclerView() {
        Context context = rv.getContext();
        rv.setHasFixedSize(true);//Will not change in sizes
        rv.setLayoutManager(new LinearLayoutManager(context));

        // The adapter captures the fab field's value at this moment.
        adapter = new PublisherAdapter(rv, viewModel, progressBar, fab);

        // On a return, the hero flag is applied before the adapter is attached, and the article
        // data swap and scroll restore are posted to run afterwards.
        if (viewModel.getRecyclerViewStatePair() != null) {  // Restore state
            adapter.setHero(viewModel.isHero());

            rv.post(() -> {
                adapter.swapArticleData((List) viewModel.getRecyclerViewStatePair().second);
                rv.getLayoutManager().onRestoreInstanceState((Parcelable) viewModel.getRecyclerViewStatePair().first);
            });
        }

        rv.setAdapter(adapter);

        // Needed here as well as after the publisher loads, because on a return the hero flag is
        // already known and no new publisher result will arrive.
        handleRecyclerViewStickification();

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scroll events with vertical movement reach the button tooltip.
                if (dy != 0) {
                    viewModel.handleFabToolTip();
                }
            }
        });

        // The lambda reads the fab field when the refresh happens, so it passes whatever button
        // reference is current at that time, possibly null after onPause.
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh(fab));
        viewModel.setRecyclerViewAdapterAndObservables(this, adapter, new LoadingPojo(loadingAspect, this.progressBar, this.refreshLayout), this.tvFeedTitle);
    }

    /**
     * Hero mode only: hides the base sticky layout and the first banner, and installs a single
     * StickyHeaderItemDecoration. Any existing one is removed first, since this runs both at setup
     * and after every publisher result. The loop goes backwards so each removal leaves the indexes
     * still to be checked unchanged.
     */
    private void handleRecyclerViewStickification() {
        if(viewModel.isHero()) {
            UtilsForViews.handleViewDisplays(View.GONE, baseStickyLayout, stickyContainerView);

            StickyHeaderItemDecoration decorator = new StickyHeaderItemDecoration(adapter);
            for (int i = rv.getItemDecorationCount() - 1; i >= 0; i--)
                if (rv.getItemDecorationAt(i) instanceof StickyHeaderItemDecoration)
                    rv.removeItemDecorationAt(i);
            rv.addItemDecoration(decorator);
        }
    }

    /* Removes this fragment and displays the publisher again in a fresh one */
    private void reloadPublisherFragment() {
        MainActivity context = (MainActivity) view.getContext();
        viewModel.setReloading(true);
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(getFragTag());
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(false);
        transaction.detach(Objects.requireNonNull(fragment));
        transaction.remove(fragment);
        FragActivityUtils.commitTransaction(context, fragmentManager, transaction);

        // Posting defers the new fragment until after the removal transaction has been handed
        // over.
        new Handler().post(() -> SpotlightActionUtils.displayPublisherFragment(context, viewModel.getPublisher(), context.getBinding().navView.getSelectedItemId()));
    }

    /**
     * Colours the FAB background and its icon from the publisher's colours
     */
    private void handleFabIconColor(Channel channel) {
        MainActivity activity = (MainActivity) view.getContext();
        String color = Objects.requireNonNull(channel).getPublisherColorHex();
        String colorTint = Objects.requireNonNull(channel).getPublisherColorTintHex();

        color = !TextUtils.isEmpty(color) ? color.trim() : "#FFFFFF";//Default is white

        if (!TextUtils.isEmpty(colorTint)) {
            colorTint = Objects.requireNonNull(colorTint).trim();
        } else {
            colorTint = null;
        }

        int colorTintValue = 0;
        if (colorTint != null) {
            colorTintValue = UtilsForViews.returnParsedColorInt(colorTint, ContextCompat.getColor(activity, R.color.colorPrimary));
        }

        int colorValue = Color.parseColor(color);

        if (fab != null) {
            fab.setImageDrawable(ContextCompat.getDrawable(fab.getContext(), R.drawable.ic_spotlight_button_icon));
            fab.setBackgroundTintList(ColorStateList.valueOf(colorValue));

            Context context = ContextUtils.getSafeContext(fab.getContext());

            if (colorTintValue == 0) {
                int tintValue = !UtilsForViews.isToolbarOrFabLightColor(colorValue) ? ContextCompat.getColor(context, android.R.color.white) : ContextCompat.getColor(context, android.R.color.black);
                UtilsForViews.refreshForFabIcon(fab, R.drawable.ic_spotlight_button_icon, tintValue);
            } else {
                UtilsForViews.refreshForFabIcon(fab, R.drawable.ic_spotlight_button_icon, colorTintValue);
            }
        }
    }

    /**
     * Fetches the button lazily when onPause has dropped it, and attaches the click handler only
     * when the feed is ready, so a tap cannot open details before the topics are known.
     */
    private void handleFabClick() {
        if (fab == null) {
            initFab();
        }

        if (viewModel.isFabReady()) {
            setFabClickListener();
        }
    }

    /**
     * Shows the enabled or disabled notifications confirmation for the channel, then hides the
     * progress bar.
     */
    private void handleNotificationBellClickResult(Channel channel, boolean notificationsEnabled) {
        DialogActionEnum dialogActionEnum = notificationsEnabled ? DialogActionEnum.ENABLED_NOTIFICATIONS : DialogActionEnum.DISABLED_NOTIFICATIONS;
        DialogUtils.showActionConfirmationDialog(((MainActivity) view.getContext()), dialogActionEnum, channel.getTitle());
        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
    }

    /**
     * More than one card shows the topic list; exactly one card loads that topic's articles
     * directly; no cards load a synthetic latest topic. For example three topics give a list of
     * three cards, while a single topic goes straight to its articles.
     */
    private void determineFeedDisplayFromCardsCount(List<FeedCard> feedCards) {
        Runnable fabReadyRunnable = fabReadyRunnable();
        if (feedCards.size() > 1) {
            viewModel.displayPublisherContent(feedCards, fabReadyRunnable);
        } else {
            Topic topic;

            if (!UtilsForCollections.isEmpty(feedCards)) {
                topic = feedCards.get(0).getTopic();
            } else {
                topic = new Topic("LATEST_ID") {
                    @Override
                    public String getName() {
                        return getString(R.string.latest);
                    }
                };
            }

            viewModel.loadPublisherArticleCards(topic, fabReadyRunnable);
        }
    }

    /**
     * Callback for when articles finish loading. The publisher comes from the CHANNEL_KEY Channel
     * whenever the fragment has arguments, and from the view model only without them. It then
     * fetches the button if needed, colours it and attaches the click handler.
     */
    private Runnable fabReadyRunnable() {
        return () -> {
            Channel publisher;
            if (getArguments() != null) {
                publisher = SerializableHelper.readObject(CHANNEL_KEY, Channel.class);
            } else {
                publisher = viewModel.getPublisher();
            }

            if (publisher != null) {
                if (fab == null) {
                    initFab();
                }
                handleFabIconColor(publisher);
                setFabClickListener();
            }
        };
    }

    /**
     * On tap, the topics go into GlobalData, the current topic and the network publishers go
     * through SerializableHelper, and the publisher's fields go into the intent extras. The
     * details screen is then started for a result, which activityResultLauncher handles.
     */
    private void setFabClickListener() {
        if (fab != null) {
            fab.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    GlobalData.getInstance().setPublisherDetailTopics(viewModel.getPublisherTopics());
                    MainActivity activity = (MainActivity) view.getContext();
                    Intent intent = new Intent(getContext(), PublisherDetailsActivity.class);
                    Bundle bundle = new Bundle();

                    Channel channel = viewModel.getPublisher();

                    SerializableHelper.writeObject("publisherDisplayCategoryKey", viewModel.getCurrentTopic());
                    bundle.putSerializable(PUBLISHER_KEY, channel);//The publisher
                    bundle.putString("pubAboutKey", channel.getAbout());
                    bundle.putString("pubColorKey", channel.getPublisherColorHex());
                    bundle.putString("pubColorTintKey", channel.getPublisherColorTintHex());
                    bundle.putString("pubTitleKey", channel.getTitle());
                    bundle.putString("pubSlugKey", channel.getSlug());
                    bundle.putString("pubEmailKey", channel.getEmail());
                    bundle.putString("pubSiteKey", channel.getUrl());
                    bundle.putString("pubPhoneKey", channel.getPhone());
                    bundle.putString("pubIdKey", channel.getId());
                    bundle.putString("pubShareLinkKey", channel.getShareLink());
                    SerializableHelper.writeObject("networkPubsKey", viewModel.getPublisher().getPublishers());
                    intent.putExtras(bundle);

                    FragActivityUtils.startFabPressedActivityForResult(activityResultLauncher, intent, activity, v);
                }
            });
        }
    }

    /**
     * After a rotation, a load that came from the button with a saved topic is replayed and its
     * scroll state applied at once. Every other case, including a fresh start, only checks whether
     * a reload is pending.
     */
    private void handleSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final Topic topic = SerializableHelper.readObject(OUT_STATE_TOPIC_KEY, Topic.class);
            boolean isFromFab = savedInstanceState.getBoolean(OUT_STATE_FROM_FAB_KEY);
            Parcelable rvState = savedInstanceState.getParcelable(OUT_STATE_LAYOUT_MANAGER_STATE_KEY);

            if (isFromFab && topic != null) {
                displayPublisherTopicContent(topic);
                if (rvState != null) {
                    Objects.requireNonNull(rv.getLayoutManager()).onRestoreInstanceState(rvState);
                }
            } else {
                handleReloadRequired();
            }
        } else {
            handleReloadRequired();
        }
    }

    /**
     * The flag is cleared before reloading so the reload happens once; the main activity is also
     * told to pop its stack, which handleSubscribeAndNotificationIcons later reads through
     * popStackRequired.
     */
    private void handleReloadRequired() {
        if (viewModel.isReloadRequired()) {
            SpotlightActionUtils.setPopStackForMainActivity(this, true);
            viewModel.setReloadRequired(false);
            reloadPublisherFragment();
        }
    }
}
