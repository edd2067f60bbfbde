package net.selrara.spotlight.utils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.LikedResultEnum;
import net.selrara.spotlight.article_content.model.LikedStatus;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.WritersPublisherSelectFragment;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.AllArticlesWriterPublisher;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedAdapterListener;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.feed.model.SharedEntityResult;
import net.selrara.spotlight.feed.model.UserFeedElement;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WriterPublisher;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoReturnType;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.UserFeedQuery;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Static helpers for following and unfollowing channels, topics and writers, and for sharing,
 * liking and downloading articles. Each result is published as a LiveDataEvent wrapping
 * Result.Success or Result.Error, and local prefs and GlobalData are updated to match the server.
 */
public class SpotlightActionUtils {

    public static void unfollowUserFeed(MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, FollowEnum>>>> followResult,
                                                FeedCard feedCard, String userId, String tag) {

        String feedIdString = feedCard.getId();

        SingleObserver<Response<Integer>> singleObserver = new SingleObserver<Response<Integer>>() {
            // The Disposable is not kept, so the request cannot be cancelled from here.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<Integer> integerResponse) {
                followResult.postValue(new LiveDataEvent<>(
                        new Result.Success<>(new Pair<>(feedCard, FollowEnum.UNFOLLOWED))));

                // Success is posted before the local prefs and GlobalData are cleaned up, so
                // observers may run before the card is gone from local state. Only CHANNEL and
                // TOPIC cards have a prefs entry removed here.
                if (feedCard.getType().equals(FollowableType.CHANNEL)) {
                    removePseudoPublisherFromSharedPrefs(feedCard.getSubject().getId());
                } else if (feedCard.getType().equals(FollowableType.TOPIC)) {
                    removePseudoTopicFromSharedPrefs(feedCard.getSubject().getId());
                }

                handleGlobalDataRemoval(feedCard);
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(tag, "Deleting user feed err", e, " for user id: " + userId +
                        " while deleting User Feed with id: " + feedIdString);

                followResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(
                                R.string.delete_user_feed_error)))));
            }
        };

        UtilsForData.doNetworkCall(followResult, RestClient.getInstance().getApiService().
                deleteUserFeed(userId, feedIdString), singleObserver);
    }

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

                // Local state is removed before success is posted, unlike the FeedCard overload.
                // Any PseudoType that is not a topic, channel or writer is treated as a
                // PseudoWriterPublisher in the final branch.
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
                    // Any other PseudoType subclass reaching this line throws a
                    // ClassCastException.
                    removePseudoWriterPublisherFromSharedPrefs((PseudoWriterPublisher)pseudoType);
                    GlobalData.getInstance().removePseudoWriterBase((PseudoWriterBase)pseudoType);
                }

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

    public static void followChannel(MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> channelFollowResult,
                             String userId, Channel channel, String tag) {

        // CHANNEL is passed because this LiveData carries Channel pairs, while the PseudoChannel
        // overload passes PSEUDO_CHANNEL.
        PseudoChannel pseudoChannel = new PseudoChannel(channel);

        handleFollowChannel(channelFollowResult, PseudoReturnType.CHANNEL, pseudoChannel, userId, tag);
    }

    public static void followChannel(MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>> channelFollowResult,
                             String userId, PseudoChannel pseudoChannel, String tag) {

        handleFollowChannel(channelFollowResult, PseudoReturnType.PSEUDO_CHANNEL, pseudoChannel, userId, tag);
    }

    public static void unfollowChannel(MutableLiveData<LiveDataEvent<Result<Pair<PseudoChannel, FollowEnum>>>>
                               unfollowResult, String userId, PseudoChannel pseudoChannel, String tag) {

        handleUnfollowChannel(unfollowResult, PseudoReturnType.PSEUDO_CHANNEL, pseudoChannel, userId, tag);
    }

    public static void unfollowChannel(MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>>
                                               unfollowResult, String userId, Channel channel, String tag) {

        // The Channel is wrapped so the shared unfollow handler works on a PseudoChannel, with
        // CHANNEL matching this LiveData's Channel pairs.
        PseudoChannel pseudoChannel = new PseudoChannel(channel);

        handleUnfollowChannel(unfollowResult, PseudoReturnType.CHANNEL, pseudoChannel, userId, tag);
    }

    public static void followUserTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                               String userId, Topic topic, boolean isFromCreateEditDialog, String tag) {

        // The topic is followed as a user feed built from its name and query.
        UserFeedQuery userFeedQuery = new UserFeedQuery(topic.getName(), topic.getQuery());

        SingleObserver<UserFeedElement> singleObserver = new SingleObserver<UserFeedElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserFeedElement userFeedElement) {
                FeedCard feedCard = userFeedElement.getData();

                String articlesCountString = feedCard.getArticlesCount();

                // The caller's Topic is updated in place with the server's notifiable flag, count
                // and subject id, and that updated object is posted.
                topic.setNotifiable(feedCard.isNotifiable());
                // A non-numeric count leaves the topic's previous articles count unchanged.
                if (NumUtils.isNumeric(articlesCountString)) {
                    topic.setArticlesCount(NumUtils.returnInt(articlesCountString));
                }
                topic.setId(feedCard.getSubject().getId());

                PseudoTopic pseudoTopic = new PseudoTopic(topic);

                // The feed id comes from the created card, not from the topic, so a later unfollow
                // can delete this user feed.
                pseudoTopic.setFeedId(feedCard.getId());

                addPseudoTopicInSharedPrefs(pseudoTopic);

                // Only topics saved from the create/edit dialog are persisted as the most recently
                // saved interest.
                if(isFromCreateEditDialog){
                    SerializableHelper.writeObject("mostRecentlySavedUserInterest", topic);
                }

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

        UtilsForData.doNetworkCall(topicFollowResult,
                RestClient.getInstance().getApiService().createUserFeedByQuery(userId, userFeedQuery),
                singleObserver);
    }

    public static void followTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                               String userId, Topic topic, String tag) {

        // Follows without a success callback.
        followTopic(topicFollowResult, userId, topic, tag, null);
    }

    public static void followTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                   String userId, Topic topic, String tag, @Nullable Runnable successCallBack) {

        PseudoReturnType returnType = PseudoReturnType.TOPIC;

        PseudoTopic pseudoTopic = new PseudoTopic(topic);

        handleFollowTopic(topicFollowResult, returnType, userId, pseudoTopic, tag, successCallBack);
    }

    public static void followTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                             String userId, PseudoTopic pseudoTopic, String tag) {

        handleFollowTopic(topicFollowResult, PseudoReturnType.TOPIC, userId, pseudoTopic, tag);
    }

    public static void followWriter(FragmentManager fragmentManager, ProgressBar spinnerProgressBar,
                                    MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                            FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        // Passes null for both the adapter listener and the all-articles flag, so the dialog gets
        // no listener and no flag.
        followWriter(fragmentManager, null, null, spinnerProgressBar, followResult, userId,
                writerBase, tag);
    }

    public static void followWriter(FragmentManager fragmentManager, FeedAdapterListener feedAdapterListener,
                                    ProgressBar spinnerProgressBar, MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                            FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        // Leaves the all-articles flag null, so no such argument reaches the select dialog.
        followWriter(fragmentManager, feedAdapterListener, null, spinnerProgressBar,
                followResult, userId, writerBase, tag);
    }

    public static void followWriter(FragmentManager fragmentManager, FeedAdapterListener feedAdapterListener,
                                    ProgressBar spinnerProgressBar, Boolean doFollowOnAllArticlesOptionsRequired,
                                    MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
                                            FollowEnum>>>> followResult, String userId, WriterBase writerBase,
                                    String tag) {

        followWriter(fragmentManager, feedAdapterListener, doFollowOnAllArticlesOptionsRequired, spinnerProgressBar,
                followResult, userId, writerBase, tag);
    }

    /**
     * Decides between following directly and showing the publisher selection dialog, based on the
     * writer type and its number of publishers.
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
            // Reached for a WRITER with more than one publisher (for example two publishers gives
            // the dialog, while one or a null list follows directly), and for any type that is
            // neither WRITER nor WRITERS_PUBLISHER. The spinner is hidden first because the dialog
            // takes over the interaction.
            WritersPublisherSelectFragment selectFragment = new WritersPublisherSelectFragment();
            if (feedAdapterListener != null) {
                selectFragment.setFeedAdapterListener(feedAdapterListener);
            }
            Bundle args = new Bundle();
            // The dialog always receives the value as a Writer, so this branch depends on
            // writerBase actually being a Writer.
            args.putSerializable("writerKey", (Writer)writerBase);
            // The flag is stored only when non-null, so the fragment can tell "not given" apart
            // from an explicit false.
            if (doFollowOnAllArticlesOptionsRequired != null) {
                args.putBoolean("doFollowOnAllArticleOptionKey",
                        doFollowOnAllArticlesOptionsRequired);
            }

            selectFragment.setArguments(args);
            selectFragment.show(fragmentManager, selectFragment.getFragTag());
        } else {
            // An AllArticlesWriterPublisher is followed through its underlying Writer rather than
            // as a publisher.
            if ((type.equals(FollowableType.WRITER) || (writerBase instanceof AllArticlesWriterPublisher))) {

                Writer writer;
                writer = (writerBase instanceof AllArticlesWriterPublisher)?((AllArticlesWriterPublisher)writerBase).getWriter() :
                        (Writer)writerBase;
                PseudoWriter pseudoWriter = new PseudoWriter(writer);

                handleFollowWriter(followResult, userId, pseudoWriter, tag, null);
            } else {
                // Anything left here must be a WriterPublisher, or this cast fails.
                WriterPublisher writerPublisher = (WriterPublisher)writerBase;
                PseudoWriterPublisher pseudoWriterPublisher = new PseudoWriterPublisher(writerPublisher);

                handleFollowWriter(followResult, userId, pseudoWriterPublisher, tag, null);
            }
        }
    }

    public static void followWriterNoSelection(MutableLiveData<LiveDataEvent<Result<Pair<WriterBase,
            FollowEnum>>>> followResult, String userId, WriterBase writerBase, String tag) {

        // Precondition: writerBase must be an AllArticlesWriterPublisher; no selection dialog is
        // shown, and the wrapped writer is followed directly.
        PseudoWriter pseudoWriter = new PseudoWriter(((AllArticlesWriterPublisher)writerBase).getWriter());

        handleFollowWriter(followResult, userId, pseudoWriter, tag, null);
    }

    // Topics without a query are followed directly, others as a user feed query
    public static void followTopicFromToolbar(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                               String userId, Topic topic, String tag) {

        // TextUtils.isEmpty treats both null and "" as no query.
        if (TextUtils.isEmpty(topic.getQuery())) {
            followTopic(topicFollowResult, userId, topic, tag);
        } else {
            followUserTopic(topicFollowResult, userId, topic, false, tag);
        }
    }

    public static void unfollowTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                             String userId, Topic topic, String tag) {

        // Unfollows without a success callback.
        unfollowTopic(topicFollowResult, userId, topic, tag, null);
    }

    public static void unfollowTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                            String userId, Topic topic, String tag, @Nullable Runnable successCallback) {

        PseudoTopic pseudoTopic = new PseudoTopic(topic);

        handleUnfollowTopic(topicFollowResult, pseudoTopic, userId, tag, successCallback);
    }

    public static void unfollowTopic(MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult,
                                     String userId, PseudoTopic pseudoTopic, String tag) {

        handleUnfollowTopic(topicFollowResult, pseudoTopic, userId, tag);
    }

    public static void unfollowWriter(MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> unfollowResult,
                             String userId, PseudoWriterBase pseudoWriterBase, String tag) {

        handleUnfollowWriter(unfollowResult, pseudoWriterBase, userId, tag);
    }

    public static void getUserFeedData(MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> channelFollowResult,
                                String tag) {
         getUserFeedData(channelFollowResult, 1, tag);
    }

    public static void handlePseudoData(Result feedCardsResult,
                                   List<PseudoChannel> supportedPseudoChannels,
                                   List<PseudoTopic> supportedPseudoTopics,
                                   List<PseudoWriter> supportedPseudoWriters,
                                   List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {

        handlePseudoData(feedCardsResult, null, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers);
    }

    public static void handlePseudoDataRefresh(Result feedCardsResult,
                                          List<PseudoChannel> supportedPseudoChannels,
                                          List<PseudoTopic> supportedPseudoTopics,
                                          List<PseudoWriter> supportedPseudoWriters,
                                          List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {

        handlePseudoData(feedCardsResult, null, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers, true);
    }

    public static void handlePseudoDataRefreshPublishers(Result feedCardsResult,
                                                   List<PseudoChannel> supportedPseudoChannels,
                                                   List<PseudoTopic> supportedPseudoTopics,
                                                   List<PseudoWriter> supportedPseudoWriters,
                                                   List<PseudoWriterPublisher> supportedPseudoWriterPublishers) {
        // Only the publisher map is cleared; the topic, writer and writer-publisher maps keep
        // their entries and receive the new cards at their ends.
        SharedPrefsUtils.clearPseudoPublisherMap();
        // Handle Pseudo data after clearing map
        handlePseudoData(feedCardsResult, null, supportedPseudoChannels,
                supportedPseudoTopics, supportedPseudoWriters, supportedPseudoWriterPublishers);
    }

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
     * Converts the user's feed cards into pseudo types, adding each one to the matching supported
     * list, to GlobalData, to the end of the matching prefs map and to pseudoTypes, which several
     * overloads pass as null.
     */
    public static void handlePseudoData(Result feedCardsResult,
                                        @Nullable List<PseudoType> pseudoTypes,
                                        List<PseudoChannel> supportedPseudoChannels,
                                        List<PseudoTopic> supportedPseudoTopics,
                                        List<PseudoWriter> supportedPseudoWriters,
                                        List<PseudoWriterPublisher> supportedPseudoWriterPublishers,
                                        boolean refreshMaps) {

        GlobalData globalData = GlobalData.getInstance();

        // With refreshMaps, all four pseudo maps are emptied and the loaded flag is dropped before
        // repopulating, so the saveToEnd calls below rebuild each map in server order instead of
        // appending to stale entries.
        if (refreshMaps) {
            SharedPrefsUtils.clearPseudoTopicMap();
            SharedPrefsUtils.clearPseudoPublisherMap();
            SharedPrefsUtils.clearPseudoWriterMap();
            SharedPrefsUtils.clearPseudoWriterPublisherMap();
            globalData.setFeedCardDataLoaded(false);
        }

        // The result must be a Result.Success holding a list of FeedCard; any other Result fails
        // this cast with a ClassCastException. Cards are appended to the caller's supported lists
        // and to the GlobalData collections, never replacing what is already there.
        for (FeedCard feedCard : ((Result.Success<List<FeedCard>>)feedCardsResult).getData()) {
            feedCard.getSubject();
            FollowableType type = feedCard.getType();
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
                PseudoWriterPublisher pseudoWriterPublisher = new PseudoWriterPublisher(feedCard);
                supportedPseudoWriterPublishers.add(pseudoWriterPublisher);
                SharedPrefsUtils.saveToEndOfPseudoWriterPublisherMap(pseudoWriterPublisher);
                globalData.getPseudoWriterBases().add(pseudoWriterPublisher);
                addToPseudoTypes(pseudoTypes, pseudoWriterPublisher);
            }
        }

        // Set only after every card has been processed; with refreshMaps the flag is false for the
        // whole rebuild.
        globalData.setFeedCardDataLoaded(true);
    }

    public static void shareArticle(Article feedArticleToShare,
                                MutableLiveData<LiveDataEvent<Result<SharedEntityResult>>> articleShareResult) {

        // Builds the share title, for example a title Foo from publisher Bar gives "Foo" by Bar,
        // with the title wrapped in double quotes.
        String articleTitleToShare = "\"" + feedArticleToShare.getTidyTitle() + "\"" + " by " +
                feedArticleToShare.getPublisherTitle();
        String articleLink = feedArticleToShare.getShareLink();
        String articleId = feedArticleToShare.getId();

        SharedEntityResult sharedEntityResult = new SharedEntityResult(articleId,
                new Pair<>(articleTitleToShare, articleLink));

        // setValue delivers synchronously and must be called on the main thread.
        articleShareResult.setValue(new LiveDataEvent<>(new Result.Success<>(sharedEntityResult)));
    }

    /**
     * Downloads an article as a PDF and posts it paired with the slug.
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
                // The pair always carries articleSlug, even when the download was requested by
                // article id.
                Pair<String, ResponseBody> articleSlugResponseBodyPair = new Pair<>(articleSlug, responseBody);
                // setValue must run on the main thread, so this relies on the callback being
                // delivered there; onError uses postValue instead.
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

        // The slug is used in the request only when useArticleSlug is true; otherwise the article
        // id is sent.
        String articleSlugOrId = (useArticleSlug)?articleSlug:articleId;

        UtilsForData.doNetworkCall(pdfDownloadResult, RestClient.getInstance()
                .getSpotlightBaseService().downloadPdfArticle(articleSlugOrId), responseBodySingleObserver);
    }

    public static void likeArticle(MutableLiveData<LiveDataEvent<Result<LikedResultEnum>>> likedLiveStatus,
                             String userId, Article article, String articleId, String tag) {

        SingleObserver<LikedStatus> likedStatusSingleObserver = new SingleObserver<LikedStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(LikedStatus likedStatus) {

                // The article is recorded in the local like map before LIKED is published, so
                // observers already see it there. setValue requires the main thread.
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

        // The request uses the articleId argument rather than the id of the article object.
        UtilsForData.doNetworkCall(likedLiveStatus,
                RestClient.getInstance().getApiService().likeArticle(articleId), likedStatusSingleObserver);
    }
}
