/*
 * Hosts the main screen: it restores or loads the signed-in user, builds the bottom navigation
 * that switches among the news feed, explore, library and interests fragments, and routes incoming
 * intents, deep links and back presses to the right fragment. On a fresh start it either starts
 * the client build check or runs the same continuation directly, and that continuation loads the
 * user info through MainViewModel. The user result observer then records the auth type, resolves a
 * pending article link, and chooses between the feed and the post-onboarding screens.
 * MainViewModel holds the state these paths share: the action bar mode, the current bottom tab id,
 * the pop-stack flag and the dialogs to reshow. A private broadcast receiver, registered again on
 * each create and each new intent, refreshes the notification count.
 */
package net.selrara.spotlight.main_screen.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.base.ClientBuildsHandler;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.base.view.AppFragInterface;
import net.selrara.spotlight.base.view.BottomNavView;
import net.selrara.spotlight.base.view.ExitFragment;
import net.selrara.spotlight.base.view.GpsActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.view.VoiceSearchable;
import net.selrara.spotlight.billing.RevenueCatManager;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.explore.view.ExploreResultFragment;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.interests.model.ExploreInterest;
import net.selrara.spotlight.interests.view.InterestsFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.notifications.NotificationsManager;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.notifications.model.SpotlightDigestData;
import net.selrara.spotlight.onboarding.view.PostOnboardingFragment;
import net.selrara.spotlight.publisher.view.PublisherFragment;
import net.selrara.spotlight.subscriptions.view.SubscriptionsFragment;
import net.selrara.spotlight.topic.model.AllNewsTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Acts as the activity-level SnackBarContainer. Snackbars attach to clSnackbar, while getClView
 * returns clMain, the layout used for the network-down snackbar in the user observer.
 */
public class MainActivity extends GpsActivity implements SnackBarContainer {

    /**
     * Intent extra key for an AuthType. The user result observer reads it from the launching
     * intent to store the last known auth type and, for native sign-in, the email.
     */
    public static final String SIGNED_IN_TYPE_TAG = "signedInType";

    public static final String MAIN_FEED_ADAPTER_TYPE_KEY = "mainFeedAdapterTypeKey";
    public static final String TOPIC_TO_DISPLAY_KEY = "topicToDisplayKey";
    /**
     * Used as a SerializableHelper key rather than a Bundle key. displayNewsFeed reads the stored
     * Topic under it and then writes the chosen topic back under the same key.
     */
    public static final String TOPIC_DISPLAY_KEY = "topicDisplayKey";
    public static final String PUBLISHER_REDIRECT_KEY = "publisherRedirectKey";
    public static final String RELOAD_REQUIRED_KEY = "reloadRequiredKey";

    /**
     * Bundle keys for onSaveInstanceState. The user is not put in the Bundle; it goes through
     * SerializableHelper under OUT_STATE_USER_KEY, and onCreate reads it back from there.
     */
    private static final String OUT_STATE_ACTION_BAR_ENUM_KEY = "outStateActionBarEnumKey";
    private static final String OUT_STATE_ALL_DATA_LOADED_KEY = "outStateAllDataLoadedKey";
    private static final String OUT_STATE_USER_KEY = "outStateUserKey";

    private static final String TAG = "MainActivity";
    private ActivityMainBinding binding;
    private MainViewModel viewModel;
    /**
     * The receiver that is currently registered. handleSpotlightNotificationReceiver replaces it,
     * and onDestroy unregisters whichever one is current.
     */
    private SpotlightNotificationReceiver receiver;

    /**
     * Lifecycle methods: onCreate(), onResume(), onPause(), onDestroy().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();

        // The lines below call viewModel and binding directly, so init must leave both of them
        // set.
        init(savedInstanceState);

        // Fresh start. If this view model has not yet handled the client build check, the check
        // starts, and its observer in setObservables receives the continuation. Otherwise the
        // continuation runs right away with a null bundle, which also sets up the action bar.
        if (savedInstanceState == null) {
            if (!viewModel.isClientBuildCheckHandled()) {
                ClientBuildsHandler clientBuildsHandler = ClientBuildsHandler.getInstance();
                clientBuildsHandler.gatherClientBuilds();
            } else {
                continueRunnable(null).run();
            }

            // This wipe happens only on a fresh start. A restored start depends on the serialized
            // file still holding the user that onSaveInstanceState wrote.
            SharedPrefsUtils.clearUserData();
            SerializableHelper.wipeSerializableFile();
        } else {
            // Restore path. If a user was saved, the screen is rebuilt from memory without
            // reloading. If no user is found, the same continuation as a fresh start reloads the
            // user, but the non-null bundle makes it skip setUpActionBar.
            User user = SerializableHelper.readObject(OUT_STATE_USER_KEY, User.class);
            if (user != null) {
                UserRepository.getInstance().setLoggedInUser(user);
                // The flag defaults to false when the Bundle does not hold it.
                GlobalData.getInstance().setAllDataLoaded(savedInstanceState.getBoolean(OUT_STATE_ALL_DATA_LOADED_KEY, false));

                UtilsForViews.handleViewDisplays(View.VISIBLE, binding.toolbar);

                handleGuestNotificationView();

                // getSerializable returns null when the key is absent, and that null is passed on
                // unchanged. The mode is restored before the nav view and toolbar are set up
                // again.
                viewModel.setActionBarEnum((ActionBarEnum) savedInstanceState.getSerializable(OUT_STATE_ACTION_BAR_ENUM_KEY));
                setUpNavView();

                handleToolbarAndProfileDisplay();
            } else {
                continueRunnable(savedInstanceState).run();
            }
        }

        // Set up Nested Topics
        loadNestedInterests();

        // Register Notification stuff
        NotificationsManager.getInstance().handleUserIdAndFcmTokenAssociation();
        // Registers the notification receiver on every create. onNewIntent calls the same method,
        // which unregisters the previous receiver first, so only one stays registered.
        handleSpotlightNotificationReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, later getIntent calls (for example in the user result observer) see
        // this intent instead of the one that launched the activity.
        setIntent(intent);

        // The checks run in order and only the first match is handled: an articleUriKey extra,
        // then intent data, then recently read publisher extras together with a stored article,
        // then a stored Channel under aNetworkPubKey, and otherwise voice search.
        if (intent != null) {
            if (intent.getExtras() != null && intent.getExtras().getParcelable("articleUriKey") != null) {
                viewModel.handleUriNavigation(this, intent, getSupportFragmentManager().getFragments());
            } else if (intent.getData() != null) {
                SpotlightActionUtils.handlePossibleNotificationReadOperation(intent, null, TAG);
                // A data URI is treated as a possible notification open. The notification-read
                // step runs and GlobalData is flagged for a notification reload before the URI is
                // dispatched.
                GlobalData.getInstance().setNotificationReloadRequired(true);

                viewModel.handleUriFunctionality(this, intent.getData());
            } else if (intent.getExtras() != null && intent.getExtras().getStringArrayList("recentlyReadPublisherArticleIds") != null &&
                    SerializableHelper.readObject("recentlyReadPublisherArticle", Article.class) != null) {
                // The condition above only reads the stored article. Here readThenWipeObject reads
                // it and removes it, so a later intent with the same extras no longer matches this
                // branch.
                SpotlightActionUtils.displayArticleContainerFragment(this,
                        SerializableHelper.readThenWipeObject("recentlyReadPublisherArticle", Article.class),
                        intent.getExtras().getStringArrayList("recentlyReadPublisherArticleIds"),
                        intent.getExtras().getInt("recentlyReadPublisherArticlePosition"),
                        false, TAG);
            } else if (SerializableHelper.readObject("aNetworkPubKey", Channel.class) != null) {
                // The Channel is read again with readObject, which does not wipe it. The id of the
                // selected bottom tab is passed along with it.
                SpotlightActionUtils.displayPublisherFragment(this,
                        SerializableHelper.readObject("aNetworkPubKey", Channel.class),
                        binding.navView.getSelectedItemId());
            } else {
                handleVoiceSearchIntent(intent);
            }
        }

        // Each new intent registers the receiver again, replacing the previous one.
        handleSpotlightNotificationReceiver();
    }

    // SnackBar Container interface methods

    @Override
    public CoordinatorLayout getSnackBarView() {
        return binding.clSnackbar;
    }

    // Init methods

    @Override
    public void setViewModel() {
        // A ViewModelProvider scoped to this activity returns the same MainViewModel across
        // configuration changes. That is why the dialogs, flags and tab ids kept there outlive a
        // rotation.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
    }

    @Override
    public void setBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // The progress bar is hidden when the activity returns from saved state and shown on a
        // fresh start.
        int progressBarDisplayCode = isSavedInstanceStateReturn() ? View.GONE : View.VISIBLE;
        UtilsForViews.handleProgressBarDisplay(binding.progressbar, progressBarDisplayCode);
    }

    @Override
    public void setObservables() {
        // savedInstanceState here is not the onCreate parameter. It is the saved state inherited
        // from the base activity, and it decides whether the continuation sets up the action bar.
        ClientBuildsHandler clientBuildsHandler = ClientBuildsHandler.getInstance();
        clientBuildsHandler.getClientBuildEvent().observe(this, clientBuildsLiveDataResult ->
                clientBuildsHandler.handleClientBuildResult(this, clientBuildsLiveDataResult, continueRunnable(savedInstanceState)));

        // Each observer takes its content through getContentIfNotHandled and ignores null. An
        // event that was already consumed, for example one delivered again to a new observer, is
        // handled only once.
        viewModel.getUserResult().observe(this, userResultLiveDataEvent -> {
            Result<User> userResult = userResultLiveDataEvent.getContentIfNotHandled();

            if (userResult != null) {
                if (userResult instanceof Result.Success) {
                    // The auth type is recorded only when the launching intent carried
                    // SIGNED_IN_TYPE_TAG. The email is stored only for NATIVE auth, and it is
                    // stored as null when validation fails.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        AuthType authTypeToWrite = (AuthType) bundle.getSerializable(SIGNED_IN_TYPE_TAG);
                        if (authTypeToWrite != null) {
                            SharedPrefsUtils.writeLastKnownUserAuthTypeToSharedPrefs(authTypeToWrite);

                            User loggedInUser = UserRepository.getInstance().getLoggedInUser();
                            String lastKnownUserEmail = loggedInUser.getEmail();

                            // The auth type is read back right after it is written. For example, a
                            // NATIVE sign-in with a valid address stores that address, while a
                            // non-native sign-in leaves the stored email untouched.
                            String authType = SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs();
                            if (authType.equalsIgnoreCase(AuthType.NATIVE.toString())) {
                                SharedPrefsUtils.writeLastKnownUserEmailToSharedPrefs(
                                        UserRepository.isEmailValid(lastKnownUserEmail) ? loggedInUser.getEmail() : null);
                            }
                        }
                    }

                    Intent intent = getIntent();
                    // A link whose query holds the confirmation_token parameter is not navigated
                    // here. For example, a URI with the parameters ref and confirmation_token sets
                    // differentFlow to false and is skipped, while a URI with only ref is passed
                    // to handleUriNavigation.
                    boolean differentFlow = true;
                    if (intent.getExtras() != null && intent.getExtras().getParcelable("articleUriKey") != null) {
                        Uri articleUri = intent.getExtras().getParcelable("articleUriKey");

                        Set<String> queryParameterNames = articleUri.getQueryParameterNames();
                        if (!UtilsForCollections.isEmpty(queryParameterNames)) {
                            for (String queryParameterName : queryParameterNames) {
                                if (queryParameterName.equals(getString(R.string.confirmation_token))) {
                                    differentFlow = false;
                                    break;
                                }
                            }
                        }

                        if (differentFlow) {
                            viewModel.handleUriNavigation(this, intent);
                        }
                    }

                    // handleToolbarAndProfileDisplay does nothing for users who are not onboarded.
                    // handleMainDisplay then builds the nav view and shows either the feed or the
                    // post-onboarding screens.
                    handleToolbarAndProfileDisplay();

                    handleMainDisplay();

                    // Associate the FCM token with the signed-in user.
                    NotificationsManager.getInstance().handleUserIdAndFcmTokenAssociation();

                } else {
                    // A NetworkUnavailableException shows an indefinite snackbar. Its retry action
                    // loads the user info again into the view model's mutable user result. Any
                    // other error is logged, shown as a toast, and logs the user out.
                    Exception e = ((Result.Error) userResult).getError();
                    if (e instanceof NetworkUnavailableException) {
                        SnackAndToastUtils.displayNetworkDownSnackBar(getClView(), Snackbar.LENGTH_INDEFINITE, getString(R.string.try_again), () -> {
                            // The view model is fetched when the retry is clicked rather than
                            // captured earlier, and it is checked for null.
                            MainViewModel mainViewModel = getViewModel();
                            if (mainViewModel != null) {
                                SpotlightActionUtils.handleUserInfoSetting(this, mainViewModel.getMutableUserResult(), true);
                            }
                        });
                    } else {
                        LoggingUtils.logError(TAG, "Signed in user loading info err", e, " while loading info for signed in user");
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.user_info_load_err));

                        UserRepository.getInstance().logout(this);
                    }
                }
            }
        });

        // A successful shared-article load is shown by the view model. On error, the network-down
        // snackbar is tried first, and the toast appears only when the snackbar helper returns
        // false.
        viewModel.getArticleResult().observe(this, articleLiveDataEvent -> {
            Result<Article> articleResult = articleLiveDataEvent.getContentIfNotHandled();

            if (articleResult != null) {
                if (articleResult instanceof Result.Success) {
                    Article article = ((Result.Success<Article>) articleResult).getData();
                    viewModel.displaySharedArticle(this, article);
                } else {
                    Exception e = ((Result.Error<Article>) articleResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, this)) {
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.article_load_err));
                    }
                }
            }
        });

        viewModel.getChannelResult().observe(this, publisherLiveDataEvent -> {
            Result<Channel> channelResult = publisherLiveDataEvent.getContentIfNotHandled();

            if (channelResult != null) {
                if (channelResult instanceof Result.Success) {
                    Channel channel = ((Result.Success<Channel>) channelResult).getData();

                    // The publisher opens under the currently selected tab id.
                    SpotlightActionUtils.displayPublisherFragment(this, channel, binding.navView.getSelectedItemId());
                } else {
                    Exception e = ((Result.Error<Channel>) channelResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, this)) {
                        // Errors other than network errors go to a publisher-specific handler,
                        // which receives the fallback message, instead of a plain toast.
                        SpotlightActionUtils.handleDisplayOfPublisherPreconditionedErrors(this, e, getString(R.string.publisher_load_err), TAG);
                    }
                }
            }
        });

        viewModel.getWriterResult().observe(this, writerLiveDataEvent -> {
            Result<Writer> writerResult = writerLiveDataEvent.getContentIfNotHandled();

            if (writerResult != null) {
                if (writerResult instanceof Result.Success) {
                    Writer writer = ((Result.Success<Writer>) writerResult).getData();

                    // The writer's feed opens under the selected tab id. Failures follow the same
                    // rule: snackbar first, then a toast.
                    SpotlightActionUtils.displayAuthorFeed(this, writer, binding.navView.getSelectedItemId());
                } else {
                    Exception e = ((Result.Error<Writer>) writerResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, this)) {
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.writer_load_err));
                    }
                }
            }
        });

        viewModel.getTopicResult().observe(this, topicLiveDataEvent -> {
            Result<Topic> topicResult = topicLiveDataEvent.getContentIfNotHandled();

            if (topicResult != null) {
                if (topicResult instanceof Result.Success) {
                    // Before the topic feed is shown, a NewsFeedFragment that is already present
                    // (looked up by its tag) switches to its loading state.
                    NewsFeedFragment newsFeedFragment = (NewsFeedFragment) getSupportFragmentManager().findFragmentByTag("NewsFeedFragment");
                    if (newsFeedFragment != null) {
                        LoadingAspect loadingAspect = newsFeedFragment.getLoadingAspect();
                        if (loadingAspect != null) {
                            loadingAspect.displayLoading();
                        }
                    }

                    Topic topic = ((Result.Success<Topic>) topicResult).getData();

                    displayTopicNewsFeed(this, topic);
                } else {
                    Exception e = ((Result.Error) topicResult).getError();

                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, this)) {
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.topic_load_err));
                    }
                }
            }
        });

        // Both follow results only retry continueToMainDisplay. The main display is built only
        // when the view model reports that the follow steps after sign-up allow it.
        viewModel.getFollowedPublisherStatus().observe(this, followedPublisherStatusLiveDataEvent -> continueToMainDisplay());

        viewModel.getFollowedInterestStatus().observe(this, followedInterestStatusLiveDataEvent -> continueToMainDisplay());

        viewModel.getInterestsResult().observe(this, defaultListLiveDataEvent -> {
            Result<List<Topic>> interestResult = defaultListLiveDataEvent.getContentIfNotHandled();

            if (interestResult != null) {
                if (interestResult instanceof Result.Success) {
                    List<Topic> topics = ((Result.Success<List<Topic>>) interestResult).getData();

                    // The topics are turned into INTEREST items, using a starting value of 0 and a
                    // fresh list and map. The result is cast to ExploreInterest and saved to
                    // shared prefs. A failure only logs.
                    List<ExploreInterest> resultList = (List<ExploreInterest>) SpotlightActionUtils.getTopicRvItems(
                            0, TopicRecyclerViewItem.TopicRecyclerViewItemType.INTEREST, topics, new ArrayList<>(), new HashMap<>());
                    SharedPrefsUtils.saveToExploreInterestMap(resultList);
                } else {
                    LoggingUtils.logError(TAG, new SpotlightAndroidException("Error loading Nested Topics"));
                }
            }
        });

        // On success, the modified flag is set and the view model shows its verification display.
        // On failure, the pending patch settings in GlobalData are cleared, the flag is set to
        // false, and the error message appears as a toast.
        viewModel.getUserNotificationSettingsResult().observe(this, notificationSettingsResultLiveDataEvent -> {
            Result<NotificationSettings> notificationSettingsResult = notificationSettingsResultLiveDataEvent.getContentIfNotHandled();

            if (notificationSettingsResult != null) {
                if (notificationSettingsResult instanceof Result.Success) {
                    LoggingUtils.log(TAG, getString(R.string.notifications_modified_log_msg));

                    viewModel.setNotiSettingsModifiedSuccessfully(true);

                    viewModel.handleNotificationSettingsVerificationDisplay(this);
                } else {
                    GlobalData.getInstance().setNotificationPatchSettings(null);

                    viewModel.setNotiSettingsModifiedSuccessfully(false);

                    SnackAndToastUtils.showErrorToast(this, ((Result.Error<NotificationSettings>) notificationSettingsResult).getError().getMessage());
                }
            }
        });

        // Mirrors the notification settings observer for digest data, and calls the same
        // verification display on success.
        viewModel.getDigestDataResult().observe(this, digestSettingsResultLiveDataEvent -> {
            Result<SpotlightDigestData> digestSettingsResult = digestSettingsResultLiveDataEvent.getContentIfNotHandled();

            if (digestSettingsResult != null) {
                if (digestSettingsResult instanceof Result.Success) {
                    LoggingUtils.log(TAG, getString(R.string.digest_modified_log_msg));

                    viewModel.setDigestSettingsModifiedSuccessfully(true);

                    viewModel.handleNotificationSettingsVerificationDisplay(this);
                } else {
                    GlobalData.getInstance().setSpotlightDigestPatchSettings(null);

                    viewModel.setDigestSettingsModifiedSuccessfully(false);

                    SnackAndToastUtils.showErrorToast(this, ((Result.Error<SpotlightDigestData>) digestSettingsResult).getError().getMessage());
                }
            }
        });

        // Only logs the outcome. The user id is read before the event is consumed.
        viewModel.getOnboardingDoneResult().observe(this, onboardingDoneStatusLiveDataEvent -> {
            String userID = UserRepository.getInstance().getUserId();

            Result<Integer> onboardingDoneStatusResult = onboardingDoneStatusLiveDataEvent.getContentIfNotHandled();
            if (onboardingDoneStatusResult != null) {
                if (onboardingDoneStatusResult instanceof Result.Success) {
                    LoggingUtils.log(TAG, "Onboarding completed for: " + userID);
                } else {
                    LoggingUtils.log(TAG, "Onboarding not completed for: " + userID);
                }
            }
        });
    }
    // Lifecycle methods

    @Override
    public void onBackPressed() {
        // Fragments are checked in fragment manager order, and the first one that claims the press
        // handles it. A PublisherFragment without a pending pop goes back by default, a voice
        // search resets its display, an ArticleContainerFragment steps back through its pager
        // history, and an ExitFragment may close the task. If none claims it, the default back
        // action runs.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        for (Fragment currFrag : fragmentList) {
            if (currFrag instanceof PublisherFragment) {
                // When a pop is pending, this falls through so the flag is cleared further down.
                if (viewModel == null || !viewModel.popStackRequired()) {
                    defaultBackAction();
                    return;
                }
            }

            if (currFrag instanceof VoiceSearchable) {
                VoiceSearchable voiceSearchable = (VoiceSearchable) currFrag;
                if (voiceSearchable.lastSearchWasVoice()) {
                    voiceSearchable.setVoiceSearchQuery(null);
                    voiceSearchable.showPreVoiceSearchDisplay();
                    return;
                }
            }

            // The flag is reset before going back, so the next press sees it cleared. The loop
            // continues afterwards.
            if (viewModel != null && viewModel.popStackRequired()) {
                viewModel.setPopStackRequired(false);
                defaultBackAction();

                // No return here, the checks below still run
            }

            if (currFrag instanceof ArticleContainerFragment) {
                ArticleContainerFragment articleContainerFragment = (ArticleContainerFragment) currFrag;

                // The stack is the pager's position history. Example: with [2, 5, 7] and 7 on top,
                // 7 is popped, then 5 is popped and shown without animation, leaving [2]. With
                // [3], popping empties the stack and the activity handles back.
                Stack<Integer> articlePositionStack = articleContainerFragment.getArticlePagerAdapter().getPositionStack();
                if (articlePositionStack.size() == 0) { // Empty stack
                    super.onBackPressed();
                    return;
                } else {
                    articlePositionStack.pop();

                    if (articlePositionStack.size() == 0) { // Empty stack after popping a position
                        super.onBackPressed();
                        return;
                    } else {
                        // Passing false to setCurrentItem jumps to the page without the scroll
                        // animation.
                        articleContainerFragment.getArticlePager().setCurrentItem(articlePositionStack.pop(), false);
                    }
                }
                return;
            } else if (currFrag instanceof ExitFragment) {
                ExitFragment exitFragment = (ExitFragment) currFrag;
                // The fragment decides through exitApp. finishAndRemoveTask finishes the activity
                // and removes its task from recents. If exitApp returns false, the loop moves on.
                if (exitFragment.exitApp()) {
                    finishAndRemoveTask();
                    return;
                }
            }
        }

        // Reached when no fragment claimed the press. The keyboard is hidden before the platform
        // back handling runs.
        defaultBackAction();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow uses the shared back handler. Returning true marks the event as
        // handled.
        FragActivityUtils.handleBackAction(this);
        return true;
    }

    /**
     * Dialogs that onPause recorded as showing are shown again before super.onResume. The set is
     * read from the view model.
     */
    @Override
    public void onResume() {
        if (viewModel != null) {
            Set<Dialog> dialogsToShow = viewModel.getDialogsToShow();

            for (Dialog dialog : dialogsToShow) {
                dialog.show();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The set is cleared, then refilled with every view model dialog that is currently
        // showing, and each of those is dismissed. The set is stored back, so the next onResume
        // reshows exactly those dialogs. Null entries are skipped.
        if (viewModel != null) {
            Set<Dialog> dialogsToShow = viewModel.getDialogsToShow();
            dialogsToShow.clear();

            for (Dialog dialog : viewModel.getDialogs()) {
                if (dialog != null) {
                    boolean dialogShowing = dialog.isShowing();

                    if (dialogShowing) {
                        dialogsToShow.add(dialog);
                        dialog.dismiss();
                    }

                }
            }

            viewModel.setDialogsToShow(dialogsToShow);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The receiver registered through ContextCompat has to be unregistered before the activity
        // is destroyed, or the registration leaks.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the action bar mode and the data-loaded flag in the Bundle and writes the user to
        // the serialized file. On a restore, onCreate reads these back, and only restores from
        // them when the user is found.
        outState.putSerializable(OUT_STATE_ACTION_BAR_ENUM_KEY, viewModel.getActionBarEnum());
        SerializableHelper.writeObject(OUT_STATE_USER_KEY, UserRepository.getInstance().getLoggedInUser());
        outState.putBoolean(OUT_STATE_ALL_DATA_LOADED_KEY, GlobalData.getInstance().allDataLoaded());

        FragActivityUtils.attemptBaseFragmentRecovery(this, outState);
        super.onSaveInstanceState(outState);
    }

    // Methods related to getting and updating data

    public void updateAvatarOnScreen(String avatarSrc) {
        // A null or empty source falls back to the stored avatar, so the repository, the view
        // model and the nav view all receive the same value.
        if (TextUtils.isEmpty(avatarSrc))
            avatarSrc = UserRepository.getInstance().getLoggedInUser().getAvatar();

        UserRepository.getInstance().updateLoggedInUserAvatar(avatarSrc);

        viewModel.setAvatarSrc(avatarSrc);
        binding.navView.setProfileAvatar(avatarSrc);
    }

    // Misc. public methods

    public FloatingActionButton getFab() {
        // These getters return null until binding is set, so callers must check the result.
        return binding != null ? binding.fab : null;
    }

    public ProgressBar getProgressBar() {
        return binding != null ? binding.progressbar : null;
    }

    public BottomNavView getBottomNavView() {
        return binding != null ? binding.navView : null;
    }

    public SpotlightToolbar getToolbar() {
        return binding != null ? binding.toolbar : null;
    }

    public MainViewModel getViewModel() {
        return viewModel;
    }

    public ActivityMainBinding getBinding() {
        return binding;
    }

    public static String getActivityTag() {
        return TAG;
    }

    /**
     * Calls super.onBackPressed directly, which skips this class's onBackPressed override and its
     * fragment checks.
     */
    public void defaultBackAction() {
        UtilsForViews.hideKeyboard(this);
        super.onBackPressed();
    }

    public void goToExploreScreen() {
        goToExploreScreen(false);
    }

    /**
     * If Explore is not the selected tab, it is shown. If it is selected, its nested
     * ExploreResultFragment is refreshed when there is one. If there is no ExploreFragment, or it
     * has no current result, Explore is shown again.
     */
    public void goToExploreScreen(boolean isExploreExit) {
        if (isNotSelectedBottomRowOption(binding.navView.getBottomNavigationView(), R.id.navigation_explore)) {
            displayExploreScreen(isExploreExit);
        } else {
            // Explore is already selected: refresh its current result screen if there is one
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            // The loop stops at the first ExploreFragment found.
            boolean exploreFragmentHasNestedFrag = false;
            for (Fragment currFrag : fragmentList) {
                if (currFrag instanceof ExploreFragment) {
                    ExploreFragment exploreFragment = (ExploreFragment) currFrag;
                    ExploreResultFragment currExploreResultFragment = exploreFragment.getCurrentFrag();

                    if (currExploreResultFragment != null) {
                        exploreFragmentHasNestedFrag = true;
                        currExploreResultFragment.refresh();
                    }
                    break;
                }
            }

            if (!exploreFragmentHasNestedFrag) {
                displayExploreScreen(isExploreExit);
            }
        }
    }

    // Overrides of parent methods

    @Override
    public CoordinatorLayout getClView() {
        return binding != null ? binding.clMain : null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handleNotificationBellDotDisplay() {
        // Uses the toolbar's menu layout as the anchor for the badge.
        handleNotificationBellDotDisplay(binding.toolbar.getMenuLayout());
    }

    public void goToNewsFeedScreen() {
        viewModel.goToNewsFeedScreen(this);
    }

    /**
     * Onboarding is finished at this point. The guest banner is updated, the feed is shown, and
     * then the toolbar and profile are set up, which needs the user to be onboarded.
     */
    public void goToNewsFeedFromOnboarding() {
        handleGuestNotificationView();

        handleDisplayingOfNewsFeed();
        handleToolbarAndProfileDisplay();
    }

    // Helper methods

    private void handleGuestNotificationView() {
        View tvGuestNotificationView = binding.tvGuestNotificationView;

        // The banner shows only for guests, and clicking it starts the guest account update.
        int displayCode = UserRepository.getInstance().isGuest() ? View.VISIBLE : View.GONE;
        UtilsForViews.handleViewDisplays(displayCode, tvGuestNotificationView);

        tvGuestNotificationView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                SpotlightActionUtils.updateGuestAccount(MainActivity.this);
            }
        });
    }

    private void handleNotificationBellDotDisplay(FrameLayout menuLayout) {
        // The count is fetched first, and the badge is updated in the callback with the layout
        // passed in.
        viewModel.getNotificationCount(() -> viewModel.handleNotificationBadge(this, menuLayout));
    }

    private void handleToolbarAndProfileDisplay() {
        // Users who are not onboarded get no profile, reorder icon or notification bell.
        User loggedInUser = UserRepository.getInstance().getLoggedInUser();
        if (loggedInUser.isOnboarded()) {
            setUpProfileDisplay(loggedInUser);

            displayReorderIcon();

            initNotificationBellIcon();
        }
    }

    /**
     * The avatar, name and email are copied into the view model first, because the nav view is
     * initialised from getAvatarSrc right after.
     */
    private void setUpProfileDisplay(User loggedInUser) {
        viewModel.setAvatarSrc(loggedInUser.getAvatar());
        viewModel.setUsername(loggedInUser.getUsername());
        viewModel.setUserEmail(loggedInUser.getEmail());

        binding.navView.handleInitBottomNavViewDisplay(this, viewModel.getAvatarSrc());

        // Identifies the user by id with the billing manager.
        RevenueCatManager.getInstance().identifyRevenueCatUser(loggedInUser.getId());

    }

    private void displayReorderIcon() {
        SpotlightToolbar toolbar = binding.toolbar;
        // The reorder control is made visible, wired to the view model's listener, and switched to
        // its content state, but only when the view model exists.
        LoadingAspect reorderLoadingAspect = toolbar.getReorderLoadingAspect();
        if (viewModel != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, reorderLoadingAspect);
            reorderLoadingAspect.setOnClickListener(viewModel.returnReorderFeedClickListener(this, toolbar));
            reorderLoadingAspect.displayContent();
        }
    }

    /**
     * Sets up the bell badge first, then the click handling for the menu icon, which also receives
     * the progress bar and toolbar.
     */
    private void initNotificationBellIcon() {
        SpotlightToolbar toolbar = binding.toolbar;
        FrameLayout menuLayout = toolbar.getMenuLayout();
        if (viewModel != null) {
            handleNotificationBellDotDisplay(menuLayout);

            viewModel.handleMainMenuIconClick(menuLayout, getProgressBar(), toolbar);
        }
    }

    /**
     * The feed is only shown when the view model exists, because displayNewsFeed reads its topics.
     */
    private void handleDisplayingOfNewsFeed() {
        if (viewModel != null) {
            displayNewsFeed();
        }
    }

    private void goToPostOnboardingScreens() {
        // Both progress bars, the main one and the nav view's, are hidden before the
        // post-onboarding fragment is swapped in.
        UtilsForViews.handleProgressBarDisplay(binding.progressbar, View.GONE);

        BottomNavView bottomNavView = getBottomNavView();
        if (bottomNavView != null) {
            ProgressBar bottomNavViewProgressBar = bottomNavView.getProgressBar();

            UtilsForViews.handleViewDisplays(View.GONE, bottomNavViewProgressBar);
        }

        FragActivityUtils.swapFragments(this, new PostOnboardingFragment(), true, 0, 0);
    }

    /**
     * Bottom navigation handler. Every menu item is enabled first. Selecting a new tab records it,
     * highlights it and shows its screen. Selecting the current tab again scrolls its list to the
     * top, or reopens the screen when its fragment is gone. A returned true lets the item show as
     * selected, and unknown ids return false.
     */
    private void setUpNavView() {
        BottomNavView navView = binding.navView;
        BottomNavigationView bottomNavigationView = navView.getBottomNavigationView();

        for (int i = 0; i < bottomNavigationView.getMenu().size(); ++i) {
            bottomNavigationView.getMenu().getItem(i).setEnabled(true);
        }

        bottomNavigationView.setOnItemSelectedListener(item -> {
            // Without a view model the id is -1, so no tab counts as selected again.
            int currentBottomId = viewModel != null ? viewModel.getCurrentBottomId() : -1;
            int itemId = item.getItemId();

            boolean bottomLoaded = false;

            if (itemId == R.id.navigation_news_feed) {
                // Reselecting the feed scrolls it to the top and shows the fab. When no
                // NewsFeedFragment exists, the feed is displayed instead.
                if (currentBottomId == itemId) {
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    for (Fragment currFrag : fragmentList) {
                        if (currFrag instanceof NewsFeedFragment) {
                            NewsFeedFragment newsFeedFragment = (NewsFeedFragment) currFrag;
                            RecyclerView rvNewsFeed = newsFeedFragment.getRvNewsFeed();

                            if (rvNewsFeed != null && rvNewsFeed.getLayoutManager() != null) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) rvNewsFeed.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(0, 0);
                                if (binding != null) {
                                    UtilsForViews.handleViewDisplays(View.VISIBLE, binding.fab);
                                }
                            }

                            bottomLoaded = true;
                            break;
                        }
                    }

                    if (!bottomLoaded) {
                        displayNewsFeedFragment();
                    }

                    bottomLoaded = true;
                } else {
                    setCurrentBottomId(itemId);
                    // isNotSelectedBottomRowOption compares the tapped id with the item the nav
                    // view currently reports as selected.
                    if (isNotSelectedBottomRowOption(bottomNavigationView, itemId)) {
                        navView.highlightSelectedMenuItem(BottomNavViewType.NEWSFEED);

                        displayNewsFeedFragment();
                    }
                    bottomLoaded = true;
                }
            } else if (itemId == R.id.navigation_explore) {
                // Explore is only reopened on reselection when no ExploreFragment exists. Nothing
                // scrolls here.
                if (currentBottomId != itemId) {
                    setCurrentBottomId(itemId);
                    if (isNotSelectedBottomRowOption(bottomNavigationView, itemId)) {
                        navView.highlightSelectedMenuItem(BottomNavViewType.EXPLORE);

                        goToExploreScreen();
                    }
                } else {
                    // Only open Explore again if its fragment is gone
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    boolean bottomLoaded1 = false;
                    for (Fragment currFrag : fragmentList) {
                        if (currFrag instanceof ExploreFragment) {
                            bottomLoaded1 = true;
                        }
                    }

                    if (!bottomLoaded1) {
                        goToExploreScreen();
                    }
                }
                bottomLoaded = true;
            } else if (itemId == R.id.navigation_your_library) {
                // Unlike the explore and interests branches, this one always records the id. When
                // the library tab already shows as selected, the subscriptions list scrolls to the
                // top. When the fragment or its list is missing, the screen is shown.
                setCurrentBottomId(itemId);
                if (!isNotSelectedBottomRowOption(bottomNavigationView, itemId)) {
                    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                    for (Fragment currFrag : fragmentList) {
                        if (currFrag instanceof SubscriptionsFragment) {
                            SubscriptionsFragment subscriptionsFragment = (SubscriptionsFragment) currFrag;
                            RecyclerView rvSubscriptions = subscriptionsFragment.getRvSubscriptions();
                            if (rvSubscriptions != null && rvSubscriptions.getLayoutManager() != null) {
                                LinearLayoutManager lmSubscriptions = (LinearLayoutManager) rvSubscriptions.getLayoutManager();
                                lmSubscriptions.scrollToPositionWithOffset(0, 0);

                                bottomLoaded = true;
                                break;
                            }
                        }
                    }

                    if (!bottomLoaded) {
                        displaySubscriptionsScreen();
                    }
                } else {
                    navView.highlightSelectedMenuItem(BottomNavViewType.SUBSCRIPTIONS);

                    displaySubscriptionsScreen();
                }
                bottomLoaded = true;
            } else if (itemId == R.id.navigation_interests) {
                // Reselecting interests when it is already the current tab does nothing.
                // Otherwise, if the nav view already reports interests as selected, its current
                // scroll view scrolls to the top.
                if (currentBottomId != itemId) {
                    setCurrentBottomId(itemId);
                    if (!isNotSelectedBottomRowOption(bottomNavigationView, itemId)) {
                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                        for (Fragment currFrag : fragmentList) {
                            if (currFrag instanceof InterestsFragment) {
                                InterestsFragment interestsFragment = (InterestsFragment) currFrag;
                                ViewGroup currentScrollView = interestsFragment.getCurrentScrollView();
                                // A missing scroll view, or one of another type, skips that
                                // fragment. bottomLoaded then stays false and the screen is shown
                                // again.
                                if (currentScrollView == null)
                                    continue;
                                else if (currentScrollView instanceof RecyclerView
                                        && ((RecyclerView) currentScrollView).getLayoutManager() != null) {
                                    RecyclerView rv = (RecyclerView) currentScrollView;
                                    LinearLayoutManager lmSubscriptions = (LinearLayoutManager) rv.getLayoutManager();
                                    lmSubscriptions.scrollToPositionWithOffset(0, 0);
                                } else if (currentScrollView instanceof NestedScrollView) {
                                    NestedScrollView nsv = (NestedScrollView) currentScrollView;
                                    nsv.fullScroll(View.FOCUS_UP);
                                } else
                                    continue;

                                bottomLoaded = true;
                                break;
                            }
                        }

                        if (!bottomLoaded) {
                            displayInterestsScreen();
                        }
                    } else {
                        // Switching to interests also removes the tab badge and clears the saved
                        // flag that would show it.
                        navView.highlightSelectedMenuItem(BottomNavViewType.INTERESTS);
                        bottomNavigationView.removeBadge(R.id.navigation_interests);
                        SharedPrefsUtils.saveShowInterestBadge(false);

                        displayInterestsScreen();
                    }
                }

                bottomLoaded = true;
            }

            return bottomLoaded;
        });

        // The background colour comes from the theme attribute, so it follows the applied theme.
        bottomNavigationView.setBackgroundColor(UtilsForViews.getColorIntFromTheme(this, R.attr.transparentColorForBottomNav));
    }

    private void handleVoiceSearchIntent(Intent intent) {
        SpotlightActionUtils.handleSearchIntent(intent, getSupportFragmentManager().getFragments());
    }

    /**
     * A topic stored under TOPIC_DISPLAY_KEY takes priority, and the activity intent is then
     * replaced with an empty one. Otherwise the view model's topic is used, with a single
     * AllNewsTopic seeded when it has none, and it is written under that key.
     */
    private void displayNewsFeed() {
        UtilsForViews.handleProgressBarDisplay(binding.progressbar, View.GONE);
        UtilsForViews.handleViewDisplays(View.VISIBLE, binding.navView, binding.toolbar);

        Topic topicToDisplay = null;
        Bundle bundle = new Bundle();

        Topic deserializedTopTopic = SerializableHelper.readObject(TOPIC_DISPLAY_KEY, Topic.class);
        if (deserializedTopTopic != null) {
            topicToDisplay = deserializedTopTopic;
            SerializableHelper.writeObject(TOPIC_DISPLAY_KEY, topicToDisplay);

            setIntent(new Intent());
        } else {
            if (viewModel.getTopics() == null) {
                List<Topic> topics = new ArrayList<>();
                topics.add(new AllNewsTopic());

                viewModel.setTopics(topics);
            }
            topicToDisplay = viewModel.getTopicToDisplay();
            SerializableHelper.writeObject(TOPIC_DISPLAY_KEY, topicToDisplay);
        }

        NewsFeedFragment newsFeedFragment = new NewsFeedFragment();

        newsFeedFragment.setArguments(bundle);

        // The fragment is only swapped in on a fresh start, because the fragment manager puts back
        // its own fragments on recreation.
        if (!isSavedInstanceStateReturn()) {
            FragActivityUtils.swapFragments(this, newsFeedFragment, true, 0, 0);
        }
    }

    private void displayNewsFeedFragment() {
        // A NewsFeedFragment found by its tag is reused. Otherwise the progress bar is hidden and
        // the view model builds the feed screen.
        Fragment newsFeedFragment = getSupportFragmentManager().findFragmentByTag("NewsFeedFragment");
        if (newsFeedFragment == null) {
            UtilsForViews.handleProgressBarDisplay(binding.progressbar, View.GONE);

            goToNewsFeedScreen();
        } else {
            FragActivityUtils.swapFragments(this, (AppFragInterface) newsFeedFragment, false, 0, 0);
        }
    }

    private void displayTopicNewsFeed(Context context, Topic topic) {
        SpotlightActionUtils.displayInterestFeed(context, topic, R.id.navigation_news_feed);
    }

    private boolean isNotSelectedBottomRowOption(BottomNavigationView bottomNavigationView, int selectedOptionId) {
        // Precondition: the selected id must exist in the menu, because findItem returns null for
        // an unknown id.
        MenuItem selectedItem = bottomNavigationView.getMenu().findItem(bottomNavigationView.getSelectedItemId());

        return selectedItem.getItemId() != selectedOptionId;
    }

    private void displayExploreScreen() {
        displayExploreScreen(false);
    }

    /**
     * A new ExploreFragment gets the EXPLORE action bar mode before it is added. An existing one
     * is reused as it is, and the exit argument is applied in both cases.
     */
    private void displayExploreScreen(boolean isExit) {
        Fragment exploreFrag = getSupportFragmentManager().findFragmentByTag("ExploreFragment");
        if (exploreFrag == null) {
            viewModel.setActionBarEnum(ActionBarEnum.EXPLORE);
            viewModel.setUpActionBar(binding.fab, binding.toolbar);

            ExploreFragment exploreFragment = new ExploreFragment();
            handleAddExitArgToExploreFragment(isExit, exploreFragment);
            FragActivityUtils.swapFragments(this, exploreFragment, true, 0, 0);
        } else {
            ExploreFragment exploreFragment = (ExploreFragment) exploreFrag;

            handleAddExitArgToExploreFragment(isExit, exploreFragment);

            FragActivityUtils.swapFragments(this, (AppFragInterface) exploreFrag, false, 0, 0);
        }
    }

    private void handleAddExitArgToExploreFragment(boolean isExit, ExploreFragment exploreFragment) {
        // Only true is written. With false, the fragment's existing arguments are left as they
        // are.
        if (isExit) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.is_explore_exit_key), true);
            exploreFragment.setArguments(bundle);
        }
    }

    private void displaySubscriptionsScreen() {
        Fragment subscriptionsFragment = getSupportFragmentManager().findFragmentByTag("SubscriptionsFragment");
        // Same pattern as Explore: the action bar mode is set only when a new fragment is created.
        if (subscriptionsFragment == null) {
            viewModel.setActionBarEnum(ActionBarEnum.SUBSCRIPTIONS);
            viewModel.setUpActionBar(binding.fab, binding.toolbar);
            FragActivityUtils.swapFragments(this, new SubscriptionsFragment(), true, 0, 0);
        } else {
            FragActivityUtils.swapFragments(this, (AppFragInterface) subscriptionsFragment, false, 0, 0);
        }
    }

    private void displayInterestsScreen() {
        Fragment interestsFragment = getSupportFragmentManager().findFragmentByTag("InterestsFragment");
        if (interestsFragment == null) {
            viewModel.setActionBarEnum(ActionBarEnum.INTERESTS);
            viewModel.setUpActionBar(binding.fab, binding.toolbar);
            FragActivityUtils.swapFragments(this, new InterestsFragment(), true, 0, 0);
        } else {
            FragActivityUtils.swapFragments(this, (AppFragInterface) interestsFragment, false, 0, 0);

            // Reusing the interests fragment makes the fab visible again, since the action bar
            // setup that might show it is skipped on this path.
            UtilsForViews.handleViewDisplays(View.VISIBLE, binding.fab);
        }
    }

    /**
     * Built as a Runnable, so it can run right away or be handed to the client build handler. It
     * marks the check as handled, so a later fresh onCreate with the same view model skips the
     * check.
     */
    private Runnable continueRunnable(Bundle savedInstanceState) {
        return () -> {
            viewModel.setClientBuildCheckHandled(true);

            // The action bar is only set up when no saved state is given, with the main progress
            // bar and the toolbar.
            if (savedInstanceState == null) {
                viewModel.setUpActionBar(binding.progressbar, binding.toolbar);
            }

            viewModel.loadUserInfo(this, binding.toolbar.getMenuLayout());
        };
    }

    /**
     * The nav view is always installed first. Onboarded users then get the guest banner and the
     * feed, and everyone else goes to the post-onboarding screens.
     */
    private void handleMainDisplay() {
        setUpNavView();

        if (UserRepository.getInstance().getLoggedInUser().isOnboarded()) {
            handleGuestNotificationView();
            handleDisplayingOfNewsFeed();
        } else {
            goToPostOnboardingScreens();
        }
    }

    private void continueToMainDisplay() {
        // Returns without doing anything until the view model reports that the follows after
        // sign-up allow the main display.
        if (viewModel.continueAfterFollowsFromSignUp()) {
            handleMainDisplay();
        }
    }

    /**
     * Called from onCreate on every create, fresh or restored. The result reaches the
     * getInterestsResult observer.
     */
    private void loadNestedInterests() {
        viewModel.getInterests();
    }

    private void handleSpotlightNotificationReceiver() {
        // Only one receiver stays registered at a time
        if (receiver != null) {
            // Unregisters the previous receiver before a new one is created, so repeated calls
            // never stack registrations.
            unregisterReceiver(receiver);
        }
        receiver = new SpotlightNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SpotlightNotificationReceiver.SPOTLIGHT_NOTIFICATION_INTENT_CODE);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The filter matches
        // only the notification_dot action.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setCurrentBottomId(int id) {
        if (viewModel != null) {
            viewModel.setCurrentBottomId(id);
        }
    }

    /**
     * A non-static inner class, so it can reach the activity's toolbar and view model.
     */
    private class SpotlightNotificationReceiver extends BroadcastReceiver {

        public static final String SPOTLIGHT_NOTIFICATION_INTENT_CODE = "notification_dot";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the intent also carries an extra named like the action. When the
            // toolbar menu is strictly visible, the count is fetched and the options menu is
            // invalidated afterwards.
            if (intent.hasExtra(SPOTLIGHT_NOTIFICATION_INTENT_CODE)) {
                SpotlightToolbar toolbar = getToolbar();
                if (toolbar != null) {
                    View menuLayout = toolbar.getMenuLayout();

                    if (UtilsForViews.isVisibleStrict(menuLayout)) {
                        viewModel.getNotificationCount(MainActivity.this::invalidateOptionsMenu);
                    }
                } else if (viewModel != null && toolbar != null) {
                    viewModel.handleNotificationCount(MainActivity.this, toolbar.getMenuLayout());
                }
            }
        }
    }
}
