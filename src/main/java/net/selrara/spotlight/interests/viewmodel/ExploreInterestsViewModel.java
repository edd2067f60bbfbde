/*
 * Drives the explore-interests screen. getInterests fetches the onboarding groups for the topics
 * resource type, flattens them into Topic objects, and posts the list on
 * onboardingInterestsResult. displayTopicResults adds one flow view per given topic and hands each
 * view this view model's topicFollowResult. refresh hides the fab, clears the stored pseudo-topic
 * map, lets the fragment refresh, and fetches the topics again. The bookmark, notification and
 * follow streams and the progress bar are exposed for the InterestArticlesViewModel interface.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nex3z.flowlayout.FlowLayout;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.ExploreInterestFlowView;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.interests.model.ExploreInterestsMode;
import net.selrara.spotlight.interests.view.InterestsFragment;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroup;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupElement;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class ExploreInterestsViewModel extends InterestsQueryViewModel implements InterestArticlesViewModel {

    private final String TAG = getClass().getSimpleName();

    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> interestsResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> onboardingInterestsResult = new MutableLiveData<>();
    private ExploreInterestsMode mode;
    private boolean fabResumeCalled;
    /**
     * Held weakly so this view model, which can outlive its views, does not keep the ProgressBar
     * alive.
     */
    private WeakReference<ProgressBar> progressBar;

    /*Result getters*/

    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>> getInterestsResult() {
        return interestsResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> getBookmarkResult() {
        return bookmarkResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>> getOnboardingInterestsResult() {
        return onboardingInterestsResult;
    }

    /**
     * Gets array of {@link PostOnboardingGroupData} (that have the Topic subjectTypes)
     * from Api
     */
    public void getInterests() {
        // Asks for groups of the topics resource type; entries are still filtered by subject type
        // below.
        Single<PostOnboardingGroupElement> groupElementSingle = RestClient
                .getInstance()
                .getApiService()
                .getOnboardingGroups(SpotlightResourceType.TOPICS.toString());
        UtilsForData.doNetworkCall(onboardingInterestsResult, groupElementSingle, new SingleObserver<PostOnboardingGroupElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PostOnboardingGroupElement groupElement) {
                // Walks each group, then each section, then each entry, building a Topic from id,
                // title and emoji for every entry whose subject type is "Topic" in any letter
                // case. For example, a group with two sections holding three entries, two of them
                // topics, yields two topics in response order.
                List<Topic> topics = new ArrayList<>();
                for (PostOnboardingGroup group : groupElement.getData()) {
                    for (List<PostOnboardingGroupData> sectionsData : group.getSections()) {
                        for (PostOnboardingGroupData data : sectionsData) {
                            // getSubjectType() must not be null, or equalsIgnoreCase throws.
                            if (data.getSubjectType().equalsIgnoreCase("Topic")) {
                                Topic topic = new Topic(data.getSubjectId(), data.getTitle());
                                topic.setEmoji(data.getEmoji());
                                topics.add(topic);
                            }
                        }
                    }
                }
                // An empty list is still posted as a success.
                onboardingInterestsResult.postValue(new LiveDataEvent<>(new Result.Success<>(topics)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Getting onboarding topics failed", e, " while getting onboarding topics");
                // The exception's own message becomes the error text.
                onboardingInterestsResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(e.getMessage()))));
            }
        });
    }

    public void displayTopicResults(List<Topic> topics,
                                    FlowLayout contentLayout,
                                    LoadingAspect loadingAspect,
                                    FloatingActionButton fab,
                                    SwipeRefreshLayout swipeRefreshLayout) {
        // Existing children of contentLayout are kept, and the new views are appended after them.
        Context context = contentLayout.getContext();
        loadingAspect.displayContent();
        swipeRefreshLayout.setRefreshing(false);
        for (Topic topic : topics) {
            // Each view is given this view model's topicFollowResult and TAG.
            ExploreInterestFlowView interestFlowView = new ExploreInterestFlowView(context, topic, topicFollowResult, TAG);
            contentLayout.addView(interestFlowView);
        }
        updateFlowLayout(contentLayout);
        // fab may be null, in which case only the topics are shown.
        if (fab != null) {
            fab.show();
        }
    }

    public void updateFlowLayout(FlowLayout contentLayout) {
        // Casts every child, so contentLayout must hold only ExploreInterestFlowView children;
        // each is asked to update its own display.
        if (contentLayout.getChildCount() > 0) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                ExploreInterestFlowView exploreInterestFlowView = (ExploreInterestFlowView) contentLayout.getChildAt(i);
                exploreInterestFlowView.handleFlowViewDisplay();
            }
        }
    }

    public void refresh(InterestsFragment interestsFragment) {
        // The fab stays hidden until displayTopicResults shows it again after the new topics are
        // laid out.
        UtilsForViews.handleViewDisplays(View.GONE, interestsFragment.getFab());
        SharedPrefsUtils.clearPseudoTopicMap();
        interestsFragment.doRefresh();
        getInterests();
    }

    public void handleCopyDisplay(Context context, TextView tvSubtitle, TextView tvSubtitleDetail, View topicArticlesContainer) {
        // The parent of the detail text is shown too, because a visible view inside a gone parent
        // is still not drawn.
        UtilsForViews.handleViewDisplays(View.VISIBLE, (View) tvSubtitleDetail.getParent(), topicArticlesContainer);
        UtilsForViews.handleViewDisplays(View.VISIBLE, tvSubtitleDetail);
        tvSubtitleDetail.setText(context.getString(R.string.topics_copy_subtitle_detail));
        // Change height of subtitle to wrap content
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The new LinearLayout.LayoutParams replace the old ones and drop any margins or weight
        // they had; tvSubtitle's parent must be a LinearLayout for them to apply.
        tvSubtitle.setLayoutParams(layoutParams);
        tvSubtitle.setText(context.getString(R.string.topics_copy_subtitle));
    }

    public ExploreInterestsMode getMode() {
        return mode;
    }

    public void setMode(ExploreInterestsMode mode) {
        this.mode = mode;
    }

    public boolean wasFabResumeCalled() {
        return fabResumeCalled;
    }

    public void setFabResumeCalled(boolean fabResumeCalled) {
        this.fabResumeCalled = fabResumeCalled;
    }

    /**
     * Sets up the {@link #progressBar}
     *
     * @param progressBar the {@link ProgressBar}
     */
    public void setProgressBar(ProgressBar progressBar) {
        // Only a weak reference is kept; see getProgressBar for when this yields null.
        this.progressBar = new WeakReference<>(progressBar);
    }

    /**
     * From {@link InterestArticlesViewModel}. Gets the {@link ProgressBar}
     *
     * @return the {@link ProgressBar}
     */
    @Override
    public ProgressBar getProgressBar() {
        // Returns null if no bar was ever set or if it has been garbage collected, so callers must
        // check before use.
        return progressBar == null ? null : progressBar.get();
    }
}
