package net.selrara.spotlight.explore.viewmodel;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.VoiceSearchableViewModel;
import net.selrara.spotlight.explore.model.ExploreResultFragmentType;
import net.selrara.spotlight.explore.model.FeaturedAndTrendingPojo;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.CreatedStatus;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * Holds the explore screen's load flags, LiveData results, search view state and the search
 * debounce handler. The fragments read and write these across view recreation.
 */
public class ExploreViewModel extends VoiceSearchableViewModel {
    private final String TAG = getClass().getSimpleName();

    //Maximum size of the recent search queue
    public static final int MAX_RECENT_SEARCH_QUEUE_SIZE = 10;

    //Tracker flags for explore screen content load process
    private boolean initialSectionsLoaded,
            contentLoaded; //left false as default, should explicitly be set to true upon successful content load

    //flag for whether the explore bookmarks has been successfully loaded (left false as default, should explicitly be set to true)
    private boolean bookmarksLoaded;

    //flag for whether the explore search view new types have been loaded
    private boolean pseudoTypesLoaded;

    //Main type of the Explore Result Fragment
    private ExploreResultFragmentType type;

    //Main loading stuff (subscribe to in the main fragment)
    private MutableLiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> sectionsResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Article>>>> bookmarksResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<CreatedStatus>>> savedSearchQueryResult = new MutableLiveData<>();

    //Initially loaded featured and trending content
    private FeaturedAndTrendingPojo initialFeaturedAndTrendingPojo;

    //Permanent list of views that are a part of the explore screen
    private Set<View> screenViews;

    //Whether the explore search view is open
    private boolean isSearchViewOpen;

    //Current search query
    private String searchQuery;

    //This is the debounce handler
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;

    //Whether the current query was submitted manually
    private boolean wasManualSubmit;

    //Focus state flags of the explore search view
    private boolean exploreSearchViewFocusWasFalse = false, exploreSearchViewFocusWasTrue = false;

    /**
     * Getter specifically for the sections result
     *
     * @return sections result as LiveData
     */
    public LiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> getSectionsResult() {
        return sectionsResult;
    }

    /**
     * Getter specifically for the bookmarks result
     *
     * @return bookmarks result as LiveData
     */
    public LiveData<LiveDataEvent<Result<List<Article>>>> getBookmarksResult() {
        return bookmarksResult;
    }


    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    public MutableLiveData<LiveDataEvent<Result<CreatedStatus>>> getSavedSearchQueryResult() {
        return savedSearchQueryResult;
    }

    /**
     * Get the featured content
     */
    public void getFeaturedContent() {
        final MutableLiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> result = sectionsResult;
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService().getDiscoverySections(), new SingleObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                //Nothing really to do here
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                // string() consumes the body. Read and parse failures go through the same error
                // path as network failures.
                try {
                    String responseString = responseBody.string();
                    result.setValue(new LiveDataEvent<>(new Result.Success<>(SpotlightActionUtils.getFeaturedAndTrendingPojoFromResponse(responseString))));
                } catch (IOException | JSONException ex) {
                    handleSectionsResultError(result, ex);
                }
            }

            @Override
            public void onError(Throwable e) {
                handleSectionsResultError(result, e);
            }
        });
    }

    /**
     * Get bookmarks
     */
    public void getBookmarks(final List<Article> bookmarkedArticles, final int[] pages) {
        // Fetches every bookmark page by recursing until the last page. pages is a one-element
        // counter shared by all calls and is incremented before each request. Starting from 0 with
        // 3 total pages, it requests pages 1, 2 and 3 of 50 items, then posts the whole list. On
        // error the counter steps back so a retry asks for the same page. Articles already added
        // stay in bookmarkedArticles.
        final MutableLiveData<LiveDataEvent<Result<List<Article>>>> result = bookmarksResult;
        final boolean[] maxPagesReached = {false};
        UtilsForData.doNetworkCall(result, RestClient.getInstance().getApiService()
                .getBookmarks(UserRepository.getInstance().getUserId(), ++pages[0], 50), new SingleObserver<ArticlesCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                //Nothing really to do here
            }

            @Override
            public void onSuccess(ArticlesCollection articlesCollection) {
                maxPagesReached[0] = pages[0] >= articlesCollection.getTotalPages();

                bookmarkedArticles.addAll(articlesCollection.getData());
                if (!maxPagesReached[0]) {
                    getBookmarks(bookmarkedArticles, pages);
                } else {
                    result.setValue(new LiveDataEvent<>(new Result.Success<>(bookmarkedArticles)));
                }
            }

            @Override
            public void onError(Throwable e) {
                --pages[0];

                LoggingUtils.logError(TAG, "Loading bookmarks fail", e, " while loading bookmarks");
                result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.bookmark_load_err)))));
            }
        });
    }

    /**
     * Add a search query to the recent search history API
     *
     * @param q query string to post to recent queries (and therefore the backend)
     */
    public void addToRecentSearches(final String q, ExploreFragment exploreFragment) {
        // q must be non-null. A query of only whitespace trims to empty and is not saved.
        String query = q.trim();

        //Get resourceType (this must match the type of the search result)
        SpotlightResourceType resourceType = getSpotlightResourceType();

        // Nothing is saved when the type is unset, since the server call needs a resource type
        // that matches the search result.
        if (!TextUtils.isEmpty(query) && resourceType != null) {
            addSearchQueryToSearchHistoryApi(resourceType, query, exploreFragment);
        }
    
    }

    /**
     * Display this screen content by calling displayContent on both loading aspects
     *
     * @param aspect  the first loading aspect
     * @param aspect1 the second loading aspect
     */
    public void displayExploreScreen(LoadingAspect aspect, LoadingAspect aspect1) {

        //Only display content once everything has been loaded
        if (isExploreScreenDisplayReady()) {
            // A no-op until all three load flags are true. Call it again after each flag is set so
            // the screen appears once the last load finishes.
            aspect.displayContent();
            aspect1.displayContent();
        }
    }

    public void refresh() {
        getFeaturedContent();
    }

    /**
     * Invoke this method to set up the views that are a part of the main screen
     *
     * @param views An array of view objects representing the normal screen
     */
    public void setUpScreenViews(View... views) {
        // Replaces any earlier set, and duplicate views collapse into one.
        screenViews = new HashSet<>();
        screenViews.addAll(Arrays.asList(views));
    }

    public ExploreResultFragmentType getType() {
        return type;
    }

    /**
     * Set Fragment's type and attach its focus change listener
     *
     * @param selection selection position of the fragment
     */
    public void setType(final ExploreFragment fragment, int selection) {

        //Get type
        if (selection == 0) {
            // Selection mapping: 0 PUBLISHERS, 1 INTERESTS, 2 ARTICLES, and any other value,
            // including negative ones, WRITERS.
            type = ExploreResultFragmentType.PUBLISHERS;

        } else if (selection == 1) {
            type = ExploreResultFragmentType.INTERESTS;

        } else if (selection == 2) {
            type = ExploreResultFragmentType.ARTICLES;

        } else {
            type = ExploreResultFragmentType.WRITERS;
        }

        //Get view
        final EditText text = fragment.getExploreSearchView().getSearchView().findViewById(R.id.search_src_text);

        //Show recent searches when the empty search field gains focus
        text.setOnFocusChangeListener((view, hasFocus) -> {
            // Recent searches show only when the field gains focus while empty. Focus with text,
            // or losing focus, hides them.
            if (hasFocus && text.getText().length() == 0) {
                //Display recent searches
                fragment.displayRecentSearches();

            } else {
                //Hide recent searches view
                fragment.hideRecentSearches();
            }

            // Reads the type field when the event fires, so the tag follows the latest setType
            // call, not the value at the time the listener was attached.
            text.setTag(type);
        });

        // Set right away so the tag is present before the first focus change.
        text.setTag(type);

    }

    /**
     * Returns null when no type has been set yet. Callers treat null as "skip the server call".
     */
    public SpotlightResourceType getSpotlightResourceType() {
        if(type != null) {
            if (type.equals(ExploreResultFragmentType.PUBLISHERS)) return SpotlightResourceType.CHANNELS;
            if (type.equals(ExploreResultFragmentType.INTERESTS)) return SpotlightResourceType.TOPICS;
            if (type.equals(ExploreResultFragmentType.ARTICLES)) return SpotlightResourceType.ARTICLES;
            if (type.equals(ExploreResultFragmentType.WRITERS)) return SpotlightResourceType.WRITERS;
        }

        return null;
    }

    public boolean isInitialSectionsLoaded() {
        return initialSectionsLoaded;
    }

    public void setInitialSectionsLoaded(boolean initialSectionsLoaded) {
        this.initialSectionsLoaded = initialSectionsLoaded;
    }

    //Setters and getters
    public FeaturedAndTrendingPojo getInitialFeaturedAndTrendingPojo() {
        return initialFeaturedAndTrendingPojo;
    }

    public void setInitialFeaturedAndTrendingPojo(FeaturedAndTrendingPojo initialFeaturedAndTrendingPojo) {
        this.initialFeaturedAndTrendingPojo = initialFeaturedAndTrendingPojo;
    }

    public Set<View> getScreenViews() {
        return screenViews;
    }

    public Handler getDebounceHandler() {
        return debounceHandler;
    }

    public boolean isSearchViewOpen() {
        return isSearchViewOpen;
    }

    public void setSearchViewOpen(boolean searchViewOpen) {
        isSearchViewOpen = searchViewOpen;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setQueryRunnable(Runnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    public Runnable getQueryRunnable() {
        return queryRunnable;
    }

    public void clearDebounceHandler() {
        // Only cancels the runnable stored now. A runnable replaced through setQueryRunnable
        // before this call stays queued.
        debounceHandler.removeCallbacks(queryRunnable);
    }

    public boolean wasManualSubmit() {
        return wasManualSubmit;
    }

    public void setWasManualSubmit(boolean wasManualSubmit) {
        this.wasManualSubmit = wasManualSubmit;
    }

    public void setBookmarksLoaded(boolean bookmarksLoaded) {
        this.bookmarksLoaded = bookmarksLoaded;
    }

    public void setContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }

    public void setPseudoTypesLoaded(boolean pseudoTypesLoaded) {
        this.pseudoTypesLoaded = pseudoTypesLoaded;
    }

    /**
     * Whether the explore screen is ready to be displayed
     *
     * @return true if content, bookmarks and pseudo types have all been loaded
     */
    private boolean isExploreScreenDisplayReady() {
        // All three flags start false and must each be set to true explicitly.
        return contentLoaded && bookmarksLoaded && pseudoTypesLoaded;
    }

    private void handleSectionsResultError(MutableLiveData<LiveDataEvent<Result<FeaturedAndTrendingPojo>>> result, Throwable e) {
        //Log error and post error
        LoggingUtils.logError(TAG, "Loading content for explore section err", e, " while loading content for explore section");
        // The flag is reset after the error is posted, so the next load treats the sections as not
        // yet loaded.
        result.postValue(new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(ContextUtils.getString(R.string.explore_content_err)))));

        //Reset flag
        initialSectionsLoaded = false;
    }

    
    /**
     * Save the search query to the search history API
     * @param query string to be saved/added
     */
    private void addSearchQueryToSearchHistoryApi(SpotlightResourceType resourceType, String query, ExploreFragment exploreFragment) {

        //Call api
        Single<CreatedStatus> doSaveSearchQuery = RestClient.getInstance().getApiService().setExploreSearchHistory(
                UserRepository.getInstance().getUserId(), resourceType.toString(), query);

        // On success the history is fetched again from the server rather than updated locally, so
        // the rows show the server's list.
        UtilsForData.doNetworkCall(savedSearchQueryResult, doSaveSearchQuery,
                new SingleObserver<CreatedStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onSuccess(CreatedStatus result) {
                        //Handle rest of operations on the Fragment (so after query is saved to server, repopulate RecentSearchViewRow list with
                        // freshly-fetched list from the server
                        exploreFragment.callForExploreSearchHistory();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This observer only logs the failure. It posts nothing to the UI.
                        String msg = ContextUtils.getString(R.string.error_adding_to_search_history) +
                                "of " + resourceType + " for user with id: " + UserRepository.getInstance().getUserId();

                        SpotlightAndroidException ema = new SpotlightAndroidException(msg);
                        LoggingUtils.logError(TAG, ema,  " with cause from: " + e.getMessage());
                    }
                });

    }
}
