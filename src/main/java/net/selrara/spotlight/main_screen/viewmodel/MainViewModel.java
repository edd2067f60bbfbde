/*
 * Holds the main screen's shared state and turns deep links, notification taps and profile-sheet
 * clicks into navigation. handleUriFunctionality reads a link's path segments and query pairs. It
 * then scrolls or refreshes the given news feed fragments in place, swaps in a new feed, or starts
 * a RestClient request whose outcome goes into one of the MutableLiveData streams the screen
 * observes. Toolbar layout follows actionBarEnum: the navigation helpers store the enum first and
 * then call setUpActionBar, which reads it back. The profile bottom sheet is built from the
 * logged-in user in UserRepository and colored from that user's branding, and most of its buttons
 * reuse the same store-enum, set-toolbar, swap-fragment sequence.
 */
package net.selrara.spotlight.main_screen.viewmodel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.FullArticleElement;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.AppFragInterface;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.billing.model.SubscriptionEntity;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.bookmarks.view.BookmarkFragment;
import net.selrara.spotlight.contact.view.ContactInfoFragment;
import net.selrara.spotlight.download_history.view.DownloadHistoryFragment;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.Branding;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.feed.view.ReorderFeedFragment;
import net.selrara.spotlight.interests.view.CreateEditInterestDialogFragment;
import net.selrara.spotlight.liked_articles.view.LikedArticleFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.model.ProfileBottomSheetOptionType;
import net.selrara.spotlight.main_screen.view.EditProfileFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationCount;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.notifications.model.SpotlightDigestData;
import net.selrara.spotlight.notifications.view.NotificationsListFragment;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.recently_read.view.RecentlyReadFragment;
import net.selrara.spotlight.settings.view.SettingsFragment;
import net.selrara.spotlight.topic.model.AllNewsTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicElement;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForDates;
import net.selrara.spotlight.utils.UtilsForText;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

/**
 * As a ViewModel, one instance outlives configuration changes of its owner, so the fields below
 * can outlast any single view or activity passed into its methods.
 */
public class MainViewModel extends ViewModel {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name; it is passed as
     * the tag to every LoggingUtils and SpotlightActionUtils call here.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Key under which getInterests stores its live subscription in disposableMap, so a later call
     * or disposeOfNestedInterestsDisposable can cancel it.
     */
    private static final String NESTED_INTERESTS_KEY = "nestedInterestsKey";

    private int channelPages = 0;

    private boolean reloadRequired, popStackRequired;
    private boolean maxChannelPagesReached = false;

    /**
     * getNotificationCount writes notificationCount on success and resetNotificationCount sets it
     * to 0, and both also set the loaded flag. handleProfileIconBadgeDisplay and the notifications
     * option in the profile sheet read the cached count.
     */
    private boolean notificationCountInitiallyLoaded;
    private int notificationCount;
    /**
     * Picks the toolbar layout in setUpActionBar; a null value is treated as MAIN there and then
     * stored as MAIN.
     */
    private ActionBarEnum actionBarEnum;
    private boolean clientBuildCheckHandled = false;
    
    /**
     * The two setters assign these starting values and the live counters below together;
     * continueAfterFollowsFromSignUp reads only the live counters, while these keep the starting
     * values for their getters.
     */
    private int initPublishersFollowedFromSignUpCount,
            initInterestsFollowedFromSignUpCount;

    private int publishersFollowedFromSignUpCount,
            interestsFollowedFromSignUpCount;

    /**
     * setUpActionBar uses this list to mark topicToDisplay as followed, and getTopicToDisplay
     * falls back to it; it stays null until setTopics or getTopicToDisplay assigns a list.
     */
    private List<Topic> topics;
    private List<Channel> followedPublishers = new ArrayList<>();
    private List<Article> bookmarkedArticles = new ArrayList<>();

    private String username, userEmail, avatarSrc;
    private Topic topicToDisplay;
    private Writer writerToDisplay;
    private WriterPublisher writerPublisherToDisplay;

    /**
     * Keeps subscriptions by key so a repeated request can dispose the one it replaces; in this
     * class only getInterests writes to it.
     */
    private Map<String, Disposable> disposableMap = new HashMap<>();
    /**
     * Every dialog passed to setAndShowDialog is recorded here; LinkedHashSet keeps them in the
     * order they were shown and ignores a dialog added twice.
     */
    private Set<Dialog> dialogs = new LinkedHashSet<>();
    private Set<Dialog> dialogsToShow = new LinkedHashSet<>();
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * view model, so the posted confirmation runnable runs on that thread.
     */
    private Handler notiSettingsModifiedSuccessfullyHandler = new Handler();

    /**
     * Bottom navigation id of the sheet currently open. displayProfileBottomSheet sets it to the
     * profile id, and the sheet's dismiss and drag-dismiss callbacks set it back to -1 so the
     * sheet can be opened again.
     */
    private int currentBottomId;
    
    /**
     * Both flags must be made true through their setters before
     * handleNotificationSettingsVerificationDisplay shows its confirmation; the posted runnable
     * clears them again.
     */
    private boolean digestSettingsModifiedSuccessfully,
            notiSettingsModifiedSuccessfully;

    /**
     * Kept so the next call can remove a still-pending post before it posts a new one.
     */
    private Runnable notiSettingsModifiedSuccessfullyRunnable;

    /**
     * Each stream carries a Result wrapped in a LiveDataEvent. The network helpers in this class
     * write to the streams, and the screen observes them through the getters below.
     */
    private MutableLiveData<LiveDataEvent<Result<User>>>
            userResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Article>>>
            articleResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Boolean>>>
            followedPublisherStatus = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Boolean>>>
            followedInterestStatus = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Channel>>>
            channelResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Writer>>>
            writerResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Topic>>>
            topicResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>>
            interestsResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<NotificationSettings>>>
            userNotificationSettingsResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>>
            digestDataResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Channel>>>
            premiumPublisherResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Integer>>>
            notificationCountResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<Integer>>>
            onboardingDoneResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<SubscriptionEntity>>>
            publisherSubscriptionDataResult = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<ResponseBody>>>
            explorePublisherSearchHistory = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<ResponseBody>>>
            exploreTopicSearchHistory = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<ResponseBody>>>
            exploreArticleSearchHistory = new MutableLiveData<>();

    private MutableLiveData<LiveDataEvent<Result<ResponseBody>>>
            exploreWriterSearchHistory = new MutableLiveData<>();


    @NonNull
    public LiveData<LiveDataEvent<Result<User>>> getUserResult() {
        return userResult;
    }

    /**
     * Returns the same instance as getUserResult but typed as mutable, so callers can push user
     * results into the stream the screen observes.
     */
    public MutableLiveData<LiveDataEvent<Result<User>>> getMutableUserResult() {
        return userResult;
    }

    @NonNull
    public LiveData<LiveDataEvent<Result<Article>>> getArticleResult() {
        return articleResult;
    }

    @NonNull
    public LiveData<LiveDataEvent<Result<Boolean>>> getFollowedPublisherStatus(){
        return followedPublisherStatus;
    }

    @NonNull
    public LiveData<LiveDataEvent<Result<Boolean>>> getFollowedInterestStatus(){
        return followedInterestStatus;
    }
    
    @NonNull
    public LiveData<LiveDataEvent<Result<Channel>>> getChannelResult() {
        return channelResult;
    }

    @NonNull
    public LiveData<LiveDataEvent<Result<Writer>>> getWriterResult() {
        return writerResult;
    }

    @NonNull
    public LiveData<LiveDataEvent<Result<Topic>>> getTopicResult() {
        return topicResult;
    }

    /**
     * From here on the getters return the MutableLiveData itself rather than the read-only
     * LiveData type, so callers may also write to these streams.
     */
    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>> getInterestsResult() {
        return interestsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> getUserNotificationSettingsResult() {
        return userNotificationSettingsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>> getDigestDataResult() {
        return digestDataResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Channel>>> getPremiumPublisherResult() {
        return premiumPublisherResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Integer>>> getNotificationCountResult() {
        return notificationCountResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Integer>>> getOnboardingDoneResult() {
        return onboardingDoneResult;
    }

    public MutableLiveData<LiveDataEvent<Result<SubscriptionEntity>>> getPublisherSubscriptionDataResult() {
        return publisherSubscriptionDataResult;
    }

    @NonNull
    public MutableLiveData<LiveDataEvent<Result<ResponseBody>>> getExplorePublisherSearchHistory() {
        return explorePublisherSearchHistory;
    }

    @NonNull
    public MutableLiveData<LiveDataEvent<Result<ResponseBody>>> getExploreTopicSearchHistory() {
        return exploreTopicSearchHistory;
    }

    @NonNull
    public MutableLiveData<LiveDataEvent<Result<ResponseBody>>> getExploreArticleSearchHistory() {
        return exploreArticleSearchHistory;
    }

    @NonNull
    public MutableLiveData<LiveDataEvent<Result<ResponseBody>>> getExploreWriterSearchHistory() {
        return exploreWriterSearchHistory;
    }

    public String getTag() {
        return TAG;
    }

    /**
     * Passes null for newsFeedFragments, so a news link reached through this overload has no
     * existing feed to scroll in place.
     */
    public void handleUriNavigation(final Context context, final Intent intent) {
        handleUriNavigation(context, intent, null);
    }

    /**
     * Acts only when the intent has extras. The link is read from the articleUriKey parcelable,
     * and SpotlightActionUtils receives the intent to handle a possible notification read before
     * the link is routed.
     */
    public void handleUriNavigation(final Context context, final Intent intent, final List<Fragment> newsFeedFragments) {
        if (intent.getExtras() != null) {
            Uri articleUri = intent.getExtras().getParcelable("articleUriKey");

            // Runs before routing, so the notification read is handled whichever branch the link
            // then takes.
            SpotlightActionUtils.handlePossibleNotificationReadOperation(intent, null, TAG);

            handleUriFunctionality(context, articleUri, newsFeedFragments);
        }
    }

    public void handleUriFunctionality(final Context context,
                                       final Uri uri) {
        handleUriFunctionality(context, uri, null);
    }

    /**
     * Routes a link only for an onboarded user, checking its path segments against prefixes from
     * string resources in this order: news, articles, topics, channel or publishers, writers, then
     * interest. The first prefix found anywhere among the segments decides the branch, so a later
     * prefix in the same path is ignored. A share pair from the query switches requests to their
     * deep-link endpoints, and a notification pair gives a prefix and an identifier.
     */
    public void handleUriFunctionality(final Context context,
                                       final Uri uri,
                                       final List<Fragment> newsFeedFragments) {

        // The query becomes a map, the share pair is drawn from that map, and the notification
        // pair from the link together with the share pair.
        Map<String, String> params = SpotlightActionUtils.getQueryMap(uri);
        uri.getScheme();
        Pair<String, String> shareParam = SpotlightActionUtils.getQuerySharePair(params);
        Pair<String, String> notification = SpotlightActionUtils.getNotificationPair(uri, shareParam);

        List<String> segments = Objects.requireNonNull(uri).getPathSegments();

        // Becomes true only when an existing NewsFeedFragment has been scrolled to the top, which
        // stops the news branch from swapping in a new feed.
        boolean isHandledByFeedRefresh = false;

        if (UserRepository.getInstance().userIsOnboarded()) {
            final GlobalData globalData = GlobalData.getInstance();

            //refresh feed
            if (UtilsForCollections.isInList(segments, UtilsForText.removePathChar(ContextUtils.getString(R.string.news_path_prefix)))) {
                // A notification pair counts only when both parts are non-empty; the single bar
                // evaluates both isEmpty checks, and either one being empty sends control to the
                // feed-scroll path below.
                if (notification != null &&
                        !(TextUtils.isEmpty(notification.first) |
                                TextUtils.isEmpty(notification.second))
                ) {
                    String prefix = notification.first;

                    String identifier = notification.second;

                    // Each resource prefix is run through removePathChar before comparison. A pair
                    // whose first part equals the stripped publishers prefix loads that publisher
                    // by the second part, and an unmatched prefix falls back to a new news feed.
                    if (prefix.equals(UtilsForText.removePathChar(context.getString(R.string.publishers_path_prefix)))) {
                        goToPublisherFromNotification(identifier);
                    } else if (prefix.equals(UtilsForText.removePathChar(context.getString(R.string.articles_path_prefix)))) {
                        goToArticleFromNotification(identifier);
                    } else if (prefix.equals(UtilsForText.removePathChar(context.getString(R.string.writer_path_prefix)))) {
                        goToWriterFromNotification(identifier);
                    } else {
                        // The cast requires the context to be a FragmentActivity, as it does at
                        // every goToNewsFeedScreen call in this method.
                        goToNewsFeedScreen((FragmentActivity) context);
                    }

                } else {
                    // Each NewsFeedFragment in the list is scrolled to position 0 with offset 0.
                    // Its RecyclerView must use a LinearLayoutManager, and requireNonNull throws
                    // when no layout manager is set.
                    if (!UtilsForCollections.isEmpty(newsFeedFragments)) {
                        for (Fragment frag : newsFeedFragments) {
                            if (frag instanceof NewsFeedFragment) {
                                RecyclerView rvNewsFeed = ((NewsFeedFragment) frag).getRvNewsFeed();
                                LinearLayoutManager lm = ((LinearLayoutManager) Objects.requireNonNull(rvNewsFeed.getLayoutManager()));
                                lm.scrollToPositionWithOffset(0, 0);
                                isHandledByFeedRefresh = true;
                            }
                        }
                    }

                    if (!isHandledByFeedRefresh) {
                        goToNewsFeedScreen((FragmentActivity) context);
                    }
                }
             //display full article
            } else if (UtilsForCollections.isInList(segments, UtilsForText.removePathChar(context.getString(R.string.articles_path_prefix)))) {

                // The article id is the last path segment, so any segments before it matter only
                // for matching the articles prefix.
                final String articleId = Objects.requireNonNull(uri).getLastPathSegment();

                // Without a share pair the plain article endpoint is used; with one, its two parts
                // are passed as extra arguments to the deep-link endpoint.
                Single<FullArticleElement> articleSingle
                        = shareParam == null
                        ? RestClient.getInstance().getApiService().getArticle(articleId)
                        : RestClient.getInstance().getApiService().getArticleFromDeepLink(articleId, shareParam.first, shareParam.second);

                // Held in a local so the anonymous observer writes to the same stream that
                // getArticleResult exposes.
                final MutableLiveData<LiveDataEvent<Result<Article>>> result = articleResult;

                UtilsForData.doNetworkCall(result, articleSingle, new SingleObserver<FullArticleElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // N/A
                    }

                    @Override
                    public void onSuccess(FullArticleElement articleElement) {
                        Article article = articleElement.getData();
                        // setValue delivers to observers at once and must run on the main thread;
                        // the share-redirect flag is raised only after a successful load.
                        result.setValue(new LiveDataEvent<Result<Article>>(new Result.Success<>(article)));
                        globalData.setShareRedirect(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Shared article load fail",
                                e, " while loading shared article with id: " + articleId);

                        // postValue may be called from any thread and hands the value to the main
                        // thread later. Observers receive an error carrying a localized message,
                        // and the throwable itself is only logged.
                        result.postValue(new LiveDataEvent<Result<Article>>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.share_article_load_err)
                                        )
                                )
                        ));
                    }
                });
             //display specific interest feed
            } else if (UtilsForCollections.isInList(segments, UtilsForText.removePathChar(context.getString(R.string.topic_path_prefix)))) {

                // A topic link acts only when it has exactly two segments. If the first segment
                // matches the users string, ignoring case, every NewsFeedFragment given is
                // refreshed; any other first segment makes the second segment the interest id. A
                // path with one or three segments does nothing.
                List<String> interestPathSegments = uri.getPathSegments();

                if (interestPathSegments.size() == 2) {

                    if (interestPathSegments.get(0).equalsIgnoreCase(ContextUtils.getString(R.string.users))) {

                        //just refresh all interests feed
                        if (!UtilsForCollections.isEmpty(newsFeedFragments)) {
                            for (Fragment frag : newsFeedFragments) {
                                if (frag instanceof NewsFeedFragment) {
                                    NewsFeedFragment newsFrag = ((NewsFeedFragment) frag);
                                    // Calls doRefresh on every NewsFeedFragment in the list, where
                                    // the news branch above only scrolls them.
                                    newsFrag.doRefresh();
                                }
                            }
                        }

                    } else {
                        //display specific interest feed
                        String interestId = interestPathSegments.get(1);

                        // The interest lands in topicResult; the share pair is passed along and
                        // may be null.
                        SpotlightActionUtils.getUserInterest(topicResult, interestId, TAG, shareParam);
                    }
                }
            //display publisher
            } else if (UtilsForCollections.isInList(segments, UtilsForText.removePathChar(context.getString(R.string.channel_path_prefix))) ||
                    UtilsForCollections.isInList(segments, UtilsForText.removePathChar(context.getString(R.string.publishers_path_prefix)))) {
                // The slug is read from the second segment, so a matching path needs at least two
                // segments for get(1) to succeed.
                String publisherSlug = uri.getPathSegments().get(1);

                Single<ChannelElement> publisherSingle
                        = shareParam == null
                        ? RestClient.getInstance().getApiService().getPublisher(publisherSlug)
                        : RestClient.getInstance().getApiService().getPublisherFromDeepLink(publisherSlug, shareParam.first, shareParam.second);

                final MutableLiveData<LiveDataEvent<Result<Channel>>> result = channelResult;

                // Same flow as the article branch: success sets channelResult and raises the
                // share-redirect flag, and failure logs and posts an error with the
                // shared-publisher message.
                UtilsForData.doNetworkCall(result, publisherSingle, new SingleObserver<ChannelElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // N/A
                    }

                    @Override
                    public void onSuccess(ChannelElement channelElement) {
                        Channel channel = channelElement.getData();
                        result.setValue(new LiveDataEvent<Result<Channel>>(new Result.Success<>(channel)));
                        globalData.setShareRedirect(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Shared publisher err",
                                e, " while loading Shared Publisher with slug: " + publisherSlug);

                        result.postValue(new LiveDataEvent<Result<Channel>>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.share_publisher_load_err)
                                        )
                                )
                        ));
                    }
                });
            //display specific writer
            } else if (UtilsForCollections.isInList(segments, UtilsForText.removePathChar(context.getString(R.string.writer_path_prefix)))) {
                // As with publishers, the writer slug is the second path segment and the share
                // pair chooses between the plain and deep-link endpoints.
                final String writerSlug = uri.getPathSegments().get(1);

                Single<SingleWriterElement> writerSingle
                        = shareParam == null
                        ? RestClient.getInstance().getApiService().getWriterById(writerSlug)
                        : RestClient.getInstance().getApiService().getWriterByIdFromDeepLink(writerSlug, shareParam.first, shareParam.second);

                final MutableLiveData<LiveDataEvent<Result<Writer>>> result = writerResult;

                UtilsForData.doNetworkCall(result, writerSingle, new SingleObserver<SingleWriterElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // N/A
                    }

                    @Override
                    public void onSuccess(SingleWriterElement writerElement) {
                        Writer writer = writerElement.getData();
                        result.setValue(new LiveDataEvent<Result<Writer>>(new Result.Success<>(writer)));
                        globalData.setShareRedirect(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Shared writer fail",
                                e, " while loading Shared Writer with slug: " + writerSlug);

                        result.postValue(new LiveDataEvent<Result<Writer>>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.share_writer_load_err)
                                        )
                                )
                        ));
                    }
                });

            //display specific interest from notification
            } else if (UtilsForCollections.isInList(segments, context.getString(R.string.interest))) {
                // Matches the interest string without removePathChar. With a complete notification
                // pair, its second part is fetched as an interest id without a share pair;
                // otherwise a new news feed is shown.
                if (notification != null && !TextUtils.isEmpty(notification.first) && !TextUtils.isEmpty(notification.second)) {

                    String id = notification.second;

                    SpotlightActionUtils.getUserInterest(topicResult, id, TAG);
                } else {
                    goToNewsFeedScreen(((FragmentActivity) context));
                }
            }

        }
    }

    /**
     * Starts the user-info load into userResult through SpotlightActionUtils, then fetches the
     * notification count with a success step that updates the profile badge.
     */
    public void loadUserInfo(MainActivity mainActivity, View mainMenuIcon) {
        SpotlightActionUtils.handleUserInfoSetting(mainActivity, userResult, true);

        handleNotificationCount(mainActivity, mainMenuIcon);
    }

    /**
     * Does nothing for a logged-out user. On success it caches the count, marks it loaded and runs
     * successRunnable when given. Failures are only logged, so notificationCount keeps its
     * previous value and this observer writes nothing to notificationCountResult.
     */
    public void getNotificationCount(@Nullable Runnable successRunnable) {
        if (UserRepository.getInstance().isLoggedIn()) {
            final String userId = UserRepository.getInstance().getUserId();

            Single<NotificationCount> countSingle 
                    = RestClient.getInstance().getApiService().getNotificationCount(userId);

            UtilsForData.doNetworkCall(notificationCountResult, countSingle, new SingleObserver<NotificationCount>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // N/A
                }

                @Override
                public void onSuccess(NotificationCount notifCount) {
                    // Cached before the runnable runs, because the badge update reads this field.
                    notificationCount = notifCount.getCount();

                    notificationCountInitiallyLoaded = true;

                    if (successRunnable != null) {
                        successRunnable.run();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Don't show user any failure error. Just log it...
                    LoggingUtils.logError(TAG, "Notification count err",
                            e, " while getting Notification count for user with id: " + userId);
                }
            });
        }
    }

    public void handleNotificationCount() {
        handleNotificationCount(null, null);
    }

    /**
     * A badge refresh is attached only when both the activity and the icon are given. Otherwise,
     * as in the no-argument overload, the count is fetched and cached with no view update.
     */
    public void handleNotificationCount(@Nullable MainActivity mainActivity, @Nullable View mainMenuIcon) {

        Runnable successRunnable = null;

        if (mainMenuIcon != null && mainActivity != null) {
            successRunnable = () -> handleNotificationBadge(mainActivity, mainMenuIcon);
        }

        getNotificationCount(successRunnable);
    }

    /**
     * Clears the cached count without a request. When an activity is given, the profile badge is
     * refreshed, and handleProfileIconBadgeDisplay removes it for a count of 0.
     */
    public void resetNotificationCount(@Nullable MainActivity mainActivity) {
        notificationCountInitiallyLoaded = true;
        notificationCount = 0;

        if (mainActivity != null) {
            BottomNavigationView bottomNav
                    = mainActivity.getBottomNavView().getBottomNavigationView();
            handleProfileIconBadgeDisplay(bottomNav);
        }
    }

    /**
     * Stores the source before showing it, so getAvatarSrc matches the displayed image.
     * displayContent runs on the container before the image helper receives the ivProfile view
     * inside it.
     */
    public void setProfilePicDisplay(String imageUrlOrIdentifier, LoadingAspect loadingAspect) {
        setAvatarSrc(imageUrlOrIdentifier);
        loadingAspect.displayContent();
        UtilsForViews.handleProfileImageDisplay(loadingAspect.getContent().findViewById(R.id.ivProfile),
                loadingAspect, imageUrlOrIdentifier);
    }

    /**
     * Builds a listener for a profile-sheet option. The enum must be stored before setUpActionBar,
     * because that method reads it back to pick the toolbar. mainContainer's context must be a
     * MainActivity, since setUpActionBar's view overload casts it.
     */
    public View.OnClickListener returnBottomOnClickListener(final ActionBarEnum enumToSet,
                                                            final BottomSheetDialog profileSheet,
                                                            final View mainContainer,
                                                            final SpotlightToolbar toolbar,
                                                            final AppFragInterface appFragment) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The sheet is dismissed first, so it is closed before the toolbar and fragment
                // change behind it.
                profileSheet.dismiss();

                //update main activity
                setActionBarEnum(enumToSet);

                setUpActionBar(mainContainer, toolbar);

                // The fragment is swapped in with the up-enter and left-exit animations; the true
                // argument is passed to swapFragments as for the other option screens.
                FragActivityUtils.swapFragments(((FragmentActivity) mainContainer.getContext()), appFragment, true, R.anim.up_enter, R.anim.left_exit);
            }
        };
    }

    public View.OnClickListener returnReorderFeedClickListener(final MainActivity mainActivity,
                                                               final SpotlightToolbar toolbar) {
        // Follows the same store-enum, set-toolbar, swap-fragment order as the profile options,
        // using a ReorderFeedFragment with an empty argument bundle.
        return v -> {
            setActionBarEnum(ActionBarEnum.REORDER_FEED);

            setUpActionBar(mainActivity, toolbar);

            Bundle args = new Bundle();
            ReorderFeedFragment reorderFrag = new ReorderFeedFragment();
            reorderFrag.setArguments(args);

            FragActivityUtils.swapFragments(mainActivity, reorderFrag, true, R.anim.up_enter, R.anim.left_exit);
        };
    }

    /**
     * Resolves the enum, with null meaning MAIN, and lays out the toolbar for it; every case first
     * applies the main toolbar colors. With a null toolbar only the resolved enum is stored, so a
     * null enum still becomes MAIN.
     */
    public void setUpActionBar(final MainActivity mainActivity, SpotlightToolbar toolbar) {
        ActionBarEnum enumToSet = getActionBarEnum() != null ? getActionBarEnum() : ActionBarEnum.MAIN;

        if (toolbar != null) {
            toolbar.displayMainToolbarColors(mainActivity);

            switch (enumToSet) {
                // MAIN and any value without its own case land here: the initial toolbar, a
                // visible bottom navigation bar, a profile icon that opens the profile sheet, and
                // this toolbar set as the support action bar.
                default:

                    toolbar.displayInitialToolbar(mainActivity);

                    UtilsForViews.handleViewDisplays(View.VISIBLE,
                            mainActivity.getBottomNavView());

                    ImageView ivProfile = toolbar.findViewById(R.id.ivProfile);

                    ivProfile.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View view) {
                            displayProfileBottomSheet(mainActivity);
                        }
                    });

                    mainActivity.setSupportActionBar(toolbar);
                    break;

                // Tabs that keep the bottom navigation use displayMainToolbarAndBottomView and
                // then replace the title area; SUBSCRIPTIONS and INTERESTS also hide the plain
                // title view.
                case EXPLORE:
                    displayMainToolbarAndBottomView(toolbar, mainActivity);
                    toolbar.displayTitleOnly(R.string.explore);
                    break;

                case SUBSCRIPTIONS:
                    displayMainToolbarAndBottomView(toolbar, mainActivity);
                    toolbar.displaySearchActionWithBrackets(mainActivity, R.string.your_library);
                    UtilsForViews.handleViewDisplays(View.GONE, toolbar.getTvTitle());
                    break;

                case INTERESTS:
                    displayMainToolbarAndBottomView(toolbar, mainActivity);
                    toolbar.displaySearchAction(mainActivity,
                            R.string.topics, R.drawable.ic_info);
                    UtilsForViews.handleViewDisplays(View.GONE, toolbar.getTvTitle());
                    break;

                // Secondary screens get a simple toolbar with a back arrow; these cases do not
                // change the bottom navigation's visibility.
                case SETTINGS:
                    UtilsForViews.setSimpleToolbarWithBackArrow(mainActivity, toolbar, R.string.settings);
                    break;

                case NOTIFICATIONS:
                case NOTIFICATIONS_LIST:
                    UtilsForViews.setSimpleToolbarWithBackArrow(mainActivity, toolbar, R.string.notifications);
                    break;

                case CONTACT_INFO:
                    UtilsForViews.setSimpleToolbarWithBackArrow(mainActivity, toolbar, R.string.contact_information);
                    break;

                // Search-style screens also set the toolbar as the support action bar with title
                // display turned off, leaving the toolbar's own views as the only title.
                case BOOKMARKS:
                    UtilsForViews.setSimpleSearchToolbarWithBackArrow(mainActivity, toolbar, R.string.bookmarks, R.drawable.ic_bookmark_off);

                    setSupportActionBar(toolbar, mainActivity);
                    break;

                case LIKED:
                    UtilsForViews.setSimpleSearchToolbarWithBackArrow(mainActivity, toolbar, R.string.liked, R.drawable.ic_heart_off);

                    setSupportActionBar(toolbar, mainActivity);
                    break;

                case RECENTLY_READ:
                    UtilsForViews.setSimpleSearchToolbarWithBackArrow(mainActivity, toolbar,
                            R.string.recently_read, R.drawable.ic_clock_remove_outline);

                    setSupportActionBar(toolbar, mainActivity);
                    break;

                case DOWNLOAD_HISTORY:
                    UtilsForViews.setSimpleToolbarWithBackArrow(mainActivity, toolbar, R.string.download_history);
                    break;

                case REORDER_FEED:
                    UtilsForViews.setSimpleToolbarWithBackArrow(mainActivity, toolbar, R.string.edit_feed);
                    break;

                // Marks topicToDisplay as followed when its id matches any topic in topics. An
                // empty list is skipped, and a null or empty id matches nothing. This case only
                // ever sets the flag to true.
                case MAIN_TOPIC:

                    if (!(UtilsForCollections.isEmpty(topics))) {
                        for (Topic topic : topics) {
                            if (topicToDisplay != null &&
                                    !TextUtils.isEmpty(topicToDisplay.getId()) &&
                                    topicToDisplay.getId().equals(topic.getId())) {
                                topicToDisplay.setFollowed(true);
                            }
                        }
                    }

                    toolbar.displayInterestFeedToolbar(mainActivity, topicToDisplay,
                            mainActivity.getProgressBar());

                    UtilsForViews.handleViewDisplays(View.VISIBLE,
                            mainActivity.getBottomNavView());
                    break;

                // Reads the writer given to setWriterToDisplay, so that setter must run before the
                // enum is switched to WRITER.
                case WRITER:

                    toolbar.displayWriterFeedToolbar(mainActivity, writerToDisplay.getTitle());

                    UtilsForViews.handleViewDisplays(View.VISIBLE,
                            mainActivity.getBottomNavView());
                    break;

                // Reads the value given to setWriterPublisherToDisplay, which must be set before
                // switching to WRITER_PUBLISHER.
                case WRITER_PUBLISHER:
                    toolbar.displayWriterFeedToolbar(mainActivity, writerPublisherToDisplay.getTitle());

                    UtilsForViews.handleViewDisplays(View.VISIBLE,
                            mainActivity.getBottomNavView());
                    break;
            }
        }
  
        // Stored after the switch, so a null enum is replaced by MAIN for later calls.
        setActionBarEnum(enumToSet);
    }

    public void setUpActionBar(final View mainContainer, SpotlightToolbar toolbar) {
        setUpActionBar(((MainActivity) mainContainer.getContext()), toolbar);
    }

    /**
     * Opens the article on its own: the id list holds only its id, and position 0 points at it.
     */
    public void displaySharedArticle(MainActivity mainActivity, Article article) {

        ArrayList<String> articleIds = new ArrayList<>(Collections.singletonList(article.getId()));

        SpotlightActionUtils.displayArticleContainerFragment(mainActivity, article,
                articleIds, 0, false, TAG);
    }

    /**
     * currentBottomId stops sheets from stacking, so a call while the profile sheet is open does
     * nothing. The layout is inflated against the binding's clMain without being attached, then
     * filled, sized and shown through setAndShowDialog. No sheet is shown when the binding or
     * clMain is null.
     */
    public void displayProfileBottomSheet(MainActivity mainActivity) {
        if (currentBottomId != R.id.navigation_profile) {

            currentBottomId = R.id.navigation_profile;

            BottomSheetDialog profileSheet = new BottomSheetDialog(
                    mainActivity, R.style.BottomSheetDialog);

            CoordinatorLayout mainCoord = null;

            if (mainActivity.getBinding() != null) {
                mainCoord = mainActivity.getBinding().clMain;
            }

            if (mainCoord != null) {
                View profileSheetRoot = LayoutInflater.from(mainActivity)
                        .inflate(R.layout.profile_sheet, mainCoord, false);

                // The views are filled before setContentView, while the root is still detached.
                setUpProfileDisplay(mainActivity, profileSheet, profileSheetRoot);

                profileSheet.setContentView(profileSheetRoot);

                setUpSheetForDisplay(profileSheet);

                // Resets the guard so the next profile tap can open a new sheet.
                profileSheet.setOnDismissListener(dialogInterface -> currentBottomId = -1);

                // Showing through setAndShowDialog records the sheet in dialogs.
                setAndShowDialog(profileSheet);
            }
        }
    }


    /**
     * Hides the keyboard first, then shows the dialog fragment with no arguments under the tag the
     * fragment reports.
     */
    public void displayCustomInterestBottomSheet(final MainActivity mainActivity) {
        UtilsForViews.hideKeyboard(mainActivity);
        CreateEditInterestDialogFragment createCustomInterestFragment = new CreateEditInterestDialogFragment();

        //use hosting activity or fragment to show dialog fragment
        FragActivityUtils.showDialogFragment(mainActivity, createCustomInterestFragment, createCustomInterestFragment.getFragTag());
    }

    /**
     * isCreate goes into the arguments under isNewInterestContext, and the topic goes to
     * SerializableHelper under createEditDialogTopic.
     */
    public void displayCustomInterestBottomSheet(final MainActivity mainActivity,
                                                 Topic customInterest,
                                                 boolean isCreate) {
        CreateEditInterestDialogFragment createCustomInterestFragment = new CreateEditInterestDialogFragment();

        Bundle args = new Bundle();
        SerializableHelper.writeObject("createEditDialogTopic", customInterest);
        args.putBoolean("isNewInterestContext", isCreate);

        createCustomInterestFragment.setArguments(args);

        //use hosting activity or fragment to show dialog fragment
        FragActivityUtils.showDialogFragment(mainActivity, createCustomInterestFragment, createCustomInterestFragment.getFragTag());
    }

    /**
     * Unlike the create overload, this puts an edit title from resources into the arguments and
     * sets no isNewInterestContext flag.
     */
    public void displayInterestBottomSheetForEditing(final MainActivity mainActivity,
                                                     final Topic specialInterest) {
        CreateEditInterestDialogFragment createCustomInterestFragment = new CreateEditInterestDialogFragment();

        Bundle args = new Bundle();
        SerializableHelper.writeObject("createEditDialogTopic", specialInterest);
        args.putString("createEditTitle", mainActivity.getString(R.string.edit_topic));

        createCustomInterestFragment.setArguments(args);

        FragActivityUtils.showDialogFragment(mainActivity, createCustomInterestFragment, createCustomInterestFragment.getFragTag());
    }

    /**
     * Requests topics with Integer.MAX_VALUE as the only argument. On subscribe, any earlier
     * subscription under NESTED_INTERESTS_KEY is disposed and replaced, so only the latest request
     * can still deliver to interestsResult.
     */
    public void getInterests() {
        Single<TopicElement> topicSingle = RestClient.getInstance().getApiService().getInterests(Integer.MAX_VALUE);

        final MutableLiveData<LiveDataEvent<Result<List<Topic>>>> result = interestsResult;

        UtilsForData.doNetworkCall(result, topicSingle, new SingleObserver<TopicElement>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposeOfNestedInterestsDisposable();
                disposableMap.put(NESTED_INTERESTS_KEY, d);
            }

            @Override
            public void onSuccess(TopicElement topicElement) {
                // The list is delivered as received, without the all-news entry that
                // addMyNewsTopics would insert.
                List<Topic> streams = topicElement.getData();

                interestsResult.setValue(new LiveDataEvent<Result<List<Topic>>>(
                        new Result.Success<>(streams)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "MainViewModel topics err",
                        e, " while loading topics to explore for user id: " + UserRepository.getInstance().getUserId());

                interestsResult.postValue(new LiveDataEvent<Result<List<Topic>>>(
                        new Result.Error(
                                new SpotlightAndroidException(
                                        ContextUtils.getString(R.string.topics_load_err)
                                )
                        )
                ));
            }
        });
    }

    /**
     * Shows the interests badge only when the preference allows it, a user is logged in, and
     * UtilsForDates accepts that user's creation date against the badge start date. Otherwise the
     * badge is removed, and a null navigation view is ignored.
     */
    public void handleInterestIconBadgeDisplay(@Nullable BottomNavigationView bottomNav) {
        if (bottomNav != null) {

            User loggedInUser = UserRepository.getInstance().getLoggedInUser();

            boolean shouldShowInterestBadge = SharedPrefsUtils.getShowInterestBadge() &&
                    loggedInUser != null &&
                    UtilsForDates.creationDateIsSameDateOrAfterInterestBadgeBeginDate(loggedInUser.getCreatedAt());

            if (shouldShowInterestBadge) {

                Context context = bottomNav.getContext();

                // getOrCreateBadge makes sure a badge exists, and the null check still guards the
                // color call.
                bottomNav.getOrCreateBadge(R.id.navigation_interests);
                BadgeDrawable interestBadge = bottomNav.getBadge(R.id.navigation_interests);

                if (interestBadge != null) {
                    interestBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }
            } else {
                bottomNav.removeBadge(R.id.navigation_interests);
            }
        }
    }

    /**
     * Shows the profile badge for any positive cached count and removes it for zero or less. A
     * count of 3 gives a badge colored with the primary color, with no number set here; the 0
     * written by resetNotificationCount removes it.
     */
    public void handleProfileIconBadgeDisplay(@Nullable BottomNavigationView bottomNav) {
        if ((bottomNav != null) && (notificationCount > 0)) {

            Context context = bottomNav.getContext();

            bottomNav.getOrCreateBadge(R.id.navigation_profile);
            BadgeDrawable interestBadge = bottomNav.getBadge(R.id.navigation_profile);

            if (interestBadge != null) {
                interestBadge.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        } else if (bottomNav != null) {
            bottomNav.removeBadge(R.id.navigation_profile);
        }
    }

    /**
     * Does nothing when no subscription was stored or it has already been disposed; the entry
     * stays in the map either way.
     */
    public void disposeOfNestedInterestsDisposable(){
        Disposable disposable = disposableMap.get(NESTED_INTERESTS_KEY);

        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * Inserts the all-news topic at index 0 of the given list in place, so the list must be
     * mutable; getTopicToDisplay relies on this to return the first entry.
     */
    public void addMyNewsTopics(List<Topic> topics) {
        Topic myNewsTopic = new AllNewsTopic();

        topics.add(0, myNewsTopic);
    }

    /**
     * True only when both live counts are zero or below; after
     * setPublishersFollowedFromSignUpCounts(2), for example, it stays false whatever the interest
     * count is.
     */
    public boolean continueAfterFollowsFromSignUp() {
        return interestsFollowedFromSignUpCount <= 0 &&
                publishersFollowedFromSignUpCount <= 0;
    }

    public ActionBarEnum getActionBarEnum() {
        return actionBarEnum;
    }

    public void setActionBarEnum(ActionBarEnum actionBarEnum) {
        this.actionBarEnum = actionBarEnum;
    }

    /**
     * Stores the caller's list itself, and the getters return the field itself, so changes made on
     * either side are shared.
     */
    public void setFollowedPublishers(List<Channel> followedPublishers) {
        this.followedPublishers = followedPublishers;
    }

    public List<Channel> getFollowedPublishers() {
        return followedPublishers;
    }

    public List<Article> getBookmarkedArticles() {
        return bookmarkedArticles;
    }

    public void setBookmarkedArticles(List<Article> bookmarkedArticles) {
        this.bookmarkedArticles = bookmarkedArticles;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public boolean popStackRequired() {
        return popStackRequired;
    }

    public void setPopStackRequired(boolean popStackRequired) {
        this.popStackRequired = popStackRequired;
    }

    public void setTopicToDisplay(Topic topicToDisplay) {
        this.topicToDisplay = topicToDisplay;
    }

    /**
     * Falls back in this order: the explicit topic, then the first entry of topics, then a new
     * list holding only the all-news topic. The last case replaces the field, so later calls
     * return that same entry from the list.
     */
    public Topic getTopicToDisplay() {
        if (topicToDisplay != null) {
            return topicToDisplay;
        } else if (!UtilsForCollections.isEmpty(topics)) {
            return topics.get(0);
        } else {
            topics = new ArrayList<>();

            addMyNewsTopics(topics);

            return topics.get(0);
        }
    }

    public void setWriterToDisplay(Writer writerToDisplay) {
        this.writerToDisplay = writerToDisplay;
    }

    public void setWriterPublisherToDisplay(WriterPublisher writerPublisherToDisplay) {
        this.writerPublisherToDisplay = writerPublisherToDisplay;
    }

    
    /**
     * Sets the starting count and the live count to the same value; the interest setter below does
     * the same.
     */
    public void setPublishersFollowedFromSignUpCounts(int initPublishersFollowedCount) {
        initPublishersFollowedFromSignUpCount = initPublishersFollowedCount;
        publishersFollowedFromSignUpCount = initPublishersFollowedCount;
    }

    public void setInterestsFollowedFromSignUpCounts(int initInterestsFollowedCount) {
        initInterestsFollowedFromSignUpCount = initInterestsFollowedCount;
        interestsFollowedFromSignUpCount = initInterestsFollowedCount;
    }

    public int getInitPublishersFollowedFromSignUpCount() {
        return initPublishersFollowedFromSignUpCount;
    }

    public int getInitInterestsFollowedFromSignUpCount() {
        return initInterestsFollowedFromSignUpCount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public boolean isClientBuildCheckHandled() {
        return clientBuildCheckHandled;
    }

    public void setClientBuildCheckHandled(boolean clientBuildCheckHandled) {
        this.clientBuildCheckHandled = clientBuildCheckHandled;
    }

    /**
     * Returns the live set rather than a copy, so callers can dismiss or clear the recorded
     * dialogs.
     */
    public Set<Dialog> getDialogs() {
        return dialogs;
    }

    public Set<Dialog> getDialogsToShow() {
        return dialogsToShow;
    }

    /**
     * Replaces the whole set object rather than its contents.
     */
    public void setDialogsToShow(Set<Dialog> dialogsToShow) {
        this.dialogsToShow = dialogsToShow;
    }

    /**
     * Records the dialog in dialogs and then shows it; no method in this class removes entries
     * from the set.
     */
    public void setAndShowDialog(@NonNull Dialog dialog) {
        dialogs.add(dialog);
        dialog.show();
    }

    public int getCurrentBottomId() {
        return currentBottomId;
    }

    public void setCurrentBottomId(int currentBottomId) {
        this.currentBottomId = currentBottomId;
    }

    /**
     * Refreshes the profile badge from the cached count when the activity and its bottom
     * navigation wrapper exist.
     */
    public void handleNotificationBadge(MainActivity mainActivity, View mainMenuIcon) {
        if (mainActivity != null && mainActivity.getBottomNavView() != null) {

            BottomNavigationView bottomNav
                    = mainActivity.getBottomNavView().getBottomNavigationView();
            handleProfileIconBadgeDisplay(bottomNav);
        }
    }

    /**
     * Opens the notifications list on click; the container's context must be a MainActivity,
     * because it is cast when clicked.
     */
    public void handleMainMenuIconClick(View mainMenuIcon, View mainContainer, SpotlightToolbar toolbar) {
        mainMenuIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goToNotificationsList((MainActivity) mainContainer.getContext(), toolbar);
            }
        });
    }

    public void setNotiSettingsModifiedSuccessfully(boolean notiSettingsModifiedSuccessfully) {
        this.notiSettingsModifiedSuccessfully = notiSettingsModifiedSuccessfully;
    }

    public void setDigestSettingsModifiedSuccessfully(boolean digestSettingsModifiedSuccessfully) {
        this.digestSettingsModifiedSuccessfully = digestSettingsModifiedSuccessfully;
    }

    /**
     * Runs only when both flags are true; any pending runnable is removed before a new one is
     * posted, so repeated calls while one is waiting give a single toast. With notification
     * settings saved but the digest not yet saved, nothing happens. Once the digest flag is set
     * too, the next call posts the runnable.
     */
    public void handleNotificationSettingsVerificationDisplay(final Context context) {
        if (digestSettingsModifiedSuccessfully && notiSettingsModifiedSuccessfully) {
            notiSettingsModifiedSuccessfullyHandler.removeCallbacks(notiSettingsModifiedSuccessfullyRunnable);

            // Updates statuses, asks for a reload, clears the cached settings and shows the toast,
            // then resets both flags so the next pair of saves is needed before another
            // confirmation.
            notiSettingsModifiedSuccessfullyRunnable = () -> {
                SpotlightActionUtils.updateNotificationStatuses();
                GlobalData.getInstance().setReloadRequired(true);
                GlobalData.getInstance().clearNotificationAndDigestSettings();

                SnackAndToastUtils.showToast(context, R.string.notifications_successfully_updated);

                digestSettingsModifiedSuccessfully = false;
                notiSettingsModifiedSuccessfully = false;
            };

            notiSettingsModifiedSuccessfullyHandler.post(notiSettingsModifiedSuccessfullyRunnable);
        }
    }

    /**
     * Same order as the other navigation helpers: store the enum, let setUpActionBar read it, then
     * swap in the fragment.
     */
    public void goToNotificationsList(final MainActivity mainActivity, final SpotlightToolbar toolbar) {
        setActionBarEnum(ActionBarEnum.NOTIFICATIONS_LIST);

        setUpActionBar(mainActivity, toolbar);

        FragActivityUtils.swapFragments(mainActivity, new NotificationsListFragment(),
                true, R.anim.up_enter, R.anim.left_exit);
    }

    /**
     * The all-news topic is handed to SerializableHelper under topicDisplayKey, and the new feed
     * fragment is swapped in with 0 for both animations.
     */
    public void goToNewsFeedScreen(FragmentActivity fragmentActivity) {
        Bundle mainNewsBundle = new Bundle();
        SerializableHelper.writeObject("topicDisplayKey", new AllNewsTopic());

        NewsFeedFragment mainNewsFeed = new NewsFeedFragment();
        mainNewsFeed.setArguments(mainNewsBundle);

        FragActivityUtils.swapFragments(fragmentActivity, mainNewsFeed, true, 0, 0);
    }

    /**
     * Used by the tab cases that keep the initial toolbar and a visible bottom navigation bar.
     */
    private void displayMainToolbarAndBottomView(SpotlightToolbar toolbar, MainActivity mainActivity) {
        toolbar.displayInitialToolbar(mainActivity);

        UtilsForViews.handleViewDisplays(View.VISIBLE,
                mainActivity.getBottomNavView());
    }

    /**
     * Title display is turned off on the resulting ActionBar, which may be null, leaving the
     * toolbar's own views as the only title.
     */
    private void setSupportActionBar(SpotlightToolbar toolbar, MainActivity mainActivity) {
        mainActivity.setSupportActionBar(toolbar);

        ActionBar ab = mainActivity.getSupportActionBar();

        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Fills the sheet from the logged-in user, which must be non-null because getBranding is
     * called on it at once. The username text is set before handleEmailDisplay, since
     * doEmailDisplay picks the layout from whether that text is empty.
     */
    private void setUpProfileDisplay(MainActivity mainActivity, BottomSheetDialog profileSheet, View profileView) {
        User loggedInUser = UserRepository.getInstance().getLoggedInUser();

        Branding branding = loggedInUser.getBranding();

        LoadingAspect profileImageContainer = profileView.findViewById(R.id.loading_aspect);

        MaterialCardView profileCardTop = profileView.findViewById(R.id.cvProfileTop);
        MaterialCardView profileCardSheet = profileView.findViewById(R.id.cvProfileSheet);
        TextView tvUsername = profileView.findViewById(R.id.tvUsername);

        setAvatarSrc(loggedInUser.getAvatar());
        setUsername(loggedInUser.getUsername());
        setUserEmail(loggedInUser.getEmail());

        setClickHandles(mainActivity, profileSheet, profileView);

        tvUsername.setText(getUsername());
        setProfilePicDisplay(getAvatarSrc(), profileImageContainer);
        displayBulkSubProfileArea(branding, profileCardTop, profileCardSheet);
        handleGuestViewDisplays(profileView);
        handleEmailDisplay(profileView);
    }

    /**
     * With branding, the bulk-subscriber padding is shown and the regular padding and divider
     * hidden. If the branding has a color, the card and text follow it; otherwise theme colors are
     * restored. Without branding, theme colors are restored.
     */
    private void displayBulkSubProfileArea(
            @Nullable Branding branding,
            MaterialCardView profileCardTop,
            MaterialCardView profileCardSheet) {

        Context context = profileCardTop.getContext();

        LinearLayout llProfileCardTopLeft = profileCardTop.findViewById(R.id.llProfileTop);
        TextView tvUsername = profileCardTop.findViewById(R.id.tvUsername);
        TextView tvEmail = profileCardTop.findViewById(R.id.tvEmail);
        ImageView ivEdit = profileCardTop.findViewById(R.id.ivEdit);
        ImageView ivProfile = profileCardTop.findViewById(R.id.ivProfile);
        TextView tvBulkSubProvider = profileCardTop.findViewById(R.id.tvBulkSubProvider);
        View bulkSubscriberPadding = profileCardSheet.findViewById(R.id.bulkSubscriberPadding);
        View regularUserPadding = profileCardSheet.findViewById(R.id.regularUserPadding);
        MaterialCardView cvHandle = profileCardTop.findViewById(R.id.cvHandle);
        View profileDivider = profileCardTop.findViewById(R.id.profileDivider);

        // Read once before any coloring; the profile image is tinted only when it has no
        // background drawable.
        boolean noProfileImageTint
                = ivProfile.getBackground() == null;

        if (branding != null) {

            //padding display
            UtilsForViews.handleViewDisplays(View.VISIBLE, bulkSubscriberPadding);
            UtilsForViews.handleViewDisplays(View.GONE, regularUserPadding, profileDivider);

            String colorHex = branding.getColor();
            if (!TextUtils.isEmpty(colorHex)) {

                int defPrimaryColor = ContextCompat.getColor(context, R.color.colorPrimary);

                int parsedColorInt = UtilsForViews.returnParsedColorInt(colorHex, defPrimaryColor);

                int theTextColor, theTextColor2, theHandleColor;

                // A light brand color gets black and gray text with a gray handle, and a dark one
                // gets white text with lighter grays, so text stays readable on the card.
                if (UtilsForViews.isToolbarOrFabLightColor(parsedColorInt)) {
                    theTextColor = ContextCompat.getColor(context, android.R.color.black);
                    theTextColor2 = ContextCompat.getColor(context, R.color.colorTextGray);
                    theHandleColor = ContextCompat.getColor(context, R.color.iconGray);
                } else {
                    theTextColor = ContextCompat.getColor(context, android.R.color.white);
                    theTextColor2 = ContextCompat.getColor(context, R.color.colorStatusGray);
                    theHandleColor = ContextCompat.getColor(context, R.color.dividerGray);
                }

                profileCardTop.setCardBackgroundColor(parsedColorInt);
                llProfileCardTopLeft.setBackgroundColor(parsedColorInt);

                tvUsername.setTextColor(theTextColor);
                tvEmail.setTextColor(theTextColor2);
                tvBulkSubProvider.setTextColor(theTextColor);


                // A non-empty tint replaces the handle color chosen above. The handle color then
                // colors the handle card, the edit icon, the divider and, if untinted, the profile
                // image.
                String tintHex = branding.getTint();
                if (!TextUtils.isEmpty(tintHex)) {
                    theHandleColor = UtilsForViews.returnParsedColorInt(tintHex, theHandleColor);
                }

                if (noProfileImageTint) {
                    ivProfile.setColorFilter(theHandleColor);
                }

                cvHandle.setCardBackgroundColor(theHandleColor);

                ivEdit.setColorFilter(theHandleColor);

                profileDivider.setBackgroundColor(theHandleColor);

                tvBulkSubProvider.setBackgroundColor(parsedColorInt);

            } else {
                resetProfileAreaColors(
                        profileCardTop,
                        profileCardSheet,
                        tvUsername,
                        tvEmail,
                        ivEdit,
                        ivProfile,
                        profileDivider,
                        noProfileImageTint);
            }

            // Runs whether or not the branding has a color.
            handleBulkSubProviderDisplay(tvBulkSubProvider, branding.getTitle());
        } else {
            resetProfileAreaColors(
                    profileCardTop,
                    profileCardSheet,
                    tvUsername,
                    tvEmail,
                    ivEdit,
                    ivProfile,
                    profileDivider,
                    noProfileImageTint);
            hideSubProviderDisplay(tvBulkSubProvider);
        }
    }

    /**
     * Undoes branding: regular padding and the divider become visible, bulk padding is hidden, and
     * the backgrounds, text and handle colors come from the current theme attributes.
     */
    private void resetProfileAreaColors(MaterialCardView profileCardTop,
                                        MaterialCardView profileCardSheet,
                                        TextView tvUsername,
                                        TextView tvEmail,
                                        ImageView ivEdit,
                                        ImageView ivProfile,
                                        View profileDivider,
                                        boolean noProfileImageTint) {
        Context context = profileCardTop.getContext();

        View bulkSubscriberPadding = profileCardSheet.findViewById(R.id.bulkSubscriberPadding);
        View regularUserPadding = profileCardSheet.findViewById(R.id.regularUserPadding);
        MaterialCardView cvHandle = profileCardTop.findViewById(R.id.cvHandle);
        
        //padding display
        UtilsForViews.handleViewDisplays(View.GONE, bulkSubscriberPadding);
        UtilsForViews.handleViewDisplays(View.VISIBLE, regularUserPadding, profileDivider);

        profileCardTop.findViewById(R.id.llProfileTop).setBackgroundColor(
                UtilsForViews.getColorIntFromTheme(context, R.attr.colorForStatusBar));
        profileCardTop.setCardBackgroundColor(
                UtilsForViews.getColorIntFromTheme(context, R.attr.colorForStatusBar));

        tvUsername.setTextColor(
                UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));

        tvEmail.setTextColor(
                UtilsForViews.getColorIntFromTheme(context, R.attr.secondaryTextColor));

        int theHandleColor = UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);

        ivEdit.setColorFilter(theHandleColor);

        if (noProfileImageTint) {
            ivProfile.setColorFilter(theHandleColor);
        }

        cvHandle.setCardBackgroundColor(theHandleColor);

        profileDivider.setBackgroundColor(theHandleColor);
    }

    /**
     * Sets the text and makes the view visible only for a non-empty title; a null or empty title
     * leaves the view as it is.
     */
    private void handleBulkSubProviderDisplay(TextView tvBulkSubProvider, String title) {
        if (!TextUtils.isEmpty(title)) {
            tvBulkSubProvider.setText(title);
            UtilsForViews.handleViewDisplays(View.VISIBLE, tvBulkSubProvider);
        }
    }

    private void hideSubProviderDisplay(TextView tvBulkSubProvider) {
        handleBulkSubProviderDisplay(tvBulkSubProvider, null);
    }

    /**
     * Wires every option in the profile sheet. Most options close the sheet and switch screens
     * through returnBottomOnClickListener, passing the binding's progress bar only as a view whose
     * context is the activity. The others open a browser, a dialog or another activity.
     */
    private void setClickHandles(final MainActivity mainActivity, final BottomSheetDialog profileSheet, View profileView) {
        SpotlightToolbar toolbar = mainActivity.getBinding().toolbar;
        ProgressBar progressbar = mainActivity.getBinding().progressbar;

        profileView.findViewById(R.id.ivEdit).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The sheet is dismissed before the edit dialog fragment opens on the activity's
                // fragment manager.
                profileSheet.dismiss();

                FragmentManager fm = mainActivity.getSupportFragmentManager();

                EditProfileFragment editProfile = EditProfileFragment.newInstance();

                editProfile.show(fm, editProfile.getFragTag());
            }
        });

        ProfileBottomSheetOption btnUpdateGuestAccount = profileView.findViewById(R.id.btnUpdateGuestAccount);
        btnUpdateGuestAccount.setType(ProfileBottomSheetOptionType.UPDATE);
        btnUpdateGuestAccount.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                profileSheet.dismiss();
                SpotlightActionUtils.updateGuestAccount(mainActivity);
            }
        });

        ProfileBottomSheetOption btnBookmarks = profileView.findViewById(R.id.btnBookmarks);
        btnBookmarks.setType(ProfileBottomSheetOptionType.BOOKMARKS);
        btnBookmarks.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.BOOKMARKS, profileSheet, progressbar, toolbar,
                new BookmarkFragment()));

        ProfileBottomSheetOption btnLiked = profileView.findViewById(R.id.btnLiked);
        btnLiked.setType(ProfileBottomSheetOptionType.LIKED);
        btnLiked.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.LIKED, profileSheet, progressbar, toolbar,
                new LikedArticleFragment()));

        ProfileBottomSheetOption btnRecentlyRead = profileView.findViewById(R.id.btnRecentlyRead);
        btnRecentlyRead.setType(ProfileBottomSheetOptionType.RECENTLY_READ);
        btnRecentlyRead.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.RECENTLY_READ, profileSheet, progressbar, toolbar,
                new RecentlyReadFragment()));

        ProfileBottomSheetOption btnNotifications = profileView.findViewById(R.id.btnNotifications);
        btnNotifications.setType(ProfileBottomSheetOptionType.NOTIFICATIONS);
        btnNotifications.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.NOTIFICATIONS_LIST, profileSheet, progressbar, toolbar,
                new NotificationsListFragment()));
        // Shows the cached count from the last successful fetch or reset; it is not refreshed
        // while the sheet is open.
        btnNotifications.handleNotificationBadgeDisplay(notificationCount);

        //handle download history
        ProfileBottomSheetOption btnDownloadHistory = profileView.findViewById(R.id.btnDownloadHistory);
        btnDownloadHistory.setType(ProfileBottomSheetOptionType.DOWNLOAD);
        // Guests get a toast and stay on the sheet; other users switch to download history.
        View.OnClickListener listener = UserRepository.getInstance().isGuest() ?
                new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        SnackAndToastUtils.showToast(mainActivity, R.string.non_guest_feature_message);
                    }
                } :
                returnBottomOnClickListener(ActionBarEnum.DOWNLOAD_HISTORY, profileSheet, progressbar, toolbar,
                        new DownloadHistoryFragment());
        btnDownloadHistory.setOnClickListener(listener);

        //handle subscription status
        ProfileBottomSheetOption btnSubscriptionStatus = profileView.findViewById(R.id.btnSubscriptionStatus);
        btnSubscriptionStatus.setType(ProfileBottomSheetOptionType.SUBSCRIPTION_STATUS);
        // A Boolean that may be null; only an explicit true shows the status option, whose inner
        // MaterialButton opens the premium options activity.
        Boolean isPremium = UserRepository.getInstance().isPremiumUser();
        if (isPremium != null && isPremium) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, btnSubscriptionStatus);

            MaterialButton subscriptionButton = btnSubscriptionStatus.getButton();
            subscriptionButton.setIconTint(ContextCompat.getColorStateList(subscriptionButton.getContext(), R.color.colorPrimary));

            subscriptionButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    profileSheet.dismiss();
                    Intent premiumIntent = new Intent(mainActivity, PremiumOptionsActivity.class);
                    mainActivity.startActivity(premiumIntent);
                }
            });
        } else {
            UtilsForViews.handleViewDisplays(View.GONE, btnSubscriptionStatus);
        }

        //handle upgrade to premium
        ProfileBottomSheetOption btnUpgrade = profileView.findViewById(R.id.btnUpgrade);
        // For users who are not premium, the listener set below replaces this settings listener;
        // for premium users the option is hidden.
        btnUpgrade.setType(ProfileBottomSheetOptionType.SUBSCRIPTION_STATUS);
        btnUpgrade.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.SETTINGS, profileSheet, progressbar, toolbar,
                new SettingsFragment()));

        // Here isPremiumUser is unboxed directly, where the status check above compares it with
        // null first.
        if (!UserRepository.getInstance().isPremiumUser()) {
            Context context = btnUpgrade.getContext();
            MaterialButton button = btnUpgrade.getButton();
            button.setIconTint(ContextCompat.getColorStateList(context, R.color.colorPrimary));
            button.setAlpha(1.0f);

            UtilsForViews.handleViewDisplays(View.VISIBLE, btnUpgrade);
            btnUpgrade.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    profileSheet.dismiss();
                    Intent premiumIntent = new Intent(mainActivity, PremiumOptionsActivity.class);
                    mainActivity.startActivity(premiumIntent);
                }
            });

        } else {
            UtilsForViews.handleViewDisplays(View.GONE, btnUpgrade);
        }

        ProfileBottomSheetOption btnSettings = profileView.findViewById(R.id.btnSettings);
        btnSettings.setType(ProfileBottomSheetOptionType.SETTINGS);
        btnSettings.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.SETTINGS, profileSheet, progressbar, toolbar,
                new SettingsFragment()));

        ProfileBottomSheetOption btnContactInfo = profileView.findViewById(R.id.btnContactInfo);
        btnContactInfo.setType(ProfileBottomSheetOptionType.CONTACT);
        btnContactInfo.setOnClickListener(returnBottomOnClickListener(ActionBarEnum.CONTACT_INFO, profileSheet, progressbar, toolbar,
                new ContactInfoFragment()));

        ProfileBottomSheetOption btnHelp = profileView.findViewById(R.id.btnHelp);
        btnHelp.setType(ProfileBottomSheetOptionType.HELP);
        btnHelp.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                profileSheet.dismiss();

                SpotlightActionUtils.handleHelp(mainActivity, TAG);
            }
        });

        profileView.findViewById(R.id.tvTerms).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                profileSheet.dismiss();

                SpotlightActionUtils.showTermsInBrowser(mainActivity, TAG);
            }
        });

        profileView.findViewById(R.id.tvPrivacyPolicy).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                profileSheet.dismiss();

                SpotlightActionUtils.showPrivacyPolicyInBrowser(mainActivity, TAG);
            }
        });

        profileView.findViewById(R.id.tvLicenses).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                profileSheet.dismiss();

                DialogUtils.showLicensesDialog(mainActivity);
            }
        });

        // Logout needs confirmation: the positive action closes the sheet and logs out, and cancel
        // only dismisses. The dialog is recorded through setAndShowDialog.
        profileView.findViewById(R.id.btnLogOut).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                AlertDialog dialog =
                        DialogUtils.createDialog(mainActivity,
                                true,
                                R.string.logout_question,
                                R.string.log_out,
                                (dialog1, which) -> {
                                    profileSheet.dismiss();
                                    UserRepository.getInstance().logout(mainActivity);
                                },
                                R.string.cancel,
                                DialogUtils.bareDismissListener());

                setAndShowDialog(dialog);
            }
        });
    }

    /**
     * Guests see the account-update option and no logout button; other users see the reverse.
     */
    private void handleGuestViewDisplays(View profileView) {
        boolean isGuest = UserRepository.getInstance().isGuest();

        ProfileBottomSheetOption btnUpdateGuestAccount = profileView.findViewById(R.id.btnUpdateGuestAccount);
        MaterialButton btnLogOut = profileView.findViewById(R.id.btnLogOut);

        UtilsForViews.handleViewDisplays(isGuest ? View.VISIBLE : View.GONE,
                btnUpdateGuestAccount);

        UtilsForViews.handleViewDisplays(!isGuest ? View.VISIBLE : View.GONE,
                btnLogOut);
    }

    /**
     * For native sign-in the email is shown. For any other auth type the text is a resource
     * string, signed-in-as for guests and signed-in-with otherwise, then a space and the stored
     * auth type. The edit icon is hidden for guests.
     */
    private void handleEmailDisplay(View profileView) {
        ImageView ivEdit = profileView.findViewById(R.id.ivEdit);
        TextView tvEmail = profileView.findViewById(R.id.tvEmail);
        TextView tvUsername = profileView.findViewById(R.id.tvUsername);

        // Starts empty so equalsIgnoreCase below always has a non-null receiver when no auth type
        // is stored.
        String userAuthType = "";

        if (!TextUtils.isEmpty(SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs())) {
            userAuthType = SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs();
        }

        boolean isGuest = UserRepository.getInstance().isGuest();

        UtilsForViews.handleViewDisplays(!isGuest ? View.VISIBLE : View.GONE, ivEdit);

        if (userAuthType.equalsIgnoreCase(AuthType.NATIVE.toString())) {

            doEmailDisplay(profileView, tvUsername, tvEmail, getUserEmail());

        } else if (!userAuthType.equalsIgnoreCase(AuthType.NATIVE.toString())){

            //not using native
            int textSuffixId = isGuest ? R.string.signed_in_as : R.string.signed_in_with;

            String userAuthString = profileView.getContext().getString(textSuffixId) +
                    " " + userAuthType;

            doEmailDisplay(profileView, tvUsername, tvEmail, userAuthString);
        }
    }

    /**
     * When a username is shown, the info goes into the email line; otherwise it takes the username
     * line, vertically centered, with the email line hidden.
     */
    private void doEmailDisplay(
            View profileView,
            TextView tvUsername,
            TextView tvEmail,
            String infoToDisplay) {
        boolean hasUsername = !TextUtils.isEmpty(tvUsername.getText());

        configureEmailAndUsernameViews(profileView, hasUsername);

        if (hasUsername) {
            tvEmail.setText(infoToDisplay);
        } else {
            tvUsername.setText(infoToDisplay);
        }
    }

    /**
     * Without a username, the username view fills the parent's height and centers vertically,
     * taking the space of the hidden email line.
     */
    private void configureEmailAndUsernameViews(View profileView, boolean hasUsername) {
        TextView tvEmail = profileView.findViewById(R.id.tvEmail);
        TextView tvUsername = profileView.findViewById(R.id.tvUsername);

        if (hasUsername) {
            tvUsername.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            tvUsername.setGravity(Gravity.NO_GRAVITY);

            UtilsForViews.handleViewDisplays(View.VISIBLE, tvEmail);
        } else {
            tvUsername.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));

            tvUsername.setGravity(Gravity.CENTER_VERTICAL);

            UtilsForViews.handleViewDisplays(View.GONE, tvEmail);
        }
    }

    /**
     * A peek height of Integer.MAX_VALUE lets the collapsed sheet show as much of its content as
     * fits, and a drag-dismiss resets currentBottomId just like a normal dismiss.
     */
    private void setUpSheetForDisplay(@NonNull BottomSheetDialog profileSheet) {
        profileSheet.getBehavior().setPeekHeight(Integer.MAX_VALUE);

        UtilsForViews.handleBottomSheetDragDismiss(profileSheet, () -> currentBottomId = -1);
    }

    /**
     *
     * @param publisherSlug this is the publisher slug
     */
    private void goToPublisherFromNotification(String publisherSlug) {
        // Loads the publisher by slug through the plain endpoint, with no share pair, and reports
        // to channelResult; success also raises the share-redirect flag, as a shared link does.
        final GlobalData globalData = GlobalData.getInstance();

        final MutableLiveData<LiveDataEvent<Result<Channel>>> result
                = channelResult;

        UtilsForData.doNetworkCall(result,
                RestClient.getInstance().getApiService().getPublisher(publisherSlug),
                new SingleObserver<ChannelElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // N/A
                    }

                    @Override
                    public void onSuccess(ChannelElement channelElement) {
                        Channel channel = channelElement.getData();
                        result.setValue(new LiveDataEvent<Result<Channel>>(new Result.Success<>(channel)));
                        globalData.setShareRedirect(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        LoggingUtils.logError(TAG, "Publisher from notification err",
                                e, " while loading Publisher from notification with slug: " + publisherSlug);

                        result.postValue(new LiveDataEvent<Result<Channel>>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.publisher_from_notification_load_err)
                                        )
                                )
                        ));
                    }
                }
        );
    }

    /**
     *
     * @param articleSlug this is the article slug
     */
    private void goToArticleFromNotification(String articleSlug) {
        // Loads the article by slug through the plain endpoint and reports to articleResult.
        // Failure posts the notification-specific error message rather than the shared-article
        // one.
        final GlobalData globalData = GlobalData.getInstance();

        final MutableLiveData<LiveDataEvent<Result<Article>>> result
                = articleResult;

        UtilsForData.doNetworkCall(result,
                RestClient.getInstance().getApiService().getArticle(articleSlug),
                new SingleObserver<FullArticleElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // N/A
                    }

                    @Override
                    public void onSuccess(FullArticleElement articleElement) {
                        Article article = articleElement.getData();
                        result.setValue(new LiveDataEvent<Result<Article>>(new Result.Success<>(article)));
                        globalData.setShareRedirect(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        LoggingUtils.logError(TAG, "Article from notification load fail",
                                e, " while loading article from notification with slug: " + articleSlug);

                        result.postValue(new LiveDataEvent<Result<Article>>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.article_from_notification_load_err)
                                        )
                                )
                        ));
                    }
                }
        );
    }

    /**
     *
     * @param writerSlug this is the writer slug
     */
    private void goToWriterFromNotification(String writerSlug) {
        // Loads the writer by slug through the plain endpoint and reports to writerResult; on
        // success it raises the share-redirect flag, and on failure it posts the
        // notification-specific error message.
        final GlobalData globalData = GlobalData.getInstance();

        final MutableLiveData<LiveDataEvent<Result<Writer>>> result
                = writerResult;

        UtilsForData.doNetworkCall(result,
                RestClient.getInstance().getApiService().getWriterById(writerSlug),
                new SingleObserver<SingleWriterElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // N/A
                    }

                    @Override
                    public void onSuccess(SingleWriterElement writerElement) {
                        Writer writer = writerElement.getData();
                        result.setValue(new LiveDataEvent<Result<Writer>>(new Result.Success<>(writer)));
                        globalData.setShareRedirect(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        LoggingUtils.logError(TAG, "Writer from Notification fail",
                                e, " while loading Writer from notification with slug: " + writerSlug);

                        result.postValue(new LiveDataEvent<Result<Writer>>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.writer_from_notification_load_err)
                                        )
                                )
                        ));
                    }
                }
        );
    }
}
