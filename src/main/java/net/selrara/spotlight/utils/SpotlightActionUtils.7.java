package net.selrara.spotlight.utils;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.TopicRecyclerViewItem;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.billing.model.IntervalType;
import net.selrara.spotlight.category.model.TopicFabOption;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.UserFeedCardCollection;
import net.selrara.spotlight.interests.model.ExploreInterest;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.special.view.BracketsFragment;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import retrofit2.Response;

public class SpotlightActionUtils {

    public static void updateNotificationStatuses() {
        NotificationPatchSettings npsSettings = GlobalData.getInstance().getNotificationPatchSettings();
        if (npsSettings != null) {
            List<Integer> disabledPublishers = npsSettings.getDisabledChannelIds();
            // An empty or missing list leaves every stored channel's notifiable flag unchanged.
            // Previously disabled channels are not re-enabled here.
            if (!UtilsForCollections.isEmpty(disabledPublishers)) {
                final Map<String, PseudoChannel> pubMap = SharedPrefsUtils.getPseudoPublisherMap();
                final Collection<PseudoChannel> allPs = pubMap.values();
                for (PseudoChannel pseudoChannel : allPs) {
                    // The String id is parsed to an Integer to match the list's element type. A
                    // non-numeric id throws NumberFormatException.
                    pseudoChannel.setNotifiable(!disabledPublishers.contains(Integer.valueOf(pseudoChannel.getId())));
                    // Each channel is written back individually so the stored map reflects the new
                    // flag.
                    addPseudoPublisherInSharedPrefs(pseudoChannel);
                }
            }
        }
    }

    public static Map<String, String> getQueryMap(final Uri uri) {
        if (uri != null) {
            final Set<String> queryParamNames = uri.getQueryParameterNames();
            final Map<String, String> queryMap = new HashMap<>(queryParamNames.size());
            for (String paramName : queryParamNames) {
                // For a repeated parameter name, only the first value is kept.
                queryMap.put(paramName, uri.getQueryParameter(paramName));
            }
            return queryMap;
        }
        // A null uri gives null, not an empty map.
        return null;
    }

    public static Pair<String, String> getQuerySharePair(final Map<String, String> queryMap) {
        if (queryMap != null) {
            return new Pair<>(queryMap.get("type"), queryMap.get("value"));
        }
        return null;
    }

    public static Pair<String, String> getNotificationPair(final Uri uri, final Pair<String, String> pair) {
        if (pair != null && pair.first != null && uri != null
                && pair.first.toLowerCase().equals(ContextUtils.getString(R.string.notification))) {
            final List<String> notifQsPathSegments = uri.getPathSegments();
            // Expects at least two path segments; fewer throw IndexOutOfBoundsException. The
            // comparison lowercases only the pair's type, not the resource string.
            return new Pair<>(notifQsPathSegments.get(0), notifQsPathSegments.get(1));
        }
        return null;
    }

    /**
     * The pair itself must be non-null; only its elements are checked for null or empty.
     */
    public static boolean isQuerySharePairComplete(final Pair<String, String> pair) {
        return !TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second);
    }

    /**
     * A replacement is detected only by the length change. Both suffixes are 8 characters and each
     * interval is shorter, so any hit changes the length: "pro_regular" with MONTH becomes
     * "pro_mm". A null intervalType makes the switch throw.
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
        // "_regular" is tried first, so if an id holds both suffixes, only "_regular" is replaced.
        // Any interval other than MONTH or YEAR strips the suffix.
        offeringMapId = offeringMapId.replace("_regular", interval);
        if (offeringMapId.length() != originalCount) {
            return offeringMapId;
        }
        offeringMapId = offeringMapId.replace("_student", interval);
        if (offeringMapId.length() != originalCount) {
            return offeringMapId;
        }
        // Neither suffix is present, so there is no matching offering id.
        return null;
    }

    public static void showUpdateGuestAccountDialog(final BaseActivity activity, final DialogInterface.OnClickListener signUpListener) {
        final AlertDialog updateGuestAccountAlertDialog = getUpdateGuestAccountDialog(activity);
        final String cancelTxt = activity.getString(R.string.cancel);
        // The negative button keeps the cancel label but calls the given listener instead of
        // dismissing.
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, signUpListener);
        updateGuestAccountAlertDialog.show();
    }

    public static void showUpdateGuestAccountDialog(final BaseActivity baseActivity) {
        final AlertDialog updateGuestAccountAlertDialog = getUpdateGuestAccountDialog(baseActivity);
        final String cancelTxt = baseActivity.getString(R.string.cancel);
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelTxt, (dialog, which) -> updateGuestAccountAlertDialog.dismiss());
        updateGuestAccountAlertDialog.show();
    }

    public static AlertDialog getUpdateGuestAccountDialog(BaseActivity baseActivity) {
        return DialogUtils.createDialog(baseActivity, true, R.string.account_creation_required, R.string.guest_premium_message, R.string.create_account, (dialog, which) -> updateGuestAccount(baseActivity));
    }

    public static AlertDialog getUpdateGuestAccountDialogForBrackets(BaseActivity baseActivity) {
        final AlertDialog updateGuestAccountAlertDialog = getUpdateGuestAccountDialog(baseActivity);
        updateGuestAccountAlertDialog.setMessage(baseActivity.getString(R.string.guest_message_for_brackets));
        updateGuestAccountAlertDialog.setIcon(R.drawable.ic_brackets);
        updateGuestAccountAlertDialog.setTitle(R.string.account_update_required);
        // setButton replaces the create-account button set by getUpdateGuestAccountDialog, so here
        // the positive button only dismisses.
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, baseActivity.getString(R.string.update_account), (dialog, which) -> updateGuestAccountAlertDialog.dismiss());
        updateGuestAccountAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, baseActivity.getString(R.string.cancel), (dialog, which) -> updateGuestAccountAlertDialog.dismiss());
        return updateGuestAccountAlertDialog;
    }

    /**
     * Works in place: every topic with a parent id is removed from the given list, so the list
     * must support iterator removal. The same instance is returned.
     */
    public static List<Topic> handleTopicsForChildren(final List<Topic> topics) {
        final Map<String, ArrayList<Topic>> childrenMap = new HashMap<>(topics.size());
        Iterator<Topic> tIter = topics.iterator();
        while (tIter.hasNext()) {
            Topic topic = tIter.next();
            final String parentId = topic.getParentId();
            if (!TextUtils.isEmpty(parentId)) {
                ArrayList<Topic> children = childrenMap.get(parentId);
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(topic);
                childrenMap.put(parentId, children);
                tIter.remove();
            }
        }
        // Children are attached only to topics still in the list. A child whose parent is another
        // child, or is absent, is not attached anywhere.
        for (Topic parent : topics) {
            final ArrayList<Topic> children = childrenMap.get(parent.getId());
            if (!UtilsForCollections.isEmpty(children)) {
                parent.setChildren(children);
            }
        }
        return topics;
    }


    public static String getTheLatestFromString(Context context, final Topic topic) {
        // Only the text before the first colon is shown, so "News: Sports" yields "News". A name
        // without a colon is used whole, and a null topic throws.
        return context.getString(R.string.the_latest_from, Objects.requireNonNull(topic).getName().split(":")[0].trim());
    }

    public static PseudoTopic getLatestPseudoTopicFromPublisher(final PseudoChannel pubPseudo) {
        final String pubId = pubPseudo.getId();
        if (pubId != null) {
            final Map<String, PseudoTopic> pseudoTopicMap = SharedPrefsUtils.getPseudoTopicMap();
            final String channelId = pubPseudo.getId();
            final String channelTitle = pubPseudo.getTitle();
            if (channelId != null && channelTitle != null) {
                final Collection<PseudoTopic> values = pseudoTopicMap.values();
                for (PseudoTopic pseudoTopic : values) {
                    // Both channel id and publisher name must match. The first match in the map's
                    // iteration order is returned.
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

    public static void displayTermsOfUseAndPrivacyPolicyLink(final FragmentActivity activity, final TextView acknowledgedTextView, final String linkBaseUrl) {
        final String termsString = activity.getString(R.string.terms_of_use);
        final String privacyPolicyString = activity.getString(R.string.privacy_policy);
        // The link texts are passed as format arguments, so they appear verbatim in the message,
        // which createInnerTextLinks needs to locate them.
        final String acknowledgeMessage = activity.getString(R.string.by_signing_up_acknowledge_text_prefix, termsString, privacyPolicyString);
        acknowledgedTextView.setText(acknowledgeMessage);
        final List<Pair<String, View.OnClickListener>> termsAndPrivacyPolicyLinks = new ArrayList<>();
        termsAndPrivacyPolicyLinks.add(new Pair<>(termsString, (onClickTerms) -> showTermsInBrowser(activity, linkBaseUrl)));
        termsAndPrivacyPolicyLinks.add(new Pair<>(privacyPolicyString, (onClickPrivacyPolicy) -> showPrivacyPolicyInBrowser(activity, linkBaseUrl)));
        UtilsForViews.createInnerTextLinks(acknowledgedTextView, termsAndPrivacyPolicyLinks);
    }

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

            @Override
            public void onComplete() {
                successRunnable.run();
            }
        });
    }

    public static void removeSearchViewFocus(ExploreFragment eFrag) {
        SearchView searchView = eFrag.getSearchView();
        // The search view can be null, in which case there is no focus to clear.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public static View.OnClickListener getBracketsOnClickListener(BaseActivity baseActivity) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Guests get the update dialog instead of the brackets screen.
                if (UserRepository.getInstance().isGuest()) {
                    getUpdateGuestAccountDialogForBrackets(baseActivity).show();
                } else {
                    FragActivityUtils.swapFragments(baseActivity, new BracketsFragment(), true, android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        };
    }

    public static boolean displayBracketsIcon() {
        final User user = UserRepository.getInstance().getLoggedInUser();
        // With no logged-in user, the icon is hidden.
        return user != null ? user.getCurrentContest() != null : false;
    }

    // Uses the card's subject id, otherwise resolves the feed id from the notifiable itself
    private static String getNotifiableFeedId(final FeedCard feedCard, final Notifiable notifiable) {
        // A card with a null subject throws here instead of falling back.
        String notifiableFeedId = feedCard != null ? feedCard.getSubject().getId() : null;
        if (TextUtils.isEmpty(notifiableFeedId)) {
            if (notifiable instanceof Channel) {
                notifiableFeedId = getFeedIdFromPseudoChannel(new PseudoChannel((Channel) notifiable));
            } else if (notifiable instanceof PseudoChannel) {
                notifiableFeedId = getFeedIdFromPseudoChannel((PseudoChannel) notifiable);
            } else if (notifiable instanceof Topic) {
                notifiableFeedId = getFeedIdFromPseudoTopic(new PseudoTopic((Topic) notifiable));
            } else { // notifiable instanceof PseudoTopic
                notifiableFeedId = getFeedIdFromPseudoTopic((PseudoTopic) notifiable);
            }
        }
        return notifiableFeedId;
    }

    private static void handleGlobalDataRemoval(FeedCard feedCard) {
        final GlobalData gd = GlobalData.getInstance();
        switch (feedCard.getType()) {
            case TOPIC:
                gd.removeChannelFollowable(new PseudoTopic(feedCard));
                break;
            case WRITER:
                gd.removePseudoWriterBase(new PseudoWriter(feedCard));
                break;
            case WRITERS_PUBLISHER:
                gd.removePseudoWriterBase(new PseudoWriterPublisher(feedCard));
                break;
            // Every type other than TOPIC, WRITER and WRITERS_PUBLISHER is removed as a channel.
            default:
                gd.removeChannelFollowable(new PseudoChannel(feedCard));
                break;
        }
    }

    private static void getUserFeedData(final MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> result, final int pages, final String tag) {
        final String userId = UserRepository.getInstance().getUserId();
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getUserFeedCards(userId, pages, 50), new SingleObserver<UserFeedCardCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(UserFeedCardCollection userFeedCardCollection) {
                // Each response that is not the last page starts a request for the next page, 50
                // cards at a time. Only the response whose current page equals the total page
                // count is posted.
                if (userFeedCardCollection.getCurrentPage() == userFeedCardCollection.getTotalPages().intValue()) {
                    result.postValue(new LiveDataEvent<>(new Result.Success<>(userFeedCardCollection.getData())));
                } else {
                    getUserFeedData(result, pages + 1, tag);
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
        String successMsg = updateTypeEnum.equals(ProfileUpdateEnum.MIXED_UPDATE) ? ContextUtils.getString(R.string.profile_partially_updated) + " " : "";
        successMsg = successMsg
                + ContextUtils.getString(R.string.email_pending_update_prefix)
                + " " + email + " " + ContextUtils.getString(R.string.to_confirm_email_update);
        // setValue, unlike postValue, must be called on the main thread.
        result.setValue(new LiveDataEvent<>(new Result.Success<>(successMsg)));
    }

    private static String returnAvatarFileNameUUID(String bitmapByteString) {
        if (!TextUtils.isEmpty(bitmapByteString)) {
            @SuppressWarnings("CharsetObjectCanBeUsed") final byte[] bytes = bitmapByteString.getBytes();
            // A name-based UUID is deterministic, so the same byte string always yields the same
            // file name. getBytes uses the platform default charset.
            UUID bitmapByteUUID = UUID.nameUUIDFromBytes(bytes);
            return bitmapByteUUID.toString() + ".png";
        } else {
            // With no new bitmap, the current avatar name is kept. This requires a logged-in user.
            return UserRepository.getInstance().getLoggedInUser().getAvatar();
        }
    }

    private static TopicRecyclerViewItem instantiateTopicRvItemFromType(final TopicRecyclerViewItem.TopicRecyclerViewItemType topicRecyclerViewItemType, final int itemPos, final Topic topic) {
        switch (topicRecyclerViewItemType) {
            case INTEREST:
                return new ExploreInterest(itemPos, topic);
            // Every type other than INTEREST becomes a fab option.
            default:
                return new TopicFabOption(itemPos, topic);
        }
    }

    ///////////////////////////
    // GET FEED IDs HERE //////
    ///////////////////////////

    private static String getFeedIdFromPseudoChannel(PseudoChannel pseudoChannel) {
        // The object's own feed id is preferred; the stored copy is consulted only when it is
        // empty. The result can still be null.
        String feedId = pseudoChannel.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoChannel psp = getPseudoPublisherFromSharedPrefs(pseudoChannel);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    private static String getFeedIdFromPseudoTopic(PseudoTopic pseudoTopic) {
        String feedId = pseudoTopic.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoTopic psp = getPseudoTopicFromSharedPrefs(pseudoTopic);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    private static String getFeedIdFromPseudoWriter(PseudoWriter pseudoWriter) {
        String feedId = pseudoWriter.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoWriter psp = getPseudoWriterFromSharedPrefs(pseudoWriter);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    private static String getFeedIdFromPseudoWriterPublisher(PseudoWriterPublisher pseudoWriterPublisher) {
        String feedId = pseudoWriterPublisher.getFeedId();
        if (TextUtils.isEmpty(feedId)) {
            PseudoWriterPublisher psp = getPseudoWriterPublisherFromSharedPrefs(pseudoWriterPublisher);
            feedId = psp != null ? psp.getFeedId() : null;
        }
        return feedId;
    }

    private static void handleUnfollowTopic(final MutableLiveData result, final PseudoTopic pseudoTopic, final String userId, final String tag) {
        handleUnfollowTopic(result, pseudoTopic, userId, tag, null);
    }

    private static void handleUnfollowTopic(final MutableLiveData result, final PseudoTopic pseudoTopic,
                                            final String userId, final String tag, Runnable runnable) {
        // A null feed id is passed to the delete call unchanged.
        final String topicFeedId = getFeedIdFromPseudoTopic(pseudoTopic);
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().deleteUserFeed(userId, topicFeedId), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                if (UtilsForData.isSuccessCode(integerResponse.code())) {
                    // Prefs are updated before global data, and the reload flag is set before the
                    // result is published.
                    pseudoTopic.setNotifiable(false);
                    removePseudoTopicFromSharedPrefs(pseudoTopic);
                    GlobalData.getInstance().removePseudoTopic(pseudoTopic);
                    GlobalData.getInstance().removeChannelFollowable(pseudoTopic);
                    // The reload flag is set before setValue, because setValue delivers to active
                    // observers at once and they may read the flag. setValue must run on the main
                    // thread, while the error paths use postValue.
                    GlobalData.getInstance().setReloadRequired(true);
                    result.setValue(new LiveDataEvent<>(new Result.Success<>(new Pair<>(new Topic(pseudoTopic), FollowEnum.UNFOLLOWED))));
                } else {
                    SpotlightAndroidException e = new SpotlightAndroidException(ContextUtils.getString(R.string.delete_topic_follow_fail));
                    LoggingUtils.logError(tag, e, " for user id: " + userId + " while unfollowing Topic with id: " + pseudoTopic.getId());
                    result.postValue(new LiveDataEvent<>(new Result.Error(e)));
                }
                // Runs after both the success and the failed-status branch, but not from onError.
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

    private static void handleUnfollowWriter(final MutableLiveData result, final PseudoWriterBase pseudoWriterBase,
                                             final String userId, final String tag) {
        handleUnfollowWriter(result, pseudoWriterBase, userId, tag, null);
    }

    private static void handleUnfollowWriter(final MutableLiveData result, final PseudoWriterBase pseudoWriterBase,
                                             final String userId, final String tag, final Runnable runnable) {
        final FollowableType followableType = pseudoWriterBase.getType();
        // Any type other than WRITER is cast to PseudoWriterPublisher, so another subtype would
        // throw ClassCastException.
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
                    GlobalData.getInstance().removePseudoWriterBase(pseudoWriterBase);
                    GlobalData.getInstance().setReloadRequired(true);
                    // Set after the prefs and global data are updated, so observers see the writer
                    // already removed.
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
}
