package net.selrara.spotlight.utils;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.CreatedStatus;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardWrapper;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.UserFeedOrder;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.notifications.model.NotificationSettingsElement;
import net.selrara.spotlight.notifications.model.SpotlightDigestData;
import net.selrara.spotlight.notifications.model.SpotlightDigestNotificationEntity;
import net.selrara.spotlight.notifications.model.SpotlightDigestPatchSettings;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import retrofit2.Response;

/**
 * Static helpers that open external apps and fire one-off API calls whose outcome is reported
 * through a LiveData of LiveDataEvent-wrapped Result. In every network helper the success path
 * uses setValue, which must run on the main thread, so it relies on the observer being delivered
 * there; error paths use postValue, which can be called from any thread and delivers on a later
 * main-loop pass.
 */
public class SpotlightActionUtils {

    public static final int MAX_PER_PAGE = 50;
    public static final int MAX_CARDS_PER_PAGE = 5;
    /**
     * HTTP 204 No Content.
     */
    public static final int COMMON_SUCCESS_CODE = 204;
    /**
     * HTTP 200 OK.
     */
    public static final int SUCCESSFUL_200_CODE = 200;
    public static final int LEVEL_INDENT = 12;
    public static final int QUERY_MIN = 2;
    public static final int DEBOUNCE_DELAY = 500;
    public static final int SHORT_DELAY = 300;
    public static final int MAX_PREVIEW_ARTICLE_PAGES = 2;
    public static final String ANDROID_PLATFORM = "Android";
    private static final String DEFAULT_EN_LANG_CODE = "en";

    /**
     * The URL comes from string resources and opens in whichever app handles ACTION_VIEW.
     */
    public static void showPrivacyPolicyInBrowser(FragmentActivity activity, String logPostfix) {
        showUrlInBrowser(activity, activity.getString(R.string.privacy_url), "Privacy policy err", logPostfix);
    }

    public static void showTermsInBrowser(FragmentActivity activity, String logPostfix) {
        showUrlInBrowser(activity, activity.getString(R.string.terms_url), "Terms err", logPostfix);
    }

    public static void showUrlInBrowser(FragmentActivity activity, String url, String logPostfix) {
        showUrlInBrowser(activity, url, "Url in browser err", logPostfix);
    }

    /**
     * Uri.parse does not validate the url. Only the case of no app handling ACTION_VIEW is caught,
     * and it is logged under logTitle with a toast.
     */
    public static void showUrlInBrowser(FragmentActivity activity, String url, String logTitle, String logPostfix) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exception) {
            LoggingUtils.logError(logPostfix, logTitle, exception);
           SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.action_web_error));
        }
    }

    /**
     * Same as showUrlInBrowser but takes a nullable activity.
     */
    public static void showWebSite(String uRL, FragmentActivity fragmentActivity, String logTAG) {
        if (fragmentActivity != null) {
            try {
                fragmentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uRL)));
            } catch (ActivityNotFoundException exception) {
                LoggingUtils.logError(logTAG, "Web site err", exception);
                SnackAndToastUtils.showErrorToast(fragmentActivity, fragmentActivity.getString(R.string.action_web_error));
            }
        } else {
            SnackAndToastUtils.showErrorToast(fragmentActivity, ContextUtils.getString(R.string.action_web_error));
        }
    }

    /**
     * ACTION_DIAL only pre-fills the dialer, so no call permission is needed. The number is
     * appended to tel: without encoding.
     */
    public static void callPublisherNumber(String phoneNumber, FragmentActivity fragmentActivity, String logTAG) {
        if (fragmentActivity != null) {
            try {
                fragmentActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            } catch (ActivityNotFoundException exception) {
                LoggingUtils.logError(logTAG, "Publisher call err", exception);
                SnackAndToastUtils.showErrorToast(fragmentActivity, fragmentActivity.getString(R.string.action_dial_error));
            }
        } else {
            SnackAndToastUtils.showErrorToast(fragmentActivity, ContextUtils.getString(R.string.activity_dial_error));
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The recipient
     * travels in EXTRA_EMAIL, which expects a String array.
     */
    public static void sendEmail(FragmentActivity activity, String logTag, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // Any exception is caught here, not just ActivityNotFoundException, and the log carries
        // the current user id.
        try {
            activity.startActivity(intent);
        } catch (Exception exception) {
            LoggingUtils.logError(logTag, new SpotlightAndroidException("Error bringing up email options for user with id: " + UserRepository.getInstance().getUserId()));
            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.device_cant_email));
        }
    }

    /**
     * Tries the store app's market: scheme first, then the web page. If both fail, a toast is
     * shown and nothing is logged.
     */
    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException exception) {
            try {
                Intent storeLinkIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                context.startActivity(storeLinkIntent);
            } catch (ActivityNotFoundException innerException) {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.cant_open_play_store));
            }
        }
    }

    /**
     * publisherId is not sent to the server. It is only paired with the status so the observer
     * knows which publisher the read belongs to.
     */
    public static void markArticleAsRead(MutableLiveData<LiveDataEvent<Result<Pair<OkStatus, String>>>> okReadStatusPair,
                                         final String userId, final int timeSpent,
                                         float startPosition, float endPosition, String readSource, final String articleId,
                                         final String publisherId, final String sourceId, boolean articleFullyRead, final String logTag) {
        // The API takes sourceId before articleId, which is the reverse of this method's parameter
        // order.
        UtilsForData.doNetworkCall(okReadStatusPair, RestClient.getInstance().getApiService()
                        .markArticleAsRead(userId, sourceId, articleId, timeSpent,
                                startPosition, endPosition, readSource, articleFullyRead)
                , new SingleObserver<OkStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final OkStatus okStatus) {
                        okReadStatusPair.setValue(new LiveDataEvent<>(new Result.Success<>(
                                new Pair<>(okStatus, publisherId))));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logTag, "Articles as read err", e, " for user id: " + userId + " while setting article as read with id: " + articleId);
                        okReadStatusPair.postValue(new LiveDataEvent<Result<Pair<OkStatus, String>>>(new Result.Error<>(
                                new SpotlightAndroidException(ContextUtils.getString(R.string.article_read_op_fail)))));
                    }
                });
    }

    /**
     * Only the web URL is tried, so with no handler a toast is shown and there is no market:
     * fallback.
     */
    public static void goToAndroidSubscriptionsScreen(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            LoggingUtils.logError("SpotlightActionUtils", "Android subscriptions screen err", anfe, " while trying to go to Android Subscriptions screen");
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.cant_open_play_store));
        }
    }

    /**
     * Removes cards with a null or empty article list from the given list in place. A null or
     * empty list is left alone. The list must support removal.
     */
    public static void removalOfUserFeedCardsWithNoArticles(List<FeedCard> userFeeds) {
        if (!UtilsForCollections.isEmpty(userFeeds)) {
            Iterator<FeedCard> userFeedIterator = userFeeds.iterator();
            // Iterator.remove is used because removing through the list while iterating with
            // for-each throws ConcurrentModificationException.
            while (userFeedIterator.hasNext()) {
                FeedCard userFeedCard = userFeedIterator.next();
                if (UtilsForCollections.isEmpty(userFeedCard.getArticles())) {
                    userFeedIterator.remove();
                }
            }
        }
    }

    /**
     * Same pruning as for FeedCard, but the test is on each wrapper's data. The list is changed in
     * place and must support removal.
     */
    public static void removalOfUserFeedCardWrappersWithNoArticles(List<FeedCardWrapper> wrappers) {
        if (!UtilsForCollections.isEmpty(wrappers)) {
            Iterator<FeedCardWrapper> iterator = wrappers.iterator();
            while (iterator.hasNext()) {
                FeedCardWrapper wrapper = iterator.next();
                if (UtilsForCollections.isEmpty(wrapper.getData())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns true when a card has no loaded articles but claims a non-zero count. For example, an
     * empty list with count "3" gives true, and an empty list with count "0" gives false.
     * feedCards must be non-null, and every count must parse as an int, or parseInt throws and the
     * scan ends.
     */
    public static boolean falseEmptyCardExists(Collection<FeedCard> feedCards) {
        for (FeedCard card : feedCards) {
            if (UtilsForCollections.isEmpty(card.getArticles()) && Integer.parseInt(card.getArticlesCount()) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * userFeedIds is sent in list order, and that order becomes the new card order.
     */
    public static void setUserFeedCardOrder(final MutableLiveData<LiveDataEvent<Result<OkStatus>>> okStatus, final List<String> userFeedIds,
                                            final String logPostFix) {

        final String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(okStatus, RestClient.getInstance().getApiService().orderUserFeed(userId, new UserFeedOrder(userFeedIds)), new SingleObserver<OkStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(OkStatus status) {
                okStatus.setValue(new LiveDataEvent<>(new Result.Success<>(status)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(logPostFix, "Feed order setting err", e, " when setting user feed card order: " + userFeedIds.toString());
                okStatus.postValue(new LiveDataEvent<Result<OkStatus>>(new Result.Error<OkStatus>(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.error_changing_user_feed)))));
            }
        });
    }

    /**
     * Toggles notifications for one followable. Either feedCard or notifiable must be non-null;
     * feedCard wins when both are given. currentValueBeforeApiCall is the state before the toggle,
     * and on success every local copy is set to its negation.
     */
    public static void handleNotificationSetting(final boolean currentValueBeforeApiCall, final FeedCard feedCard,
                                                 final Notifiable notifiable,
                                                 final MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> result, final String logPostFix) {

        // The id comes from the card's subject when a card is given, otherwise from the notifiable
        // itself.
        String initialIdToProcess = feedCard != null ? feedCard.getSubject().getId() : notifiable.getId();
        final String finalIdToProcess = initialIdToProcess;
        final String feedId = getNotifiableFeedId(feedCard, notifiable);

        // The endpoint takes an int id, so a non-numeric id makes no request and reports an error
        // instead.
        if (NumUtils.isNumeric(finalIdToProcess)) {
            int finalId = NumUtils.returnInt(finalIdToProcess);
            String userId = UserRepository.getInstance().getUserId();
            String type;
            // The card's own type takes precedence. Without a card, a real or pseudo channel,
            // topic or writer maps to its type, and any other Notifiable falls through to
            // WRITERS_PUBLISHER.
            if (feedCard != null) {
                type = feedCard.getType().createTypeValue();
            } else if (notifiable instanceof Channel || notifiable instanceof PseudoChannel) {
                type = FollowableType.CHANNEL.createTypeValue();
            } else if (notifiable instanceof Topic || notifiable instanceof PseudoTopic) {
                type = FollowableType.TOPIC.createTypeValue();
            } else if (notifiable instanceof Writer || notifiable instanceof PseudoWriter) {
                type = FollowableType.WRITER.createTypeValue();
            } else {
                type = FollowableType.WRITERS_PUBLISHER.createTypeValue();
            }

            UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService()
                            .handleNotificationEnabling(type, currentValueBeforeApiCall, userId, finalId)
                    , new SingleObserver<OkStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(OkStatus okStatus) {
                            if (feedCard != null) {
                                feedCard.setNotifiable(!currentValueBeforeApiCall);
                            }

                            // A real Channel or Topic is copied into a new pseudo object before
                            // caching, while a pseudo object is updated and cached in place.
                            // Writers and publishers are flipped in memory but not cached.
                            if (notifiable != null) {
                                notifiable.setNotifiable(!currentValueBeforeApiCall);
                                if (notifiable instanceof Channel) {
                                    PseudoChannel pseudoChannel = new PseudoChannel((Channel) notifiable);
                                    pseudoChannel.setFeedId(feedId);
                                    SharedPrefsUtils.saveToPseudoPublisherMap(pseudoChannel);
                                } else if (notifiable instanceof Topic) {
                                    PseudoTopic pseudoTopic = new PseudoTopic((Topic) notifiable);
                                    pseudoTopic.setFeedId(feedId);
                                    SharedPrefsUtils.saveToPseudoTopicMap(pseudoTopic);
                                } else if (notifiable instanceof PseudoChannel) {
                                    PseudoChannel pseudoChannel = (PseudoChannel) notifiable;
                                    pseudoChannel.setFeedId(feedId);
                                    SharedPrefsUtils.saveToPseudoPublisherMap(pseudoChannel);
                                } else if (notifiable instanceof PseudoTopic) {
                                    PseudoTopic pseudoTopic = (PseudoTopic) notifiable;
                                    pseudoTopic.setFeedId(feedId);
                                    SharedPrefsUtils.saveToPseudoTopicMap(pseudoTopic);
                                }
                            }
                            // Both inputs go back to the observer, so the card slot is null when
                            // only a notifiable was passed.
                            result.setValue(new LiveDataEvent<Result<Pair<FeedCard, Object>>>(new Result.Success<>(new Pair<>(feedCard, notifiable))));
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoggingUtils.logError(logPostFix, "User feed card notifiable status err", e, " when changing notifiable status of User Feed Card with id: " + finalIdToProcess);
                            result.postValue(new LiveDataEvent<Result<Pair<FeedCard, Object>>>(new Result.Error<Pair<FeedCard, Object>>(
                                    new SpotlightAndroidException(ContextUtils.getString(R.string.error_setting_notification_status)))));
                        }
                    });
        } else {
            // This branch runs synchronously and uses setValue, so the caller must be on the main
            // thread.
            SpotlightAndroidException exception = new SpotlightAndroidException(ContextUtils.getString(R.string.error_setting_notification_status));
            LoggingUtils.logError(logPostFix, "Feed card ID not numeric error", exception, "from Card Id " + finalIdToProcess + " not being numeric");
            result.setValue(new LiveDataEvent<Result<Pair<FeedCard, Object>>>(new Result.Error<Pair<FeedCard, Object>>(exception)));
        }
    }

    /**
     * Overload with no card, so the id and type always come from notifiable, which must therefore
     * be non-null.
     */
    public static void handleNotificationSetting(final boolean currentValueBeforeApiCall, final Notifiable notifiable,
                                                 final MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> result, final String logPostFix) {
        handleNotificationSetting(currentValueBeforeApiCall, null, notifiable, result, logPostFix);
    }

    /**
     * Sends a partial update and returns the server's full settings from the response wrapper.
     */
    public static void handleUserNotificationSettings(NotificationPatchSettings patchSettings, final MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> result,
                                                      final String logPostFix) {

        final String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().modifyNotificationSettings(userId, patchSettings)
                        , new SingleObserver<NotificationSettingsElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NotificationSettingsElement notificationSettingsElement) {
                        result.setValue(new LiveDataEvent<Result<NotificationSettings>>(new Result.Success<>(notificationSettingsElement.getData())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostFix, "Notification settings error", e, " when setting Notification settings of user with subject id: " + userId);
                        result.postValue(new LiveDataEvent<Result<NotificationSettings>>(new Result.Error<NotificationSettings>(
                                new SpotlightAndroidException(ContextUtils.getString(R.string.error_setting_user_notification_settings)))));
                    }
                });
    }

    /**
     * Sends a partial digest update and returns the updated digest data taken from the response
     * entity.
     */
    public static void handleDigestSettings(SpotlightDigestPatchSettings patchSettings, final MutableLiveData<LiveDataEvent<Result<SpotlightDigestData>>> result,
                                            final String logPostfix) {

        final String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().modifySpotlightDigestNotificationEntity(userId, patchSettings)
                , new SingleObserver<SpotlightDigestNotificationEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(SpotlightDigestNotificationEntity spotlightDigestNotificationEntity) {
                        result.setValue(new LiveDataEvent<Result<SpotlightDigestData>>(new Result.Success<>(spotlightDigestNotificationEntity.getData())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostfix, "Setting Spotlight Digest notification data failed", e, " for user id: " + userId);
                        result.postValue(new LiveDataEvent<Result<SpotlightDigestData>>(new Result.Error<SpotlightDigestData>(
                                new SpotlightAndroidException(ContextUtils.getString(R.string.error_setting_digest_settings)))));
                    }
                });
    }

    /**
     * Reads the current user's notification settings. On failure the observer gets a Result.Error
     * carrying a user-facing message.
     */
    public static void getUserNotificationSettings(final MutableLiveData<LiveDataEvent<Result<NotificationSettings>>> result,
                                                   final String logPostFix) {

        final String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getNotificationSettings(userId),
                new SingleObserver<NotificationSettingsElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(NotificationSettingsElement notificationSettingsElement) {
                        result.setValue(new LiveDataEvent<Result<NotificationSettings>>(new Result.Success<>(notificationSettingsElement.getData())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostFix, "Getting notification settings failed", e, " when getting Notification settings of user with id: " + userId);
                        result.postValue(new LiveDataEvent<Result<NotificationSettings>>(new Result.Error<NotificationSettings>(
                                new SpotlightAndroidException(ContextUtils.getString(R.string.error_getting_user_notification_settings)))));
                    }
                });
    }

    /**
     * If neither extra holds an id, no request is made and onSingleSuccess is never run.
     */
    public static void handlePossibleNotificationReadOperation(Intent intentReceived, Runnable onSingleSuccess, String logPostFix) {
        String notificationId = intentReceived.getStringExtra("notification_id");

        // Fall back to the alternative extra key when the first one is absent
        String notfTempId = intentReceived.getStringExtra("notificationIdKey");
        if (TextUtils.isEmpty(notificationId)) {
            notificationId = notfTempId;
        }
        // The id must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException before any request starts.
        if (!TextUtils.isEmpty(notificationId)) {
            markNotificationAsRead(Integer.parseInt(notificationId), logPostFix, onSingleSuccess);
        }
    }

    /**
     * Fire-and-forget: the LiveData is created only because doNetworkCall needs one, and nothing
     * here observes it.
     */
    public static void markNotificationAsRead(final int notificationId, final String logPostfix, final Runnable onSingleSuccess) {
        MutableLiveData<LiveDataEvent<Result<OkStatus>>> okStatus = new MutableLiveData<>();
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(okStatus, RestClient.getInstance().getApiService()
                        .markNotificationAsRead(userId, notificationId)
                , new SingleObserver<OkStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // onSingleSuccess runs after success and after failure alike, so the caller's
                    // follow-up never waits on this call succeeding.
                    @Override
                    public void onSuccess(OkStatus okStatus) {
                        LoggingUtils.log(logPostfix, "Notification with id: " + notificationId + " was read");
                        if (onSingleSuccess != null) {
                            onSingleSuccess.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostfix, "Notification marked as read failed", e, " when marking notification id: " + notificationId + " as read");
                        if (onSingleSuccess != null) {
                            onSingleSuccess.run();
                        }
                    }
                });
    }

    public static void bookmarkArticle(final MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult,
                                       final Article bookmarkedArticle, final String userId,
                                       final String articleId, final String logPostFix) {

        // The API takes a numeric article id, so the string id is converted here.
        UtilsForData.doNetworkCall(bookmarkResult, RestClient.getInstance().getApiService()
                        .bookmarkArticle(userId, NumUtils.returnInt(articleId))
                , new SingleObserver<CreatedStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The article is cached as bookmarked only once the server has created the
                    // bookmark.
                    @Override
                    public void onSuccess(CreatedStatus createdStatus) {
                        SharedPrefsUtils.saveToBookmarkMap(bookmarkedArticle);
                        bookmarkResult.setValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Success<>(
                                new Pair<>(BookmarkResultEnum.BOOKMARKED, bookmarkedArticle))));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostFix, "Bookmarking failed", e, " for user id: " + userId + " while bookmarking article with id: " + articleId);
                        bookmarkResult.postValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Error<Pair<BookmarkResultEnum, Article>>(
                                new SpotlightAndroidException(ContextUtils.getString(R.string.bookmarked_fail)))));
                    }
                });
    }

    public static void deleteBookmarkOnArticle(final MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult,
                                               final Article bookmarkedArticle, final String userId,
                                               final int articleId, final String logPostFix) {

        // The response is wrapped in Response, so a non-success HTTP status arrives in onSuccess
        // rather than onError and has to be checked by code.
        UtilsForData.doNetworkCall(bookmarkResult,
                RestClient.getInstance().getApiService().deleteBookmark(userId, articleId)
                , new SingleObserver<Response<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Response<Integer> integerResponse) {
                        // The local bookmark map changes only after the server confirms, so the
                        // cache never runs ahead of the server.
                        if (UtilsForData.isSuccessCode(integerResponse.code())) {
                            SharedPrefsUtils.removeFromBookmarkMap(bookmarkedArticle);
                            bookmarkResult.setValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Success<>(
                                    new Pair<>(BookmarkResultEnum.UNBOOKMARKED, bookmarkedArticle))));
                        } else {
                            SpotlightAndroidException exception = new SpotlightAndroidException(ContextUtils.getString(R.string.delete_bookmark_fail));
                            LoggingUtils.logError(logPostFix, exception, " for user id: " + userId + " while deleting bookmarked article with id: " + articleId);
                            bookmarkResult.postValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Error<Pair<BookmarkResultEnum, Article>>(
                                    exception)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostFix, "Deleting bookmark failed", e, " for user id: " + userId + " while deleting bookmarked article with id: " + articleId);
                        bookmarkResult.postValue(new LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>(new Result.Error<Pair<BookmarkResultEnum, Article>>(
                                new SpotlightAndroidException(ContextUtils.getString(R.string.delete_bookmark_fail)))));
                    }
                });
    }
}
