/*
 * Holds state for a category screen: a publisher title kept through a plain getter and setter, and
 * two LiveData streams of one-shot events. One stream pairs a topic with its follow state, and the
 * other pairs a feed card with an untyped object. No method here posts to either stream. Both are
 * returned as MutableLiveData, so any holder of a getter can post as well as observe.
 */
package net.selrara.spotlight.category.viewmodel;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.topic.model.Topic;

public class CategoryViewModel extends ViewModel {

    protected final String TAG = this.getClass().getSimpleName();

    private String publisherTitle;

    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notiResult = new MutableLiveData<>();

    public CategoryViewModel() {
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotiResult() {
        return notiResult;
    }

    public String getPublisherTitle() {
        return publisherTitle;
    }

    public void setPublisherTitle(String title) {
        this.publisherTitle = title;
    }


}
