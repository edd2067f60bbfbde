package net.selrara.spotlight.utils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.SpotlightEnvironment;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.Sharable;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.UserFeedElement;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.feed.view.WeatherAspect;
import net.selrara.spotlight.feed.view.WriterFeedFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.OnboardedOrigin;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.TempUserTopicContainer;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoReturnType;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.UserFeedQuery;
import retrofit2.Response;

/**
 * These static helpers run follow, unfollow, navigation and share actions. Each network action
 * reports back through the given LiveData as a LiveDataEvent that wraps a Result.
 */
public class SpotlightActionUtils {

    private static void handleFollowTopic(MutableLiveData topicFollowResult, PseudoReturnType type, String userId,
                                          PseudoTopic pseudoTopic, String tag) {
        handleFollowTopic(topicFollowResult, type, userId, pseudoTopic, tag, null);
    }

    /**
     * This follows a topic on the server. On success, the topic is updated from the reply, then
     * stored in SharedPrefs and GlobalData, and a reload is flagged.
     */
    private static void handleFollowTopic(MutableLiveData
                                                  topicFollowResult, PseudoReturnType type, String userId, PseudoTopic pseudoTopic,
                                          String tag, Runnable otherRunnable) {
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
                        // The server sends the count as a string. A non-numeric value leaves the
                        // earlier count in place instead of failing the follow.
                        if (NumUtils.isNumeric(articleCount)) {
                            pseudoTopic.setArticleCount(NumUtils.returnInt(articleCount));
                        }
                        // The feed id from the server is set before the topic is stored, so the
                        // stored and in-memory copies carry the id that a later delete of this
                        // feed needs.
                        pseudoTopic.setFeedId(data.getId());
                        // add pseudo Topic in SharedPrefs
                        addPseudoTopicInSharedPrefs(pseudoTopic);
                        GlobalData.getInstance().addPseudoTopic(pseudoTopic);
                        GlobalData.getInstance().setReloadRequired(true);
                        // PSEUDO_TOPIC observers get the wrapper itself. Any other return type
                        // gets the wrapped Topic, so the first value of the Pair depends on the
                        // caller's type.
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
                        // The optional follow-up runs only on success, after the result is posted
                        // and before the onboarding flag is set.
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
     * This follows a writer or writer publisher. The server type string comes from the object's
     * own FollowableType.
     */
    private static void handleFollowWriter(
            MutableLiveData
                    writerFollowResult,
            String userId,
            PseudoWriterBase pseudoWriterBase,
            String tag,
            Runnable otherRunnable) {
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
                            // The cast follows getType(): WRITER must be a PseudoWriter and every
                            // other type must be a PseudoWriterPublisher. A mismatch throws
                            // ClassCastException inside onSuccess, after the server feed already
                            // exists but before anything is stored locally.
                            addPseudoWriterInSharedPrefs((PseudoWriter) pseudoWriterBase);
                        } else {
                            // Writer Publisher
                            addPseudoWriterPublisherInSharedPrefs((PseudoWriterPublisher) pseudoWriterBase);
                        }
                        // A reload is flagged so that feeds built before this follow are rebuilt
                        // with the new entry.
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
     * This subscribes to a publisher. Unlike the topic and writer follows, it takes no follow-up
     * runnable.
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
                        // The followed, allowed and premium flags all come from this response. The
                        // premium flag needs a subject in the reply.
                        pseudoChannel.setFollowed(true);
                        pseudoChannel.setAllowed(data.isAllowed());
                        pseudoChannel.setPremium(data.getSubject().isPremium());
                        // add pseudo Publisher in SharedPrefs
                        addPseudoPublisherInSharedPrefs(pseudoChannel);
                        GlobalData.getInstance().addChannelFollowable(pseudoChannel);
                        GlobalData.getInstance().setReloadRequired(true);
                        // PSEUDO_CHANNEL observers get the wrapper. Any other type gets the
                        // wrapped Channel.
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
     * This unsubscribes by deleting the user feed, and only then clears the local copies.
     */
    private static void handleUnfollowChannel(
            MutableLiveData unfollowResult,
            PseudoReturnType type,
            PseudoChannel pseudoChannel,
            String userId,
            String tag) {
        String publisherId = pseudoChannel.getId();
        // The stored feed id, not the publisher id, names the feed to delete. It is set in
        // handleFollowChannel from the create response, so a channel never followed through that
        // path may have no usable feed id here.
        String pseudoChannelFeedId = getFeedIdFromPseudoChannel(pseudoChannel);
        UtilsForData.doNetworkCall(
                unfollowResult,
                RestClient.getInstance().getApiService().deleteUserFeed(userId, pseudoChannelFeedId),
                new SingleObserver<Response<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Response<Integer> response) {
                        // A reply can reach onSuccess with a non-success HTTP code. In that case
                        // local state is left as is and observers get an error, just as for a
                        // transport failure.
                        if (UtilsForData.isSuccessCode(response.code())) {
                            pseudoChannel.setNotifiable(false);
                            // remove pseudo Publisher from SharedPrefs
                            removePseudoPublisherFromSharedPrefs(pseudoChannel);
                            GlobalData.getInstance().removeChannelFollowable(pseudoChannel);
                            GlobalData.getInstance().setReloadRequired(true);
                            // The Pair mirrors the follow result, so observers can tell the two
                            // apart by FollowEnum alone.
                            if (type.equals(PseudoReturnType.PSEUDO_CHANNEL)) {
                                // The success path uses setValue, while the other paths use
                                // postValue.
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

    private static void addToPseudoTypes(List<PseudoType> pseudoTypeList, PseudoType type) {
        // A null list is skipped without error. Duplicates are not checked, so the same type can
        // be added more than once.
        if (Objects.nonNull(pseudoTypeList)) {
            pseudoTypeList.add(type);
        }
    }

    private static void displayACF(
            MainActivity mainActivity, ArrayList<String> articleIdList,
            int initialIdx, boolean isPublisherContext) {
        displayACF(mainActivity, null, articleIdList, initialIdx, isPublisherContext);
    }

    /**
     * The Bundle keys must match those that ArticleContainerFragment reads.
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
        // The toolbar keys are added only in publisher context. A null channel, as from the
        // shorter overload, leaves them out, and the channel itself is written through
        // SerializableHelper rather than the Bundle.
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
     * The returned Runnable shows the loading state first, on the calling thread, and only then
     * runs the action.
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
        // A null result means no installed app can take the intent. Callers check this before
        // starting the activity so that no ActivityNotFoundException is thrown.
        return intent.resolveActivity(activityContext.getPackageManager()) != null;
    }

    private static File createLogFile(Context applicationContext, String logText) {
        // The same file name is used each time, and FileOutputStream opened without append
        // replaces any earlier contents.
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
            // Callers get null on any write failure and must check for it before sharing or
            // attaching the file.
            return null;
        }
        return file;
    }

    /**
     * This creates a feed from the topic's name and query, then stores the result as a PseudoTopic
     * in SharedPrefs.
     */
    public static void updateCustomInterestFromContainer(
            BottomSheetDialog dialog,
            ProgressBar editingProgressBar,
            TempUserTopicContainer container,
            MutableLiveData<LiveDataEvent<Result<Topic>>> editTopicLiveData,
            String tag
    ) {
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
                        // The feed is created from the name and query, and the Topic's id is then
                        // replaced with the created feed's subject id. After this, the Topic
                        // refers to the new feed.
                        topic.setNotifiable(data.isNotifiable());
                        topic.setName(topic.getName());
                        if (NumUtils.isNumeric(articleCount)) {
                            topic.setArticlesCount(NumUtils.returnInt(articleCount));
                        }
                        // This id comes from the response subject, while the PseudoTopic's feed id
                        // comes from the response's own id. The two differ.
                        topic.setId(data.getSubject().getId()); // id from the created feed's subject
                        PseudoTopic pseudoTopic = new PseudoTopic(topic);
                        pseudoTopic.setFeedId(data.getId());
                        // add pseudo Topic in SharedPrefs
                        addPseudoTopicInSharedPrefs(pseudoTopic);
                        GlobalData.getInstance().setReloadRequired(true);
                        editTopicLiveData.postValue(new LiveDataEvent<>(new Result.Success<>(topic)));
                        // The dialog is dismissed and the progress bar hidden after the result is
                        // posted, on both success and error.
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


    public static void setTrueNotifiable(Channel channel) {
        // The stored copy's notifiable flag overrides the channel's own value. A channel with no
        // stored copy keeps its current flag.
        PseudoChannel pseudoChannel = getPseudoPublisherFromSharedPrefs(channel);
        if (pseudoChannel != null) {
            channel.setNotifiable(pseudoChannel.isNotifiable());
        }
    }

    private static void dismissDialogLoadingUi(BottomSheetDialog dialog, ProgressBar editingProgressBar) {
        UtilsForViews.handleProgressBarDisplay(editingProgressBar, View.GONE);
        dialog.dismiss();
    }

    /**
     * This fills the author name into the basic share text.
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
        switch (sharable) {
            case ARTICLE : // fall-through
            case PUBLISHER : // fall-through
            case TOPIC :
                // These three use their enum name in lower case. For example, PUBLISHER gives
                // "publisher". Every other kind uses the localized "author" string instead.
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
        // The environment is chosen by which resource string equals "prod". Staging or newStg is
        // checked first, then dev, then publisher_env, and if none match the result is PROD.
        // NEW_STG is never chosen here.
        final SpotlightEnvironment spotlightEnv =
                "prod".equals(applicationContext.getString(R.string.staging)) ||
                        "prod".equals(applicationContext.getString(R.string.newStg)) ?
                        SpotlightEnvironment.STG :
                        "prod".equals(applicationContext.getString(R.string.dev)) ?
                                SpotlightEnvironment.DEV :
                                "prod".equals(applicationContext.getString(R.string.publisher_env))
                                        ? SpotlightEnvironment.PUBLISHER :
                                        SpotlightEnvironment.PROD;
        // The subdomain is placed between the host parts of the link template. For example, DEV
        // gives ".dev." and PROD gives ".", so no extra label appears.
        String envSubdomain;
        switch (spotlightEnv) {
            case PUBLISHER :
                envSubdomain = ".pbl.";
                break;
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
        // The link is built from the template with the subdomain, the resource type's string form
        // and the id, in that order.
        return ContextUtils.getAppContext().getString(R.string.share_schema_link,
                envSubdomain, contentType.toString(), detailsId);
    }

    private static void displayWriterFeed(
            Context context, Writer writer, WriterPublisher writerPublisher, Integer bottomIconId) {
        // The context must be a MainActivity, otherwise this cast throws.
        MainActivity mainActivity = (MainActivity) context;
        Bundle bundle = new Bundle();
        bundle.putBoolean("reloadRequiredKey", true);
        // A key is written only for a non-null argument, so the fragment sees a missing key
        // instead of a null value.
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
        // reloadRequiredKey is always true, so the writer feed loads fresh each time it is opened.
        writerFeedFragment.setArguments(bundle);

        // our actionbar in the main activity needs to be updated, as does
        // our viewmodel
        if (Objects.nonNull(mainActivity.getViewModel()) &&
                Objects.nonNull(mainActivity.getBinding()) &&
                Objects.nonNull(mainActivity.getToolbar()) &&
                Objects.nonNull(mainActivity.getFab())
        ) {
            ActivityMainBinding binding = mainActivity.getBinding();
            if (Objects.nonNull(writer)) {
                mainActivity.getViewModel().setWriterToDisplay(writer);
                mainActivity.getViewModel().setActionBarEnum(ActionBarEnum.WRITER);
            }
            // If both a writer and a writer publisher are given, the publisher is set last, so the
            // action bar ends as WRITER_PUBLISHER.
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

    private static void showClearDialog(MainActivity mainActivity, String msg, int okStringId,
                                        Runnable okRunnable) {
        // Only the OK button runs okRunnable. Cancel just dismisses the dialog, and the view model
        // both keeps and shows the dialog.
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
