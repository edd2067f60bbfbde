/*
 * Declares what shared article and topic screens need from a view model: its progress bar and the
 * LiveData channels for notification-setting, topic-follow and bookmark outcomes, each a one-time
 * LiveDataEvent wrapping a Result.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.topic.model.Topic;

public interface InterestArticlesViewModel {

    /**
     * The pair's second element is typed Object, so the sender and the observer must agree on what
     * it holds.
     */
    MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult();

    ProgressBar getProgressBar();

    MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult();

    MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> getBookmarkResult();
}
