/*
 * Watches a topic-name field and searches topics over the REST API once typing pauses for 500 ms
 * with at least two characters. It fetches every results page and then publishes one filtered list
 * through the view model's searchedTopics LiveData. The debounce handler and runnable live in
 * CreateTopicViewModel, so each edit cancels any pending search before scheduling a new one. The
 * displayed list merges search results with the user's initially followed topics by name, keeps
 * names containing the query, and may place a temporary topic for the typed text first.
 */
package net.selrara.spotlight.interests;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.interests.viewmodel.CreateTopicViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.TempUserTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class CreateTopicTextWatcher implements TextWatcher {
    private final String TAG = getClass().getSimpleName();
    private static final int MAX_USER_CHANNELS_PER_PAGE = 50;
    private CreateTopicViewModel viewModel;
    private LoadingAspect loadingAspect;
    private List<Topic> searchedTopicList;
    private Map<String, Topic> topicDisplayMap;
    /**
     * Number of the last page requested in the current search; it is reset to 0 when a new search
     * starts.
     */
    private int pages;

    public CreateTopicTextWatcher(CreateTopicViewModel viewModel, LoadingAspect loadingAspect) {
        this.viewModel = viewModel;
        this.loadingAspect = loadingAspect;
        searchedTopicList = new ArrayList<>();
        topicDisplayMap = new HashMap<>();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text under two characters cancels everything and hides the loader: "a" hides it, while
        // "ab" schedules a search.
        if (s.toString().length() >= 2) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
            loadingAspect.displayLoading();
            viewModel.clearDebounceHandler();
            // The lambda calls s.toString() only when it runs, so the search uses the field's text
            // as it is after the 500 ms delay, not at scheduling time.
            viewModel.setQueryRunnable(() -> getSearchedTopics(s.toString(), true, true));
            viewModel.getDebounceHandler().postDelayed
                    (viewModel.getQueryRunnable(), 500L);
        } else {
            viewModel.disposeDisposables();
            viewModel.clearDebounceHandler();
            loadingAspect.hide();
        }
    }

    /**
     * A fresh search passes true for both flags. Follow-up calls for later pages pass false, so
     * results accumulate in searchedTopicList and the page count keeps rising.
     */
    private void getSearchedTopics(String searchString, boolean clear, boolean resetPages) {
        if (clear) {
            searchedTopicList.clear();
        }

        if (resetPages) {
            pages = 0;
        }
        MutableLiveData<LiveDataEvent<Result<List<Topic>>>> searchedTopics = viewModel.getSearchedTopics();
        Single<TopicsCollection> topicsObservable = RestClient.getInstance().getApiService().
                getTopicSearchResults(searchString, ++pages, MAX_USER_CHANNELS_PER_PAGE);

        SingleObserver<TopicsCollection> channelObserver = new SingleObserver<TopicsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(TopicsCollection response) {
                if (response.getData().size() >= 1) {
                    searchedTopicList.addAll(response.getData());
                }
                // Requests continue until pages reaches getTotalPages(). The list is published
                // once, after the last page.
                if (pages < response.getTotalPages()) {
                    getSearchedTopics(searchString, false, false);
                } else {
                    searchedTopics.setValue(new LiveDataEvent(new Result.Success
                            (getTopicsToDisplay(searchString, searchedTopicList))));
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page count is rolled back, and the list is built from followed
                // topics only, because null is passed. The partly filled searchedTopicList is
                // ignored, and the result is still sent as a Success.
                pages--;
                LoggingUtils.logError(TAG, "Get searched topics err", e,
                        " for user id: " + UserRepository.getInstance().getUserId() +
                                " while searching topics containing: " + searchString);
                searchedTopics.postValue(new LiveDataEvent(new Result.Success
                        (getTopicsToDisplay(searchString, null))));
            }
        };
        UtilsForData.doNetworkCall(searchedTopics, topicsObservable, channelObserver);
    }

    /**
     * Builds a name-to-topic map. Followed topics are put after search results, so a followed
     * topic replaces a search result with the exact same name.
     */
    private List<Topic> getTopicsToDisplay(String searchString, List<Topic> searchedTopics) {
        // The trimmed query is used both for matching and for the temporary topic. A query of only
        // spaces passes the two-character check but trims to empty, so an empty list is returned.
        searchString = searchString.trim();
        topicDisplayMap.clear();
        if (!UtilsForCollections.isEmpty(searchedTopics)) {
            for (Topic topic : searchedTopics) {
                topicDisplayMap.put(topic.getName(), topic);
            }
        }
        Set<Topic> temp = viewModel.getInitialUserFollowedTopics();
        if (temp != null && !temp.isEmpty()) {
            for (Topic topic : temp) {
                topicDisplayMap.put(topic.getName(), topic);
            }
        }
        // The search text is matched literally, ignoring case
        Pattern pattern = Pattern.compile(searchString,
                Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
        Predicate<CharSequence> predicate = Predicates.contains(pattern);
        // The filtered result is a lazy view over the key set and is iterated twice below, once
        // for lowercased names and once to collect topics.
        Iterable<String> matchingKeys = Iterables.filter(topicDisplayMap.keySet(), predicate);
        List<String> matchingChannelNames = new ArrayList<>();
        for (String matchingChannelName : matchingKeys) {
            matchingChannelNames.add(matchingChannelName.toLowerCase());
        }

        List<Topic> topicsToDisplay = new ArrayList<>();
        if (!TextUtils.isEmpty(searchString)) {
            // A temporary topic for the query is added first when no matching name equals the
            // query ignoring case, or when the query equals the my_news string. For example, with
            // names Art and Arts, the query "art" adds no temporary topic, while "ar" gives a
            // temporary "ar", then Art and Arts.
            if (!matchingChannelNames.contains(searchString.toLowerCase()) ||
                    searchString.toLowerCase().equals(ContextUtils.getString(R.string.my_news).toLowerCase())) {
                TempUserTopic tempUserTopic = new TempUserTopic(searchString);
                topicsToDisplay.add(tempUserTopic);
            }
            // Topics come out in the HashMap key-set order, so their order is not fixed.
            for (String matchingChannelName : matchingKeys) {
                topicsToDisplay.add(topicDisplayMap.get(matchingChannelName));
            }
        }
        return topicsToDisplay;

    }
}
