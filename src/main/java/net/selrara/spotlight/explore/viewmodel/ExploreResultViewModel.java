/*
 * A view model for Explore search and browse results. It sends paged network requests for
 * articles, writers, publishers and topics, plus single requests for "All" search, refreshed
 * sections, onboarding topics and complete publisher lists, and publishes each outcome on its own
 * LiveData as a LiveDataEvent wrapping a Result. The paged requests share the pages counter and
 * the maxPagesReached flag, so resetViewModel must run before a new query or result type starts.
 * Most requests dispose earlier query disposables when they subscribe, so only the newest one is
 * tracked. It also holds screen state (search query, view-all type, debounce handler, recycler
 * view pair) and can sort an adapter's view-all data in a three-step cycle.
 */
package net.selrara.spotlight.explore.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.BookmarkResultEnum;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.explore.model.AbcSortType;
import net.selrara.spotlight.explore.model.AllPublisherRowPojo;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.explore.model.ExploreDataType;
import net.selrara.spotlight.explore.model.ExploreResultFragmentType;
import net.selrara.spotlight.explore.model.ExploreResultViewAllType;
import net.selrara.spotlight.explore.model.FeaturedAndTrendingPojo;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.explore.model.SearchEverything;
import net.selrara.spotlight.explore.model.SearchEverythingElement;
import net.selrara.spotlight.explore.model.SpotlightData;
import net.selrara.spotlight.explore.model.TopicsSection;
import net.selrara.spotlight.explore.view.ExploreResultAdapter;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.WriterBase;
import net.selrara.spotlight.feed.model.WritersCollection;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroup;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupElement;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicElement;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;

import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * Extends the base article view model and implements InterestArticlesViewModel. The follow,
 * bookmark and notification LiveData getters, getProgressBar and the three display callbacks near
 * the end are the overridden members.
 */
public class ExploreResultViewModel extends BaseArticleViewModel implements InterestArticlesViewModel {

    public ExploreResultViewModel(LoadType loadType) {
        super(loadType);
    }

    // used to track page numbers for lazy scrolling
    private int pages;
    // set when the max pages of lazy scrolled results have been reached; no need to request more
    private boolean maxPagesReached;

    // used for querying data based on the user's search
    private String searchQuery;
    // to know when results need to be considered from scratch (as in, for a new search based on a new
    // search query and/or a new instance of the results fragment), vs. lazy loading
    private boolean isNewSearch;
    // topics queried for or added as custom interests to be displayed in a separate section
    private Set<Topic> topicSet = new LinkedHashSet<>();
    /**
     * Kept as one list instance for the life of the view model: clearTopicsToDisplay empties it
     * rather than replacing it.
     */
    private List<Topic> topicsToDisplay = new ArrayList<>();

    // used to gather disposables in order to dispose of them all at once when a new query request is
    // launched and old ones are getting overwritten
    private List<Disposable> queryDisposables = new ArrayList<>();

    // for handling and canceling any already pending query runnables
    private final Handler debounceHandler = new Handler();
    /**
     * Stored so clearDebounceHandler can remove exactly this runnable from debounceHandler.
     */
    private Runnable queryRunnable;

    /**
     * Only stored and returned here; nothing in this class posts or runs it.
     */
    private Runnable dataDisplayRunnable;

    private ExploreDataType exploreDataType;

    // the screen type of the displayed results
    private ExploreResultFragmentType type;
    // whether the fragment was recreated
    private boolean isRecreated;

    // which view all results type is shown, if any
    private ExploreResultViewAllType viewAllType;
    /**
     * Set through setViewAllResults and forced back to false by resetToNoViewAllResults. It is
     * tracked separately from viewAllType, which is what isViewAll checks.
     */
    private boolean isViewAllResults;
    /**
     * A caller-supplied string, kept only through its getter and setter.
     */
    private String viewAllString;

    // hint text showing the proper search phrase to replace the default one
    private String searchHint;

    // recycler view state paired with its data
    protected Pair<Parcelable, List<Object>> recyclerViewPair;

    /**
     * Returned through the overridden getProgressBar, so the base class can reach whatever bar the
     * screen hands in.
     */
    private ProgressBar progressBar;

    /**
     * Held only for callers to read back later; no method here changes its contents.
     */
    private List<AllPublisherRowPojo> originalAllPublisherData;


    /*
     * LiveData start here
     */
    private MutableLiveData<LiveDataEvent<Result<ChannelsCollection>>> publishersResult = new MutableLiveData<>();

    /**
     * Receives the alphabetized publisher rows built once every page of publishers has been
     * gathered for the special scroll.
     */
    private MutableLiveData<LiveDataEvent<Result<List<AllPublisherRowPojo>>>> allPublishersResult = new MutableLiveData<>();

    /**
     * Shared by the paged article search and the top-articles request, so an observer sees results
     * from both.
     */
    private MutableLiveData<LiveDataEvent<Result<ArticlesCollection>>> articleDataResult = new MutableLiveData<>();

    /**
     * Fed only by the paged writer search.
     */
    private MutableLiveData<LiveDataEvent<Result<WritersCollection>>> writerDataResult = new MutableLiveData<>();

    /**
     * Written by both the paged topic search and the unpaged getAllInterests, so observers cannot
     * tell from the type which request produced a value.
     */
    private MutableLiveData<LiveDataEvent<Result<TopicsCollection>>> interestsResult = new MutableLiveData<>();

    // onboarding interests paired with the query they were requested for
    private MutableLiveData<LiveDataEvent<Result<Pair<String, List<Topic>>>>> onboardingInterestsResult = new MutableLiveData<>();

    // for "All" search results; they come as one element from the API rather than a paged collection
    private MutableLiveData<LiveDataEvent<Result<SearchEverything>>> allSearchResult = new MutableLiveData<>();

    /*
     * Result fields for follow/unfollow actions
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> channelFollowResult = new MutableLiveData<>();
    /**
     * Nothing in this class sets this value; it is only exposed through the interface getter.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult = new MutableLiveData<>();
    /**
     * Exposed only through its getter; the follow requests are not made here.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> writerFollowResult = new MutableLiveData<>();

    // for the bookmark and notification setting actions
    private MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> bookmarkResult = new MutableLiveData<>();
    /**
     * The Pair holds the feed card and an untyped second value.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> notificationSettingPairResult = new MutableLiveData<>();

    // featured and trending sections
    private MutableLiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> sectionsResult = new MutableLiveData<>();

    /**
     * Exposed only through its getter.
     */
    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();



    /*
     * Following LiveData access are all in order following their fields as declared above
     */
    public LiveData<LiveDataEvent<Result<ChannelsCollection>>> getPublishersResult() {
        // These getters return the mutable fields themselves, so every observer sees the same
        // stream.
        return publishersResult;
    }

    public LiveData<LiveDataEvent<Result<List<AllPublisherRowPojo>>>> getAllPublishersResult() {
        return allPublishersResult;
    }

    public LiveData<LiveDataEvent<Result<ArticlesCollection>>> getArticleDataResult() {
        return articleDataResult;
    }

    public LiveData<LiveDataEvent<Result<WritersCollection>>> getWriterDataResult() {
        return writerDataResult;
    }

    public LiveData<LiveDataEvent<Result<TopicsCollection>>> getInterestsResult() {
        return interestsResult;
    }

    /**
     * Returned as MutableLiveData, so callers can also set values on it, not only observe it.
     */
    public MutableLiveData<LiveDataEvent<Result<Pair<String, List<Topic>>>>> getOnboardingInterestsResult() {
        return onboardingInterestsResult;
    }

    public LiveData<LiveDataEvent<Result<SearchEverything>>> getAllSearchResult() {
        return allSearchResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<Channel, FollowEnum>>>> getChannelFollowResult() {
        return channelFollowResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicFollowResult() {
        return topicFollowResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<WriterBase, FollowEnum>>>> getWriterFollowResult() {
        return writerFollowResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<BookmarkResultEnum, Article>>>> getBookmarkResult() {
        return bookmarkResult;
    }

    @Override
    public MutableLiveData<LiveDataEvent<Result<Pair<FeedCard, Object>>>> getNotificationSettingPairResult() {
        return notificationSettingPairResult;
    }

    public LiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> getSectionsResult() {
        return sectionsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }



    /*
     * Query triggers - used to start the first search or to resume lazy loading of results
     */
    public void getArticlesByQuery() {
        // Runs the private article search, using the current searchQuery and the next value of
        // pages.
        getArticlesViaQuery();
    }

    public void getWritersByQuery() {
        getWritersViaQuery();
    }

    // gathers all top articles on Explore; NOT a search
    public void getAllArticles() {
        // Requests one page of top articles. pages is pre-incremented, so the first call after
        // resetViewModel asks for page 1 with 50 items.
        MutableLiveData<LiveDataEvent<Result<ArticlesCollection>>> liveData = articleDataResult;

        UtilsForData.doNetworkCall(liveData,
                                   RestClient.getInstance().getApiService().getTopArticles(++pages, 50),
                                   new SingleObserver<ArticlesCollection>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Cancels whatever query request is still tracked before this one's disposable
                // takes its place, so a late response from an older query cannot overwrite newer
                // results.
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(ArticlesCollection collection) {
                // Once maxPagesReached is set, any further successful response is sent as a
                // MaxPagesReachedException error instead of data.
                if (!maxPagesReached) {
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(collection)));
                    // Example: totalPages is 3. The third successful call leaves pages at 3, so
                    // the flag becomes true. A fourth call still requests page 4, but its success
                    // is emitted as the max-pages error.
                    maxPagesReached = (pages == collection.getTotalPages());
                } else {
                    liveData.setValue(new LiveDataEvent<>(new Result.Error(new MaxPagesReachedException())));
                }
            }

            @Override
            public void onError(Throwable e) {
                // The pre-increment is rolled back so a retry asks for the same page again.
                pages--;
                LoggingUtils.logError(TAG, "Get all articles err", e," while gathering all articles on Explore screen");
                // Success values use setValue, which must be called on the main thread. Error
                // paths use postValue, which LiveData accepts from any thread and delivers later
                // on the main thread.
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_all_articles_load_fail)))));
            }
        });
    }

    public void getPublishersByQuery() {
        // The search query is sent as it stands. Unlike getAllByQuery, there is no empty-query
        // check here.
        MutableLiveData<LiveDataEvent<Result<ChannelsCollection>>> liveData = publishersResult;

        UtilsForData.doNetworkCall(liveData,
                                   RestClient.getInstance().getApiService().getPublisherSearchResults(searchQuery, ++pages, 50),
                                   new SingleObserver<ChannelsCollection>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(ChannelsCollection collection) {
                if (!maxPagesReached) {
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(collection)));
                    // Equality with totalPages sets the flag, so the flag turns on exactly when
                    // the last reported page has been delivered.
                    maxPagesReached = (pages == collection.getTotalPages());
                } else {
                    liveData.setValue(new LiveDataEvent<>(new Result.Error(new MaxPagesReachedException())));
                }
            }

            @Override
            public void onError(Throwable e) {
                // undo the page increment so that only successful loads count and the failed page
                // gets requested again
                pages--;

                LoggingUtils.logError(TAG, "Publishers by query failed", e, " while querying publishers with query: " + searchQuery);
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_channels_load_fail)))));
            }
        });
    }

    public void getInterestsByQuery() {
        // Paged topic search. It follows the same increment, max-pages and rollback rules as the
        // article search, and writes into the LiveData shared with getAllInterests.
        MutableLiveData<LiveDataEvent<Result<TopicsCollection>>> liveData = interestsResult;

        UtilsForData.doNetworkCall(liveData,
                                   RestClient.getInstance().getApiService().getTopicSearchResults(searchQuery, ++pages, 50),
                                   new SingleObserver<TopicsCollection>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(TopicsCollection collection) {
                if (!maxPagesReached) {
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(collection)));
                    maxPagesReached = (pages == collection.getTotalPages());
                } else {
                    liveData.setValue(new LiveDataEvent<>(new Result.Error(new MaxPagesReachedException())));
                }
            }

            @Override
            public void onError(Throwable e) {
                pages--;

                LoggingUtils.logError(TAG, "Topics query failed", e, " while querying topics with query: " + searchQuery);
                // The logged message includes the query, while observers get only the localized
                // failure string.
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_topics_load_fail)))));
            }
        });
    }

    // these are NOT paginated
    public void getAllInterests() {
        // Always requests page 1 and never touches pages, so a failure has no counter to roll
        // back.
        MutableLiveData<LiveDataEvent<Result<TopicsCollection>>> liveData = interestsResult;

        UtilsForData.doNetworkCall(liveData,
                                   RestClient.getInstance().getApiService().getInterests(1),
                                   new SingleObserver<TopicElement>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(TopicElement topicElement) {
                // The flag works as a once-only guard here. The first success sets it and emits;
                // later successes emit nothing until resetViewModel clears it.
                if (!maxPagesReached) {
                    maxPagesReached = true;
                    // The element's data list is wrapped in a TopicsCollection so observers can
                    // handle it like a paged topic search result.
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(new TopicsCollection(topicElement.getData()))));
                }
            }

            @Override
            public void onError(Throwable e) {
                // No error is emitted for the max-pages case here, and pages is not decremented,
                // because this request never incremented it.
                LoggingUtils.logError(TAG, "All Topics gather failed", e, " while gathering all Topics on Explore screen");
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_all_topics_load_fail)))));
            }
        });
    }

    public void getAllByQuery() {
        // A null or empty query sends no request and emits nothing, so observers see no change.
        if (!TextUtils.isEmpty(searchQuery)) {
            MutableLiveData liveData = allSearchResult;

            // Not paged: pages and maxPagesReached are neither read nor changed by this request.
            UtilsForData.doNetworkCall(liveData,
                                       RestClient.getInstance().getApiService().getExploreSearchResults(searchQuery),
                                       new SingleObserver<SearchEverythingElement>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposeDisposables();

                    if (d != null) queryDisposables.add(d);
                }

                @Override
                public void onSuccess(SearchEverythingElement everythingElement) {
                    // this request does not return a paged Collection, but a single element
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(everythingElement)));
                }

                @Override
                public void onError(Throwable e) {
                    LoggingUtils.logError(TAG, "All Explore data error", e, " while loading all Explore data with query: " + searchQuery);
                    // The error reaches observers as a localized message; the throwable only goes
                    // to the log.
                    liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_all_load_fail)))));
                }
            });
        }
    }

    /*
     * refreshes the featured and trending sections of the Explore content
     */
    public void getAllRefreshedContent() {
        // Refreshes the featured and trending sections. onSubscribe is empty, so this request is
        // never added to queryDisposables, and disposeDisposables cannot cancel it.
        MutableLiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> liveData = sectionsResult;

        UtilsForData.doNetworkCall(liveData,
                RestClient.getInstance().getApiService().getDiscoverySections(),
                new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // the raw response body is parsed by the JSON parsing code in SpotlightActionUtils
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // string() reads the whole response body at once and can throw IOException.
                    // The parser after it can throw JSONException. Both cases become the same
                    // localized refresh error.
                    String bodyStringResponse = body.string();
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(SpotlightActionUtils.getFeaturedAndTrendingPojoFromResponse(bodyStringResponse))));
                } catch (IOException | JSONException e) {
                    liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.explore_content_refresh_err)))));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the parse failure above, a network failure carries a fixed English
                // message and the original throwable as its cause.
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException("Featured content refresh error", e))));
            }
        });
    }

    // wrapper call
    public void getOnboardingTopics() {
        // With no query, the emitted pair has null as its first element.
        getOnboardingTopics(null);
    }

    /*
     * gets the onboarding topics and posts them paired with the given search query
     */
    public void getOnboardingTopics(final String searchQuery) {
        // Asks for the onboarding groups of the topics resource type, passing the enum's string
        // form as the request argument.
        Single<PostOnboardingGroupElement> elementSingle = RestClient.getInstance().getApiService().getOnboardingGroups(SpotlightResourceType.TOPICS.toString());

        // Also not tracked in queryDisposables, so starting another query does not cancel it.
        UtilsForData.doNetworkCall(onboardingInterestsResult,
                                   elementSingle,
                                   new SingleObserver<PostOnboardingGroupElement>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PostOnboardingGroupElement element) {
                List<Topic> interests = new ArrayList<>();
                // Flattens groups into their sections and each section into its items, keeping
                // only items whose subject type equals "Topic" ignoring case. Order is kept: group
                // by group, section by section.
                for (PostOnboardingGroup onboardingGroup : element.getData()) {
                    List<List<PostOnboardingGroupData>> sections = onboardingGroup.getSections();

                    for (List<PostOnboardingGroupData> dataList : sections) {
                        for (PostOnboardingGroupData postOnboardingGroupData : dataList) {
                            if (postOnboardingGroupData.getSubjectType().equalsIgnoreCase("Topic")) {
                                // Each matching item becomes a Topic built from its subject id and
                                // title, with the item's emoji copied onto it.
                                Topic topic = new Topic(postOnboardingGroupData.getSubjectId(), postOnboardingGroupData.getTitle());
                                topic.setEmoji(postOnboardingGroupData.getEmoji());

                                interests.add(topic);
                            }
                        }
                    }
                }

                // The parameter searchQuery shadows the field, so the pair carries the query
                // passed to this call, not the view model's current query. It is emitted with
                // postValue even on the success path.
                onboardingInterestsResult.postValue(new LiveDataEvent<>(new Result.Success<>(new Pair<>(searchQuery, interests))));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Getting onboarding topics failed", e, " while getting onboarding topics");
                // The error text is the throwable's own message, not a string resource.
                onboardingInterestsResult.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(e.getMessage()))));
            }
        });
    }



    /**
     * True whenever any view-all type is stored, whatever isViewAllResults holds.
     */
    public boolean isViewAll() {
        return viewAllType != null;
    }

    public Runnable getDataDisplayRunnable() {
        return dataDisplayRunnable;
    }

    /**
     * The runnable is kept so the screen can fetch the same instance back later through the
     * getter.
     */
    public void setDataDisplayRunnable(Runnable dataDisplayRunnable) {
        this.dataDisplayRunnable = dataDisplayRunnable;
    }



    /*
     * Neatening section - resets initial values for the next search query, etc.
     */

    public void resetToNoViewAllResults(ExploreResultViewAllType viewAllType) {
        // resetViewModel ends up running twice, once here and once inside resetViewModelToViewAll.
        // The end state is the base reset, pages 0, flag cleared, viewAllType set to the argument
        // and isViewAllResults false.
        resetViewModel();
        resetViewModelToViewAll(viewAllType);

        isViewAllResults = false;
    }

    public void resetViewModelToViewAll(ExploreResultViewAllType viewAllType) {
        // Paging state is cleared before the new view-all type is stored, so the next paged
        // request for that type starts at page 1.
        resetViewModel();
        this.viewAllType = viewAllType;
    }

    public void resetViewModel() {
        // The base-class reset runs first, then the paging state owned by this class is cleared.
        reset();

        // With pages at 0, the next pre-incremented request asks for page 1.
        pages = 0;
        maxPagesReached = false;
    }

    public void setRecreated(boolean recreated) {
        isRecreated = recreated;
    }

    public boolean isRecreated() {
        return isRecreated;
    }

    public void handleRecreationReset() {
        // Clears the recreation flag. handleNewSearchRecreation only reads this flag, so calling
        // it after this method has no effect.
        if (isRecreated) {
            isRecreated = false;
        }
    }

    // a recreated fragment doesn't count as a new search
    public void handleNewSearchRecreation() {
        // Only lowers isNewSearch and leaves isRecreated as it is.
        if (isRecreated) {
            isNewSearch = false;
        }
    }
    // -----------END SECTION: Neatening

    /*
     * Handles addition of a possible new topic to search on.
     * If the search query doesn't match an existing topic, it gets added as a temporary topic so the
     * user can add it as a custom interest
     */
    public void handleCustomInterestAddition(List<Object> data, List<Topic> onboardingInterestsData) {
        // A null or empty query adds nothing. onboardingInterestsData must not be null, because it
        // is iterated whenever a query is set.
        if (!TextUtils.isEmpty(searchQuery)) {
            // if the search query is an already existing topic, don't bother adding it as a temp Topic
            boolean topicExists = false;
            for (Topic topic : onboardingInterestsData) {
                // A comparison result of 0 means the names are equal ignoring case. For example,
                // the query "art" matches an existing topic "Art", so no temporary topic is added.
                if (searchQuery.compareToIgnoreCase(topic.getName()) == 0) {
                    topicExists = true;
                    break;
                }
            }

            if (!topicExists) {
                if (data != null) {
                    // Uses the first TopicsSection found in the data and ignores any later ones.
                    TopicsSection topicsSection = null;
                    for (Object object : data) {
                        if (object instanceof TopicsSection) {
                            topicsSection = (TopicsSection)object;
                            break;
                        }
                    }

                    // If there is no topics section yet, an empty one is created and put at the
                    // top of the data.
                    if (null == topicsSection) {
                        topicsSection = new TopicsSection(new ArrayList<>());
                        data.add(0, topicsSection);
                    }

                    // The temporary topic goes in first, ahead of every existing topic in the
                    // section.
                    topicsSection.getTopics().add(0, SpotlightActionUtils.returnPossibleTempTopic(searchQuery));
                } else {
                    // Without adapter data, the temporary topic is put at the front of the
                    // onboarding interests list instead, which changes the caller's list.
                    onboardingInterestsData.add(0, SpotlightActionUtils.returnPossibleTempTopic(searchQuery));
                }
            }
        }
    }

    // wrapper for when there is only onboarding interests data
    public void handleCustomInterestAddition(List<Topic> onboardInterests) {
        // Passes null data, so any temporary topic is added to the onboarding list itself.
        handleCustomInterestAddition(null, onboardInterests);
    }

    /*
     * Repeated selection of the sort button cycles through ascending, descending and the original
     * display order
     */
    public void sortViewAllData(ImageView sortButton, ExploreResultAdapter adapter, AbcSortType sort) {
        Context context = sortButton.getContext();

        // This is the adapter's current list, so its order reflects whatever sort was last
        // applied.
        List<Object> outerData = adapter.getData();

        // data keyed by title, in the original order
        Map<String, SpotlightData> originalDataMap = new LinkedHashMap<>(outerData.size());
        // A snapshot of the adapter list is iterated, rather than the list the adapter keeps
        // using.
        List<Object> outerDataCopy = new ArrayList<>(outerData.size());
        for (Object object : outerData) {
            outerDataCopy.add(object);
        }
        for (Object eachOuterData : outerDataCopy) {
            // Every adapter item is cast to SpotlightData, so this may only run on data that holds
            // nothing else, or it throws ClassCastException. Items sharing a title get their keys
            // padded with trailing spaces so that each one is kept in the map.
            SpotlightData article = (SpotlightData)eachOuterData;
            String titleKey = article.getTitle();
            while (originalDataMap.containsKey(titleKey)) titleKey += " ";
            originalDataMap.put(titleKey, article);
        }

        // sort is the state before this tap: ASCENDING goes to descending, DESCENDING goes back to
        // the saved order, and anything else goes to ascending. The variable is reassigned to the
        // new state, which ends up as the button's tag.
        switch (sort) {
            case ASCENDING: {
                // Descending order from original data text
                Comparator<String> descendingComparator = (String one, String two) -> {
                    // Reverse of the ascending rule. Example: "a", "B", "b" sort as "b", "B", "a",
                    // because the tie between "b" and "B" is broken by the case-sensitive reverse
                    // order.
                    int comparison = two.compareToIgnoreCase(one);

                    if (comparison != 0) return comparison;
                    else return two.compareTo(one);
                };

                TreeMap<String, SpotlightData> descendingTitles = new TreeMap<String, SpotlightData>(descendingComparator);
                descendingTitles.putAll(originalDataMap);

                // The new list follows the TreeMap's key order, so each item lands in its sorted
                // position.
                adapter.swapData(new ArrayList<>(descendingTitles.values()));

                sort = AbcSortType.DESCENDING;

                sortButton.setImageResource(R.drawable.ic_sort_abc_descending);

                SnackAndToastUtils.showToast(context, R.string.results_sorted_abc_desc);

                break;
            }
            case DESCENDING: {
                // get back the original order saved when sorting started
                sort = AbcSortType.NONE;

                // Reads back the map the ascending branch saved under the same key. Its values are
                // the items in the order they had before sorting began.
                Map originalOrderedPagePartialData = SerializableHelper.readObject("viewAllOriginalOrder", Map.class);

                // If nothing usable was read back, the current adapter list is shuffled in place
                // and swapped back in, instead of restoring an order.
                if (!UtilsForCollections.isEmpty(originalOrderedPagePartialData)) {
                    adapter.swapData(new ArrayList<>(originalOrderedPagePartialData.values()));
                } else {
                    List<Object> adapterData = adapter.getData();
                    Collections.shuffle(adapterData);
                    adapter.swapData(adapterData);
                }

                sortButton.setImageResource(R.drawable.ic_sort_abc);

                SnackAndToastUtils.showToast(context, R.string.results_sorted_abc_default);

                break;
            }
            default: {
                // Ascending order from original data; the original order is saved first
                SerializableHelper.writeObject("viewAllOriginalOrder", originalDataMap);

                sort = AbcSortType.ASCENDING;

                Comparator<String> comparator = (String one, String two) -> {
                    // The primary order ignores case, and ties are broken case-sensitively.
                    // Example: "b", "a", "B" sort as "a", "B", "b", since "B" (66) comes before
                    // "b" (98).
                    int comparison = one.compareToIgnoreCase(two);

                    if (comparison != 0) return comparison;
                    else return one.compareTo(two);
                };

                TreeMap<String, SpotlightData> ascendingTitles = new TreeMap<>(comparator);
                ascendingTitles.putAll(originalDataMap);

                adapter.swapData(new ArrayList<>(ascendingTitles.values()));

                sortButton.setImageResource(R.drawable.ic_sort_abc_ascending);

                SnackAndToastUtils.showToast(context, R.string.results_sorted_abc_asc);
            }
        }

        // The new state is stored on the button itself, so the next tap's caller can pass it back
        // in as sort.
        sortButton.setTag(sort);
    }

    public Pair<Parcelable, List<Object>> getRecyclerViewPair() {
        return recyclerViewPair;
    }

    public void setRecyclerViewPair(Pair<Parcelable, List<Object>> recyclerViewPair) {
        // Holds saved list state together with its data so a recreated screen can restore both.
        this.recyclerViewPair = recyclerViewPair;
    }

    /*
     * getters/setters section
     */
    public void setSearchQuery(String query) {
        // TextUtils.equals treats two nulls as equal. Example: going from null to "cats" makes it
        // a new search; setting "cats" again does not.
        isNewSearch = !TextUtils.equals(searchQuery, query);

        searchQuery = query;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public boolean isNewSearch() {
        return isNewSearch;
    }

    public void setNewSearch(boolean newSearch) {
        isNewSearch = newSearch;
    }

    public Set<Topic> getTopicSet() {
        // The live LinkedHashSet is returned. It keeps insertion order and ignores topics already
        // present by equals.
        return topicSet;
    }

    public List<Topic> getTopicsToDisplay() {
        return topicsToDisplay;
    }

    // clear() keeps the same list reference for anyone holding it
    public void clearTopicsToDisplay() {
        topicsToDisplay.clear();
    }

    /**
     * The handler was built with the no-argument constructor, so it posts to the looper of the
     * thread that created this view model.
     */
    public Handler getDebounceHandler() {
        return debounceHandler;
    }

    public void setQueryRunnable(Runnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    public Runnable getQueryRunnable() {
        return queryRunnable;
    }

    public void clearDebounceHandler() {
        // Only the runnable stored at this moment is removed, so this must run before
        // setQueryRunnable replaces it for the older one to be cancelled.
        debounceHandler.removeCallbacks(queryRunnable);
    }

    /*
     * dispose all query disposables to cancel any pending requests, since their results would be
     * overwritten anyways
     */
    public void disposeDisposables() {
        // Every paged and search request tracked in onSubscribe goes through this list. Requests
        // with empty onSubscribe bodies are not affected.
        SpotlightActionUtils.disposeDisposables(queryDisposables);
    }

    public boolean isMaxPagesReached() {
        return maxPagesReached;
    }

    public void setPages(int pages) {
        // Sets the counter directly; the next paged request asks for this value plus one.
        this.pages = pages;
    }

    public ExploreResultFragmentType getType() {
        return type;
    }

    public void setType(ExploreResultFragmentType type) {
        this.type = type;
    }

    public ExploreResultViewAllType getViewAllType() {
        return viewAllType;
    }

    public void setViewAllType(ExploreResultViewAllType viewAllType) {
        this.viewAllType = viewAllType;
    }

    public String getViewAllString() {
        return viewAllString;
    }

    public void setViewAllString(String viewAllString) {
        this.viewAllString = viewAllString;
    }

    public boolean isViewAllResults() {
        return isViewAllResults;
    }

    public void setViewAllResults(boolean viewAllResults) {
        isViewAllResults = viewAllResults;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public List<AllPublisherRowPojo> getOriginalAllPublisherData() {
        return originalAllPublisherData;
    }

    public void setOriginalAllPublisherData(List<AllPublisherRowPojo> originalAllPublisherData) {
        this.originalAllPublisherData = originalAllPublisherData;
    }

    public String getSearchHint() {
        return searchHint;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }



    /*
     * The following Explore "getAll" request methods gather every page of publishers
     */
    public void getAllPublishersForSpecialScroll() {
        // Starts the recursive gather with an empty accumulator. pages is not reset here, so the
        // first request asks for pages + 1.
        getAllPublishersForSpecialScroll(new ChannelsCollection());
    }

    public void getAllPublishers() {
        getAllPublishers(new ChannelsCollection());
    }

    // recursively requests page after page until all pages of this data are gathered
    private void getAllPublishers(final ChannelsCollection collection) {
        // The page requests and the final emit both target publishersResult, so observers get only
        // one value, the full accumulated collection, once all pages are gathered.
        MutableLiveData<LiveDataEvent<Result<ChannelsCollection>>> liveData = publishersResult;

        UtilsForData.doNetworkCall(liveData,
                RestClient.getInstance().getApiService().getAllPublisherChannels(++pages, 50),
                new SingleObserver<ChannelsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(ChannelsCollection channelsCollection) {
                // Each page's channels are appended to the shared accumulator passed down through
                // the recursion.
                collection.getData().addAll(channelsCollection.getData());

                // Uses >= here, unlike the paged searches. Example: totalPages 2 means the first
                // success, at pages 1, recurses, and the second, at pages 2, emits.
                maxPagesReached = (pages >= channelsCollection.getTotalPages());

                if (!maxPagesReached) {
                    // Each recursive call's onSubscribe disposes the tracked disposables again
                    // before its own is added.
                    getAllPublishers(collection);
                } else {
                    channelsCollection.resetCurrentPage();

                    // The emitted value is the accumulator holding every page gathered so far, not
                    // the last page's collection.
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(collection)));
                }
            }

            @Override
            public void onError(Throwable e) {
                // The failed page is uncounted. The partly filled accumulator is not emitted;
                // observers get only the error.
                pages--;

                LoggingUtils.logError(TAG, "All publishers for Explore err", e, " while gathering all publishers on Explore screen");
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.all_channel_load_error)))));
            }
        });
    }

    // same as getAllPublishers(), but the result is turned into alphabetized publisher rows
    private void getAllPublishersForSpecialScroll(final ChannelsCollection collection) {
        // Same recursive gather as getAllPublishers, but the finished list is emitted on
        // allPublishersResult as alphabetized rows.
        MutableLiveData<LiveDataEvent<Result<List<AllPublisherRowPojo>>>> liveData = allPublishersResult;

        UtilsForData.doNetworkCall(liveData,
                RestClient.getInstance().getApiService().getAllPublisherChannels(++pages, 50),
                new SingleObserver<ChannelsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(ChannelsCollection channelsCollection) {
                collection.getData().addAll(channelsCollection.getData());

                // Same >= stop rule as getAllPublishers.
                maxPagesReached = (pages >= channelsCollection.getTotalPages());

                if (!maxPagesReached) {
                    // recurse
                    getAllPublishersForSpecialScroll(collection);
                } else {
                    // Sorting and letter marking happen once, after the last page, on the full
                    // accumulated list.
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(getAllPublisherRowPojos(collection))));
                }
            }

            @Override
            public void onError(Throwable e) {
                pages--;

                LoggingUtils.logError(TAG, "All publishers for special scroll", e, " while gathering all publishers on Explore screen for special scroll");
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.all_channel_load_error)))));
            }
        });
    }

    /*
     * sorts the publishers alphabetically by title and marks the first row of each letter with
     * its letter icon
     */
    private List<AllPublisherRowPojo> getAllPublisherRowPojos(ChannelsCollection finalCollection) {
        // A null collection returns this empty list.
        List<AllPublisherRowPojo> publisherRows = new ArrayList<>();
        HashSet<String> letters = new HashSet<>();

        if (finalCollection != null) {
            List<Channel> originalOrdering = finalCollection.getData();
            // The LinkedHashMap is keyed by trimmed title. Channels sharing a trimmed title
            // collapse into one entry, the last one put, so duplicates appear only once in the
            // rows.
            Map<String, Channel> originalOrderingMap = new LinkedHashMap<>(originalOrdering.size());

            List<Channel> originalOrderingCopy = new ArrayList<>(originalOrdering.size());
            for (Channel channel : originalOrdering) {
                originalOrderingCopy.add(channel);
            }
            for (Channel channel : originalOrderingCopy) {
                originalOrderingMap.put(channel.getNullSafeTrimmedTitle(), channel);
            }

            // primary sort is case insensitive, ties broken case sensitively
            Comparator<String> ABCComparator = (String one, String two) -> {
                    int comparison = one.compareToIgnoreCase(two);

                    if (comparison != 0) return comparison;
                    else return one.compareTo(two);
            };

            TreeMap<String, Channel> channelsSortedByOrigin = new TreeMap<>(ABCComparator);
            channelsSortedByOrigin.putAll(originalOrderingMap);

            // letters are tracked as they go in to keep duplicate letter icons from appearing
            for (Channel channel : channelsSortedByOrigin.values()) {
                // A row is created for every channel in sorted order, whether or not it gets a
                // letter icon.
                AllPublisherRowPojo row = new AllPublisherRowPojo(channel);

                String letter = row.getLetter();

                publisherRows.add(row);

                // Only the first row for each distinct letter value gets setLetterIcon; later rows
                // with the same letter get none. Because rows are in sorted order, the icon marks
                // where each letter's block begins.
                boolean letterAdded = letters.contains(letter);

                if (!letterAdded) {
                    letters.add(letter);

                    row.setLetterIcon(letter);
                }
            }
        }

        return publisherRows;
    }

    private void getArticlesViaQuery() {
        // Paged article search with the shared counter and flag; it emits on the LiveData also
        // used by getAllArticles.
        MutableLiveData<LiveDataEvent<Result<ArticlesCollection>>> liveData = articleDataResult;

        UtilsForData.doNetworkCall(liveData,
                                   RestClient.getInstance().getApiService().getArticleSearchResults(searchQuery, ++pages, 50),
                                   new SingleObserver<ArticlesCollection>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(ArticlesCollection collection) {
                if (!maxPagesReached) {
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(collection)));
                    // Same equality check as the other paged searches: the flag is set once the
                    // response for the last reported page arrives.
                    maxPagesReached = (pages == collection.getTotalPages());
                } else {
                    liveData.setValue(new LiveDataEvent<>(new Result.Error(new MaxPagesReachedException())));
                }
            }

            @Override
            public void onError(Throwable e) {
                pages--;

                LoggingUtils.logError(TAG, "ExploreResultViewModel article query error", e, " while querying articles with query: " + searchQuery);
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_articles_load_fail)))));
            }
        });
    }

    private void getWritersViaQuery() {
        // Paged writer search following the same rules: pre-increment, max-pages error after the
        // last page, and rollback on failure.
        MutableLiveData<LiveDataEvent<Result<WritersCollection>>> liveData = writerDataResult;

        UtilsForData.doNetworkCall(liveData,
                                   RestClient.getInstance().getApiService().getWriterSearchResults(searchQuery, ++pages, 50),
                                   new SingleObserver<WritersCollection>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposeDisposables();

                if (d != null) queryDisposables.add(d);
            }

            @Override
            public void onSuccess(WritersCollection collection) {
                if (!maxPagesReached) {
                    liveData.setValue(new LiveDataEvent<>(new Result.Success<>(collection)));
                    maxPagesReached = (pages == collection.getTotalPages());
                } else {
                    liveData.setValue(new LiveDataEvent<>(new Result.Error(new MaxPagesReachedException())));
                }
            }

            @Override
            public void onError(Throwable e) {
                pages--;

                LoggingUtils.logError(TAG, "ExploreResultViewModel authors query error", e, " while querying authors with query: " + searchQuery);
                // Failures surface as the localized authors message; the query appears only in the
                // log.
                liveData.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_authors_load_fail)))));
            }
        });
    }

    /**
     * Overridden with an empty body, so calls to it do nothing for this view model.
     */
    @Override
    public void displayContent() {

    }

    /**
     * Empty override, so loading indicators are not removed through this view model.
     */
    @Override
    public void removeLoadingIndicators() {

    }

    /**
     * Empty override, so no empty view is shown through this view model.
     */
    @Override
    public void displayEmptyView() {

    }
}
