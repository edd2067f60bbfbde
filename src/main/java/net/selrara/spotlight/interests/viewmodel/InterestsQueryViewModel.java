/*
 * Searches topics by a text query and publishes every match at once through a single LiveData.
 * getInterestsByQuery requests one page, and its success callback calls it again for the next page
 * until the last or an empty page arrives, adding each page to a shared list.
 * returnSearchedInterests then appends a temporary topic when no name matches the query exactly,
 * publishes a copy and resets the paging state. The page counter, end flag, list and pending
 * subscription are shared by every call, and errors reset them too. A Handler and a stored
 * Runnable are kept for callers that debounce typing.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;

/**
 * {@link ViewModel} for all the fragments where we display {@link Topic}s based on some search query
 */
public abstract class InterestsQueryViewModel extends ViewModel {

    /**
     * Log tag, resolved to the concrete subclass name at runtime.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Holds the last page requested; it is pre-incremented in the request, so the first request of
     * a query asks for page 1.
     */
    private int interestPages = 0;

    /**
     * True once the page just received is the last one the server reports.
     */
    private boolean maxInterestPagesReached = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view model, so
     * queued query runnables run on that thread.
     */
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;
    /**
     * The page request in flight, dropped when a new query resets the paging state.
     */
    private Disposable interestPageDisposable;
    /**
     * Collects topics across all pages of the current query; it is cleared on reset, which is why
     * published results are copies.
     */
    private List<Topic> interestResults = new ArrayList<>();

    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> searchedInterestsResult = new MutableLiveData<>();

    public LiveData<LiveDataEvent<Result<List<Topic>>>> getSearchedInterestsResult() {
        return searchedInterestsResult;
    }

    /**
     * A null or empty query does nothing: no request is made and no result is posted.
     */
    public void getInterestsByQuery(final String searchQuery) {

        if (!TextUtils.isEmpty(searchQuery)) {

            final MutableLiveData<LiveDataEvent<Result<List<Topic>>>> result = searchedInterestsResult;
            // Each request asks for 50 topics. Example: if the server reports 3 total pages, pages
            // 1, 2 and 3 are fetched in turn, and after page 3 the counter equals the total, so
            // the results are published.
            UtilsForData.doNetworkCall(result,
                    RestClient.getInstance().getApiService().getTopicSearchResults(searchQuery, ++interestPages, 50),
                    new SingleObserver<TopicsCollection>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that resetInterestApiServiceData can cancel this request if
                            // a new query starts.
                            interestPageDisposable = d;
                        }

                        @Override
                        public void onSuccess(TopicsCollection topicsCollection) {

                            // An empty page ends the paging even when the total page count says
                            // more pages remain.
                            if (!topicsCollection.getData().isEmpty()) {
                                maxInterestPagesReached = interestPages == topicsCollection.getTotalPages();
                                interestResults.addAll(topicsCollection.getData());
                                if (!maxInterestPagesReached) {
                                    // We must call this recursive function again to make sure we got all the pages we needed to
                                    getInterestsByQuery(searchQuery);
                                } else {
                                    // The last page has arrived, so the whole collected list is
                                    // published.
                                    returnSearchedInterests(searchQuery, result);
                                }
                            } else {
                                returnSearchedInterests(searchQuery, result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            // Partial pages are discarded, so the next query starts again at page
                            // 1.
                            resetInterestApiServiceData();
                            LoggingUtils.logError(TAG, "Topics query load fail from query", e, " while loading topics with query: " + searchQuery);
                            // postValue hands the error to observers on the main thread, whatever
                            // thread this callback runs on.
                            result.postValue(new LiveDataEvent<Result<List<Topic>>>(
                                    new Result.Error<List<Topic>>(new SpotlightAndroidException(ContextUtils.getString(R.string.queried_topics_load_fail)))
                            ));
                        }
                    });
        }
    }


    /**
     * Called after every result or error, and before each new query. The next query therefore
     * always starts at page 1 with an empty list, and a page of an earlier query still in flight
     * is dropped.
     */
    public void resetInterestApiServiceData() {
        // Cancels any page still in flight, so its result cannot be added to the next query's
        // list.
        if (interestPageDisposable != null) interestPageDisposable.dispose();
        interestPages = 0;
        maxInterestPagesReached = false;
        interestResults.clear();
    }


    public Handler getDebounceHandler() {
        return debounceHandler;
    }

    public void clearDebounceHandler() {
        // Removes only the runnable currently stored by setQueryRunnable; a runnable posted
        // earlier and then replaced stays queued.
        debounceHandler.removeCallbacks(queryRunnable);
    }

    public Runnable getQueryRunnable() {
        return queryRunnable;
    }

    public void setQueryRunnable(Runnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    /**
     * Runs once per query, after the final page or an empty page.
     */
    private void returnSearchedInterests(final String searchQuery, final MutableLiveData<LiveDataEvent<Result<List<Topic>>>> result) {

        if (!TextUtils.isEmpty(searchQuery)) {

            boolean containsQuery = false;

            // Matching ignores case and surrounding spaces. For example, the query "  Java "
            // matches a topic named "java", so no temporary topic is added.
            if (!UtilsForCollections.isEmpty(interestResults)) {
                for (Topic topic : interestResults) {
                    if (topic.getName().equalsIgnoreCase(searchQuery.trim())) {
                        containsQuery = true;
                        break;
                    }
                }
            }

            // With no exact name match, a temporary topic built from the trimmed query is appended
            // at the end of the list.
            if (!containsQuery) {
                // We need this to shoehorn possibility for a Temp Topic
                interestResults.add(SpotlightActionUtils.returnPossibleTempTopic(searchQuery.trim()));
            }
        }

        // A copy is published, because the reset below clears the collected list.
        result.setValue(new LiveDataEvent(
                new Result.Success(new ArrayList<Topic>(interestResults))
        ));
        // Runs after publishing, so the copy given to observers keeps its contents.
        resetInterestApiServiceData();
    }
}
