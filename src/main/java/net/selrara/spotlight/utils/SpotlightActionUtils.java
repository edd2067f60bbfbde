/*
 * Collects the app's static actions: launching other apps through intents, calling the REST
 * service to follow, bookmark, like, notify and edit the profile, and reshaping server data into
 * local models and UI state. Network calls go through UtilsForData.doNetworkCall with an anonymous
 * observer that logs failures and reports the outcome as a LiveDataEvent wrapping Result.Success
 * or Result.Error on a caller-supplied MutableLiveData. Follow state lives in three places that
 * these methods update together: the SharedPrefsUtils pseudo maps keyed by entity id, the
 * GlobalData singleton's lists, and the server user feed, whose feed id the pseudo objects carry
 * for later unfollow and notification calls. Screen helpers pass large objects through
 * SerializableHelper under fixed keys and swap fragments on MainActivity. The only mutable static
 * field is the share receiver, which each tracked share replaces.
 */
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
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import net.selrara.spotlight.article_content.model.LikedResultEnum;
import net.selrara.spotlight.article_content.model.LikedStatus;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.view.WritersPublisherSelectFragment;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.AllArticlesWriterPublisher;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.UserFeedElement;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.topic.model.PseudoReturnType;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.UserFeedQuery;
import okhttp3.ResponseBody;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import io.reactivex.Single;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import net.selrara.spotlight.ads.SpotlightAdUtils;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.ads.model.SpotlightAdCollection;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SharedContentReceiver;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.feed.model.SharedEntityType;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.publisher.view.PublisherFragment;
import android.app.Activity;
import android.app.Dialog;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import java.util.HashSet;
import java.util.Set;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.feed.model.SingleWriterElement;
import net.selrara.spotlight.feed.model.SingleWriterPublisherElement;
import net.selrara.spotlight.feed.model.WeatherContent;
import net.selrara.spotlight.feed.view.InterestFeedFragment;
import net.selrara.spotlight.feed.view.WeatherAspect;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.topic.model.SingleTopicElement;
import android.app.SearchManager;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.util.CollectionUtils;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.VoiceSearchable;
import net.selrara.spotlight.interests.view.CreateEditInterestDialogFragment;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.model.UserElement;
import net.selrara.spotlight.login.view.CheckEmailFragment;
import net.selrara.spotlight.login.view.EmailOperationFragment;
import net.selrara.spotlight.main_screen.model.LangAndTitle;
import net.selrara.spotlight.main_screen.model.LangAndTitles;
import net.selrara.spotlight.topic.model.LanguageObject;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.TopicElement;
import android.graphics.Bitmap;
import android.util.Base64;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.reactivex.MaybeObserver;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import net.selrara.spotlight.base.data.GsonProvider;
import net.selrara.spotlight.base.exception.PreconditionFailedException;
import net.selrara.spotlight.base.model.BottomNavViewType;
import net.selrara.spotlight.base.view.BottomNavView;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsViewModel;
import net.selrara.spotlight.explore.model.ArticlesSection;
import net.selrara.spotlight.explore.model.ChannelsSection;
import net.selrara.spotlight.explore.model.FeaturedAndTrendingPojo;
import net.selrara.spotlight.explore.model.Section;
import net.selrara.spotlight.explore.model.TopicsSection;
import net.selrara.spotlight.explore.model.ViewAllType;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.main_screen.model.Avatar;
import net.selrara.spotlight.main_screen.model.PasswordChangePojo;
import net.selrara.spotlight.main_screen.model.PatchEditUser;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.main_screen.model.ProfileUpdatePojo;
import net.selrara.spotlight.onboarding.model.PostOnboardingBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.HttpException;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import java.util.Objects;
import java.util.UUID;
import net.selrara.spotlight.billing.model.IntervalType;
import net.selrara.spotlight.category.model.TopicFabOption;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.UserFeedCardCollection;
import net.selrara.spotlight.interests.model.ExploreInterest;
import net.selrara.spotlight.special.view.BracketsFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.base.SpotlightEnvironment;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.model.Sharable;
import net.selrara.spotlight.feed.view.WriterFeedFragment;
import net.selrara.spotlight.login.model.OnboardedOrigin;
import net.selrara.spotlight.topic.TempUserTopicContainer;

/**
 * Holds only static members and no per-instance state, so every method can be called without an
 * instance; the one static field is shared by all share calls across the process.
 */
public class SpotlightActionUtils {

    public static final int MAX_PER_PAGE = 50;
    public static final int MAX_CARDS_PER_PAGE = 5;
    public static final int COMMON_SUCCESS_CODE = 204;
    public static final int SUCCESSFUL_200_CODE = 200;
    public static final int LEVEL_INDENT = 12;
    public static final int QUERY_MIN = 2;
    public static final int DEBOUNCE_DELAY = 500;
    public static final int SHORT_DELAY = 300;
    public static final int MAX_PREVIEW_ARTICLE_PAGES = 2;
    public static final String ANDROID_PLATFORM = "Android";
    private static final String DEFAULT_EN_LANG_CODE = "en";
    /**
     * Receiver registered for the latest tracked share; it is kept so the next share can
     * unregister it before registering a fresh one, keeping at most one live registration.
     */
    private static SharedContentReceiver shareReceiver;

    /**
     * Resolves the privacy URL from resources and hands it to the four-argument showUrlInBrowser
     * with a fixed log title, so a device without a browser gets the same toast as any other link.
     */
    public static void showPrivacyPolicyInBrowser(FragmentActivity activity, String logPostfix) {
        showUrlInBrowser(activity, activity.getString(R.string.privacy_url), "Privacy policy err", logPostfix);
    }

    public static void showTermsInBrowser(FragmentActivity activity, String logPostfix) {
        showUrlInBrowser(activity, activity.getString(R.string.terms_url), "Terms err", logPostfix);
    }

    /**
     * Three-argument form that supplies a generic log title; the caller's postfix still goes to
     * the log so the failure can be traced to its screen.
     */
    public static void showUrlInBrowser(FragmentActivity activity, String url, String logPostfix) {
        showUrlInBrowser(activity, url, "Url in browser err", logPostfix);
    }

    /**
     * Fires a plain ACTION_VIEW intent for the parsed URL; only ActivityNotFoundException is
     * caught, which is what startActivity throws when no installed app handles the URI, and that
     * case becomes a logged error plus a toast.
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
     * Same browser launch as showUrlInBrowser but tolerant of a null activity: with no activity
     * the intent is skipped and only the error toast path runs, reading its text through
     * ContextUtils instead of the activity.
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
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user, so
     * it needs no call permission; the number is appended to a tel: scheme without any formatting
     * or validation here.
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
     * The mailto: URI with no address restricts the chooser to email apps, while the recipient
     * travels in EXTRA_EMAIL as a one-element array; any exception from startActivity is caught,
     * not just ActivityNotFoundException, and reported with the current user id.
     */
    public static void sendEmail(FragmentActivity activity, String logTag, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        try {
            activity.startActivity(intent);
        } catch (Exception exception) {
            LoggingUtils.logError(logTag, new SpotlightAndroidException("Error bringing up email options for user with id: " + UserRepository.getInstance().getUserId()));
            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.device_cant_email));
        }
    }

    /**
     * Tries the store app first through a market: URI built from this app's package name; when
     * nothing handles that scheme the nested block retries with the https store page, and only if
     * both fail is a toast shown.
     */
    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException exception) {
            // Second attempt for devices without the store app, where a browser can still open the
            // https listing.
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
     * Reports an article read to the server with time spent, start and end scroll positions,
     * source and whether it was read to the end; on success the server status is paired with
     * publisherId so observers know which publisher's counts to refresh.
     */
    public static void markArticleAsRead(MutableLiveData<LiveDataEvent<Result<Pair<OkStatus, String>>>> okReadStatusPair,
                                         final String userId, final int timeSpent,
                                         float startPosition, float endPosition, String readSource, final String articleId,
                                         final String publisherId, final String sourceId, boolean articleFullyRead, final String logTag) {
        UtilsForData.doNetworkCall(okReadStatusPair, RestClient.getInstance().getApiService()
                        .markArticleAsRead(userId, sourceId, articleId, timeSpent,
                                startPosition, endPosition, readSource, articleFullyRead)
                , new SingleObserver<OkStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(final OkStatus okStatus) {
                        // setValue delivers synchronously and is only allowed on the main thread,
                        // whereas the error path below uses postValue, which may be called from
                        // any thread and is dispatched later.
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
     * Opens the store's subscription management page by https; when no app can view it the failure
     * is logged under a fixed tag and a store toast is shown.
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
     * Removes, in place, every card whose article list is empty or null; the caller's list must be
     * mutable, and a null or empty list is left untouched.
     */
    public static void removalOfUserFeedCardsWithNoArticles(List<FeedCard> userFeeds) {
        if (!UtilsForCollections.isEmpty(userFeeds)) {
            Iterator<FeedCard> userFeedIterator = userFeeds.iterator();
            while (userFeedIterator.hasNext()) {
                FeedCard userFeedCard = userFeedIterator.next();
                if (UtilsForCollections.isEmpty(userFeedCard.getArticles())) {
                    // Removing through the iterator avoids the ConcurrentModificationException a
                    // direct list.remove would raise inside this loop.
                    userFeedIterator.remove();
                }
            }
        }
    }

    /**
     * Same in-place pruning as for feed cards, but for wrappers, judged by their data list.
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
     * Detects a card that claims articles but carries none, for example an empty list with count
     * "12" returns true, while an empty list with count "0" does not; a null or non-numeric count
     * makes Integer.parseInt throw NumberFormatException.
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
     * Sends the user's feed ids to the server in the order given, so the list order itself is the
     * new card order; the user id is read from UserRepository at call time.
     */
    public static void setUserFeedCardOrder(final MutableLiveData<LiveDataEvent<Result<OkStatus>>> okStatus, final List<String> userFeedIds,
                                            final String logPostFix) {

        final String userId = UserRepository.getInstance().getUserId();
        // The request body wraps the id list as given; no de-duplication or validation happens
        // before sending.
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
     * Toggles notifications for a followed item, taking the id either from the feed card's subject
     * or from the notifiable; the server is sent the value before the toggle and, on success, both
     * objects are set to its negation, so passing true turns notifications off.
     */
    public static void handleNotificationSetting(final boolean currentValueBeforeApiCall, final FeedCard feedCard,
                                                 final Notifiable notifiable,
                                                 final MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> result, final String logPostFix) {

        // A non-null feed card wins over the notifiable as the id source, so callers passing both
        // get the card's subject id.
        String initialIdToProcess = feedCard != null ? feedCard.getSubject().getId() : notifiable.getId();
        final String finalIdToProcess = initialIdToProcess;
        final String feedId = getNotifiableFeedId(feedCard, notifiable);

        // The server call needs an int id; a non-numeric id, for example a custom interest id that
        // is not digits, skips the network and goes straight to the error branch.
        if (NumUtils.isNumeric(finalIdToProcess)) {
            int finalId = NumUtils.returnInt(finalIdToProcess);
            String userId = UserRepository.getInstance().getUserId();
            String type;
            // Type resolution prefers the card's own type; otherwise it is inferred from the
            // notifiable's class, and anything that is not a channel, topic or writer (pseudo or
            // not) is sent as a writers publisher.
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

            // The result LiveData is passed so doNetworkCall can report on it; the observer below
            // is what actually posts success or error.
            UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService()
                            .handleNotificationEnabling(type, currentValueBeforeApiCall, userId, finalId)
                    , new SingleObserver<OkStatus>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(OkStatus okStatus) {
                            // Only the local objects are flipped, after the server has accepted
                            // the change, so the UI never shows a state the server refused.
                            if (feedCard != null) {
                                feedCard.setNotifiable(!currentValueBeforeApiCall);
                            }

                            // Channels and topics are also written back to the prefs maps with
                            // their feed id so a later unfollow can find the feed; writers and
                            // writers publishers are only flipped in memory here.
                            if (notifiable != null) {
                                notifiable.setNotifiable(!currentValueBeforeApiCall);
                                // A plain Channel or Topic is wrapped in a fresh pseudo object
                                // before saving, while pseudo types are saved as they are, so the
                                // prefs map always holds pseudo objects.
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
                            // Success carries both inputs, either of which may be null, so one
                            // LiveData can serve card and explore screens.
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
            // Error set synchronously because no request was made; the log names the rejected id.
            SpotlightAndroidException exception = new SpotlightAndroidException(ContextUtils.getString(R.string.error_setting_notification_status));
            LoggingUtils.logError(logPostFix, "Feed card ID not numeric error", exception, "from Card Id " + finalIdToProcess + " not being numeric");
            result.setValue(new LiveDataEvent<Result<Pair<FeedCard, Object>>>(new Result.Error<Pair<FeedCard, Object>>(exception)));
        }
    }

    /**
     * Convenience form for callers without a feed card; it passes null for the card so the id and
     * type come from the notifiable alone.
     */
    public static void handleNotificationSetting(final boolean currentValueBeforeApiCall, final Notifiable notifiable,
                                                 final MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> result, final String logPostFix) {
        handleNotificationSetting(currentValueBeforeApiCall, null, notifiable, result, logPostFix);
    }

    /**
     * Patches the user's notification settings and, on success, publishes the settings the server
     * returns rather than the patch that was sent, so the UI reflects what the server actually
     * stored.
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
                        // The element wrapper is unwrapped with getData before posting; observers
                        // never see the wrapper.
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
     * Same patch-and-publish pattern for the digest notification settings, again publishing the
     * server's copy of the data.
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
     * Reads the current notification settings for the logged-in user; failures are logged with
     * that user id and reported with a dedicated message.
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
     * Extracts a notification id from either of two extras and, when one is found, marks it read;
     * an intent with neither extra does nothing and the callback is not run.
     */
    public static void handlePossibleNotificationReadOperation(Intent intentReceived, Runnable onSingleSuccess, String logPostFix) {
        String notificationId = intentReceived.getStringExtra("notification_id");

        // Fall back to the alternative extra key when the first one is absent
        String notificationIdExtra = intentReceived.getStringExtra("notificationIdKey");
        if (TextUtils.isEmpty(notificationId)) {
            notificationId = notificationIdExtra;
        }
        if (!TextUtils.isEmpty(notificationId)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric id; nothing here
            // catches it.
            markNotificationAsRead(Integer.parseInt(notificationId), logPostFix, onSingleSuccess);
        }
    }

    /**
     * Marks one notification read. Its LiveData is local and never observed, so callers learn of
     * completion only through onSingleSuccess.
     */
    public static void markNotificationAsRead(final int notificationId, final String logPostfix, final Runnable onSingleSuccess) {
        // Created only to satisfy doNetworkCall's signature; nothing posts to it or reads it.
        MutableLiveData<LiveDataEvent<Result<OkStatus>>> okStatus = new MutableLiveData<>();
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(okStatus, RestClient.getInstance().getApiService()
                        .markNotificationAsRead(userId, notificationId)
                , new SingleObserver<OkStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(OkStatus okStatus) {
                        LoggingUtils.log(logPostfix, "Notification with id: " + notificationId + " was read");
                        // The callback runs after success and, below, after failure too, so a
                        // caller waiting to continue proceeds either way; a null callback is
                        // skipped.
                        if (onSingleSuccess != null) {
                            onSingleSuccess.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(logPostfix, "Notification marked as read failed", e, " when marking notification id: " + notificationId + " as read");
                        // Failure is logged but does not stop the caller's flow, matching the
                        // success branch.
                        if (onSingleSuccess != null) {
                            onSingleSuccess.run();
                        }
                    }
                });
    }

    /**
     * Bookmarks an article on the server, converting the string id with NumUtils.returnInt; on
     * success the article is saved to the local bookmark map before the result is published, so
     * observers reading prefs already see it.
     */
    public static void bookmarkArticle(final MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult,
                                       final Article bookmarkedArticle, final String userId,
                                       final String articleId, final String logPostFix) {

        UtilsForData.doNetworkCall(bookmarkResult, RestClient.getInstance().getApiService()
                        .bookmarkArticle(userId, NumUtils.returnInt(articleId))
                , new SingleObserver<CreatedStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CreatedStatus createdStatus) {
                        // Local save happens only after the server confirms, keeping the prefs map
                        // in step with the server.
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

    /**
     * Deletes a bookmark; the response is a raw Response, so a completed call can still be a
     * failure and the status code decides which way it goes.
     */
    public static void deleteBookmarkOnArticle(final MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult,
                                               final Article bookmarkedArticle, final String userId,
                                               final int articleId, final String logPostFix) {

        // Unlike bookmarkArticle this takes an int id, so the caller does the conversion.
        UtilsForData.doNetworkCall(bookmarkResult,
                RestClient.getInstance().getApiService().deleteBookmark(userId, articleId)
                , new SingleObserver<Response<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Response<Integer> integerResponse) {
                        // Only a success code removes the local entry and reports UNBOOKMARKED; a
                        // completed call with another code is treated as an error and leaves the
                        // prefs map unchanged.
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


    /**
     * Deletes a server user feed identified by the card id and, on success, drops the card's
     * entity from prefs and GlobalData; observers receive the card paired with UNFOLLOWED.
     */
    public static void unfollowUserFeed(MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, FollowEnum>>>> followResult,
                                                FeedCard feedCard, String userId, String tag) {

        // The card id is the feed id the delete endpoint expects, not the id of the followed
        // entity.
        String feedIdString = feedCard.getId();

        SingleObserver<Response<Integer>> singleObserver = new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                // A non-success status is routed into this observer's own onError, so both failure
                // paths share one log line and one error message.
                if (!UtilsForData.isSuccessCode(integerResponse.code())) {
                    onError(new SpotlightAndroidException(ContextUtils.getString(R.string.delete_user_feed_error)));
                    return;
                }
                followResult.postValue(new LiveDataEvent<>(
                        new Result.Success<>(new Pair<>(feedCard, FollowEnum.UNFOLLOWED))));

                // Success is posted before the local prefs and GlobalData are cleaned up, so
                // observers may run before the card is gone from local state. Each card type
                // has its prefs entry removed here.
                if (feedCard.getType().equals(FollowableType.CHANNEL)) {
                    removePseudoPublisherFromSharedPrefs(feedCard.getSubject().getId());
                } else if (feedCard.getType().equals(FollowableType.TOPIC)) {
                    removePseudoTopicFromSharedPrefs(feedCard.getSubject().getId());
                } else if (feedCard.getType().equals(FollowableType.WRITER)) {
                    removePseudoWriterFromSharedPrefs(feedCard.getSubject().getId());
                } else if (feedCard.getType().equals(FollowableType.WRITERS_PUBLISHER)) {
                    removePseudoWriterPublisherFromSharedPrefs(feedCard.getSubject().getId());
                }

                // GlobalData cleanup runs last, after the prefs removals for the card's type.
                handleGlobalDataRemoval(feedCard);
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Deleting user feed err", e, " for user id: " + userId +
                        " while deleting User Feed with id: " + feedIdString);

                // A raw Result.Error is used, so the generic type is unchecked at this point.
                followResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(
                                R.string.delete_user_feed_error)))));
            }
        };

        UtilsForData.doNetworkCall(followResult, RestClient.getInstance().getApiService().
                deleteUserFeed(userId, feedIdString), singleObserver);
    }

    /**
     * Unfollow for a pseudo object: the feed id comes straight from the pseudo type with no prefs
     * fallback, and local cleanup is finished before success is posted, so observers see an
     * already-cleaned state.
     */
    public static void unfollowUserFeed(MutableLiveData<LiveDataEvent<Result<Pair<PseudoType, FollowEnum>>>>
                                                followResult, PseudoType pseudoType, String userId,
                                        String tag) {

        String feedId = pseudoType.getFeedId();

        SingleObserver<Response<Integer>> singleObserver = new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                if (!UtilsForData.isSuccessCode(integerResponse.code())) {
                    onError(new SpotlightAndroidException(ContextUtils.getString(R.string.delete_user_feed_error)));
                    return;
                }

                // Topics are removed from both the channel followables and the pseudo topic list
                // in GlobalData; channels only from the followables.
                if (pseudoType instanceof PseudoTopic) {
                    removePseudoTopicFromSharedPrefs((PseudoTopic)pseudoType);
                    GlobalData.getInstance().removeChannelFollowable(pseudoType);
                    GlobalData.getInstance().removePseudoTopic((PseudoTopic)pseudoType);
                } else if (pseudoType instanceof PseudoChannel) {
                    removePseudoPublisherFromSharedPrefs((PseudoChannel)pseudoType);
                    GlobalData.getInstance().removeChannelFollowable(pseudoType);
                } else if (pseudoType instanceof PseudoWriter) {
                    removePseudoWriterFromSharedPrefs((PseudoWriter)pseudoType);
                    GlobalData.getInstance().removePseudoWriterBase((PseudoWriterBase)pseudoType);
                } else {
                    removePseudoWriterPublisherFromSharedPrefs((PseudoWriterPublisher)pseudoType);
                    GlobalData.getInstance().removePseudoWriterBase((PseudoWriterBase)pseudoType);
                }

                // Posted after all local removals, the reverse of the FeedCard overload.
                followResult.postValue(new LiveDataEvent<>(
                        new Result.Success<>(
                                new Pair<>(pseudoType, FollowEnum.UNFOLLOWED)
                        )));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Deleting user feed failed", e, " for user id: " + userId +
                        " while deleting User Feed with id: " + feedId);

                followResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.
                                delete_user_feed_error)))));
            }
        };

        UtilsForData.doNetworkCall(followResult, RestClient.getInstance().
                getApiService().deleteUserFeed(userId, feedId), singleObserver);
    }

    /**
     * Wraps the channel in a PseudoChannel for the shared follow routine; CHANNEL as return type
     * makes the result carry the original Channel.
     */
    public static void followChannel(MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> channelFollowResult,
                             String userId, Channel channel, String tag) {

        // The pseudo wrapper is what handleFollowChannel fills with feed id and flags, and what is
        // saved to prefs.
        PseudoChannel pseudoChannel = new PseudoChannel(channel);

        handleFollowChannel(channelFollowResult, PseudoReturnType.CHANNEL, pseudoChannel, userId, tag);
    }

    /**
     * PSEUDO_CHANNEL makes the success result carry the PseudoChannel itself rather than its
     * wrapped Channel.
     */
    public static void followChannel(MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>> channelFollowResult,
                             String userId, PseudoChannel pseudoChannel, String tag) {

        handleFollowChannel(channelFollowResult, PseudoReturnType.PSEUDO_CHANNEL, pseudoChannel, userId, tag);
    }

    /**
     * Unfollow for a pseudo channel; the feed id is looked up from the object and, if absent, from
     * prefs.
     */
    public static void unfollowChannel(MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>>
                               unfollowResult, String userId, PseudoChannel pseudoChannel, String tag) {

        handleUnfollowChannel(unfollowResult, PseudoReturnType.PSEUDO_CHANNEL, pseudoChannel, userId, tag);
    }

    /**
     * Wraps the Channel so the shared unfollow routine can resolve its feed id from prefs by
     * channel id, since a bare Channel may not carry one.
     */
    public static void unfollowChannel(MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>>
                                               unfollowResult, String userId, Channel channel, String tag) {

        PseudoChannel pseudoChannel = new PseudoChannel(channel);

        handleUnfollowChannel(unfollowResult, PseudoReturnType.CHANNEL, pseudoChannel, userId, tag);
    }

    /**
     * Creates a user feed from the topic's name and query, then copies server state into the
     * topic: notifiable flag, article count when numeric, and the id of the created feed's
     * subject, which replaces the topic's own id.
     */
    public static void followUserTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                               String userId, Topic topic, boolean isFromCreateEditDialog, String tag) {

        // The body carries only name and query, so this path suits custom interests that are
        // defined by a query rather than an existing topic id.
        UserFeedQuery userFeedQuery = new UserFeedQuery(topic.getName(), topic.getQuery());

        SingleObserver<UserFeedElement> singleObserver = new SingleObserver<UserFeedElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserFeedElement userFeedElement) {
                FeedCard feedCard = userFeedElement.getData();

                String articlesCountString = feedCard.getArticlesCount();

                // The notifiable flag comes from the created card, so a default chosen server-side
                // is reflected locally.
                topic.setNotifiable(feedCard.isNotifiable());
                if (NumUtils.isNumeric(articlesCountString)) {
                    topic.setArticlesCount(NumUtils.returnInt(articlesCountString));
                }
                // Overwriting the id here means the Topic passed in now refers to the created
                // subject; callers keep using the same object with its new id.
                topic.setId(feedCard.getSubject().getId());

                PseudoTopic pseudoTopic = new PseudoTopic(topic);

                // The pseudo copy stores the card id as feed id so a later unfollow can delete
                // this feed.
                pseudoTopic.setFeedId(feedCard.getId());

                addPseudoTopicInSharedPrefs(pseudoTopic);

                // When called from the create/edit dialog the saved topic is also written under a
                // fixed SerializableHelper key for later pickup.
                if(isFromCreateEditDialog){
                    SerializableHelper.writeObject("mostRecentlySavedUserInterest", topic);
                }

                // The Topic instance passed in, now updated, is what observers receive.
                topicFollowResult.postValue(new LiveDataEvent<>(
                        new Result.Success<>(new Pair<>(topic, FollowEnum.FOLLOWED))
                ));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Follow Topic failed", e, " for user id: " + userId +
                        " while following Topic with id: " + topic.getId());

                topicFollowResult.postValue(new LiveDataEvent<>(
                        new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.
                                topic_follow_fail))))
                );
            }
        };

        // A query-based creation endpoint, unlike handleFollowTopic which follows by topic id.
        UtilsForData.doNetworkCall(topicFollowResult,
                RestClient.getInstance().getApiService().createUserFeedByQuery(userId, userFeedQuery),
                singleObserver);
    }

    /**
     * Shortest follow form: no completion callback.
     */
    public static void followTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                               String userId, Topic topic, String tag) {

        followTopic(topicFollowResult, userId, topic, tag, null);
    }

    /**
     * Follows an existing topic by id; the optional callback runs after success is posted, and
     * only on success.
     */
    public static void followTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                   String userId, Topic topic, String tag, @Nullable Runnable successCallBack) {

        PseudoReturnType returnType = PseudoReturnType.TOPIC;

        PseudoTopic pseudoTopic = new PseudoTopic(topic);

        handleFollowTopic(topicFollowResult, returnType, userId, pseudoTopic, tag, successCallBack);
    }

    /**
     * Follow from a PseudoTopic that already exists; TOPIC return type still makes observers
     * receive the wrapped Topic.
     */
    public static void followTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                             String userId, PseudoTopic pseudoTopic, String tag) {

        handleFollowTopic(topicFollowResult, PseudoReturnType.TOPIC, userId, pseudoTopic, tag);
    }

    /**
     * Delegates with no adapter listener and no all-articles option, so a select dialog, if shown,
     * gets neither.
     */
    public static void followWriter(FragmentManager fragmentManager, ProgressBar spinnerProgressBar,
                                    MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                            FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        followWriter(fragmentManager, null, null, spinnerProgressBar, followResult, userId,
                writerBase, tag);
    }

    /**
     * Adds an adapter listener that is handed to the select dialog when it is shown.
     */
    public static void followWriter(FragmentManager fragmentManager, FeedAdapterListener feedAdapterListener,
                                    ProgressBar spinnerProgressBar, MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                            FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        followWriter(fragmentManager, feedAdapterListener, null, spinnerProgressBar,
                followResult, userId, writerBase, tag);
    }

    /**
     * Keeps this parameter order for callers and forwards to the main overload, which takes the
     * flag before the progress bar.
     */
    public static void followWriter(FragmentManager fragmentManager, FeedAdapterListener feedAdapterListener,
                                    ProgressBar spinnerProgressBar, Boolean doFollowOnAllArticlesOptionsRequired,
                                    MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                            FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        followWriter(fragmentManager, feedAdapterListener, doFollowOnAllArticlesOptionsRequired, spinnerProgressBar,
                followResult, userId, writerBase, tag);
    }

    /**
     * Either opens a dialog to pick which of a writer's publishers to follow, or follows directly,
     * depending on the type and on how many publishers the writer lists.
     */
    public static void followWriter(FragmentManager fragmentManager, FeedAdapterListener feedAdapterListener,
                             @Nullable Boolean doFollowOnAllArticlesOptionsRequired, ProgressBar spinnerProgressBar,
                             MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                             FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        FollowableType type = writerBase.getType();

        // A writers publisher, or a writer with at most one publisher, is followed directly
        if (!type.equals(FollowableType.WRITERS_PUBLISHER) &&
                (!type.equals(FollowableType.WRITER)
                    || ((Writer)writerBase).getWriterPublishers() != null &&
                ((Writer)writerBase).getWriterPublishers().size() > 1)) {
            // Display Select dialog
            UtilsForViews.handleProgressBarDisplay(spinnerProgressBar, View.GONE);
            // The spinner is hidden before the dialog appears because no request is in flight on
            // this path.
            WritersPublisherSelectFragment selectFragment = new WritersPublisherSelectFragment();
            if (feedAdapterListener != null) {
                selectFragment.setFeedAdapterListener(feedAdapterListener);
            }
            Bundle args = new Bundle();
            // The cast assumes a Writer; this branch is reached for WRITER with several publishers
            // and for types other than WRITER and WRITERS_PUBLISHER.
            args.putSerializable("writerKey", (Writer)writerBase);
            // The option key is only written when supplied, so the dialog can tell "not specified"
            // from false.
            if (doFollowOnAllArticlesOptionsRequired != null) {
                args.putBoolean("doFollowOnAllArticleOptionKey",
                        doFollowOnAllArticlesOptionsRequired);
            }

            selectFragment.setArguments(args);
            selectFragment.show(fragmentManager, selectFragment.getFragTag());
        } else {
            // An AllArticlesWriterPublisher is followed as its underlying writer, meaning the
            // follow covers all of that writer's articles rather than one publication.
            if ((type.equals(FollowableType.WRITER) || (writerBase instanceof AllArticlesWriterPublisher))) {

                Writer writer;
                // Unwraps the writer for the all-articles case; otherwise the base object is used
                // as the writer.
                writer = (writerBase instanceof AllArticlesWriterPublisher)?((AllArticlesWriterPublisher)writerBase).getWriter() :
                        (Writer)writerBase;
                PseudoWriter pseudoWriter = new PseudoWriter(writer);

                handleFollowWriter(followResult, userId, pseudoWriter, tag, null);
            } else {
                // Remaining case: a real writers publisher, followed under its own feed type.
                WriterPublisher writerPublisher = (WriterPublisher)writerBase;
                PseudoWriterPublisher pseudoWriterPublisher = new PseudoWriterPublisher(writerPublisher);

                handleFollowWriter(followResult, userId, pseudoWriterPublisher, tag, null);
            }
        }
    }

    /**
     * Skips the select dialog and follows the writer inside an AllArticlesWriterPublisher; any
     * other WriterBase throws ClassCastException at the cast.
     */
    public static void followWriterNoSelection(MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
            FollowEnum>>>> followResult, String userId, WriterBase writerBase, String tag) {

        PseudoWriter pseudoWriter = new PseudoWriter(((AllArticlesWriterPublisher)writerBase).getWriter());

        handleFollowWriter(followResult, userId, pseudoWriter, tag, null);
    }

    // Topics without a query are followed directly, others as a user feed query
    public static void followTopicFromToolbar(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                               String userId, Topic topic, String tag) {

        if (TextUtils.isEmpty(topic.getQuery())) {
            followTopic(topicFollowResult, userId, topic, tag);
        } else {
            followUserTopic(topicFollowResult, userId, topic, false, tag);
        }
    }

    /**
     * Unfollow with no callback.
     */
    public static void unfollowTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                             String userId, Topic topic, String tag) {

        unfollowTopic(topicFollowResult, userId, topic, tag, null);
    }

    /**
     * Builds a PseudoTopic so the feed id can be taken from it or from prefs; the callback runs
     * after a completed call, success or not, but not on a transport error.
     */
    public static void unfollowTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                            String userId, Topic topic, String tag, @Nullable Runnable successCallback) {

        PseudoTopic pseudoTopic = new PseudoTopic(topic);

        handleUnfollowTopic(topicFollowResult, pseudoTopic, userId, tag, successCallback);
    }

    /**
     * Unfollow from an existing pseudo topic, with no callback.
     */
    public static void unfollowTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                     String userId, PseudoTopic pseudoTopic, String tag) {

        handleUnfollowTopic(topicFollowResult, pseudoTopic, userId, tag);
    }

    /**
     * Unfollows a writer or a writers publisher; the pseudo object's type decides which prefs map
     * is cleaned.
     */
    public static void unfollowWriter(MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> unfollowResult,
                             String userId, PseudoWriterBase pseudoWriterBase, String tag) {

        handleUnfollowWriter(unfollowResult, pseudoWriterBase, userId, tag);
    }

    /**
     * Starts paging the user's feed cards at page 1; all pages are gathered before anything is
     * posted.
     */
    public static void getUserFeedData(MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> channelFollowResult,
                                String tag) {
         getUserFeedData(channelFollowResult, 1, tag);
    }

    /**
     * Records server cards locally without refreshing the maps and without collecting a combined
     * pseudo list.
     */
    public static void handlePseudoData(Result feedCardsResult,
                                   List<PseudoChannel> supportedPseudoChannels,
                                   List<PseudoTopic> supportedPseudoTopics,
                                   List<PseudoWriter> supportedPseudoWriters,
                                   List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {

        handlePseudoData(feedCardsResult, null, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers);
    }

    /**
     * Same as handlePseudoData but clears all four prefs maps first, so entries of cards no longer
     * returned disappear.
     */
    public static void handlePseudoDataRefresh(Result feedCardsResult,
                                          List<PseudoChannel> supportedPseudoChannels,
                                          List<PseudoTopic> supportedPseudoTopics,
                                          List<PseudoWriter> supportedPseudoWriters,
                                          List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {

        handlePseudoData(feedCardsResult, null, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers, true);
    }

    /**
     * Clears only the publisher map before recording; topic and writer maps keep entries that the
     * new data does not mention.
     */
    public static void handlePseudoDataRefreshPublishers(Result feedCardsResult,
                                                   List<PseudoChannel> supportedPseudoChannels,
                                                   List<PseudoTopic> supportedPseudoTopics,
                                                   List<PseudoWriter> supportedPseudoWriters,
                                                   List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {
        SharedPrefsUtils.clearPseudoPublisherMap();
        // Handle Pseudo data after clearing map
        handlePseudoData(feedCardsResult, null, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers);
    }

    /**
     * Records without refreshing, optionally collecting every created pseudo object into
     * pseudoTypes.
     */
    public static void handlePseudoData(Result feedCardsResult,
                             @Nullable List<PseudoType> pseudoTypes,
                             List<PseudoChannel> supportedPseudoChannels,
                             List<PseudoTopic> supportedPseudoTopics,
                             List<PseudoWriter> supportedPseudoWriters,
                             List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {

        handlePseudoData(feedCardsResult, pseudoTypes, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers,
                false);
    }

    /**
     * Turns each server feed card into the matching pseudo object and records it in the caller's
     * per-type list, GlobalData and the prefs map, appending in server order; GlobalData is
     * flagged loaded when the loop ends.
     */
    public static void handlePseudoData(Result feedCardsResult,
                                        @Nullable List<PseudoType> pseudoTypes,
                                        List<PseudoChannel> supportedPseudoChannels,
                                        List<PseudoTopic> supportedPseudoTopics,
                                        List<PseudoWriter> supportedPseudoWriters,
                                        List<PseudoWriterPublisher> supportedPseudoWriterPublishers,
                                        boolean refreshMaps) {

        GlobalData globalData = GlobalData.getInstance();

        // A refresh clears the prefs maps and resets the loaded flag so readers do not treat the
        // data as complete while the loop runs; GlobalData's lists are only appended to, not
        // cleared here.
        if (refreshMaps) {
            SharedPrefsUtils.clearPseudoTopicMap();
            SharedPrefsUtils.clearPseudoPublisherMap();
            SharedPrefsUtils.clearPseudoWriterMap();
            SharedPrefsUtils.clearPseudoWriterPublisherMap();
            globalData.setFeedCardDataLoaded(false);
        }

        // The cast assumes a Result.Success holding a List of FeedCard; passing an error result
        // throws ClassCastException, so callers must check the result first.
        for (FeedCard feedCard : ((Result.Success<List<FeedCard>>)feedCardsResult).getData()) {
            feedCard.getSubject();
            FollowableType type = feedCard.getType();
            // Each branch writes the same object to all three places, so in-memory and saved state
            // share one instance per card.
            if (type.equals(FollowableType.CHANNEL)) {
                PseudoChannel pseudoChannel = new PseudoChannel(feedCard);
                supportedPseudoChannels.add(pseudoChannel);
                globalData.getChannelFollowables().add(pseudoChannel);
                SharedPrefsUtils.saveToEndOfPseudoPublisherMap(pseudoChannel);
                addToPseudoTypes(pseudoTypes, pseudoChannel);
            } else if (type.equals(FollowableType.TOPIC)) {
                PseudoTopic pseudoTopic = new PseudoTopic(feedCard);
                globalData.getPseudoTopics().add(pseudoTopic);
                supportedPseudoTopics.add(pseudoTopic);
                SharedPrefsUtils.saveToEndOfPseudoTopicMap(pseudoTopic);
                addToPseudoTypes(pseudoTypes, pseudoTopic);
            } else if (type.equals(FollowableType.WRITER)) {
                PseudoWriter pseudoWriter = new PseudoWriter(feedCard);
                supportedPseudoWriters.add(pseudoWriter);
                SharedPrefsUtils.saveToEndOfPseudoWriterMap(pseudoWriter);
                globalData.getPseudoWriterBases().add(pseudoWriter);
                addToPseudoTypes(pseudoTypes, pseudoWriter);
            } else {
                // Every type that is not channel, topic or writer is treated as a writers
                // publisher.
                PseudoWriterPublisher pseudoWriterPublisher = new PseudoWriterPublisher(feedCard);
                supportedPseudoWriterPublishers.add(pseudoWriterPublisher);
                SharedPrefsUtils.saveToEndOfPseudoWriterPublisherMap(pseudoWriterPublisher);
                globalData.getPseudoWriterBases().add(pseudoWriterPublisher);
                addToPseudoTypes(pseudoTypes, pseudoWriterPublisher);
            }
        }

        // Set only after every card is recorded, so the flag signals a finished load.
        globalData.setFeedCardDataLoaded(true);
    }

    /**
     * Builds share data without a network call: a quoted title with the publisher, the share link,
     * and the article id, delivered synchronously with setValue.
     */
    public static void shareArticle(Article feedArticleToShare,
                                MutableLiveData<LiveDataEvent<Result<SharedEntityResult>>> articleShareResult) {

        // For example, title Rain Ahead from publisher Daily News becomes "Rain Ahead" by Daily
        // News, quotes included.
        String articleTitleToShare = "\"" + feedArticleToShare.getTidyTitle() + "\"" + " by " +
                feedArticleToShare.getPublisherTitle();
        String articleLink = feedArticleToShare.getShareLink();
        String articleId = feedArticleToShare.getId();

        SharedEntityResult sharedEntityResult = new SharedEntityResult(articleId,
                new Pair<>(articleTitleToShare, articleLink));

        articleShareResult.setValue(new LiveDataEvent<>(new Result.Success<>(sharedEntityResult)));
    }

    /**
     * Downloads an article PDF addressed by slug or id; success pairs the slug with the raw body,
     * so the caller must read the body and can name the file from the slug.
     */
    public static void downloadArticlePdf(boolean useArticleSlug,
                                          MutableLiveData<LiveDataEvent<Result<Pair<String, ResponseBody>>>> pdfDownloadResult,
                                          String articleSlug, String articleId, String userId, String tag) {

        SingleObserver<ResponseBody> responseBodySingleObserver = new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                // The slug is paired even when the id was used for the request, so it may be null
                // in that case.
                Pair<String, ResponseBody> articleSlugResponseBodyPair = new Pair<>(articleSlug, responseBody);
                pdfDownloadResult.setValue(new LiveDataEvent<>(
                        new Result.Success<>(articleSlugResponseBodyPair)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Article PDF download err", e, " for user id: " + userId +
                        " while downloading a pdf of an article with id: " + articleId);

                pdfDownloadResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(
                                R.string.article_pdf_download_error)))));
            }
        };

        // useArticleSlug picks which identifier forms the path sent to the base service.
        String articleSlugOrId = (useArticleSlug)?articleSlug:articleId;

        UtilsForData.doNetworkCall(pdfDownloadResult, RestClient.getInstance()
                .getSpotlightBaseService().downloadPdfArticle(articleSlugOrId), responseBodySingleObserver);
    }

    /**
     * Likes an article; the article is saved to the local like map only after the server accepts,
     * before LIKED is published.
     */
    public static void likeArticle(MutableLiveData<LiveDataEvent<Result<LikedResultEnum>>> likedLiveStatus,
                             String userId, Article article, String articleId, String tag) {

        SingleObserver<LikedStatus> likedStatusSingleObserver = new SingleObserver<LikedStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LikedStatus likedStatus) {

                // Persisting before setValue means observers that read the like map already see
                // the like.
                SharedPrefsUtils.saveToLikeMap(article);

                likedLiveStatus.setValue(new LiveDataEvent<>(new Result.Success<>(LikedResultEnum.LIKED)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Liking article err", e, " for user id: " + userId +
                        " while liking article with id: " + articleId);

                likedLiveStatus.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(
                                R.string.article_like_error)))));
            }
        };

        UtilsForData.doNetworkCall(likedLiveStatus,
                RestClient.getInstance().getApiService().likeArticle(articleId), likedStatusSingleObserver);
    }


    /**
     * Deletes a like; as with bookmarks, the response code decides success, and the local like
     * entry is removed only on a success code.
     */
    public static void unlikeArticle(MutableLiveData<LiveDataEvent<Result<LikedResultEnum>>> likedResult,
                                     String userId, Article article, String articleId, String TAG) {
        UtilsForData.doNetworkCall(likedResult, RestClient.getInstance().getApiService().deleteArticleLike(articleId), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                if (UtilsForData.isSuccessCode(integerResponse.code())) {
                    SharedPrefsUtils.removeFromLikeMap(article);
                    likedResult.setValue(new LiveDataEvent<>(new Result.Success<>(LikedResultEnum.UNLIKED)));
                } else {
                    SpotlightAndroidException unlikeAttemptError = new SpotlightAndroidException(ContextUtils.getString(R.string.article_unlike_error));
                    LoggingUtils.logError(TAG, unlikeAttemptError, " for user id: " + userId + " while unliking article with id: " + articleId);
                    likedResult.postValue(new LiveDataEvent<>(new Result.Error(unlikeAttemptError)));
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Unliking article failed", e, " for user id: " + userId + " while unliking article with id: " + articleId);
                likedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.article_unlike_error)))));
            }
        });
    }

    /**
     * Requests ads for a slot, category and item, passing the ad width and height from integer
     * resources, then lets SpotlightAdUtils pick one ad to show.
     */
    public static void handleSpotlightAdDisplay(final MutableLiveData<LiveDataEvent<Result<SpotlightAd>>> spotlightAdResult, Context context,
                                                String slot, String category, String itemId, String TAG) {
        // The literal arguments are passed through unchanged; only the slot, category, item and
        // size values vary per call.
        UtilsForData.doNetworkCall(spotlightAdResult, RestClient.getInstance().getApiService().getAds(
                100,
                "Android",
                slot,
                category,
                itemId,
                0,
                context.getResources().getInteger(R.integer.ad_width),
                0,
                context.getResources().getInteger(R.integer.ad_height)
        ), new SingleObserver<SpotlightAdCollection>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SpotlightAdCollection adCollection) {
                // An empty or null list and a list where no ad qualifies both yield
                // EmptyException, so observers can tell "nothing to show" apart from a failed
                // request.
                if (!UtilsForCollections.isEmpty(adCollection.getData())) {
                    SpotlightAd ad = SpotlightAdUtils.getAdToDisplay(adCollection.getData());
                    if (ad != null) {
                        spotlightAdResult.postValue(new LiveDataEvent<>(new Result.Success<>(ad)));
                    } else {
                        spotlightAdResult.postValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
                    }
                } else {
                    spotlightAdResult.postValue(new LiveDataEvent<>(new Result.Error(new EmptyException())));
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Gather ads failed", e, " while gathering ads");
                // A failed request is reported with a SpotlightAndroidException instead of
                // EmptyException, which is how observers tell the two cases apart.
                spotlightAdResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(""))));
            }
        });
    }

    /**
     * The share pair holds the title first and the link second; the link becomes the shared text
     * and the title is named in the chooser prompt.
     */
    public static void handleArticleShare(Context context, SharedEntityResult sharedEntityResult) {
        Pair<String, String> sharePair = sharedEntityResult.getSharePair();
        handleShareIntent(context, SharedEntityType.ARTICLES, sharedEntityResult.getId(), formatShareText(context, sharePair.second), context.getString(R.string.chooser_share_article_text, sharePair.first));
    }

    /**
     * Same mapping as article shares, but tracked as a CHANNELS share.
     */
    public static void handlePublisherShare(Context context, SharedEntityResult sharedEntityResult) {
        Pair<String, String> sharePair = sharedEntityResult.getSharePair();

        handleShareIntent(context, SharedEntityType.CHANNELS, sharedEntityResult.getId(), formatShareText(context, sharePair.second), context.getString(R.string.chooser_share_publisher_text, sharePair.first));
    }

    public static void handleWriterShare(Context context, SharedEntityResult sharedEntityResult) {
        Pair<String, String> sharePair = sharedEntityResult.getSharePair();

        handleShareIntent(context, SharedEntityType.WRITERS, sharedEntityResult.getId(), formatShareText(context, sharePair.second), context.getString(R.string.chooser_share_writer_text, sharePair.first));
    }

    /**
     * Topics arrive as separate values; the description fills the shared text and the name the
     * chooser prompt.
     */
    public static void handleTopicShare(Context context, String topicId, String name, String description) {
        handleShareIntent(context, SharedEntityType.TOPICS, topicId, formatShareText(context, description), context.getString(R.string.chooser_share_topic_text, name));
    }

    /**
     * Sends plain text through a chooser whose selection triggers a broadcast of the shared
     * entity's type and id, so the app learns which item was shared.
     */
    public static void handleShareIntent(Context context, SharedEntityType type, String id, String formattedShareText, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, formattedShareText);
        shareIntent.setType("text/plain");
        // Checking resolution first avoids building a PendingIntent and registering a receiver
        // when no app can receive the text.
        if (activityIsResolvable(shareIntent, context)) {
            try {
                // Broadcast the shared entity's type and id once the user picks a share target
                Intent intent = new Intent("net.selrara.spotlight.share");
                intent.setPackage(context.getPackageName());
                intent.putExtra("SHARED_TYPE_KEY", type.toString());
                intent.putExtra("SHARED_ID_KEY", id);

                // Request code 0 and the fixed action make every share reuse one PendingIntent,
                // and FLAG_UPDATE_CURRENT replaces its extras, so the receiver only ever sees the
                // type and id of the latest share. FLAG_MUTABLE lets the chooser fill in the
                // picked target (EXTRA_CHOSEN_COMPONENT), which an immutable one would drop; a
                // mutable PendingIntent must carry an explicit intent, hence setPackage.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                Intent picker = Intent.createChooser(shareIntent, shareText, pendingIntent.getIntentSender());

                // One receiver at a time is registered, on the application context, before the
                // chooser starts so it is already listening when the chooser fires the
                // PendingIntent. One left by a dismissed chooser is unregistered first.
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out while still accepting
                // this app's own PendingIntent.
                Context appContext = context.getApplicationContext();
                if (shareReceiver != null) {
                    try {
                        appContext.unregisterReceiver(shareReceiver);
                    } catch (IllegalArgumentException e) {
                        // It unregistered itself when it reported the previous share.
                    }
                }
                shareReceiver = new SharedContentReceiver();
                ContextCompat.registerReceiver(appContext, shareReceiver, new IntentFilter("net.selrara.spotlight.share"), ContextCompat.RECEIVER_NOT_EXPORTED);
                context.startActivity(picker);
            } catch (ActivityNotFoundException e) {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
            }

        } else {
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
        }
    }

    /**
     * Untracked share: a chooser with no callback, so no receiver is registered and no broadcast
     * is sent.
     */
    public static void handleShareIntent(Context context, String formattedShareText, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, formattedShareText);
        shareIntent.setType("text/plain");
        if (activityIsResolvable(shareIntent, context)) {
            try {
                context.startActivity(Intent.createChooser(shareIntent, shareText));
            } catch (ActivityNotFoundException e) {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
            }
        } else {
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
        }
    }

    /**
     * Builds the https store listing for this package; the same form serves as the fallback link
     * in rateApp and handleUpdateClick.
     */
    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Shares an invite text, made from a resource string followed by the credit code, with a
     * subject line; it starts the send intent directly without a chooser, so a default app may
     * take it without asking.
     */
    public static void handleInviteShare(Context context, String creditCode) {
        String inviteLink = context.getString(R.string.invite_send_text) + " " + creditCode;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, inviteLink);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_subject));
        shareIntent.setType("text/plain");
        if (activityIsResolvable(shareIntent, context)) {
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
            }
        } else {
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
        }
    }

    /**
     * Prepares a support email with a log attachment when one could be written; the second
     * argument is written as the file's contents, while the file name itself is fixed.
     */
    public static void handleReportIssue(FragmentActivity activity, String filename, String TAG) {
        Uri uri = null;
        // A failed write returns null, in which case the mail is still offered without an
        // attachment.
        File file = createLogFile(activity, filename);
        if (file != null) {
            // FileProvider turns the private file into a content URI the mail app can read; the
            // authority string has to match the provider declared for this app.
            uri = FileProvider.getUriForFile(activity, "net.selrara.spotlight.provider", file);
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 tends to limit the chooser to mail clients while still allowing an
        // attachment, which ACTION_SENDTO with mailto: cannot carry reliably.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.spotlight_support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_an_issue_to_spotlight));
        emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.initial_report_body));
        // The stream extra is added only when an attachment exists, so the mail app never receives
        // a null URI.
        if (uri != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        try {
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            LoggingUtils.logError(TAG, new SpotlightAndroidException("Error bringing up email options for user with id: " + UserRepository.getInstance().getUserId()));
            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.device_cant_email));
        }
    }

    /**
     * Opens a mail app addressed to support with a question subject and no attachment; any launch
     * failure is logged with the user id and shown as a toast.
     */
    public static void handleHelp(FragmentActivity activity, String TAG) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this and not any other app
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.spotlight_support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.question_about_spotlight));
        try {
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            LoggingUtils.logError(TAG, new SpotlightAndroidException("Error bringing up email options for user with id: " + UserRepository.getInstance().getUserId()));
            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.device_cant_email));
        }
    }


    /**
     * Maps articles to their ids in list order and drops null ids, so the result can be shorter
     * than the input.
     */
    public static ArrayList<String> returnArticleIdList(List<Article> articles) {
        ArrayList<String> articleIds = new ArrayList<>(articles.size());
        for (Article article : articles) {
            articleIds.add(article.getId());
        }

        // removeAll with a singleton removes every null, not just the first one.
        articleIds.removeAll(Collections.singleton(null));

        return articleIds;
    }

    /**
     * Keeps only Article ids from mixed adapter data; non-articles are added as null placeholders,
     * then every null is removed, so positions do not line up with the input.
     */
    public static ArrayList<String> returnArticleIdListFromObjectData(List<Object> articles) {
        ArrayList<String> articleIds = new ArrayList<>();
        for (Object objectData : articles) {
            if (objectData instanceof Article) {
                articleIds.add(((Article) objectData).getId());
            } else {
                articleIds.add(null);
            }
        }

        articleIds.removeAll(Collections.singleton(null));

        return articleIds;
    }

    /**
     * Uses the theme's icon color when inactive and the primary color when active.
     */
    public static void setIconStatus(ImageView imageView, Boolean didLike, int activeIconResource, int inactiveIconResource) {
        setIconStatus(imageView, didLike, UtilsForViews.getColorIntFromTheme(imageView.getContext(), R.attr.iconColor), activeIconResource, inactiveIconResource);
    }

    /**
     * Resolves the primary color as the active tint, keeping the caller's inactive color.
     */
    public static void setIconStatus(ImageView imageView, Boolean active, int inactiveColorInt, int activeIconResource, int inactiveIconResource) {
        int colorToMapToActiveIcon = ContextCompat.getColor(imageView.getContext(), R.color.colorPrimary);
        setIconStatus(imageView, active, inactiveColorInt, colorToMapToActiveIcon, activeIconResource, inactiveIconResource);
    }

    /**
     * Picks the active or inactive drawable and tints it with SRC_IN, which replaces the
     * drawable's color while keeping its shape; a null view is ignored.
     */
    public static void setIconStatus(ImageView imageView, Boolean active, int inactiveColorInt, int activeColorInt, int activeIconResource, int inactiveIconResource) {
        if (imageView != null) {
            // Boolean, not boolean: null means unknown and is shown like inactive, as the else
            // branch does.
            if (active != null) {
                imageView.setImageResource(active ? activeIconResource : inactiveIconResource);
                if (active) {
                    imageView.setColorFilter(activeColorInt, PorterDuff.Mode.SRC_IN);
                } else {
                    imageView.setColorFilter(inactiveColorInt, PorterDuff.Mode.SRC_IN);
                }
            } else {
                imageView.setImageResource(inactiveIconResource);
                imageView.setColorFilter(inactiveColorInt, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Default dimming of 0.2 alpha for items that are not followed.
     */
    public static void handleExploreBellDisplay(Notifiable notifiable, ImageView iconView, MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> updateResult, Runnable actionToTake, String TAG) {
        handleExploreBellDisplay(notifiable, iconView, 0.2f, updateResult, actionToTake, TAG);
    }

    /**
     * Passing null for the inactive color makes the full overload take it from the theme.
     */
    public static void handleExploreBellDisplay(Notifiable notifiable, ImageView iconView, float followAlpha, MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> updateResult, Runnable actionToTake, String TAG) {
        handleExploreBellDisplay(notifiable, iconView, null, ContextCompat.getColor(iconView.getContext(), R.color.colorPrimary), followAlpha, updateResult, actionToTake, TAG);
    }

    /**
     * Sets up a bell for a followable item: when followed, it shows the notify state and toggles
     * on click; when not followed, it is dimmed, shows the cancelled bell and ignores clicks.
     */
    public static void handleExploreBellDisplay(Notifiable notifiable, ImageView iconView, Integer inactiveColor, Integer activeColor, float followAlpha, MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> updateResult, Runnable actionToTake, String TAG) {
        Context context = iconView.getContext();
        int inactiveColorToUse = inactiveColor != null ? inactiveColor : UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);
        int activeColorToUse = activeColor != null ? activeColor : ContextCompat.getColor(context, R.color.colorPrimary);
        // Only followed items can have notifications, so the click handler is attached only in
        // this branch.
        if (notifiable.isFollowed()) {
            iconView.setAlpha(1f);
            setIconStatus(iconView, notifiable.isNotifiable(), inactiveColorToUse, activeColorToUse, R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
            // OnOneClickListener is the app's click listener used here so one tap is handled once.
            iconView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    actionToTake.run();
                    // Reads isNotifiable at click time, so after a successful toggle the next
                    // click sends the new value; actionToTake runs first, before the request
                    // starts.
                    handleNotificationSetting(notifiable.isNotifiable(), notifiable, updateResult, TAG);
                }
            });
        } else {
            // Clearing the listener below stops an item that was once followed from toggling after
            // being unfollowed.
            iconView.setAlpha(followAlpha);
            iconView.setImageResource(R.drawable.ic_bell_cancelled);
            setIconStatus(iconView, false, inactiveColorToUse, activeColorToUse, R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
            iconView.setOnClickListener(null);
        }
    }

    /**
     * Toolbar variant: one color for both states, applied with the default setColorFilter mode;
     * null state shows the inactive icon.
     */
    public static void setToolbarIconStatus(ImageView imageView, Boolean active, int colorInt, int activeIconResource, int inactiveIconResource) {
        if (imageView != null) {
            if (active != null) {
                imageView.setImageResource(active ? activeIconResource : inactiveIconResource);
                imageView.setColorFilter(colorInt);
            } else {
                imageView.setImageResource(inactiveIconResource);
                imageView.setColorFilter(colorInt);
            }
        }
    }

    /**
     * Opens the article pager; for a premium publisher it first fetches the publisher, and when
     * the user's subscription is not allowed the pager is opened with that publisher in context so
     * the toolbar can show it.
     */
    public static void displayArticleContainerFragment(MainActivity activity, Article article, ArrayList<String> articleIds, int itemPosition, boolean showUpNavigationOnSubFragment, Runnable successDisplay, String TAG) {
        MainViewModel mainViewModel = activity.getViewModel();
        ProgressBar progressBar = activity.getProgressBar();

        // The premium fetch needs the view model for its LiveData and a progress bar; if either is
        // missing the pager opens directly even for premium articles.
        if (article.getPublisher().isPremium() && mainViewModel != null && progressBar != null) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
            Single<ChannelElement> premiumChannelCall = RestClient.getInstance().getApiService().getPublisher(article.getPublisher().getId());
            UtilsForData.doNetworkCall(mainViewModel.getPremiumPublisherResult(), premiumChannelCall, new SingleObserver<ChannelElement>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(ChannelElement publisher) {
                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);

                    Channel publisherData = publisher.getData();

                    // Not allowed means the channel is passed along; allowed opens the plain pager
                    // like non-premium articles.
                    if (!publisherData.getSubscription().isAllowed()) {
                        displayACF(activity, publisherData, articleIds, itemPosition, showUpNavigationOnSubFragment);
                    } else {
                        displayACF(activity, articleIds, itemPosition, showUpNavigationOnSubFragment);
                    }

                    if (successDisplay != null) {
                        successDisplay.run();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                    LoggingUtils.logError(TAG, "Display article container err", e);
                    // On failure the pager is not opened and successDisplay is not run; the error
                    // is shown as a publisher error toast.
                    handleDisplayOfPublisherPreconditionedErrors(activity, e, TAG);
                }
            });
        } else {
            // Non-premium path: no request, and the callback runs right after the swap.
            displayACF(activity, articleIds, itemPosition, showUpNavigationOnSubFragment);
            if (successDisplay != null) {
                successDisplay.run();
            }
        }
    }


    public static void displayArticleContainerFragment(MainActivity activity, Article article, ArrayList<String> articleIds, int itemPosition, boolean showUpNavigationOnSubFragment, String TAG) {
        displayArticleContainerFragment(activity, article, articleIds, itemPosition, showUpNavigationOnSubFragment, null, TAG);
    }

    public static void displayPublisherFragmentStackAware(BaseActivity activity, Channel channel) {
        displayPublisherFragmentStackAware(activity, channel, null);
    }

    /**
     * Opens a publisher screen without stacking duplicates: an existing PublisherFragment in the
     * back stack is returned to in one case; otherwise a new one is pushed.
     */
    public static void displayPublisherFragmentStackAware(BaseActivity activity, Channel channel, Topic topic) {
        // This bundle stays empty; the channel and optional topic travel through
        // SerializableHelper keys instead.
        Bundle channelBundle = new Bundle();
        SerializableHelper.writeObject("channelKey", channel);
        if (topic != null) {
            SerializableHelper.writeObject("channelCategoryKey", topic);
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The fragment is looked up by the tag PublisherFragment; the cast fails if another
        // fragment type uses that tag.
        PublisherFragment topOnStackFragment = (PublisherFragment) fragmentManager.findFragmentByTag("PublisherFragment");
        if (topOnStackFragment != null) {
            Channel topOnStackFragmentChannel = topOnStackFragment.getPublisher();

            // A new screen is pushed when the found fragment has no channel, no publisher list, or
            // a non-empty one; only an empty list pops back to the existing screen.
            if (topOnStackFragmentChannel == null || topOnStackFragmentChannel.getPublishers() == null || !topOnStackFragmentChannel.getPublishers().isEmpty()) {
                PublisherFragment publisherFragment = new PublisherFragment();
                publisherFragment.setArguments(channelBundle);
                FragActivityUtils.swapFragments(activity, publisherFragment, true, android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                // Flag 0 pops entries above the named one and keeps it, so that screen becomes
                // visible again.
                fragmentManager.popBackStackImmediate("PublisherFragment", 0);
            }
        } else {
            // With no publisher screen found, the top back stack entry is popped before pushing,
            // so the new screen replaces it.
            fragmentManager.popBackStackImmediate();
            PublisherFragment publisherFragment = new PublisherFragment();
            publisherFragment.setArguments(channelBundle);
            FragActivityUtils.swapFragments(activity, publisherFragment, true, android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }


    /**
     * Fetches a publisher and opens its screen, hiding the activity's progress bar on both
     * outcomes; the currently selected bottom nav item becomes the screen's bottom icon id.
     */
    public static void displayMoreOfPublisherFromCard(final MutableLiveData<LiveDataEvent<Result<Channel>>> channelLoad,
                                                      final MainActivity activity, String publisherId, String TAG) {
        UtilsForData.doNetworkCall(channelLoad, RestClient.getInstance().getApiService().getPublisher(publisherId), new SingleObserver<ChannelElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ChannelElement publisher) {
                UtilsForViews.handleViewDisplays(View.GONE, activity.getProgressBar());
                Channel publisherData = publisher.getData();
                // No card id is passed, so the fragment gets no card-specific argument.
                displayPublisherFragment(activity, publisherData, null, activity.getBinding().navView.getSelectedItemId());
            }

            @Override
            public void onError(Throwable e) {
                UtilsForViews.handleViewDisplays(View.GONE, activity.getProgressBar());
                LoggingUtils.logError(TAG, "Publisher load from card err", e, " while loading Publisher from card with id: " + publisherId);
                handleDisplayOfPublisherPreconditionedErrors(activity, e, activity.getString(R.string.publisher_feed_load_err), TAG);
            }
        });
    }

    public static void displayPublisherFragment(BaseActivity activity, Channel channel, int bottomIconId) {
        displayPublisherFragment(activity, channel, null, bottomIconId);
    }

    /**
     * Opens a publisher screen; the card id is added only when non-empty, and the bottom icon id
     * is always set.
     */
    public static void displayPublisherFragment(BaseActivity activity, Channel channel, String cardId, int bottomIconId) {
        Bundle publisherBundle = new Bundle();
        // The channel goes through SerializableHelper, so only the latest written channel under
        // this key is available to the fragment.
        SerializableHelper.writeObject("channelKey", channel);
        if (!TextUtils.isEmpty(cardId)) {
            publisherBundle.putString("pubCardId", cardId);
        }

        publisherBundle.putInt("pubBottomIconId", bottomIconId);

        PublisherFragment publisherFragment = new PublisherFragment();
        publisherFragment.setArguments(publisherBundle);

        FragActivityUtils.swapFragments(activity, publisherFragment, true, android.R.anim.fade_in, android.R.anim.fade_out);
    }




    /**
     * Displays {@link InterestFeedFragment} and all related UI changes in
     * the UI in addition to binding them to their listeners and behavior.
     *
     * @param context      - used for several functions. It must be the MainActivity context.
     * @param currentTopic - May not be null. The actual {@link Topic} that will set up all other information
     *                     required to create the {@link InterestFeedFragment}
     */
    public static void displayInterestFeed(@NonNull Context context, @NonNull Topic currentTopic, int bottomIconId) {
        // The query is refreshed from the saved feed cards before display and becomes null when no
        // topic card has this id.
        currentTopic.setQuery(getInterestQueryFromCard(currentTopic.getId()));
        MainActivity mainActivity = (MainActivity) context;

        Bundle args = new Bundle();

        SerializableHelper.writeObject("topicDisplayKey", currentTopic);
        args.putBoolean("reloadRequiredKey", true);
        args.putInt("bottomIconId", bottomIconId);


        InterestFeedFragment interestFeedFragment = new InterestFeedFragment();
        interestFeedFragment.setArguments(args);

        // The action bar is set up only when the view model, binding, toolbar and fab all exist;
        // the fragment swap below happens either way.
        if (mainActivity.getViewModel() != null && mainActivity.getBinding() != null &&
                mainActivity.getToolbar() != null && mainActivity.getFab() != null) {
            ActivityMainBinding binding = mainActivity.getBinding();
            mainActivity.getViewModel().setTopicToDisplay(currentTopic);

            mainActivity.getViewModel().setActionBarEnum(ActionBarEnum.MAIN_TOPIC);
            mainActivity.getViewModel().setUpActionBar(binding.fab, binding.toolbar);

        }
        // Zero animations mean the swap runs with no transition.
        FragActivityUtils.swapFragments(mainActivity, interestFeedFragment, true,
                0, 0);
    }

    /**
     * Displays a {@link InterestFeedFragment} that is designed
     * to display a specific {@link Writer}'s articles.
     *
     * @param context - current Android context.
     * @param writer  - the {@link Writer} for which articles are to be displayed.
     * @param bottomIconId - relevant bottom nav icon to be displayed on backpress.
     */
    public static void displayAuthorFeed(@NonNull Context context, @NonNull Writer writer,
                                         @Nullable Integer bottomIconId) {
        displayWriterFeed(context, writer, null, bottomIconId);
    }

    /**
     * Displays a {@link InterestFeedFragment} that is designed
     * to display a specific {@link WriterPublisher}'s articles.
     *
     * @param context  - current Android context.
     * @param ap       - the {@link WriterPublisher} for which articles are to be displayed.
     * @param alertDialog - a nullable {@link Dialog alert dialog} that may be dismissed as part of this
     *                    function's action.
     * @param bottomIconId - relevant bottom nav icon to be displayed on backpress.
     */
    public static void displayAuthorPublisherFeed(@Nullable Dialog alertDialog, @NonNull Context context, @NonNull WriterPublisher ap,
                                                  @Nullable Integer bottomIconId) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        displayWriterFeed(context, null, ap, bottomIconId);
    }

    public static void handleCustomTopicNewsFeedClickListener(CardView cardView, final
    Topic topic, int bottomIconId) {
        // The context is captured when the listener is set, so the card's host activity is what
        // the feed opens on.
        final Context context = cardView.getContext();
        cardView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                displayInterestFeedListener(context, topic, bottomIconId).run();
            }
        });
    }

    public static void handleAuthorNewsFeedClickListener(CardView cardView, final Writer writer, int bottomIconId) {
        final Context context = cardView.getContext();
        cardView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                displayAuthorFeedListener(context, writer, bottomIconId).run();
            }
        });
    }

    public static void handleAuthorPublisherNewsFeedClickListener(final Dialog alertDialog, CardView cardView, final WriterPublisher writerPublisher, int bottomIconId) {
        final Context context = cardView.getContext();
        cardView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                displayAuthorPublisherFeedListener(alertDialog, context, writerPublisher, bottomIconId).run();
            }
        });
    }

    /**
     * Returns a deferred action so callers can run the navigation later, for example from a dialog
     * or menu.
     */
    @NonNull
    public static Runnable displayInterestFeedListener(@NonNull final Context context, @NonNull final Topic currentTopic, final int bottomIconId) {
        return () -> displayInterestFeed(context, currentTopic, bottomIconId);
    }

    @NonNull
    public static Runnable displayAuthorFeedListener(@NonNull final Context context, @NonNull final Writer writer, final int bottomIconId) {
        return () -> displayAuthorFeed(context, writer, bottomIconId);
    }

    @NonNull
    public static Runnable displayAuthorPublisherFeedListener(@Nullable final Dialog alertDialog,
                                                              @NonNull final Context context, @NonNull final WriterPublisher ap, final int bottomIconId) {
        return () -> displayAuthorPublisherFeed(alertDialog, context, ap, bottomIconId);
    }

    /**
     * Chooses one weather state: content always wins regardless of viewType, then loading, then
     * error (also used for a null viewType), then tap-to-load; any other type hides the view.
     */
    public static void bindWeatherAspect(WeatherAspect weatherAspect, WeatherAspect.ViewType viewType, WeatherContent weatherContent,
                                         Runnable weatherRetryRunnable) {
        if (weatherContent != null) {
            weatherAspect.displayWeatherContent(weatherContent);
        } else if (viewType == WeatherAspect.ViewType.LOADING) {
            weatherAspect.displayLoading();
        } else if (viewType == WeatherAspect.ViewType.ERROR || viewType == null) {
            weatherAspect.displayWeatherError(loadingTapRunnable(weatherAspect, weatherRetryRunnable));
        } else if (viewType == WeatherAspect.ViewType.TAP) {
            weatherAspect.displayTapForWeather(loadingTapRunnable(weatherAspect, weatherRetryRunnable));
        } else {
            weatherAspect.hide();
        }

    }

    /**
     * Same two-step store launch as rateApp, but the final fallback message is a fixed English
     * string rather than a resource.
     */
    public static void handleUpdateClick(BaseActivity baseActivity) {
        final String appPackageName = baseActivity.getPackageName();

        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException webStoreNotFound) {
                SnackAndToastUtils.showErrorToast(baseActivity,
                        "Your device cannot complete this action. Please go to the Play Store and update the Spotlight app.");
            }

        }
    }



    /**
     * Returns the ids of all saved publishers in the order the map's values iterate.
     */
    public static List<String> getPublisherIdsFromSharedPrefs() {
        Collection<PseudoChannel> pseudoChannels = SharedPrefsUtils.getPseudoPublisherMap().values();
        List<String> pseudoPublisherIds = new ArrayList<>();

        for (PseudoChannel p : pseudoChannels) {
            pseudoPublisherIds.add(p.getId());
        }

        return pseudoPublisherIds;
    }


    /**
     * Saved pseudo topics are looked up by topic id; a topic that is not followed returns null.
     */
    public static PseudoTopic getPseudoTopicFromSharedPrefs(Topic topic) {
        return SharedPrefsUtils.getPseudoTopicMap().get(topic.getId());
    }

    public static PseudoTopic getPseudoTopicFromSharedPrefs(PseudoTopic topic) {
        return SharedPrefsUtils.getPseudoTopicMap().get(topic.getId());
    }

    public static PseudoTopic getPseudoTopicFromSharedPrefs(String topicId) {
        return SharedPrefsUtils.getPseudoTopicMap().get(topicId);
    }

    /**
     * Returns a copy, so changes to the list do not reach the prefs map.
     */
    public static List<PseudoTopic> getPseudoTopicsFromSharedPrefs() {
        Collection<PseudoTopic> pseudoTopics = SharedPrefsUtils.getPseudoTopicMap().values();

        return new ArrayList<PseudoTopic>(pseudoTopics);
    }

    public static void removePseudoTopicFromSharedPrefs(PseudoTopic pseudoTopic) {
        SharedPrefsUtils.removeFromPseudoPrefTopicMap(pseudoTopic.getId());
    }

    public static void removePseudoTopicFromSharedPrefs(Topic topic) {
        SharedPrefsUtils.removeFromPseudoPrefTopicMap(topic.getId());
    }

    public static void removePseudoTopicFromSharedPrefs(String topicId) {
        SharedPrefsUtils.removeFromPseudoPrefTopicMap(topicId);
    }

    /**
     * Writes only to prefs; GlobalData is updated separately by callers such as handleFollowTopic.
     */
    public static void addPseudoTopicInSharedPrefs(PseudoTopic pseudoTopic) {
        SharedPrefsUtils.saveToPseudoTopicMap(pseudoTopic);
    }

    public static PseudoWriter getPseudoWriterFromSharedPrefs(Writer writer) {
        return SharedPrefsUtils.getPseudoWriterMap().get(writer.getId());
    }

    public static PseudoWriter getPseudoWriterFromSharedPrefs(PseudoWriter writer) {
        return SharedPrefsUtils.getPseudoWriterMap().get(writer.getId());
    }

    public static PseudoWriter getPseudoWriterFromSharedPrefs(String writerId) {
        return SharedPrefsUtils.getPseudoWriterMap().get(writerId);
    }

    public static List<PseudoWriter> getPseudoWritersFromSharedPrefs() {
        Collection<PseudoWriter> pseudoAuthors = SharedPrefsUtils.getPseudoWriterMap().values();

        return new ArrayList<PseudoWriter>(pseudoAuthors);
    }

    public static PseudoWriterPublisher getPseudoWriterPublisherFromSharedPrefs(WriterPublisher writerPublisher) {
        return SharedPrefsUtils.getPseudoWriterPublisherMap().get(writerPublisher.getId());
    }

    public static PseudoWriterPublisher getPseudoWriterPublisherFromSharedPrefs(PseudoWriterPublisher writerPublisher) {
        return SharedPrefsUtils.getPseudoWriterPublisherMap().get(writerPublisher.getId());
    }

    public static PseudoWriterPublisher getPseudoWriterPublisherFromSharedPrefs(String writerPublisherId) {
        return SharedPrefsUtils.getPseudoWriterPublisherMap().get(writerPublisherId);
    }

    public static List<PseudoWriterPublisher> getPseudoWriterPublishersFromSharedPrefs() {
        Collection<PseudoWriterPublisher> pseudoAuthorPublishers =
                SharedPrefsUtils.getPseudoWriterPublisherMap().values();

        return new ArrayList<PseudoWriterPublisher>(pseudoAuthorPublishers);
    }

    public static void removePseudoWriterFromSharedPrefs(PseudoWriter pseudoWriter) {
        SharedPrefsUtils.removeFromPseudoPrefWriterMap(pseudoWriter.getId());
    }

    public static void removePseudoWriterFromSharedPrefs(Writer author) {
        SharedPrefsUtils.removeFromPseudoPrefWriterMap(author.getId());
    }

    public static void removePseudoWriterPublisherFromSharedPrefs(PseudoWriterPublisher pseudoWriterPublisher) {
        SharedPrefsUtils.removeFromPseudoPrefWriterPublisherMap(pseudoWriterPublisher.getId());
    }

    public static void removePseudoWriterPublisherFromSharedPrefs(String pseudoWriterPublisherId) {
        SharedPrefsUtils.removeFromPseudoPrefWriterPublisherMap(pseudoWriterPublisherId);
    }

    public static void removePseudoWriterFromSharedPrefs(String authorId) {
        SharedPrefsUtils.removeFromPseudoPrefWriterMap(authorId);
    }

    /**
     * Unlike the topic and publisher helpers, this also registers the writer in GlobalData.
     */
    public static void addPseudoWriterInSharedPrefs(PseudoWriter pseudoWriter) {
        SharedPrefsUtils.saveToPseudoWriterMap(pseudoWriter);
        GlobalData.getInstance().addPseudoWriterBase(pseudoWriter);
    }

    public static void addPseudoWriterPublisherInSharedPrefs(PseudoWriterPublisher pseudoWriterPublisher) {
        SharedPrefsUtils.saveToPseudoWriterPublisherMap(pseudoWriterPublisher);
        GlobalData.getInstance().addPseudoWriterBase(pseudoWriterPublisher);
    }

    /**
     * Null-tolerant lookup by channel id; a null channel returns null without reading prefs.
     */
    public static PseudoChannel getPseudoPublisherFromSharedPrefs(Channel publisher) {
        return (publisher != null) ? SharedPrefsUtils.getPseudoPublisherMap()
                .get(publisher.getId()) : null;
    }

    public static PseudoChannel getPseudoPublisherFromSharedPrefs(PseudoChannel pseudoPublisher) {
        return (pseudoPublisher != null) ? SharedPrefsUtils.getPseudoPublisherMap()
                .get(pseudoPublisher.getId()) : null;
    }

    /**
     * Empty and null ids both return null.
     */
    public static PseudoChannel getPseudoPublisherFromSharedPrefs(String publisherId) {
        return !TextUtils.isEmpty(publisherId) ? SharedPrefsUtils.getPseudoPublisherMap()
                .get(publisherId) : null;
    }

    public static List<PseudoChannel> getPseudoPublishersFromSharedPrefs() {
        Collection<PseudoChannel> pseudoChannels = SharedPrefsUtils.getPseudoPublisherMap().values();

        return new ArrayList<PseudoChannel>(pseudoChannels);
    }

    public static void removePseudoPublisherFromSharedPrefs(PseudoChannel pseudoChannel) {
        SharedPrefsUtils.removeFromPseudoPrefPubMap(pseudoChannel.getId());
    }

    public static void removePseudoPublisherFromSharedPrefs(Channel channel) {
        SharedPrefsUtils.removeFromPseudoPrefPubMap(channel.getId());
    }

    public static void removePseudoPublisherFromSharedPrefs(String pubId) {
        SharedPrefsUtils.removeFromPseudoPrefPubMap(pubId);
    }

    public static void addPseudoPublisherInSharedPrefs(PseudoChannel pseudoChannel) {
        SharedPrefsUtils.saveToPseudoPublisherMap(pseudoChannel);
    }

    /**
     * Replaces the saved bookmarks with exactly this list by clearing first, then sets the
     * like-map init flag to true.
     */
    public static void setBookmarksInSharedPrefs(List<Article> articles) {
        SharedPrefsUtils.clearBookmarkMap();

        for (Article article : articles) {
            SharedPrefsUtils.saveToBookmarkMap(article);
        }

        SharedPrefsUtils.writeLikeMapInitOccurred(true);
    }

    public static Article getBookmarkFromSharedPrefs(Article article) {
        return SharedPrefsUtils.getBookmarkMap().get(article.getId());
    }

    public static List<Article> getBookmarksFromSharedPrefs() {
        Collection<Article> articles = SharedPrefsUtils.getBookmarkMap().values();

        return new ArrayList<Article>(articles);
    }

    /**
     * Adds the article to the view model's bookmarks when the activity is MainActivity; other
     * activities are ignored.
     */
    public static void addBookmarkedArticleInMainActivity(Activity activity, Article article) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;

            if (mainActivity.getViewModel() != null) {
                List<Article> articles = mainActivity.getViewModel().getBookmarkedArticles();
                // The HashSet removes duplicates by Article equality but does not keep order, so
                // the rebuilt list can come back in a different order.
                Set<Article> articleSet = new HashSet<Article>(articles);

                articleSet.add(article);

                // A new list is set so the view model receives a fresh reference.
                mainActivity.getViewModel().setBookmarkedArticles(new ArrayList<Article>(articleSet));
            }
        }
    }

    /**
     * Removes every bookmark whose id equals the article's id, editing the view model's list in
     * place before setting a copy.
     */
    public static void removeBookmarkedArticleInMainActivity(Activity activity, Article article) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;

            if (mainActivity.getViewModel() != null) {
                List<Article> articles = mainActivity.getViewModel().getBookmarkedArticles();

                if (!UtilsForCollections.isEmpty(articles)) {
                    Iterator<Article> iter = articles.iterator();

                    while (iter.hasNext()) {
                        Article a = iter.next();

                        // Ids are compared, not objects, so a different instance of the same
                        // article is still removed.
                        if (article.getId().equals(a.getId())) {
                            iter.remove();
                        }
                    }

                    // Only set when the list was non-empty; an empty or null list leaves the view
                    // model untouched.
                    mainActivity.getViewModel().setBookmarkedArticles(new ArrayList<Article>(articles));
                }
            }
        }
    }

    /**
     * Replaces the saved likes with this list and sets the init flag so later reads know the map
     * has been filled.
     */
    public static void setLikedArticlesInSharedPrefs(List<Article> articles) {
        SharedPrefsUtils.clearLikedArticlesMap();

        for (Article article : articles) {
            SharedPrefsUtils.saveToLikeMap(article);
        }

        SharedPrefsUtils.writeLikeMapInitOccurred(true);
    }

    public static List<Article> getLikedArticlesFromSharedPrefs() {
        Collection<Article> articles = SharedPrefsUtils.getLikeMap().values();

        return new ArrayList<Article>(articles);
    }


    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data             - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                         end goal of turning that data into a {@link Topic}
     * @param interestId       - the ID of the {@link Topic} to load.
     * @param baseFragmentTag: a tag for logging purposes. It will identfy the current
     *                         feed or analytics fragment object. The tag should be unique to this class
     *                         to avoid confusion.
     */
    public static void getUserInterest(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String interestId, final String baseFragmentTag) {
        getUserInterest(data, interestId, null, baseFragmentTag);
    }

    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data                       - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                                   end goal of turning that data into a {@link Topic}
     * @param interestId                 - the ID of the {@link Topic} to load.
     * @param nullablePublisherShareName - a nullable {@link String} of the name of a publisher to which a {@link Topic} belongs for a share redirect
     * @param baseFragmentTag            : a tag for logging purposes. It will identfy the current
     *                                   feed or analytics fragment object. The tag should be unique to this class
     *                                   to avoid confusion.
     */
    public static void getUserInterest(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String interestId,
                                       @Nullable String nullablePublisherShareName, final String baseFragmentTag) {
        getUserInterestUtilizingQuerySharePair(data, null, interestId, nullablePublisherShareName, baseFragmentTag);
    }

    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data               - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                           end goal of turning that data into a {@link Topic}
     * @param interestId         - the ID of the {@link Topic} to load.
     * @param baseFragmentTag    : a tag for logging purposes. It will identfy the current
     *                           feed or analytics fragment object. The tag should be unique to this class
     *                           to avoid confusion.
     * @param querySharePairPair - if non-null, a share redirect is flagged once the {@link Topic} is loaded.
     */
    public static void getUserInterest(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String interestId,
                                       final String baseFragmentTag, Pair<String, String> querySharePairPair) {
        getUserInterestUtilizingQuerySharePair(data, querySharePairPair, interestId, null, baseFragmentTag);
    }

    /**
     * Loads a user interest {@link Topic} through a network call.
     *
     * @param data                       - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                                   end goal of turning that data into a {@link Topic}
     * @param querySharePairPair         - if non-null, a share redirect is flagged once the {@link Topic} is loaded.
     * @param interestId                 - the ID of the {@link Topic} to load.
     * @param nullablePublisherShareName - a nullable {@link String} of the name of a publisher to which a {@link Topic} belongs for a share redirect
     * @param baseFragmentTag            : a tag for logging purposes. It will identfy the current
     *                                   feed or analytics fragment object. The tag should be unique to this class
     *                                   to avoid confusion.
     */
    public static void getUserInterestUtilizingQuerySharePair(MutableLiveData<LiveDataEvent<Result<Topic>>> data,
                                                              Pair<String, String> querySharePairPair, String interestId,
                                                              @Nullable String nullablePublisherShareName, final String baseFragmentTag) {
        // Loads a topic by id; on success the publisher name is applied and the topic is published
        // before the share redirect flag is set.
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getTopic(interestId),
                new SingleObserver<SingleTopicElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleTopicElement singleTopicElement) {
                Topic interest = singleTopicElement.getData();
                // Set even when null, so a null argument clears any publisher name the server
                // returned.
                interest.setPublisherName(nullablePublisherShareName);
                data.setValue(new LiveDataEvent<>(new Result.Success<>(interest)));
                // setValue has already delivered to active observers, so they run before this flag
                // is set; only the presence of the pair matters, not its contents.
                if (querySharePairPair != null) {
                    GlobalData.getInstance().setShareRedirect(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Log and show error message
                LoggingUtils.logError(baseFragmentTag, "Topic load failed", e,
                        " while loading Topic with id: " + interestId);
                data.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.topic_load_err)))));

            }
        });
    }

    /**
     * Loads a {@link Writer} through a network call.
     *
     * @param data             - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                         end goal of turning that data into a {@link Writer}
     * @param writerId         - the ID of the {@link Writer} to load.
     * @param baseFragmentTag: a tag for logging purposes. It will identfy the current
     *                         feed or analytics fragment object. The tag should be unique to this class
     *                         to avoid confusion.
     */
    public static void getWriter(MutableLiveData<LiveDataEvent<Result<Writer>>> data, String writerId, final String
            baseFragmentTag) {
        // Loads a writer by id and publishes it unchanged; failures log the id and post a writer
        // load error.
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getWriterById(writerId),
                new SingleObserver<SingleWriterElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleWriterElement singleWriterElement) {
                Writer writer = singleWriterElement.getData();
                data.setValue(new LiveDataEvent<>(new Result.Success<>(writer)));
            }

            @Override
            public void onError(Throwable e) {
                // Log and show error message
                LoggingUtils.logError(baseFragmentTag, "Writer load failed", e,
                        " while loading Writer with id: " + writerId);
                data.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.writer_load_err)))));

            }
        });

    }

    /**
     * Loads a {@link WriterPublisher} through a network call.
     *
     * @param data             - a convenient {@link MutableLiveData} of a {@link Result} with the
     *                         end goal of turning that data into a {@link WriterPublisher}
     * @param writerPublisherId         - the ID of the {@link WriterPublisher} to load.
     * @param baseFragmentTag: a tag for logging purposes. It will identfy the current
     *                         feed or analytics fragment object. The tag should be unique to this class
     *                         to avoid confusion.
     */
    public static void getWriterPublisher(MutableLiveData<LiveDataEvent<Result<WriterPublisher>>> data, String writerPublisherId, final String
            baseFragmentTag) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getWriterPublisherById(writerPublisherId),
                new SingleObserver<SingleWriterPublisherElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleWriterPublisherElement singleWriterPublisherElement) {
                WriterPublisher writerPublisher = singleWriterPublisherElement.getData();
                data.setValue(new LiveDataEvent<>(new Result.Success<>(writerPublisher)));
            }

            @Override
            public void onError(Throwable e) {
                // Log and show error message

                LoggingUtils.logError(baseFragmentTag, "Writer publisher load failed", e,
                        " while loading WriterPublisher with id: " + writerPublisherId);
                data.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(
                        ContextUtils.getString(R.string.writer_load_publisher_err)))));

            }
        });

    }



    /**
     * Delegates with the topic's id; the topic object itself is not used beyond that.
     */
    public static void getUserInterestForSharing(MutableLiveData<LiveDataEvent<Result<Topic>>> data, Topic topic, ProgressBar progressBar) {
        getUserInterestForSharing(data, topic.getId(), progressBar);
    }

    /**
     * Fetches a topic and, on success, opens the share chooser directly; data is only handed to
     * doNetworkCall, and the outcome is shown through the progress bar's context.
     */
    public static void getUserInterestForSharing(MutableLiveData<LiveDataEvent<Result<Topic>>> data, String topicId, ProgressBar progressBar) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getTopic(topicId), new SingleObserver<SingleTopicElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SingleTopicElement singleTopicElement) {
                Topic topic = singleTopicElement.getData();
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                // The topic title becomes the chooser name and its share link the shared text.
                SpotlightActionUtils.handleTopicShare(progressBar.getContext(),
                        topic.getId(), topic.getTitle(), topic.getShareLink());

            }

            @Override
            public void onError(Throwable e) {
                Context context = progressBar.getContext();
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                SnackAndToastUtils.showToast(context, context.getString(R.string.topic_share_error));
            }
        });
    }


    /**
     * Fetches a publisher and shares its title and share link; failures show a toast and are not
     * logged.
     */
    public static void getPublisherForSharing(MutableLiveData<LiveDataEvent<Result<Channel>>> data, String publisherId,
                                              ProgressBar progressBar) {
        UtilsForData.doNetworkCall(data, RestClient.getInstance().getApiService().getPublisher(publisherId),
                new SingleObserver<ChannelElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ChannelElement channelElement) {
                        Channel channel = channelElement.getData();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        // The SharedEntityResult is built here because handlePublisherShare
                        // expects the title-and-link pair.
                        SpotlightActionUtils.handlePublisherShare(progressBar.getContext(), new SharedEntityResult(channel.getId(),
                                new Pair<>(channel.getTitle(), channel.getShareLink())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Context context = progressBar.getContext();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        SnackAndToastUtils.showToast(context, context.getString(R.string.publisher_share_error));
                    }
                });
    }


    /**
     * Writer counterpart of the publisher share: fetch, hide the spinner, open the chooser, or
     * show a toast on failure.
     */
    public static void getWriterForSharing(
            MutableLiveData<LiveDataEvent<Result<Writer>>> writerResult,
            String writerId,
            ProgressBar progressBar
    ) {
        UtilsForData.doNetworkCall(
                writerResult,
                RestClient.getInstance().getApiService().getWriterById(writerId),
                new SingleObserver<SingleWriterElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(SingleWriterElement writerElement) {
                        Writer writer = writerElement.getData();
                        Context context = progressBar.getContext();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        handleWriterShare(
                                context,
                                new SharedEntityResult(
                                        writer.getId(),
                                        new Pair<>(writer.getTitle(), writer.getShareLink())
                                )
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        Context context = progressBar.getContext();
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        SnackAndToastUtils.showToast(
                                context,
                                context.getString(R.string.writer_share_error));
                    }
                });
    }


    /**
     * Loads the full publisher and publishes it as-is; the class name is used only as the log tag.
     */
    public static void handleGetFullPublisher(
            MutableLiveData<LiveDataEvent<Result<Channel>>> channelResult,
            String channelId,
            String className
    ) {
        UtilsForData.doNetworkCall(
                channelResult,
                RestClient.getInstance().getApiService().getPublisher(channelId),
                new SingleObserver<ChannelElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ChannelElement channelElement) {
                        Channel channel = channelElement.getData();
                        channelResult.setValue(new LiveDataEvent<>(new Result.Success<>(channel)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                className,
                                "Loading publisher err", e,
                                " while loading publisher with id: " + channelId
                        );
                        channelResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(R.string.full_channel_load_fail)
                                                )
                                        )
                                )
                        );
                    }
                });
    }

    /**
     * Loads the interest list with Integer.MAX_VALUE as the argument and publishes it unchanged.
     */
    public static void getInterestHierarchy(
            MutableLiveData<LiveDataEvent<Result<List<Topic>>>> topicsResult,
            String className
    ) {

        UtilsForData.doNetworkCall(
                topicsResult,
                RestClient.getInstance().getApiService().getInterests(Integer.MAX_VALUE),
                new SingleObserver<TopicElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TopicElement topicElement) {
                        List<Topic> topics = topicElement.getData();
                        topicsResult.setValue(new LiveDataEvent<>(new Result.Success<>(topics)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                className,
                                "Loading topics for explore failed", e,
                                " while loading topics to explore for user id: " +
                                        UserRepository.getInstance().getUserId()
                        );
                        topicsResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(R.string.topics_load_err)
                                                )
                                        )
                                )
                        );
                    }
                });
    }

    /**
     * Formats an article count: 0 shows the no-articles string, below 1000 the plain number, below
     * a million thousands with a K, otherwise millions with an M.
     */
    public static void determineArticleCountDisplay(TextView articleCountView,
                                                    int numberOfArticles) {
        Context context = articleCountView.getContext();
        // "#.#" keeps at most one decimal and drops a trailing zero, so 2000 prints as 2 and 1540
        // as 1.5.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (numberOfArticles == 0) {
            articleCountView.setText(R.string.currently_no_articles);
        } else {
            // For example 735 gives "735 articles".
            if (numberOfArticles < 1000) {
                articleCountView.setText(
                        numberOfArticles + " " + context.getString(R.string.articles)
                );
            } else {
                // For example 1500 gives 1.5 then "1.5K articles".
                if (numberOfArticles < 1000000) {
                    //display thousand
                    articleCountView.setText(
                            decimalFormat.format(numberOfArticles / (double) 1000) + "K" +
                                    " " + context.getString(R.string.articles)
                    );
                } else {
                    // For example 2,340,000 gives 2.34, printed as "2.3M articles".
                    articleCountView.setText(
                            decimalFormat.format(numberOfArticles / (double) 1000000) + "M" +
                                    " " + context.getString(R.string.articles)
                    );
                }
            }
        }
    }


    /**
     * Sets the view model's pop-stack flag; the host activity must be MainActivity or the cast
     * throws, and a missing view model skips the update.
     */
    public static void setPopStackForMainActivity(BaseFragment baseFragment, boolean popStackRequired) {
        MainActivity mainActivity = (MainActivity) baseFragment.getBaseFragActivity();
        MainViewModel mainViewModel = mainActivity.getViewModel();
        if (mainViewModel != null) {
            mainViewModel.setPopStackRequired(popStackRequired);
        }
    }

    /**
     * Passes a search query to the first VoiceSearchable fragment in stack order and stops there;
     * non-search intents and empty stacks do nothing.
     */
    public static void handleSearchIntent(Intent intent, List<Fragment> fragmentStack) {
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                if (!UtilsForCollections.isEmpty(fragmentStack)) {
                    for (Fragment f :
                            fragmentStack) {
                        // Only one fragment receives the query, even if several are
                        // VoiceSearchable.
                        if (f instanceof VoiceSearchable) {
                            String query = intent.getStringExtra(SearchManager.QUERY);
                            ((VoiceSearchable) f).handleVoiceQuery(query);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Null returns false; the "@" check rejects such input before the platform email pattern is
     * run.
     */
    public static boolean isValidEmail(String email) {
        if (email == null) return false;
        boolean isValid = false;
        // Patterns.EMAIL_ADDRESS is the Android platform's email matcher; its result decides the
        // outcome once "@" is present.
        if (email.contains("@")) {
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return isValid;
    }

    /**
     * Length is counted after trimming, so " abc1234 " counts as 7 characters and fails, while
     * "abc12345" passes.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.trim().length() >= 8;
    }

    /**
     * Finds the search query of the saved topic card whose subject id matches ignoring case; the
     * first match in map order wins, and null means no card matched.
     */
    @Nullable
    public static String getInterestQueryFromCard(String interestId) {
        Map<String, FeedCard> feedCardsMap = SharedPrefsUtils.getUserFeedCardMap();

        if (!UtilsForCollections.isEmpty(feedCardsMap)) {
            for (FeedCard card :
                    feedCardsMap.values()) {

                // Only TOPIC cards are considered, so a channel with the same id never matches.
                if (card.getType().equals(FollowableType.TOPIC) &&
                        interestId.equalsIgnoreCase(card.getSubject().getId())) {
                    return card.getSubject().getSearchQuery();
                }

            }
        }
        return null;
    }

    /**
     * Picks a title for the device language, falling back to the English one; for example with
     * device "fr" and entries en "News", fr "Actualites", it returns "Actualites", and with device
     * "de" it returns "News".
     */
    public static String getStringByLanguageCode(List<LanguageObject> languageEntries) {
        String deviceLang = Locale.getDefault().getLanguage();
        String enStr = null;
        if (!CollectionUtils.isEmpty(languageEntries)) {
            for (LanguageObject lo : languageEntries) {
                // English is remembered but the loop keeps going in case the device language
                // appears later.
                if (lo.getLang().equalsIgnoreCase("en")) {
                    enStr = lo.getTitle();
                }
                // The first device-language match returns immediately; on an English device the
                // English entry matches both checks and is returned at once.
                if (lo.getLang().equalsIgnoreCase(deviceLang)) {
                    enStr = lo.getTitle();
                    return enStr;
                }
            }
        }

        // The English fallback is used only when non-empty; otherwise the result is null.
        if (!TextUtils.isEmpty(enStr)) {
            return enStr;
        }
        return null;
    }

    /**
     * Same device-first, English-fallback rule as getStringByLanguageCode, for LangAndTitle
     * entries.
     */
    public static String getTitleByLanguageCode(List<LangAndTitle> languageEntries) {
        String deviceLang = Locale.getDefault().getLanguage();
        String enStr = null;
        if (!CollectionUtils.isEmpty(languageEntries)) {
            for (LangAndTitle lo : languageEntries) {
                if (lo.getLang().equalsIgnoreCase("en")) {
                    enStr = lo.getTitle();
                }
                if (lo.getLang().equalsIgnoreCase(deviceLang)) {
                    enStr = lo.getTitle();
                    return enStr;
                }
            }
        }

        if (!TextUtils.isEmpty(enStr)) {
            return enStr;
        }
        return null;
    }

    /**
     * List version of the same rule; the English list is returned only if non-empty.
     */
    public static List<String> getTitlesByLanguageCode(List<LangAndTitles> languageEntries) {
        String deviceLang = Locale.getDefault().getLanguage();
        List<String> enStrList = null;
        if (!CollectionUtils.isEmpty(languageEntries)) {
            for (LangAndTitles lo : languageEntries) {
                if (lo.getLang().equalsIgnoreCase("en")) {
                    enStrList = lo.getTitles();
                }
                if (lo.getLang().equalsIgnoreCase(deviceLang)) {
                    enStrList = lo.getTitles();
                    return enStrList;
                }
            }
        }

        if (!UtilsForCollections.isEmpty(enStrList)) {
            return enStrList;
        }
        return null;
    }

    /**
     * Refreshes the logged-in user from the server, keeping a locally set temporary premium type
     * unless the server now reports premium, then checks for a pending account deletion.
     */
    public static void handleUserInfoSetting(
            Context context,
            MutableLiveData<LiveDataEvent<Result<User>>> userResult,
            final boolean doResultPosting
    ) {
        UtilsForData.doNetworkCall(
                userResult,
                RestClient.getInstance().getApiService().getUserInfo(),
                new SingleObserver<UserElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserElement userElement) {
                        // A guest never carries the temporary type forward; only a logged-in
                        // user's previous copy is consulted.
                        User.TempPremiumType tempPremiumType = null;
                        if (!UserRepository.getInstance().isGuest()) {
                            User tempUserBackup = UserRepository.getInstance().getLoggedInUser();
                            if (tempUserBackup != null) {
                                tempPremiumType = tempUserBackup.getTempPremiumType();
                            }
                        }
                        User user = userElement.getData();
                        // For example a user with a temporary type whose new data shows premium
                        // has the temporary type cleared; without premium the old type is put back
                        // on the new object.
                        if (tempPremiumType != null) {
                            SubscriptionData userSubscriptionData = user.getSubscription();
                            boolean removeTemporaryPremiumType =
                                    userSubscriptionData != null && userSubscriptionData.isPremium();
                            if (removeTemporaryPremiumType) {
                                user.setTempPremiumType(null);
                            } else {
                                user.setTempPremiumType(tempPremiumType);
                            }
                        } else {
                            user.isPremium();
                        }
                        // The repository always gets the fresh user, even when no result is
                        // posted.
                        UserRepository.getInstance().setLoggedInUser(user);
                        if (doResultPosting) {
                            userResult.setValue(new LiveDataEvent<>(
                                    new Result.Success<>(user)
                            ));
                        }

                        // Runs after the user is stored, so a pending deletion is cancelled once
                        // the user is back in the app.
                        handleAccountDeletionCancellation(context, user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without result posting, failures are silent: nothing is logged or
                        // posted.
                        if (doResultPosting) {
                            userResult.postValue(
                                    new LiveDataEvent<>(
                                            new Result.Error(
                                                    new SpotlightAndroidException(
                                                            ContextUtils.getString(
                                                                    R.string.user_info_load_err
                                                            )
                                                    )
                                            )
                                    )
                            );
                        }
                    }
                }
        );
    }


    /**
     * Creates the check-email screen with its type in the arguments under checkEmailType.
     */
    public static CheckEmailFragment returnCheckEmailFragment(CheckEmailFragment.Type checkEmailType) {
        CheckEmailFragment checkEmailFragment = new CheckEmailFragment();
        Bundle checkEmailFragBundle = new Bundle();
        checkEmailFragBundle.putSerializable(
                "checkEmailType", checkEmailType
        );
        checkEmailFragment.setArguments(checkEmailFragBundle);
        return checkEmailFragment;
    }

    public static EmailOperationFragment returnEmailOperationFragment(EmailOperationFragment.Type emailOpsFragmentType) {
        EmailOperationFragment emailOperationFragment = new EmailOperationFragment();
        Bundle emailOperationFragmentBundle = new Bundle();
        emailOperationFragmentBundle.putSerializable(
                "emailOperationType", emailOpsFragmentType
        );
        emailOperationFragment.setArguments(emailOperationFragmentBundle);
        return emailOperationFragment;
    }

    /**
     * Loads user info and pairs it with the sign-in method so observers can continue the matching
     * flow.
     */
    public static void getSignedInUserInfo(
            MutableLiveData<LiveDataEvent<Result<Pair<User, AuthType>>>> userPairResult,
            AuthType authType,
            String className
    ) {
        UtilsForData.doNetworkCall(
                userPairResult,
                RestClient.getInstance().getApiService().getUserInfo(),
                new SingleObserver<UserElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserElement userElement) {
                        User user = userElement.getData();
                        userPairResult.setValue(
                                new LiveDataEvent<>(
                                        new Result.Success<>(
                                                new Pair<>(user, authType)
                                        )
                                )
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                className,
                                "Auth type for sign in err", e,
                                " while loading info for signed in " +
                                        authType.toString() + " user"
                        );
                        userPairResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(
                                                                R.string.user_info_load_err
                                                        )
                                                )
                                        )
                                )
                        );
                    }
                });
    }

    /**
     * Sorts newest first in place; if either date is null the pair compares as equal.
     */
    public static void sortArticlesByDate(List<Article> articles) {
        Collections.sort(articles, (a1, a2) -> {
            // Arguments are compared in reverse order, which gives the descending order.
            if (a1.getArticleDate() != null && a2.getArticleDate() != null) {
                return a2.getArticleDate().compareTo(a1.getArticleDate());
            }
            return 0;
        });
    }


    /**
     * Wraps each topic in a PseudoTopic, same order and size.
     */
    public static List<PseudoTopic> returnPseudoTopics(List<Topic> topics) {
        List<PseudoTopic> pseudoTopics = new ArrayList<>(topics.size());
        for (Topic topic :
                topics) {
            PseudoTopic pseudoTopic = new PseudoTopic(topic);
            pseudoTopics.add(pseudoTopic);
        }
        return pseudoTopics;
    }

    public static List<PseudoChannel> returnPseudoChannels(List<Channel> channels) {
        List<PseudoChannel> pseudoChannels = new ArrayList<>(channels.size());
        for (Channel channel :
                channels) {
            PseudoChannel pseudoChannel = new PseudoChannel(channel);
            pseudoChannels.add(pseudoChannel);
        }
        return pseudoChannels;
    }

    public static List<PseudoWriter> returnPseudoWriters(List<Writer> writers) {
        List<PseudoWriter> pseudoWriters = new ArrayList<>(writers.size());
        for (Writer writer :
                writers) {
            PseudoWriter pseudoWriter = new PseudoWriter(writer);
            pseudoWriters.add(pseudoWriter);
        }
        return pseudoWriters;
    }

    public static List<PseudoWriterPublisher> returnPseudoWriterPublishers(List<WriterPublisher> writerPublishers) {
        List<PseudoWriterPublisher> pseudoWriterPublishers = new ArrayList<>(writerPublishers.size());
        for (WriterPublisher writerPublisher :
                writerPublishers) {
            PseudoWriterPublisher pseudoWriterPublisher = new PseudoWriterPublisher(writerPublisher);
            pseudoWriterPublishers.add(pseudoWriterPublisher);
        }
        return pseudoWriterPublishers;
    }

    /**
     * Hides the keyboard, moves focus to the root layout, then asks the view model to show the
     * custom interest sheet; a null activity or view model does nothing.
     */
    public static void showCreateInterestView(
            MainActivity mainActivity,
            Topic topic,
            ViewGroup rootLayout,
            boolean showCancel
    ) {
        if (mainActivity != null) {
            MainViewModel mainViewModel = mainActivity.getViewModel();
            if (mainViewModel != null) {
                UtilsForViews.hideKeyboard(mainActivity);
                if (rootLayout != null) {
                    rootLayout.requestFocus();
                }
                mainViewModel.displayCustomInterestBottomSheet(mainActivity, topic, showCancel);
            }
        }
    }

    /**
     * Same as the four-argument form with the cancel option always shown.
     */
    public static void showCreateInterestView(
            MainActivity mainActivity,
            Topic topic,
            ViewGroup rootLayout
    ) {
        if (mainActivity != null) {
            MainViewModel mainViewModel = mainActivity.getViewModel();
            if (mainViewModel != null) {
                UtilsForViews.hideKeyboard(mainActivity);
                if (rootLayout != null) {
                    rootLayout.requestFocus();
                }
                mainViewModel.displayCustomInterestBottomSheet(mainActivity, topic, true);
            }
        }
    }

    /**
     * Reuses a saved topic whose title matches ignoring case, otherwise creates a TempUserTopic
     * with the title trimmed.
     */
    public static Topic returnPossibleTempTopic(String title){
        List<PseudoTopic> pseudoTopicsExisting = getPseudoTopicsFromSharedPrefs();
        PseudoTopic pseudoTopic = null;
        for (PseudoTopic pt :
                pseudoTopicsExisting) {
            // The title is compared untrimmed, so " Space " does not match a saved "Space" and a
            // new temp topic is made.
            if (pt.getTitle().equalsIgnoreCase(title)) {
                pseudoTopic = pt;
                break;
            }
        }
        Topic topic;
        // The temp topic gets the trimmed title while the comparison above used the raw one.
        if (pseudoTopic == null) {
            topic = new TempUserTopic(title.trim());
        } else {
            topic = new Topic(pseudoTopic);
        }
        return topic;
    }

    /**
     * Shows a pending create/edit interest dialog from GlobalData and clears it, so it is shown
     * once; with no pending bundle nothing happens.
     */
    public static void handleCreateEditInterestFragShowing(FragmentActivity fragmentActivity) {
        Bundle crEdInFragBundle = GlobalData.getInstance().getCreateEditInterestFragBundle();
        if (crEdInFragBundle != null) {

            CreateEditInterestDialogFragment createEditInterestDialogFragment =
                    new CreateEditInterestDialogFragment(false);

            createEditInterestDialogFragment.setArguments(crEdInFragBundle);

            FragActivityUtils.showDialogFragment(fragmentActivity, createEditInterestDialogFragment, createEditInterestDialogFragment.getFragTag());
            // Cleared after showing, so a repeat call does not open a second dialog.
            GlobalData.getInstance().clearCreateEditInterestFragBundle();
        }
    }

    /**
     * Builds a multi-level topic list breadth-first: level zero creates the top items, and each
     * pass creates items for the next level's children, recursing until a level has no children.
     */
    public static List<? extends TopicRecyclerViewItem> getTopicRvItems(
            int previousLevels,
            TopicRecyclerViewItem.TopicRecyclerViewItemType itemType,
            List<Topic> topics,
            List<TopicRecyclerViewItem> masterItems,
            HashMap<Topic, TopicRecyclerViewItem> childTopicsMap
    ) {

        List<Topic> childTopics = new ArrayList<>();
        for (Topic topic :
                topics) {
            if (topic != null) {
                TopicRecyclerViewItem topicItem = null;
                // Only the first level adds to masterItems; deeper items exist solely as children
                // of their parents.
                if (previousLevels == 0) {
                    topicItem =
                            instantiateTopicRvItemFromType(itemType, previousLevels, topic);
                    masterItems.add(topicItem);
                } else {
                    // get already created item
                    topicItem = childTopicsMap.get(topic);
                }


                List<TopicRecyclerViewItem> childrenTopicItems = new ArrayList<>();
                if (!UtilsForCollections.isEmpty(topic.getChildren())) {

                    // The head item repeats the parent one level deeper; only INTEREST lists show
                    // it, as the first child.
                    TopicRecyclerViewItem headTopicItem =
                            instantiateTopicRvItemFromType(itemType, previousLevels + 1, topic);

                    // For FAB options the parent is not repeated, so children are the real
                    // subtopics only.
                    if (itemType.equals(TopicRecyclerViewItem.TopicRecyclerViewItemType.INTEREST)) {
                        childrenTopicItems.add(headTopicItem);
                    }

                    for (Topic t :
                            topic.getChildren()) {
                        TopicRecyclerViewItem childTopicItem =
                                instantiateTopicRvItemFromType(itemType, previousLevels + 1, t);

                        childrenTopicItems.add(childTopicItem);
                        // Child items are stored by Topic so the next pass can attach
                        // grandchildren to the same item instances it created here.
                        childTopicsMap.put(t, childTopicItem);
                        childTopics.add(t);
                    }
                }

                if (topicItem != null) {
                    topicItem.addChildren(new ArrayList<>(childrenTopicItems));
                }
            }
        }


        // Each pass handles one level; the depth increases until no topic in the level has
        // children.
        if (!UtilsForCollections.isEmpty(childTopics)) {
            previousLevels++;
            return getTopicRvItems(previousLevels, itemType, childTopics, masterItems, childTopicsMap);
        }

        return masterItems;
    }


    /*
     * A Utility class that has static methods that does an action for the app.
     */

    public static void updateUserCall(String oldAuthorName, String authorName, String oldAuthorEmail, String authorEmail, String authorCurrentPassword, String authorNewPassword, @Nullable String imageFileName, ImageView imageView, MutableLiveData<LiveDataEvent<Result<Pair<User, ProfileUpdatePojo>>>> updatedUserResult) {
        // Builds the profile patch from the image view, name and about text and sends it; the
        // returned pojo records which fields changed so later email and password calls know what
        // to do.
        User userToUpdate = UserRepository.getInstance().getLoggedInUser();
        Bitmap b;
        imageView.buildDrawingCache();
        // The drawing cache is scaled to 162 by 162 pixels before compression, so the avatar size
        // is fixed whatever the view's size.
        b = Bitmap.createScaledBitmap(imageView.getDrawingCache(), 162, 162, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imageByte = stream.toByteArray();

        // The PNG bytes are encoded as Base64 text to fit into the JSON body.
        String base64Avatar = Base64.encodeToString(imageByte, Base64.DEFAULT);
        Avatar avatar = null;
        // The avatar is sent only when a file name is given; otherwise the patch carries a null
        // avatar.
        if (imageFileName != null) {
            avatar = new Avatar(base64Avatar, returnAvatarFileNameUUID(imageFileName));
        }
        ProfileUpdatePojo.ProfileUpdatePojoBuilder pojoBuilder = new ProfileUpdatePojo.ProfileUpdatePojoBuilder();

        // Email comparison ignores case, so changing only letter case is not treated as an email
        // change.
        boolean emailChanged = !authorEmail.equalsIgnoreCase(oldAuthorEmail);
        boolean passwordChanged = !TextUtils.isEmpty(authorCurrentPassword) && !TextUtils.isEmpty(authorNewPassword);
        boolean userAvyUpdated = !TextUtils.isEmpty(imageFileName);
        boolean nameUpdated = !authorName.equalsIgnoreCase(oldAuthorName);
        // Classification: only avatar or name changes give USER_AVY_UPDATE, only email gives
        // EMAIL_UPDATE, only password gives PASSWORD_UPDATE, and any mix, such as email plus
        // password, gives MIXED_UPDATE with both values set.
        if ((userAvyUpdated || nameUpdated) && !passwordChanged && !emailChanged) {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.USER_AVY_UPDATE);
        } else if (emailChanged && !passwordChanged && !userAvyUpdated && !nameUpdated) {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.EMAIL_UPDATE);
            pojoBuilder.setEmail(authorEmail);
        } else if (passwordChanged && !emailChanged && !userAvyUpdated && !nameUpdated) {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.PASSWORD_UPDATE);
            pojoBuilder.setPassword(authorNewPassword);
        } else {
            pojoBuilder.setProfileUpdateEnum(ProfileUpdateEnum.MIXED_UPDATE);
            pojoBuilder.setEmail(authorEmail);
            pojoBuilder.setPassword(authorNewPassword);
        }

        ProfileUpdatePojo profileUpdatePojo = pojoBuilder.build();
        // Only name, the current about text and the avatar are patched here; email and password
        // are sent later through their own calls.
        PatchEditUser patchEditUser = new PatchEditUser(authorName, userToUpdate.getAbout(), avatar);

        // The id comes from the logged-in user read at the start; a missing user would fail there,
        // not here.
        UtilsForData.doNetworkCall(updatedUserResult, RestClient.getInstance().getApiService().editUser(userToUpdate.getId(), patchEditUser), new SingleObserver<UserElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserElement userElement) {
                User user = userElement.getData();
                updatedUserResult.setValue(new LiveDataEvent<>(new Result.Success<>(new Pair<>(user, profileUpdatePojo))));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError("EditProfileViewModel", "Update user failed", e, " while updating user with id: " + userToUpdate.getId());
                updatedUserResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_update_error)))));
            }
        });
    }

    /**
     * Sends the email change with the current password; an empty new email does nothing and posts
     * no result.
     */
    public static void updateEmailCall(String newEmail, String authorCurrentPassword, String authorNewPassword, ProfileUpdateEnum profileUpdateEnum, MutableLiveData<LiveDataEvent<Result<String>>> updatedResult) {
        // The empty check is the only guard; the email format is checked elsewhere or not at all.
        if (!TextUtils.isEmpty(newEmail)) {
            String userId = UserRepository.getInstance().getUserId();
            UtilsForData.doNetworkCall(updatedResult, RestClient.getInstance().getApiService().editEmail(userId, newEmail, authorCurrentPassword), new MaybeObserver<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                // A body means success, like onComplete below; both continue to the password step
                // if needed.
                @Override
                public void onSuccess(ResponseBody body) {
                    handleUpdateEmailSuccess(newEmail, authorCurrentPassword, authorNewPassword, profileUpdateEnum, updatedResult);
                }

                @Override
                public void onError(Throwable e) {
                    LoggingUtils.logError("EditProfileViewModel", "Update user err", e, " while updating user with id: " + userId);

                    // In a mixed update the message says both email and password failed, because
                    // the password step will not run.
                    if (profileUpdateEnum.equals(ProfileUpdateEnum.MIXED_UPDATE)) {
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_partially_updated_email_password_error)))));
                    } else {
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_email_update_error)))));
                    }
                }

                // A Maybe can complete without a value, which is also treated as success.
                @Override
                public void onComplete() {
                    handleUpdateEmailSuccess(newEmail, authorCurrentPassword, authorNewPassword, profileUpdateEnum, updatedResult);
                }
            });
        }
    }

    /**
     * Changes the password and picks the message from the update type and whether the email step
     * failed; a non-success status is routed to onError.
     */
    public static void updatePasswordCall(String newEmail, String authorCurrentPassword, String authorNewPassword, ProfileUpdateEnum profileUpdateEnum, boolean hasEmailFailed, MutableLiveData<LiveDataEvent<Result<String>>> updatedResult) {
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(updatedResult, RestClient.getInstance().getApiService().editPassword(userId, new PasswordChangePojo(authorCurrentPassword, authorNewPassword)), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> rawResp) {
                // Routing through onError keeps one place for the failure message selection.
                if (!UtilsForData.isSuccessCode(rawResp.code())) {
                    onError(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_password_update_error)));
                    return;
                }
                // A password-only update gets a simple success text; other types mention the email
                // as well.
                if (profileUpdateEnum.equals(ProfileUpdateEnum.PASSWORD_UPDATE)) {
                    updatedResult.setValue(new LiveDataEvent<>(new Result.Success<>(ContextUtils.getString(R.string.password_updated_successfully))));
                } else {
                    // For example a mixed update where email failed but password succeeded reports
                    // a partial-update message as a success result.
                    if (hasEmailFailed) {
                        updatedResult.setValue(new LiveDataEvent<>(new Result.Success<>(ContextUtils.getString(R.string.profile_partially_updated_email_error))));
                    } else {
                        String genericSuccessText = ContextUtils.getString(R.string.profile_partially_updated) + " " + ContextUtils.getString(R.string.email_pending_update_prefix) + " " + newEmail + " " + ContextUtils.getString(R.string.to_confirm_email_update);
                        updatedResult.setValue(new LiveDataEvent<>(new Result.Success<>(genericSuccessText)));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError("EditProfileViewModel", "Updating user pass err", e, " while updating user password with id: " + userId);
                // The error texts mirror the success cases: password only, email also failed, or
                // email pending confirmation.
                if (profileUpdateEnum.equals(ProfileUpdateEnum.PASSWORD_UPDATE)) {
                    updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_password_update_error)))));
                } else {
                    if (hasEmailFailed) {
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.profile_partially_updated_email_password_error)))));
                    } else {
                        String errorText = ContextUtils.getString(R.string.profile_partially_updated_password_error) + " " + ContextUtils.getString(R.string.email_pending_update_prefix) + " " + newEmail + " " + ContextUtils.getString(R.string.to_confirm_email_update);
                        updatedResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(errorText))));
                    }
                }
            }
        });
    }

    /**
     * Continues after a successful email change: with no new password it finishes with the email
     * message, otherwise it chains the password call and reports the email as not failed.
     */
    public static void handleUpdateEmailSuccess(String newEmail, String authorCurrentPassword, String authorNewPassword, ProfileUpdateEnum profileUpdateEnum, MutableLiveData<LiveDataEvent<Result<String>>> updatedResult) {
        if (TextUtils.isEmpty(authorNewPassword)) {
            handleEmailUpdateCompleted(profileUpdateEnum, newEmail, updatedResult);
        } else {
            updatePasswordCall(newEmail, authorCurrentPassword, authorNewPassword, profileUpdateEnum, false, updatedResult);
        }
    }

    /**
     * When the user has a deletion request date, patches the account to cancel the deletion and,
     * on success, shows a one-time welcome-back dialog.
     */
    public static void handleAccountDeletionCancellation(Context context, User user) {
        // An empty or null date means no deletion is pending and no request is made.
        if (!TextUtils.isEmpty(user.getAccountDeletionRequestDate())) {
            MutableLiveData result = new MutableLiveData<>();
            String userId = UserRepository.getInstance().getUserId();
            // The PatchEditUser built from the boolean is the body that cancels the pending
            // deletion.
            PatchEditUser patchEditUser = new PatchEditUser(true);
            UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().editUser(userId, patchEditUser), new SingleObserver<UserElement>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(UserElement userElement) {
                    GlobalData globalData = GlobalData.getInstance();
                    LoggingUtils.log("SpotlightActionUtils", "Cancellation of Account deletion was successful.");
                    // The GlobalData flag stops a second dialog while one is showing; pressing the
                    // button clears the flag.
                    if (!globalData.isDeleteAccountCancellationDialogShowing()) {
                        globalData.setDeleteAccountCancellationDialogIsShowing(true);
                        DialogUtils.createDialog(context, false, R.string.welcome_back, R.string.account_no_longer_deleted, R.string.got_it,
                                (dialog, which) -> globalData.setDeleteAccountCancellationDialogIsShowing(false)).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LoggingUtils.logError("SpotlightActionUtils", "Cancellation of Account deletion error", e);
                }
            });
        }
    }

    /**
     * Parses the response's data array by hand, because each section's type decides which class
     * Gson builds; sections of other types are skipped.
     */
    public static FeaturedAndTrendingPojo getFeaturedAndTrendingPojoFromResponse(String response) throws JSONException {
        Gson gson = GsonProvider.getInstance().getGson();
        JSONObject rootJb = new JSONObject(response);
        JSONArray dataJa = (JSONArray) rootJb.get("data");
        List<Section> sectionList = new ArrayList<>(dataJa.length());
        for (int i = 0; i < dataJa.length(); i++) {
            JSONObject sectionJb = (JSONObject) dataJa.get(i);
            String sectionType = sectionJb.getString("type");
            // ViewAllType.get maps the type string to its constant, which the switch below
            // dispatches on.
            ViewAllType viewAllType = ViewAllType.get(sectionType);
            switch (viewAllType) {
                case CHANNELS:
                    // The whole section object is re-serialized and read by Gson into the chosen
                    // class.
                    ChannelsSection channelsSection = gson.fromJson(sectionJb.toString(), ChannelsSection.class);
                    sectionList.add(channelsSection);
                    break;
                case ARTICLES:
                    ArticlesSection articlesSection = gson.fromJson(sectionJb.toString(), ArticlesSection.class);
                    sectionList.add(articlesSection);
                    break;
                case TOPICS:
                    TopicsSection topicsSection = gson.fromJson(sectionJb.toString(), TopicsSection.class);
                    sectionList.add(topicsSection);
                    break;
                // Unknown section types are dropped, so the result may be shorter than the array.
                default:
                    break;
            }
        }

        return new FeaturedAndTrendingPojo(sectionList);
    }

    /**
     * Reads every entry of the data array as a Channel with the shared Gson; a missing data key or
     * a non-object entry throws.
     */
    public static List<Channel> getOnboardingPublishersToPreview(String response) throws JSONException {
        Gson gson = GsonProvider.getInstance().getGson();
        JSONObject rootJb = new JSONObject(response);
        JSONArray dataJa = (JSONArray) rootJb.get("data");
        List<Channel> channels = new ArrayList<>(dataJa.length());
        for (int i = 0; i < dataJa.length(); i++) {
            JSONObject channelJb = (JSONObject) dataJa.get(i);
            Channel channel = gson.fromJson(channelJb.toString(), Channel.class);
            channels.add(channel);
        }

        return channels;
    }

    /**
     * Keeps only Article entries from mixed adapter data, in order.
     */
    public static List<Article> getArticlesFromData(List<?> dataList) {
        List<Article> articles = new ArrayList<>();
        for (Object object : dataList) {
            if (object instanceof Article) {
                articles.add((Article) object);
            }
        }

        return articles;
    }

    public static List<Writer> getWritersFromData(List<?> dataList) {
        List<Writer> writers = new ArrayList<>();
        for (Object object : dataList) {
            if (object instanceof Writer) {
                writers.add((Writer) object);
            }
        }

        return writers;
    }

    /**
     * Calls notifyDataSetChanged on each non-null adapter; null adapters are skipped.
     */
    public static void notifyAdapters(RecyclerView.Adapter<?>... adapters) {
        for (RecyclerView.Adapter<?> adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Disposes every subscription that is still active; already disposed ones are skipped, and a
     * null or empty list does nothing.
     */
    public static void disposeDisposables(List<Disposable> disposables) {
        if (!UtilsForCollections.isEmpty(disposables)) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Shows the bottom navigation for a logged-in user, initializing it with the avatar when it is
     * not strictly visible, and always highlights the given item.
     */
    public static void handleBottomNavDisplay(MainActivity mainActivity, BottomNavViewType bottomNavType) {
        if (mainActivity != null) {
            User user = UserRepository.getInstance().getLoggedInUser();
            if (user != null) {
                BottomNavView bottomNavView = mainActivity.getBottomNavView();
                // Initialization runs only when the view is hidden, so a visible bar keeps its
                // state and only the highlight changes.
                if (!UtilsForViews.isVisibleStrict(bottomNavView)) {
                    bottomNavView.handleInitBottomNavViewDisplay(mainActivity, user.getAvatar());
                }

                bottomNavView.highlightSelectedMenuItem(bottomNavType);
            }
        }
    }

    /**
     * Maps a server message to a precondition type by case-insensitive substring search over the
     * enum names in declaration order; the first hit wins, so a message containing
     * inactive_publisher matches INACTIVE if that constant is declared first.
     */
    public static PreconditionFailedException getPreconditionFailedException(String message, Throwable e) {
        PreconditionFailedException.PreconditionFailedExceptionType resolvedType;
        for (PreconditionFailedException.PreconditionFailedExceptionType type : PreconditionFailedException.PreconditionFailedExceptionType.values()) {
            if (!TextUtils.isEmpty(message)) {
                // An empty message never matches, so the loop falls through to the exception built
                // from the cause.
                if (message.toLowerCase().contains(type.name().toLowerCase())) {
                    resolvedType = type;
                    return new PreconditionFailedException(resolvedType);
                }
            }
        }

        // This fallback gives an exception with no type, which callers check as null.
        return new PreconditionFailedException(e);
    }

    /**
     * Takes the message from the HTTP status line; if empty, reads the error body as JSON and
     * returns its message field; an IO failure returns null.
     */
    public static String getHttpExceptionMessage(HttpException httpException, String logTag) {
        String msg;
        if (!TextUtils.isEmpty(httpException.message())) {
            msg = httpException.message();
        } else {
            try {
                // ResponseBody.string reads and closes the body, so the error body cannot be read
                // again after this.
                String jsonString = httpException.response().errorBody().string();

                JsonObject jsonObj = new Gson().fromJson(jsonString, JsonObject.class);
                msg = jsonObj.get("message").getAsString();
            } catch (IOException e) {
                LoggingUtils.logError(logTag, "HttpException msg err", e);
                return null;
            }
        }

        return msg;
    }

    //NOTE: defaultErrorText is an optional text for the default case of display
    public static void handleDisplayOfPublisherPreconditionedErrors(FragmentActivity activity, Throwable throwable, String defaultErrorText, String logTag) {
        // Shows a publisher error toast: only an HTTP 412 response is inspected for a precondition
        // type, geofenced and inactive publishers get their own texts, and everything else uses
        // defaultErrorText or the generic publisher error.
        Runnable defaultRun = () -> SnackAndToastUtils.showErrorToast(activity, TextUtils.isEmpty(defaultErrorText) ? activity.getString(R.string.publisher_data_error) : defaultErrorText);
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // 412 is the HTTP Precondition Failed status; other statuses go to the default toast.
            if (httpException.code() == 412) {
                String message = getHttpExceptionMessage(httpException, logTag);
                // A null message still yields an exception with no type, leading to the default
                // toast.
                PreconditionFailedException.PreconditionFailedExceptionType type = getPreconditionFailedException(message, throwable).getType();
                // With no resolved type the default toast is shown.
                if (type != null) {
                    switch (type) {
                        case GEOFENCED:
                            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.geofenced_publisher));
                            break;
                        case INACTIVE:
                        case INACTIVE_PUBLISHER:
                            SnackAndToastUtils.showErrorToast(activity, activity.getString(R.string.publisher_no_longer_available));
                            break;
                        default:
                            defaultRun.run();
                            break;
                    }
                } else {
                    defaultRun.run();
                }
            } else {
                defaultRun.run();
            }
        } else {
            defaultRun.run();
        }
    }

    /**
     * Uses the generic publisher error text as the default.
     */
    public static void handleDisplayOfPublisherPreconditionedErrors(FragmentActivity activity, Throwable throwable, String logTag) {
        handleDisplayOfPublisherPreconditionedErrors(activity, throwable, null, logTag);
    }

    /**
     * Opens the sign-in flow as a guest account upgrade, with no animation; on the premium options
     * screen the view model is first set to guest view.
     */
    public static void updateGuestAccount(BaseActivity baseActivity) {
        //navigate to user auth activity with extra key for guest
        Intent intent = new Intent(baseActivity, UserAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGuestCreateAccount", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtras(bundle);
        // Setting the flag before leaving lets the premium screen show its guest state when
        // returned to.
        if (baseActivity instanceof PremiumOptionsActivity) {
            PremiumOptionsViewModel premiumOptionsViewModel = ((PremiumOptionsActivity) baseActivity).getViewModel();
            if (premiumOptionsViewModel != null) {
                premiumOptionsViewModel.setIsGuestView(true);
            }
        }

        FragActivityUtils.startActivity(baseActivity, intent, false, null);
    }

    /**
     * Shows search help through the view model, which keeps track of the dialog.
     */
    public static void showSearchInfoDialog(MainActivity mainActivity) {
        mainActivity.getViewModel().setAndShowDialog(DialogUtils.createDialog(mainActivity, R.string.search_info, R.array.search_info_desc_list, R.string.ok,
                (dialogInterface, i) -> DialogUtils.bareDismissListener()));
    }

    /**
     * Resolves the message string, then shows the clear-all dialog.
     */
    public static void showClearAllDialog(MainActivity mainActivity, int messageId, Runnable runnable) {
        String message = mainActivity.getString(messageId);
        showClearDialog(mainActivity, message, R.string.clear_all, runnable);
    }

    public static void showClearAllDialog(MainActivity mainActivity, String message, Runnable runnable) {
        showClearDialog(mainActivity, message, R.string.clear_all, runnable);
    }

    public static void showDeleteDialog(MainActivity mainActivity, String message, Runnable runnable) {
        showClearDialog(mainActivity, message, R.string.delete, runnable);
    }

    /**
     * Topics and channels, pseudo or not, map to their types; anything else, including writers
     * publishers, maps to WRITER.
     */
    public static FollowableType getFollowableType(Notifiable notifiable) {
        if (notifiable instanceof Topic || notifiable instanceof PseudoTopic) {
            return FollowableType.TOPIC;
        } else if (notifiable instanceof Channel || notifiable instanceof PseudoChannel) {
            return FollowableType.CHANNEL;
        } else {
            return FollowableType.WRITER;
        }
    }

    /**
     * Pseudo variant of the same mapping; PseudoWriterPublisher also maps to WRITER.
     */
    public static FollowableType getFollowableType(PseudoType pseudoType) {
        if (pseudoType instanceof PseudoTopic) {
            return FollowableType.TOPIC;
        } else if (pseudoType instanceof PseudoChannel) {
            return FollowableType.CHANNEL;
        } else {
            return FollowableType.WRITER;
        }
    }

    /**
     * Returns a random int from startRange inclusive to endRange exclusive, for example 3 and 7
     * give 3 to 6; when the end is not above the start it returns startRange.
     */
    public static int getRandomNumberWithinRange(int startRange, int endRange) {
        Random random = new Random();
        int range = endRange - startRange;
        // nextInt needs a positive bound, so a zero or negative range skips the random call.
        if (range > 0) {
            return random.nextInt(range) + startRange;
        }

        return startRange;
    }

    /**
     * Marks onboarding done; a success code posts 200, a 412 posts a PreconditionFailedException
     * of type ONBOARDING, and any other code posts a general error with the user id.
     */
    public static void callForOnboardingCompletion(MutableLiveData<LiveDataEvent<Result<Integer>>> onboardingDoneResult, PostOnboardingBody postOnboardingBody, String logTag) {
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(onboardingDoneResult, RestClient.getInstance().getApiService().markOnboardingAsDone(userId, postOnboardingBody), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> rawResp) {
                // Codes are judged here because the Response arrives on success even for error
                // statuses.
                Integer codeInt = rawResp.code();
                if (UtilsForData.isSuccessCode(codeInt)) {
                    onboardingDoneResult.setValue(new LiveDataEvent<>(new Result.Success<>(200)));
                } else {
                    int errorResId = R.string.setting_onboarding_as_done_error;
                    String errorMsg = ContextUtils.getString(errorResId) + " for user with id: " + userId;
                    // Observers can test for PreconditionFailedException to handle the 412 case.
                    Exception e = codeInt == 412 ? new PreconditionFailedException(PreconditionFailedException.PreconditionFailedExceptionType.ONBOARDING) : new SpotlightAndroidException(errorMsg);
                    LoggingUtils.logError(logTag, errorMsg, e);
                    onboardingDoneResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                }
            }

            // Transport failures keep the original cause only in the log text, not in the posted
            // error.
            @Override
            public void onError(Throwable e) {
                int errorResId = R.string.setting_onboarding_as_done_error;
                String errorMsg = ContextUtils.getString(errorResId) + " for user with id: " + userId;
                SpotlightAndroidException error = new SpotlightAndroidException(errorMsg);
                LoggingUtils.logError(logTag, error, " with cause from: " + e.getMessage());
                onboardingDoneResult.postValue(new LiveDataEvent<>(new Result.Error(error)));
            }
        });
    }


    /**
     * Applies the disabled channel list from GlobalData to every saved publisher and saves each
     * back; with no settings or an empty list the saved flags stay as they are.
     */
    public static void updateNotificationStatuses() {
        NotificationPatchSettings npsSettings = GlobalData.getInstance().getNotificationPatchSettings();
        if (npsSettings != null) {
            List<Integer> disabledPublishers = npsSettings.getDisabledChannelIds();
            // An empty list is skipped, so notifications are not switched on for everyone in that
            // case.
            if (!UtilsForCollections.isEmpty(disabledPublishers)) {
                final Map<String, PseudoChannel> pubMap = SharedPrefsUtils.getPseudoPublisherMap();
                final Collection<PseudoChannel> allPs = pubMap.values();
                for (PseudoChannel pseudoChannel : allPs) {
                    // For example with disabled ids 5 and 9, channel "9" becomes not notifiable
                    // and channel "4" notifiable; a non-numeric id makes Integer.valueOf throw
                    // NumberFormatException.
                    pseudoChannel.setNotifiable(!disabledPublishers.contains(Integer.valueOf(pseudoChannel.getId())));
                    addPseudoPublisherInSharedPrefs(pseudoChannel);
                }
            }
        }
    }

    /**
     * Collects the URI's query parameters into a map; for example ?type=topic&value=42 gives type
     * topic and value 42, and a null URI returns null.
     */
    public static Map<String, String> getQueryMap(final Uri uri) {
        if (uri != null) {
            final Set<String> queryParamNames = uri.getQueryParameterNames();
            final Map<String, String> queryMap = new HashMap<>(queryParamNames.size());
            for (String paramName : queryParamNames) {
                // getQueryParameter returns the first value of a repeated parameter, so later
                // repeats are ignored.
                queryMap.put(paramName, uri.getQueryParameter(paramName));
            }
            return queryMap;
        }
        return null;
    }

    /**
     * Pulls the share type and value from the query map; either may be null if absent.
     */
    public static Pair<String, String> getQuerySharePair(final Map<String, String> queryMap) {
        if (queryMap != null) {
            return new Pair<>(queryMap.get("type"), queryMap.get("value"));
        }
        return null;
    }

    /**
     * When the pair's type equals the notification string ignoring case, returns the first two
     * path segments as a pair; other types return null.
     */
    public static Pair<String, String> getNotificationPair(final Uri uri, final Pair<String, String> pair) {
        if (pair != null && pair.first != null && uri != null
                && pair.first.toLowerCase().equals(ContextUtils.getString(R.string.notification))) {
            final List<String> notifQsPathSegments = uri.getPathSegments();
            // A path with fewer than two segments throws IndexOutOfBoundsException here.
            return new Pair<>(notifQsPathSegments.get(0), notifQsPathSegments.get(1));
        }
        return null;
    }

    /**
     * Both parts must be non-empty; the pair itself must be non-null.
     */
    public static boolean isQuerySharePairComplete(final Pair<String, String> pair) {
        return !TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second);
    }

    /**
     * Replaces the _regular or _student suffix with an interval marker; for example plan_regular
     * with MONTH becomes plan_mm and plan_student with YEAR becomes plan_yy, while an id with
     * neither returns null.
     */
    public static String getSpotlightPremiumOfferingMapId(String offeringMapId, final IntervalType intervalType) {
        final int originalCount = offeringMapId.length();
        final String interval;
        switch (intervalType) {
            case MONTH:
                interval = "_mm";
                break;
            case YEAR:
                interval = "_yy";
                break;
            default:
                interval = "";
        }
        // A length change shows a replacement happened; since the suffixes are longer than the
        // markers, any hit changes the length, including the empty default marker.
        offeringMapId = offeringMapId.replace("_regular", interval);
        if (offeringMapId.length() != originalCount) {
            return offeringMapId;
        }
        // Tried only when _regular was absent.
        offeringMapId = offeringMapId.replace("_student", interval);
        if (offeringMapId.length() != originalCount) {
            return offeringMapId;
        }
        // No known suffix means no offering id.
        return null;
    }

    /**
     * Shows the guest upgrade dialog with the caller's listener on the cancel button.
     */
    public static void showUpdateGuestAccountDialog(final BaseActivity activity, final DialogInterface.OnClickListener signUpListener) {
        final AlertDialog updateGuestAccountAlertDialog = getUpdateGuestAccountDialog(activity);
        final String cancelTxt = activity.getString(R.string.cancel);
        // The negative button uses the given listener, which then decides whether the dialog
        // closes.
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, signUpListener);
        updateGuestAccountAlertDialog.show();
    }

    /**
     * Shows the guest upgrade dialog whose cancel button just dismisses it.
     */
    public static void showUpdateGuestAccountDialog(final BaseActivity baseActivity) {
        final AlertDialog updateGuestAccountAlertDialog = getUpdateGuestAccountDialog(baseActivity);
        final String cancelTxt = baseActivity.getString(R.string.cancel);
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, (dialog, which) -> updateGuestAccountAlertDialog.dismiss());
        updateGuestAccountAlertDialog.show();
    }

    /**
     * The positive button starts the guest upgrade flow; the dialog is cancelable.
     */
    public static AlertDialog getUpdateGuestAccountDialog(BaseActivity baseActivity) {
        return DialogUtils.createDialog(baseActivity, true, R.string.account_creation_required, R.string.guest_premium_message, R.string.create_account, (dialog, which) -> updateGuestAccount(baseActivity));
    }

    /**
     * Adapts the guest dialog for brackets with its own message, icon and title, and a cancel
     * button that dismisses.
     */
    public static AlertDialog getUpdateGuestAccountDialogForBrackets(BaseActivity baseActivity) {
        final AlertDialog updateGuestAccountAlertDialog = getUpdateGuestAccountDialog(baseActivity);
        updateGuestAccountAlertDialog.setMessage(baseActivity.getString(R.string.guest_message_for_brackets));
        updateGuestAccountAlertDialog.setIcon(R.drawable.ic_brackets);
        updateGuestAccountAlertDialog.setTitle(R.string.account_update_required);
        // setButton replaces the create-account button set by getUpdateGuestAccountDialog, so here
        // the positive button carries the update-account label.
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, baseActivity.getString(R.string.update_account), (dialog, which) -> updateGuestAccount(baseActivity));
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, baseActivity.getString(R.string.cancel), (dialog, which) -> updateGuestAccountAlertDialog.dismiss());
        return updateGuestAccountAlertDialog;
    }

    /**
     * Groups topics under their parents, editing the given list: topics with a parent id are
     * removed from it and attached to a parent that stays in the list.
     */
    public static List<Topic> handleTopicsForChildren(final List<Topic> topics) {
        final Map<String, ArrayList<Topic>> childrenMap = new HashMap<>(topics.size());
        Iterator<Topic> tIter = topics.iterator();
        while (tIter.hasNext()) {
            Topic topic = tIter.next();
            final String parentId = topic.getParentId();
            // Topics with a parent id are removed from the top list whether or not that parent is
            // present.
            if (!TextUtils.isEmpty(parentId)) {
                ArrayList<Topic> children = childrenMap.get(parentId);
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(topic);
                childrenMap.put(parentId, children);
                // Removing through the iterator keeps the loop valid while the list shrinks.
                tIter.remove();
            }
        }
        // Only topics left in the list get children, so one level is built; for A, B child of A, C
        // child of B, A gets B but B does not get C.
        for (Topic parent : topics) {
            final ArrayList<Topic> children = childrenMap.get(parent.getId());
            if (!UtilsForCollections.isEmpty(children)) {
                parent.setChildren(children);
            }
        }
        return topics;
    }


    /**
     * Fills the-latest-from text with the part of the topic name before the first colon, trimmed;
     * for example "Tech: AI" gives "Tech". A null topic throws NullPointerException.
     */
    public static String getTheLatestFromString(Context context, final Topic topic) {
        return context.getString(R.string.the_latest_from, Objects.requireNonNull(topic).getName().split(":")[0].trim());
    }

    /**
     * Finds a saved topic tied to this publisher by matching both the channel id and the publisher
     * name; the first match in map order is returned, or null.
     */
    public static PseudoTopic getLatestPseudoTopicFromPublisher(final PseudoChannel pubPseudo) {
        final String pubId = pubPseudo.getId();
        if (pubId != null) {
            final Map<String, PseudoTopic> pseudoTopicMap = SharedPrefsUtils.getPseudoTopicMap();
            final String channelId = pubPseudo.getId();
            final String channelTitle = pubPseudo.getTitle();
            if (channelId != null && channelTitle != null) {
                final Collection<PseudoTopic> values = pseudoTopicMap.values();
                for (PseudoTopic pseudoTopic : values) {
                    // Both channel id and publisher name must match; a renamed publisher no longer
                    // matches its saved topics.
                    if ((pseudoTopic.getTopic() != null &&
                            pseudoTopic.getTopic().getChannelId() != null &&
                            pseudoTopic.getPublisherName() != null &&
                            pseudoTopic.getTopic().getChannelId().equals(channelId) &&
                            pseudoTopic.getPublisherName().equals(channelTitle))) {
                        return pseudoTopic;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the sign-up acknowledgement text and makes the terms and privacy parts into links;
     * the third argument is forwarded as the log postfix.
     */
    public static void displayTermsOfUseAndPrivacyPolicyLink(final FragmentActivity activity, final TextView acknowledgedTextView, final String linkBaseUrl) {
        final String termsString = activity.getString(R.string.terms_of_use);
        final String privacyPolicyString = activity.getString(R.string.privacy_policy);
        final String acknowledgeMessage = activity.getString(R.string.by_signing_up_acknowledge_text_prefix, termsString, privacyPolicyString);
        acknowledgedTextView.setText(acknowledgeMessage);
        final List<Pair<String, View.OnClickListener>> termsAndPrivacyPolicyLinks = new ArrayList<>();
        // Each pair maps a visible phrase to its click action for
        // UtilsForViews.createInnerTextLinks.
        termsAndPrivacyPolicyLinks.add(new Pair<>(termsString, (onClickTerms) -> showTermsInBrowser(activity, linkBaseUrl)));
        termsAndPrivacyPolicyLinks.add(new Pair<>(privacyPolicyString, (onClickPrivacyPolicy) -> showPrivacyPolicyInBrowser(activity, linkBaseUrl)));
        UtilsForViews.createInnerTextLinks(acknowledgedTextView, termsAndPrivacyPolicyLinks);
    }

    /**
     * Deletes a search history entry; a success value or an empty completion both run
     * successRunnable, while failures show a toast.
     */
    public static void deleteRecentSearchHistory(final Context context, final String userId, final String searchHistId, final String exploreId, final Runnable successRunnable, final String tag) {
        final MutableLiveData<LiveDataEvent<Result<OkStatus>>> result = new MutableLiveData<>();
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().clearExploreSearchHistory(userId, searchHistId, exploreId), new MaybeObserver<OkStatus>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(OkStatus okStatus) {
                successRunnable.run();
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Recent search delete error", e, " for user id: " + userId);
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.delete_recent_searches_err));
            }

            // An empty completion counts as success.
            @Override
            public void onComplete() {
                successRunnable.run();
            }
        });
    }

    /**
     * Removes focus from the explore search view if it exists.
     */
    public static void removeSearchViewFocus(ExploreFragment eFrag) {
        SearchView searchView = eFrag.getSearchView();
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Guests see the brackets upgrade dialog; signed-in users go to the brackets screen.
     */
    public static View.OnClickListener getBracketsOnClickListener(BaseActivity baseActivity) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The guest check runs at click time, so a user who signs up later gets the
                // screen.
                if (UserRepository.getInstance().isGuest()) {
                    getUpdateGuestAccountDialogForBrackets(baseActivity).show();
                } else {
                    FragActivityUtils.swapFragments(baseActivity, new BracketsFragment(), true, android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        };
    }

    /**
     * Shows the icon only when a logged-in user has a current contest.
     */
    public static boolean displayBracketsIcon() {
        final User user = UserRepository.getInstance().getLoggedInUser();
        return user != null ? user.getCurrentContest() != null : false;
    }

    // Uses the card's subject id, otherwise resolves the feed id from the notifiable itself
    private static String getNotifiableFeedId(final FeedCard feedCard, final Notifiable notifiable) {
        String notifiableFeedId = feedCard != null ? feedCard.getSubject().getId() : null;
        // A notifiable that is not a channel or topic, such as a writer, leaves the id null.
        if (TextUtils.isEmpty(notifiableFeedId)) {
            if (notifiable instanceof Channel) {
                notifiableFeedId = getFeedIdFromPseudoChannel(new PseudoChannel((Channel) notifiable));
            } else if (notifiable instanceof PseudoChannel) {
                notifiableFeedId = getFeedIdFromPseudoChannel((PseudoChannel) notifiable);
            } else if (notifiable instanceof Topic) {
                notifiableFeedId = getFeedIdFromPseudoTopic(new PseudoTopic((Topic) notifiable));
            } else if (notifiable instanceof PseudoTopic) {
                notifiableFeedId = getFeedIdFromPseudoTopic((PseudoTopic) notifiable);
            }
        }
        return notifiableFeedId;
    }

    /**
     * Removes a card's entity from GlobalData by type, passing objects rebuilt from the card
     * rather than stored instances.
     */
    private static void handleGlobalDataRemoval(FeedCard feedCard) {
        final GlobalData gd = GlobalData.getInstance();
        switch (feedCard.getType()) {
            // Topics are removed from both the followables and the topic list.
            case TOPIC:
                gd.removeChannelFollowable(new PseudoTopic(feedCard));
                gd.removePseudoTopic(new PseudoTopic(feedCard));
                break;
            case WRITER:
                gd.removePseudoWriterBase(new PseudoWriter(feedCard));
                break;
            case WRITERS_PUBLISHER:
                gd.removePseudoWriterBase(new PseudoWriterPublisher(feedCard));
                break;
            // The default covers CHANNEL and any other remaining type.
            default:
                gd.removeChannelFollowable(new PseudoChannel(feedCard));
                break;
        }
    }

    /**
     * Starts a fresh collection for the paged load.
     */
    private static void getUserFeedData(final MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> result, final int pages, final String tag) {
        getUserFeedData(result, pages, new ArrayList<>(), tag);
    }

    /**
     * Fetches one page of 50 cards and adds it to the shared collectedCards list; the recursion
     * below continues until the last page.
     */
    private static void getUserFeedData(final MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> result, final int pages,
                                        final List<FeedCard> collectedCards, final String tag) {
        final String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getUserFeedCards(userId, pages, 50), new SingleObserver<UserFeedCardCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(UserFeedCardCollection userFeedCardCollection) {
                // Each response that is not the last page starts a request for the next page, 50
                // cards at a time. Cards of every page are collected, and the full list is posted
                // once the current page reaches the total page count.
                if (userFeedCardCollection.getData() != null) {
                    // A page with no data adds nothing but still counts toward the page total.
                    collectedCards.addAll(userFeedCardCollection.getData());
                }
                // For example with 3 total pages, pages 1 and 2 each start the next request and
                // page 3 posts all cards; a failure on any page posts only the error.
                if (userFeedCardCollection.getCurrentPage() >= userFeedCardCollection.getTotalPages().intValue()) {
                    result.postValue(new LiveDataEvent<>(new Result.Success<>(collectedCards)));
                } else {
                    getUserFeedData(result, pages + 1, collectedCards, tag);
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Loading user feed data operation err", e,
                        " while loading user feed data for user with id: " + userId);
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.user_feeds_load_err)))));
            }
        });
    }

    /**
     * Posts the success message for a completed email update
     *
     * @param updateTypeEnum The type of update (mixed or only email)
     * @param email          The new email to be updated
     */
    private static void handleEmailUpdateCompleted(final ProfileUpdateEnum updateTypeEnum, final String email, final MutableLiveData<LiveDataEvent<Result<String>>> result) {
        // The mixed prefix is added only for MIXED_UPDATE, then the pending-confirmation text with
        // the new email.
        String successMsg = updateTypeEnum.equals(ProfileUpdateEnum.MIXED_UPDATE) ? ContextUtils.getString(R.string.profile_partially_updated) + " " : "";
        successMsg = successMsg
                + ContextUtils.getString(R.string.email_pending_update_prefix)
                + " " + email + " " + ContextUtils.getString(R.string.to_confirm_email_update);
        result.setValue(new LiveDataEvent<>(new Result.Success<>(successMsg)));
    }

    /**
     * Makes a file name from the given string as a name-based UUID plus .png, so the same input
     * always gives the same name; an empty string returns the user's current avatar.
     */
    private static String returnAvatarFileNameUUID(String bitmapByteString) {
        if (!TextUtils.isEmpty(bitmapByteString)) {
            @SuppressWarnings("CharsetObjectCanBeUsed") final byte[] bytes = bitmapByteString.getBytes();
            // nameUUIDFromBytes gives a type 3 UUID, which is fixed by the bytes.
            UUID bitmapByteUUID = UUID.nameUUIDFromBytes(bytes);
            return bitmapByteUUID.toString() + ".png";
        } else {
            // Needs a logged-in user; otherwise this throws NullPointerException.
            return UserRepository.getInstance().getLoggedInUser().getAvatar();
        }
    }

    /**
     * INTEREST items become ExploreInterest and all other types TopicFabOption, both at the given
     * level.
     */
    private static TopicRecyclerViewItem instantiateTopicRvItemFromType(final TopicRecyclerViewItem.TopicRecyclerViewItemType topicRecyclerViewItemType, final int itemPos, final Topic topic) {
        switch (topicRecyclerViewItemType) {
            case INTEREST:
                return new ExploreInterest(itemPos, topic);
            default:
                return new TopicFabOption(itemPos, topic);
        }
    }

    ///////////////////////////
    // GET FEED IDs HERE //////
    ///////////////////////////

    private static String getFeedIdFromPseudoChannel(PseudoChannel pseudoChannel) {
        String feedId = pseudoChannel.getFeedId();
        // The object's own feed id wins; the saved entry is read only when it is empty.
        if (TextUtils.isEmpty(feedId)) {
            PseudoChannel psp = getPseudoPublisherFromSharedPrefs(pseudoChannel);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    /**
     * Same fallback order as for channels: the object first, then the prefs map by id.
     */
    private static String getFeedIdFromPseudoTopic(PseudoTopic pseudoTopic) {
        String feedId = pseudoTopic.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoTopic psp = getPseudoTopicFromSharedPrefs(pseudoTopic);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    /**
     * Writer variant of the same fallback.
     */
    private static String getFeedIdFromPseudoWriter(PseudoWriter pseudoWriter) {
        String feedId = pseudoWriter.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoWriter psp = getPseudoWriterFromSharedPrefs(pseudoWriter);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    /**
     * Writers publisher variant of the same fallback.
     */
    private static String getFeedIdFromPseudoWriterPublisher(PseudoWriterPublisher pseudoWriterPublisher) {
        String feedId = pseudoWriterPublisher.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoWriterPublisher psp = getPseudoWriterPublisherFromSharedPrefs(pseudoWriterPublisher);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    /**
     * Unfollow with no follow-up action.
     */
    private static void handleUnfollowTopic(final MutableLiveData result, final PseudoTopic pseudoTopic, final String userId, final String tag) {
        handleUnfollowTopic(result, pseudoTopic, userId, tag, null);
    }

    /**
     * Deletes the topic's feed; on a success code it clears local state and posts the Topic
     * rebuilt from the pseudo object, and on another code it posts an error; the runnable then
     * runs in both cases.
     */
    private static void handleUnfollowTopic(final MutableLiveData result, final PseudoTopic pseudoTopic,
                                            final String userId, final String tag, Runnable runnable) {
        // A null feed id is sent as-is when neither the object nor prefs have one.
        final String topicFeedId = getFeedIdFromPseudoTopic(pseudoTopic);
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().deleteUserFeed(userId, topicFeedId), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                // Local state changes only after a success code, keeping it in step with the
                // server.
                if (UtilsForData.isSuccessCode(integerResponse.code())) {
                    pseudoTopic.setNotifiable(false);
                    removePseudoTopicFromSharedPrefs(pseudoTopic);
                    GlobalData.getInstance().removePseudoTopic(pseudoTopic);
                    GlobalData.getInstance().removeChannelFollowable(pseudoTopic);
                    GlobalData.getInstance().setReloadRequired(true);
                    // Observers receive a new Topic built from the pseudo object, not the caller's
                    // instance.
                    result.setValue(new LiveDataEvent<>(new Result.Success<>(new Pair<>(new Topic(pseudoTopic), FollowEnum.UNFOLLOWED))));
                } else {
                    SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.delete_topic_follow_fail));
                    LoggingUtils.logError(tag, e, " for user id: " + userId + " while unfollowing Topic with id: " + pseudoTopic.getId());
                    result.postValue(new LiveDataEvent<>(new Result.Error(e)));
                }
                // The runnable does not run on a transport error, only after a completed call.
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Unfollowing Topic operation err", e,
                        " for user id: " + userId + " while unfollowing Topic with id: " + pseudoTopic.getId());
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.delete_topic_follow_fail)))));
            }
        });
    }

    /**
     * Writer unfollow with no follow-up action.
     */
    private static void handleUnfollowWriter(final MutableLiveData result, final PseudoWriterBase pseudoWriterBase,
                                             final String userId, final String tag) {
        handleUnfollowWriter(result, pseudoWriterBase, userId, tag, null);
    }

    /**
     * Deletes a writer or writers publisher feed; a success code clears prefs and GlobalData,
     * marks a reload and posts UNFOLLOWED; the runnable runs after any completed call.
     */
    private static void handleUnfollowWriter(final MutableLiveData result, final PseudoWriterBase pseudoWriterBase,
                                             final String userId, final String tag, final Runnable runnable) {
        final FollowableType followableType = pseudoWriterBase.getType();
        // The type decides the cast and the prefs map; a WRITER type must be a PseudoWriter,
        // anything else a PseudoWriterPublisher.
        final String writerFeedId = followableType.equals(FollowableType.WRITER) ? getFeedIdFromPseudoWriter((PseudoWriter) pseudoWriterBase) : getFeedIdFromPseudoWriterPublisher((PseudoWriterPublisher) pseudoWriterBase);
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().deleteUserFeed(userId, writerFeedId), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                if (UtilsForData.isSuccessCode(integerResponse.code())) {
                    //Handling the shared prefs
                    if (followableType.equals(FollowableType.WRITER)) {
                        removePseudoWriterFromSharedPrefs((PseudoWriter) pseudoWriterBase);
                    } else {
                        removePseudoWriterPublisherFromSharedPrefs((PseudoWriterPublisher) pseudoWriterBase);
                    }
                    // GlobalData is cleaned for both kinds through the shared base type.
                    GlobalData.getInstance().removePseudoWriterBase(pseudoWriterBase);
                    GlobalData.getInstance().setReloadRequired(true);
                    result.setValue(new LiveDataEvent<>(new Result.Success<>(new Pair<>(pseudoWriterBase, FollowEnum.UNFOLLOWED))));
                } else {
                    SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.unfollow_writer_fail));
                    LoggingUtils.logError(tag, e, " for user id: " + userId + " while unfollowing " + followableType.toNormalCaseString() + " with id: " + pseudoWriterBase.getId());
                    result.postValue(new LiveDataEvent<>(new Result.Error(e)));
                }
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Unfollow writer operation err", e,
                        " for user id: " + userId + " while unfollowing Writer with id: " + pseudoWriterBase.getId());
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.unfollow_writer_fail)))));
            }
        });
    }


    /**
     * Follow with no follow-up action.
     */
    private static void handleFollowTopic(MutableLiveData topicFollowResult, PseudoReturnType type, String userId,
                                          PseudoTopic pseudoTopic, String tag) {
        handleFollowTopic(topicFollowResult, type, userId, pseudoTopic, tag, null);
    }

    /**
     * Creates a TOPIC feed for the topic id, copies server flags and the feed id into the pseudo
     * topic, records it in prefs and GlobalData, flags a reload, posts the result, runs the
     * callback and marks the user onboarded.
     */
    private static void handleFollowTopic(MutableLiveData
                                                  topicFollowResult, PseudoReturnType type, String userId, PseudoTopic pseudoTopic,
                                          String tag, Runnable otherRunnable) {
        // Topics always use the TOPIC type value, whatever return type is requested.
        final String provisionalType = FollowableType.TOPIC.createTypeValue();
        UtilsForData.doNetworkCall(
                topicFollowResult,
                RestClient.getInstance().getApiService().createUserFeed(
                        provisionalType, userId, pseudoTopic.getId()),
                new SingleObserver<UserFeedElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UserFeedElement userFeedElement) {
                        FeedCard data = userFeedElement.getData();
                        String articleCount = data.getArticlesCount();
                        pseudoTopic.setNotifiable(data.isNotifiable());
                        if (NumUtils.isNumeric(articleCount)) {
                            pseudoTopic.setArticleCount(NumUtils.returnInt(articleCount));
                        }
                        pseudoTopic.setFeedId(data.getId());
                        // add pseudo Topic in SharedPrefs
                        addPseudoTopicInSharedPrefs(pseudoTopic);
                        GlobalData.getInstance().addPseudoTopic(pseudoTopic);
                        GlobalData.getInstance().setReloadRequired(true);
                        // PSEUDO_TOPIC posts the PseudoTopic itself; any other return type posts
                        // its wrapped Topic.
                        if (type.equals(PseudoReturnType.PSEUDO_TOPIC)) {
                            topicFollowResult.postValue(
                                    new LiveDataEvent<>(
                                            new Result.Success<>(
                                                    new Pair<>(
                                                            pseudoTopic, FollowEnum.FOLLOWED))));
                        } else {
                            topicFollowResult.postValue(
                                    new LiveDataEvent<>(
                                            new Result.Success<>(
                                                    new Pair<>(
                                                            pseudoTopic.getTopic(), FollowEnum.FOLLOWED))));
                        }
                        // The callback runs after the result is posted, only on success.
                        if (Objects.nonNull(otherRunnable)) {
                            otherRunnable.run();
                        }
                        // following a Topic marks the user as onboarded
                        UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.OTHER);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                tag,
                                "Following topic operation err",
                                e,
                                " for user id: " + userId + " while following Topic with id: " + pseudoTopic.getId());
                        topicFollowResult.postValue(
                                new LiveDataEvent<>(
                                        new Result.Error(
                                                new SpotlightAndroidException(
                                                        ContextUtils.getString(R.string.topic_follow_fail)
                                                ))));
                    }
                });
    }

    /**
     * Follows a writer or writers publisher, using the object's own type for the feed request,
     * then records it locally and marks the user onboarded.
     */
    private static void handleFollowWriter(
            MutableLiveData
                    writerFollowResult,
            String userId,
            PseudoWriterBase pseudoWriterBase,
            String tag,
            Runnable otherRunnable) {
        // The type comes from the object, so one routine serves both writer kinds.
        final FollowableType provisionalType = pseudoWriterBase.getType();
        final String transformedType = provisionalType.createTypeValue();
        UtilsForData.doNetworkCall(
                writerFollowResult,
                RestClient.getInstance().getApiService().createUserFeed(
                        transformedType, userId, pseudoWriterBase.getId()),
                new SingleObserver<UserFeedElement>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(UserFeedElement domainUserFeedElement) {
                        FeedCard data = domainUserFeedElement.getData();
                        String articleCount = data.getArticlesCount();
                        pseudoWriterBase.setNotifiable(data.isNotifiable());
                        if (NumUtils.isNumeric(articleCount)) {
                            pseudoWriterBase.setArticlesCount(NumUtils.returnInt(articleCount));
                        }
                        pseudoWriterBase.setFeedId(data.getId());
                        // add entry both to in memory + in SharedPrefs versions
                        if (provisionalType.equals(FollowableType.WRITER)) {
                            addPseudoWriterInSharedPrefs((PseudoWriter) pseudoWriterBase);
                        } else {
                            // Writer Publisher
                            addPseudoWriterPublisherInSharedPrefs((PseudoWriterPublisher) pseudoWriterBase);
                        }
                        // Added to GlobalData here as well as inside the prefs helpers above.
                        GlobalData.getInstance().addPseudoWriterBase(pseudoWriterBase);
                        GlobalData.getInstance().setReloadRequired(true);
                        writerFollowResult.postValue(new LiveDataEvent<>(
                                new Result.Success<>(new Pair<>(
                                        pseudoWriterBase, FollowEnum.FOLLOWED))));
                        if (Objects.nonNull(otherRunnable)) {
                            otherRunnable.run();
                        }
                        // following a Writer/Writer Publisher marks the user as onboarded
                        UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.OTHER);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                tag,
                                "Following Writer operation failed",
                                e,
                                " for user id: " +
                                        userId +
                                        " while following " +
                                        provisionalType.toNormalCaseString() +
                                        " with id: " +
                                        pseudoWriterBase.getId());
                        writerFollowResult.postValue(new LiveDataEvent<>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.topic_follow_fail)
                                        ))
                        ));
                    }
                });
    }

    /**
     * Creates a CHANNEL feed and copies server state into the pseudo channel: notify, feed id,
     * followed, allowed and premium, then records it locally and posts according to the return
     * type.
     */
    private static void handleFollowChannel(
            MutableLiveData channelFollowResult,
            PseudoReturnType type,
            PseudoChannel pseudoChannel,
            String userId,
            String tag) {
        final String provisionalType = FollowableType.CHANNEL.createTypeValue();
        String channelId = pseudoChannel.getId();
        UtilsForData.doNetworkCall(
                channelFollowResult,
                RestClient.getInstance().getApiService().createUserFeed(
                        provisionalType, userId, channelId),
                new SingleObserver<UserFeedElement>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(UserFeedElement domainUserFeedElement) {
                        FeedCard data = domainUserFeedElement.getData();
                        pseudoChannel.setNotifiable(data.isNotifiable());
                        pseudoChannel.setFeedId(data.getId());
                        // Followed is set locally rather than read from the card, since the feed
                        // was just created.
                        pseudoChannel.setFollowed(true);
                        pseudoChannel.setAllowed(data.isAllowed());
                        pseudoChannel.setPremium(data.getSubject().isPremium());
                        // add pseudo Publisher in SharedPrefs
                        addPseudoPublisherInSharedPrefs(pseudoChannel);
                        GlobalData.getInstance().addChannelFollowable(pseudoChannel);
                        GlobalData.getInstance().setReloadRequired(true);
                        // PSEUDO_CHANNEL posts the pseudo object; CHANNEL posts the wrapped
                        // Channel.
                        if (type.equals(PseudoReturnType.PSEUDO_CHANNEL)) {
                            channelFollowResult.postValue(new LiveDataEvent<>(
                                    new Result.Success<>(new Pair<>(
                                            pseudoChannel, FollowEnum.FOLLOWED))));
                        } else {
                            channelFollowResult.postValue(new LiveDataEvent<>(
                                    new Result.Success<>(new Pair<>(
                                            pseudoChannel.getChannel(), FollowEnum.FOLLOWED))));
                        }
                        // following a Channel marks the user as onboarded
                        UserRepository.getInstance().setUserAsOnboarded(OnboardedOrigin.OTHER);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(
                                tag,
                                "Subscribe to publisher err",
                                e,
                                " for user id: " +
                                        userId +
                                        " while subscribing to Publisher with id: " +
                                        channelId);
                        channelFollowResult.postValue(new LiveDataEvent<>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.add_subscription_fail)
                                        ))
                            ));
                    }
                });
    }

    /**
     * Deletes the channel's feed; a success code clears notify, prefs and GlobalData, flags a
     * reload and posts according to the return type.
     */
    private static void handleUnfollowChannel(
            MutableLiveData unfollowResult,
            PseudoReturnType type,
            PseudoChannel pseudoChannel,
            String userId,
            String tag) {
        String publisherId = pseudoChannel.getId();
        // The feed id comes from the object or, failing that, from prefs.
        String pseudoChannelFeedId = getFeedIdFromPseudoChannel(pseudoChannel);
        UtilsForData.doNetworkCall(
                unfollowResult,
                RestClient.getInstance().getApiService().deleteUserFeed(userId, pseudoChannelFeedId),
                new SingleObserver<Response<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Response<Integer> response) {
                        // A completed call with another code posts the same failure message as a
                        // transport error.
                        if (UtilsForData.isSuccessCode(response.code())) {
                            pseudoChannel.setNotifiable(false);
                            // remove pseudo Publisher from SharedPrefs
                            removePseudoPublisherFromSharedPrefs(pseudoChannel);
                            GlobalData.getInstance().removeChannelFollowable(pseudoChannel);
                            GlobalData.getInstance().setReloadRequired(true);
                            if (type.equals(PseudoReturnType.PSEUDO_CHANNEL)) {
                                unfollowResult.setValue(new LiveDataEvent<>(
                                        new Result.Success<>(new Pair<>(
                                                pseudoChannel, FollowEnum.UNFOLLOWED))));
                            } else {
                                unfollowResult.setValue(
                                        new LiveDataEvent<>(new Result.Success<>(new Pair<>(
                                                pseudoChannel.getChannel(), FollowEnum.UNFOLLOWED))));
                            }
                        } else {
                            SpotlightAndroidException exception =
                                    new SpotlightAndroidException(
                                            ContextUtils.getString(R.string.delete_subscription_fail)
                                    );
                            LoggingUtils.logError(
                                    tag,
                                    exception,
                                    " for user id: " +
                                            userId +
                                            " while unsubscribing from Publisher with id: " +
                                            publisherId);
                            unfollowResult.postValue(
                                    new LiveDataEvent<>(new Result.Error(exception)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(tag,
                                "Unsubscribe from publisher err",
                                e,
                                " for user id: " +
                                        userId +
                                        " while unsubscribing from Publisher with id: " +
                                        publisherId);
                        unfollowResult.postValue(new LiveDataEvent<>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.delete_subscription_fail)
                                        ))
                        ));
                    }
                });
    }

    /**
     * Adds only when the caller passed a list; null means no collection.
     */
    private static void addToPseudoTypes(List<PseudoType> pseudoTypeList, PseudoType type) {
        if (Objects.nonNull(pseudoTypeList)) {
            pseudoTypeList.add(type);
        }
    }

    /**
     * Opens the pager with no publisher context.
     */
    private static void displayACF(
            MainActivity mainActivity, ArrayList<String> articleIdList,
            int initialIdx, boolean isPublisherContext) {
        displayACF(mainActivity, null, articleIdList, initialIdx, isPublisherContext);
    }

    /**
     * Builds the article pager with ids, start index and the publisher flag; when a channel is
     * given its index and object are also stored for the publisher toolbar.
     */
    private static void displayACF(
            MainActivity mainActivity, Channel channel,
            ArrayList<String> articleIdList, int initialIdx, boolean isPublisherContext
    ) {
        final ArticleContainerFragment articleContainerFragment = new ArticleContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("articleIds", articleIdList);
        bundle.putInt("articlesIndex", initialIdx);
        bundle.putBoolean("isPublisherContextKey", isPublisherContext);
        articleContainerFragment.setArguments(bundle);
        // Only the publisher path stores the toolbar index and the channel through
        // SerializableHelper.
        if (Objects.nonNull(channel)) {
            // if coming from publisher view
            bundle.putInt("currentToolbarPublisherIndexKey", initialIdx);
            SerializableHelper.writeObject("currentToolbarPublisherKey", channel);
        }
        FragActivityUtils.swapFragments(
                mainActivity,
                articleContainerFragment,
                true,
                android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Wraps the retry so loading shows before the caller's action runs.
     */
    private static Runnable loadingTapRunnable(WeatherAspect weatherAspect, final Runnable buttonActionRunnable) {
        return () -> {
            weatherAspect.displayLoading();
            buttonActionRunnable.run();
        };
    }

    /**
     * @param intent the intent to check for
     * @return whether the given intent resolves to an app that can handle it
     */
    private static boolean activityIsResolvable(Intent intent, Context activityContext) {
        // Resolution checks the package manager without starting anything.
        return intent.resolveActivity(activityContext.getPackageManager()) != null;
    }

    /**
     * Writes the text into a fixed file in app storage, replacing earlier contents; returns null
     * if writing fails.
     */
    private static File createLogFile(Context applicationContext, String logText) {
        // The name is fixed, so each report overwrites the previous log file.
        File file = new File(applicationContext.getFilesDir(), "spotlight_logs.txt");
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append(logText);
            outputStreamWriter.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            LoggingUtils.logError(
                    SpotlightActionUtils.class.getSimpleName(),
                    "Error in log file generation",
                    e
            );
            // Null tells handleReportIssue to send the mail without an attachment.
            return null;
        }
        return file;
    }

    /**
     * Saves an edited custom interest by creating a feed from its name and query, updates the
     * container's topic with server values, saves it to prefs, and dismisses the dialog whatever
     * the outcome.
     */
    public static void updateCustomInterestFromContainer(
            BottomSheetDialog dialog,
            ProgressBar editingProgressBar,
            TempUserTopicContainer container,
            MutableLiveData<LiveDataEvent<Result<Topic>>> editTopicLiveData,
            String tag
    ) {
        // The container's topic is changed in place, so callers holding it see the new id and
        // count.
        Topic topic = container.getTopic();
        UserFeedQuery userFeedQuery =
                new UserFeedQuery(
                        topic.getName(),
                        topic.getQuery()
                );
        String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(
                editTopicLiveData,
                RestClient.getInstance().getApiService().createUserFeedByQuery(
                        userId,
                        userFeedQuery
                ),
                new SingleObserver<UserFeedElement>() {
                    @Override public void onSubscribe(Disposable d) { }

                    @Override public void onSuccess(UserFeedElement userFeedElement) {
                        FeedCard data = userFeedElement.getData();
                        String articleCount = data.getArticlesCount();
                        topic.setNotifiable(data.isNotifiable());
                        topic.setName(topic.getName());
                        if (NumUtils.isNumeric(articleCount)) {
                            topic.setArticlesCount(NumUtils.returnInt(articleCount));
                        }
                        topic.setId(data.getSubject().getId()); // id from the created feed's subject
                        PseudoTopic pseudoTopic = new PseudoTopic(topic);
                        pseudoTopic.setFeedId(data.getId());
                        // add pseudo Topic in SharedPrefs
                        addPseudoTopicInSharedPrefs(pseudoTopic);
                        GlobalData.getInstance().setReloadRequired(true);
                        editTopicLiveData.postValue(new LiveDataEvent<>(new Result.Success<>(topic)));
                        // The dialog closes after posting, on success and on failure.
                        dismissDialogLoadingUi(dialog, editingProgressBar);
                    }

                    @Override public void onError(Throwable e) {
                        LoggingUtils.logError(
                                tag,
                                "Updating Spotlight Topic err",
                                e,
                                " for user id: " +
                                        userId +
                                        " while updating Spotlight Topic");
                        editTopicLiveData.postValue(new LiveDataEvent<>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.edit_topic_err)
                                        ))
                                ));
                        dismissDialogLoadingUi(dialog, editingProgressBar);
                    }
                }
        );
    }


    /**
     * Copies the saved notify flag onto a channel; channels not in prefs keep their own value.
     */
    public static void setTrueNotifiable(Channel channel) {
        PseudoChannel pseudoChannel = getPseudoPublisherFromSharedPrefs(channel);
        if (pseudoChannel != null) {
            channel.setNotifiable(pseudoChannel.isNotifiable());
        }
    }

    /**
     * Hides the spinner before dismissing so it does not remain visible over the next screen.
     */
    private static void dismissDialogLoadingUi(BottomSheetDialog dialog, ProgressBar editingProgressBar) {
        UtilsForViews.handleProgressBarDisplay(editingProgressBar, View.GONE);
        dialog.dismiss();
    }

    /**
     * Fills the share text resource with the given value, which callers pass as the share link or
     * description.
     */
    private static String formatShareText(Context context, String authorName) {
        return context.getString(R.string.share_text_basis, authorName);
    }

    /* @param context
        * @param sharable, the kind of item being shared
        * @param authorName, the user-facing name of the shared item
        * @return String of the portion of the text that will be sent to the user during sharing */
    private static String formatShareText(Context context, Sharable sharable, String authorName) {
        String objectTypeName;
        // Article, publisher and topic use their lowercase enum names; any other sharable uses the
        // lowercase author string.
        switch (sharable) {
            case ARTICLE : // fall-through
            case PUBLISHER : // fall-through
            case TOPIC :
                objectTypeName = sharable.name().toLowerCase();
                break;
            default:
                objectTypeName = context.getString(R.string.author).toLowerCase();
                break;
        }
        return context.getString(R.string.sharable_text_basis, objectTypeName, authorName);
    }

    /* @param contentType, type of the shared resource
     * @param detailsId, String id of the shared resource
     * @return String of the share link for the current environment */
    private static String buildShareLink(SpotlightResourceType contentType, String detailsId) {
        Context applicationContext = ContextUtils.getAppContext();
        // Picks the environment by checking which build string resource equals "prod": staging or
        // new staging give STG, then dev gives DEV, then publisher gives PUBLISHER, otherwise
        // PROD.
        final SpotlightEnvironment spotlightEnv =
                "prod".equals(applicationContext.getString(R.string.staging)) ||
                        "prod".equals(applicationContext.getString(R.string.newStg)) ?
                        SpotlightEnvironment.STG :
                        "prod".equals(applicationContext.getString(R.string.dev)) ?
                                SpotlightEnvironment.DEV :
                                "prod".equals(applicationContext.getString(R.string.publisher_env))
                                        ? SpotlightEnvironment.PUBLISHER :
                                        SpotlightEnvironment.PROD;
        String envSubdomain;
        // The marker fills the share link format together with the content type and id; PROD uses
        // a single dot.
        switch (spotlightEnv) {
            case PUBLISHER :
                envSubdomain = ".pbl.";
                break;
            // STG and NEW_STG share one marker.
            case STG : // fall-through
            case NEW_STG :
                envSubdomain = ".stg.";
                break;
            case DEV :
                envSubdomain = ".dev.";
                break;
            default:
                envSubdomain = ".";
        }
        return ContextUtils.getAppContext().getString(R.string.share_schema_link,
                envSubdomain, contentType.toString(), detailsId);
    }

    /**
     * Opens the writer feed with either a writer, a writers publisher, or both in the arguments;
     * the context must be MainActivity.
     */
    private static void displayWriterFeed(
            Context context, Writer writer, WriterPublisher writerPublisher, Integer bottomIconId) {
        // A non-MainActivity context throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) context;
        Bundle bundle = new Bundle();
        bundle.putBoolean("reloadRequiredKey", true);
        // The bottom icon id is added only when given, so the fragment can tell it is absent.
        if (Objects.nonNull(bottomIconId)) {
            bundle.putInt("bottomIconId", bottomIconId);
        }
        if (Objects.nonNull(writerPublisher)) {
            bundle.putSerializable("writerPublisherKey", writerPublisher);
        }
        if (Objects.nonNull(writer)) {
            bundle.putSerializable("writerDisplayKey", writer);
        }
        WriterFeedFragment writerFeedFragment = new WriterFeedFragment();
        writerFeedFragment.setArguments(bundle);

        // our actionbar in the main activity needs to be updated, as does
        // our viewmodel
        if (Objects.nonNull(mainActivity.getViewModel()) &&
                Objects.nonNull(mainActivity.getBinding()) &&
                Objects.nonNull(mainActivity.getToolbar()) &&
                Objects.nonNull(mainActivity.getFab())
        ) {
            ActivityMainBinding binding = mainActivity.getBinding();
            // When both are given, the writers publisher is set last, so its action bar type wins.
            if (Objects.nonNull(writer)) {
                mainActivity.getViewModel().setWriterToDisplay(writer);
                mainActivity.getViewModel().setActionBarEnum(ActionBarEnum.WRITER);
            }
            if (Objects.nonNull(writerPublisher)) {
                mainActivity.getViewModel().setWriterPublisherToDisplay(writerPublisher);
                mainActivity.getViewModel().setActionBarEnum(ActionBarEnum.WRITER_PUBLISHER);
            }
            mainActivity.getViewModel().setUpActionBar(binding.fab, binding.toolbar);
        }
        FragActivityUtils.swapFragments(mainActivity,
                writerFeedFragment,
                true,
                0,
                0);
    }

    /**
     * Shows a confirm dialog through the view model, running okRunnable on the OK button and only
     * dismissing on cancel.
     */
    private static void showClearDialog(MainActivity mainActivity, String msg, int okStringId,
                                        Runnable okRunnable) {
        mainActivity.getViewModel().setAndShowDialog(
                DialogUtils.createDialog(mainActivity,
                        true,
                        msg,
                        okStringId,
                        (dialogInterface, i) -> okRunnable.run(),
                        R.string.cancel,
                        DialogUtils.bareDismissListener()));
    }

}
