/*
 * Backs a publisher details screen: it keeps the selected Channel, asks for a floating-button ad
 * and loads all of a publisher's topics one page at a time. callForPubTopics resets the page
 * counter and the collected list, then starts getPubTopics. On each success getPubTopics adds that
 * page's topics, then either posts the whole list or requests the next page. Results reach
 * observers as Success or Error values wrapped in one-shot events. Only the topics stream is
 * posted here; the ad stream is handed to a utility, and the follow and notification streams are
 * only exposed through getters.
 */
package net.selrara.spotlight.category.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.model.SpotlightAd;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

import retrofit2.HttpException;

public class PublisherDetailsViewModel extends ViewModel {


    protected final String TAG = this.getClass().getSimpleName();

    private Channel publisher;
    /**
     * Number of the last page requested. It is pre-incremented before each request, so the first
     * request after a reset asks for page 1. It is decremented when a request fails, so it goes
     * back to the last page that was asked for successfully.
     */
    private int pages = 0;
    /**
     * Topics gathered across pages. callForPubTopics replaces this list rather than clearing it,
     * so a list already posted to observers is not changed by a later load.
     */
    private List<Topic> loadedTopics = new ArrayList<>();
    private MutableLiveData<LiveDataEvent<Result<SpotlightAd>>> spotlightAdResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> publisherFollowResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> publisherTopicsResult = new MutableLiveData<>();

    public PublisherDetailsViewModel() {
    }

    public MutableLiveData<LiveDataEvent<Result<SpotlightAd>>> getSpotlightAdResult() {
        return spotlightAdResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> getPublisherFollowResult() {
        return publisherFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>>
    getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>>
    getPublisherTopicsResult() {
        return publisherTopicsResult;
    }

    public Channel getPublisher() {
        return publisher;
    }

    public void setPublisher(Channel publisher) {
        this.publisher = publisher;
    }

    /**
     * The label is set only when publisherId is non-empty; a null or empty id sends a null label
     * together with that id to the ad utility, under the "fab" placement key.
     */
    public void getFabAd(Context context, String publisherId) {
        String publisherLabel = null;
        if (!TextUtils.isEmpty(publisherId)) {
            publisherLabel = context.getString(R.string.channel_lower_case);
        }

        SpotlightActionUtils.handleSpotlightAdDisplay(spotlightAdResult, context,
                "fab", publisherLabel, publisherId, TAG);
    }

    /**
     * The entry point for a fresh load. Calling getPubTopics directly would keep numbering pages
     * from the previous load and add to its topics.
     */
    public void callForPubTopics(String publisherId) {
        pages = 0;
        loadedTopics = new ArrayList<>();
        getPubTopics(publisherId);

    }

    // Loads pages one after another until the last page is reached
    private void getPubTopics(String publisherId) {

        // The id is parsed through NumUtils.returnInt and sent with the fixed arguments 5 and 50
        // and the incremented page: the first call after a reset sends page 1, the next one page
        // 2.
        Single<TopicsCollection> single = RestClient.getInstance().getApiService()
                .getPublisherCards(NumUtils.returnInt(publisherId), 5,
                        ++pages, 50);

        MutableLiveData<LiveDataEvent<Result<List<Topic>>>> liveData =
                publisherTopicsResult;

        UtilsForData.doNetworkCall(liveData, single, new SingleObserver<TopicsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(TopicsCollection o) {

                // Topics from every page are collected; the whole list is posted once the
                // response reports currentPage at or past totalPages. Any other response starts
                // the request for the next page with the same publisher id.
                if (o.getData() != null) {
                    loadedTopics.addAll(o.getData());
                }
                // Example with totalPages 3: the responses for pages 1 and 2 each start another
                // request, and the page 3 response posts all topics gathered. If totalPages is 0
                // or less, the first response posts at once. A page whose data is null adds
                // nothing but still counts toward the end.
                if (o.getCurrentPage() >= o.getTotalPages()) {
                    liveData.postValue(new LiveDataEvent<>(new Result.Success<>(loadedTopics)));
                } else {
                    getPubTopics(publisherId);
                }
            }

            @Override
            public void onError(Throwable e) {

                // On failure, topics from earlier pages stay in loadedTopics but are not posted.
                // An error that isApiException accepts is cast to HttpException and posted as it
                // is. Any other error becomes a SpotlightAndroidException carrying the localized
                // categories-load message.
                pages--;
                LoggingUtils.logError(TAG, "PublisherViewModel categories load fail", e,
                        " while loading Publisher categories with a Publisher Id of " + publisherId);

                if (UtilsForData.isApiException(e)) {
                    liveData.postValue(new LiveDataEvent<>(
                            new Result.Error((HttpException) e)));
                } else {
                    liveData.postValue(
                            new LiveDataEvent<>(new Result.Error(
                                    new SpotlightAndroidException(
                                            ContextUtils.getString(R.string.publisher_categories_load_err
                                            )))));
                }
            }
        });
    }
}
