package net.selrara.spotlight.utils;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.SpotlightAdUtils;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.ads.model.SpotlightAdCollection;
import net.selrara.spotlight.article_content.model.LikedResultEnum;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.SharedContentReceiver;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.EmptyException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.SharedEntityType;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.publisher.model.ChannelElement;
import net.selrara.spotlight.publisher.view.PublisherFragment;
import net.selrara.spotlight.topic.model.Topic;
import retrofit2.Response;

public class SpotlightActionUtils {

    public static void unlikeArticle(MutableLiveData<LiveDataEvent<Result<LikedResultEnum>>> likedResult,
                                     String userId, Article article, String articleId, String TAG) {
        UtilsForData.doNetworkCall(likedResult, RestClient.getInstance().getApiService().deleteArticleLike(articleId), new SingleObserver<Response<Integer>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                // A non-success HTTP code still arrives in onSuccess, so it is checked here. The
                // local like map is changed only when the server accepts the unlike.
                if (UtilsForData.isSuccessCode(integerResponse.code())) {
                    SharedPrefsUtils.removeFromLikeMap(article);
                    // setValue delivers synchronously and throws when called off the main thread,
                    // unlike the postValue calls in the error paths.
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

    public static void handleSpotlightAdDisplay(final MutableLiveData<LiveDataEvent<Result<SpotlightAd>>> spotlightAdResult, Context context,
                                                String slot, String category, String itemId, String TAG) {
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
                // Both an empty ad list and a list where getAdToDisplay finds nothing end in
                // EmptyException. Observers therefore cannot tell these two cases apart.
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
                // A failed request reports SpotlightAndroidException rather than EmptyException,
                // which keeps "no ad" distinct from "request failed".
                spotlightAdResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(""))));
            }
        });
    }

    public static void handleArticleShare(Context context, SharedEntityResult sharedEntityResult) {
        Pair<String, String> sharePair = sharedEntityResult.getSharePair();
        // The second element of the share pair is formatted into the sent text, and the first is
        // inserted into the chooser title. A null pair throws here.
        handleShareIntent(context, SharedEntityType.ARTICLES, sharedEntityResult.getId(), formatShareText(context, sharePair.second), context.getString(R.string.chooser_share_article_text, sharePair.first));
    }

    public static void handlePublisherShare(Context context, SharedEntityResult sharedEntityResult) {
        Pair<String, String> sharePair = sharedEntityResult.getSharePair();

        handleShareIntent(context, SharedEntityType.CHANNELS, sharedEntityResult.getId(), formatShareText(context, sharePair.second), context.getString(R.string.chooser_share_publisher_text, sharePair.first));
    }

    public static void handleWriterShare(Context context, SharedEntityResult sharedEntityResult) {
        Pair<String, String> sharePair = sharedEntityResult.getSharePair();

        handleShareIntent(context, SharedEntityType.WRITERS, sharedEntityResult.getId(), formatShareText(context, sharePair.second), context.getString(R.string.chooser_share_writer_text, sharePair.first));
    }

    public static void handleTopicShare(Context context, String topicId, String name, String description) {
        handleShareIntent(context, SharedEntityType.TOPICS, topicId, formatShareText(context, description), context.getString(R.string.chooser_share_topic_text, name));
    }

    public static void handleShareIntent(Context context, SharedEntityType type, String id, String formattedShareText, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, formattedShareText);
        shareIntent.setType("text/plain");
        // The try is still needed after the resolvability check because the set of installed
        // handlers can change before startActivity runs. Both failure paths show the same toast.
        if (activityIsResolvable(shareIntent, context)) {
            try {
                // Broadcast the shared entity's type and id once the user picks a share target
                Intent intent = new Intent("net.selrara.spotlight.share");
                intent.putExtra("SHARED_TYPE_KEY", type.toString());
                intent.putExtra("SHARED_ID_KEY", id);

                // Request code 0 and the fixed action make every share reuse one PendingIntent,
                // and FLAG_UPDATE_CURRENT replaces its extras, so the receiver only ever sees the
                // type and id of the latest share. Android 12 and later reject a PendingIntent
                // created without a mutability flag, which is why FLAG_IMMUTABLE is set.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The chooser sends the IntentSender only after the user actually picks a target,
                // so a dismissed chooser produces no broadcast.
                Intent picker = Intent.createChooser(shareIntent, shareText, pendingIntent.getIntentSender());

                // The receiver is registered before the chooser starts so it is already listening
                // when the chooser fires the PendingIntent. RECEIVER_NOT_EXPORTED keeps broadcasts
                // from other apps out while still accepting this app's own PendingIntent.
                ContextCompat.registerReceiver(context, new SharedContentReceiver(), new IntentFilter("net.selrara.spotlight.share"), ContextCompat.RECEIVER_NOT_EXPORTED);
                context.startActivity(picker);
            } catch (ActivityNotFoundException e) {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
            }

        } else {
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
        }
    }

    /**
     * This overload sends no broadcast and registers no receiver, so the share target is never
     * reported.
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

    public static String getPlayStoreUrl(Context context) {
        // The link is built from the runtime package name, so each build variant points at its own
        // store listing.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void handleInviteShare(Context context, String creditCode) {
        // The credit code is appended after a space. A null code is concatenated as the text
        // "null".
        String inviteLink = context.getString(R.string.invite_send_text) + " " + creditCode;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, inviteLink);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_subject));
        shareIntent.setType("text/plain");
        if (activityIsResolvable(shareIntent, context)) {
            try {
                // The intent is started without a chooser, so the system's default handling for
                // ACTION_SEND applies.
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
            }
        } else {
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.device_cant_share));
        }
    }

    public static void handleReportIssue(FragmentActivity activity, String filename, String TAG) {
        Uri uri = null;
        File file = createLogFile(activity, filename);
        if (file != null) {
            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException. When no log file is created, the
            // email is sent without an attachment.
            uri = FileProvider.getUriForFile(activity, "net.selrara.spotlight.provider", file);
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the targets to apps that handle email. No resolvability
        // check is made first; any exception from startActivity falls through to the toast.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.spotlight_support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_an_issue_to_spotlight));
        emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.initial_report_body));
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


    public static ArrayList<String> returnArticleIdList(List<Article> articles) {
        ArrayList<String> articleIds = new ArrayList<>(articles.size());
        for (Article article : articles) {
            articleIds.add(article.getId());
        }

        // This drops every null id, so the result can be shorter than the input and indexes no
        // longer match. For example, ids [a, null, b] become [a, b].
        articleIds.removeAll(Collections.singleton(null));

        return articleIds;
    }

    public static ArrayList<String> returnArticleIdListFromObjectData(List<Object> articles) {
        ArrayList<String> articleIds = new ArrayList<>();
        for (Object objectData : articles) {
            if (objectData instanceof Article) {
                articleIds.add(((Article) objectData).getId());
            } else {
                // Adding null and removing it afterwards means non-Article entries simply vanish.
                // For example, [Article a, other, Article b] yields [a, b], and an Article whose
                // id is null is dropped as well.
                articleIds.add(null);
            }
        }

        articleIds.removeAll(Collections.singleton(null));

        return articleIds;
    }

    public static void setIconStatus(ImageView imageView, Boolean didLike, int activeIconResource, int inactiveIconResource) {
        setIconStatus(imageView, didLike, UtilsForViews.getColorIntFromTheme(imageView.getContext(), R.attr.iconColor), activeIconResource, inactiveIconResource);
    }

    public static void setIconStatus(ImageView imageView, Boolean active, int inactiveColorInt, int activeIconResource, int inactiveIconResource) {
        int colorToMapToActiveIcon = ContextCompat.getColor(imageView.getContext(), R.color.colorPrimary);
        setIconStatus(imageView, active, inactiveColorInt, colorToMapToActiveIcon, activeIconResource, inactiveIconResource);
    }

    public static void setIconStatus(ImageView imageView, Boolean active, int inactiveColorInt, int activeColorInt, int activeIconResource, int inactiveIconResource) {
        if (imageView != null) {
            // A null state is treated as inactive: the inactive icon and the inactive colour are
            // used.
            if (active != null) {
                imageView.setImageResource(active ? activeIconResource : inactiveIconResource);
                if (active) {
                    // SRC_IN paints the colour only where the drawable has pixels, which keeps the
                    // icon's shape and alpha.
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

    public static void handleExploreBellDisplay(Notifiable notifiable, ImageView iconView, MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> updateResult, Runnable actionToTake, String TAG) {
        handleExploreBellDisplay(notifiable, iconView, 0.2f, updateResult, actionToTake, TAG);
    }

    public static void handleExploreBellDisplay(Notifiable notifiable, ImageView iconView, float followAlpha, MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> updateResult, Runnable actionToTake, String TAG) {
        handleExploreBellDisplay(notifiable, iconView, null, ContextCompat.getColor(iconView.getContext(), R.color.colorPrimary), followAlpha, updateResult, actionToTake, TAG);
    }

    public static void handleExploreBellDisplay(Notifiable notifiable, ImageView iconView, Integer inactiveColor, Integer activeColor, float followAlpha, MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> updateResult, Runnable actionToTake, String TAG) {
        Context context = iconView.getContext();
        // A null colour falls back to the theme's iconColor when inactive and to colorPrimary when
        // active.
        int inactiveColorToUse = inactiveColor != null ? inactiveColor : UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);
        int activeColorToUse = activeColor != null ? activeColor : ContextCompat.getColor(context, R.color.colorPrimary);
        // Only followed items get an active bell and a click handler. The handler reads
        // isNotifiable() at click time, and it runs actionToTake before the setting is changed.
        if (notifiable.isFollowed()) {
            iconView.setAlpha(1f);
            setIconStatus(iconView, notifiable.isNotifiable(), inactiveColorToUse, activeColorToUse, R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
            iconView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    actionToTake.run();
                    handleNotificationSetting(notifiable.isNotifiable(), notifiable, updateResult, TAG);
                }
            });
        } else {
            // Unfollowed items are dimmed to followAlpha (0.2 in the short overload), always show
            // the cancelled bell, and get their click listener cleared so taps do nothing.
            iconView.setAlpha(followAlpha);
            iconView.setImageResource(R.drawable.ic_bell_cancelled);
            setIconStatus(iconView, false, inactiveColorToUse, activeColorToUse, R.drawable.ic_bell, R.drawable.ic_bell_cancelled);
            iconView.setOnClickListener(null);
        }
    }

    public static void setToolbarIconStatus(ImageView imageView, Boolean active, int colorInt, int activeIconResource, int inactiveIconResource) {
        if (imageView != null) {
            if (active != null) {
                imageView.setImageResource(active ? activeIconResource : inactiveIconResource);
                // The single-argument setColorFilter uses SRC_ATOP and the same colour for both
                // states, so only the icon changes with active.
                imageView.setColorFilter(colorInt);
            } else {
                imageView.setImageResource(inactiveIconResource);
                imageView.setColorFilter(colorInt);
            }
        }
    }

    public static void displayArticleContainerFragment(MainActivity activity, Article article, ArrayList<String> articleIds, int itemPosition, boolean showUpNavigationOnSubFragment, Runnable successDisplay, String TAG) {
        MainViewModel mainViewModel = activity.getViewModel();
        ProgressBar progressBar = activity.getProgressBar();

        // The premium subscription check runs only when the activity exposes both a view model and
        // a progress bar. Otherwise a premium article opens directly, as a free one does.
        // article.getPublisher() must be non-null here.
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

                    // When the subscription is not allowed, the channel is passed on so the
                    // container can be opened with it. Allowed subscriptions open it the same way
                    // as non-premium articles.
                    if (!publisherData.getSubscription().isAllowed()) {
                        displayACF(activity, publisherData, articleIds, itemPosition, showUpNavigationOnSubFragment);
                    } else {
                        displayACF(activity, articleIds, itemPosition, showUpNavigationOnSubFragment);
                    }

                    // successDisplay runs only after the container is displayed, never on the
                    // error path. The progress bar is hidden on both paths.
                    if (successDisplay != null) {
                        successDisplay.run();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                    LoggingUtils.logError(TAG, "Display article container err", e);
                    handleDisplayOfPublisherPreconditionedErrors(activity, e, TAG);
                }
            });
        } else {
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

    public static void displayPublisherFragmentStackAware(BaseActivity activity, Channel channel, Topic topic) {
        Bundle channelBundle = new Bundle();
        SerializableHelper.writeObject("channelKey", channel);
        if (topic != null) {
            SerializableHelper.writeObject("channelCategoryKey", topic);
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // findFragmentByTag returns any added fragment with this tag, not necessarily the one on
        // top of the stack.
        PublisherFragment topOnStackFragment = (PublisherFragment) fragmentManager.findFragmentByTag("PublisherFragment");
        if (topOnStackFragment != null) {
            Channel topOnStackFragmentChannel = topOnStackFragment.getPublisher();

            // A new PublisherFragment is pushed when the tagged fragment has no channel, a null
            // publisher list, or a non-empty one. Only an empty publisher list pops back to the
            // tagged entry, and flag 0 keeps that entry itself on the stack.
            if (topOnStackFragmentChannel == null || topOnStackFragmentChannel.getPublishers() == null || !topOnStackFragmentChannel.getPublishers().isEmpty()) {
                PublisherFragment publisherFragment = new PublisherFragment();
                publisherFragment.setArguments(channelBundle);
                FragActivityUtils.swapFragments(activity, publisherFragment, true, android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                fragmentManager.popBackStackImmediate("PublisherFragment", 0);
            }
        } else {
            // With no tagged PublisherFragment, one back stack entry is popped before the push.
            // This call returns false on an empty stack rather than throwing.
            fragmentManager.popBackStackImmediate();
            PublisherFragment publisherFragment = new PublisherFragment();
            publisherFragment.setArguments(channelBundle);
            FragActivityUtils.swapFragments(activity, publisherFragment, true, android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }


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
                // The currently selected bottom navigation item is handed to the publisher screen.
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

    public static void displayPublisherFragment(BaseActivity activity, Channel channel, String cardId, int bottomIconId) {
        Bundle publisherBundle = new Bundle();
        SerializableHelper.writeObject("channelKey", channel);
        // The card id is stored only when it is non-empty. The bottom icon id is always stored.
        if (!TextUtils.isEmpty(cardId)) {
            publisherBundle.putString("pubCardId", cardId);
        }

        publisherBundle.putInt("pubBottomIconId", bottomIconId);

        PublisherFragment publisherFragment = new PublisherFragment();
        publisherFragment.setArguments(publisherBundle);

        FragActivityUtils.swapFragments(activity, publisherFragment, true, android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
