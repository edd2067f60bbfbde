/*
 * Backs the screen for creating or editing an interest: it keeps the edit flags and the original
 * name and keywords, runs the server searches, and reports results to the UI through four LiveData
 * event streams. A keyword search starts at handleNextAfterKeywords. That method hides the given
 * views, shows loading, resets paging and the gathered results, then pages through matching
 * topics. Preview articles are fetched the same way, either by topic id or by query. The page
 * counters and the lists that gather results are shared by these recursive fetches, so each new
 * search or preview load must reset them first, as the public entry points do. Saving an edit goes
 * through updateInterest, which also stores the updated topic in shared preferences.
 */
package net.selrara.spotlight.interests.viewmodel;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.interests.model.PreviewArticleType;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.SingleTopicElement;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicsCollection;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class CreateEditInterestViewModel extends ViewModel {

    private final String TAG = getClass().getSimpleName();

    private boolean isEditMode;
    private String originalKeywords; // The original description/keyword
    private String originalName; // The original Interest name.
    private boolean isNewInterestContext;
    /**
     * Number of the last topic-search page requested; searchForInterest pre-increments it, so 0
     * means no page has been fetched yet and the next request asks for page 1.
     */
    private int spotlightTopicPages;
    /**
     * Number of the last preview-article page requested, used the same way as spotlightTopicPages
     * and capped at 2 by fetchPreviewArticles.
     */
    private int articlePages;
    /**
     * When previews come from a predefined interest, spotlightTopic is preferred over
     * existingCustomTopic as the source of the topic id, so at least one of them must be set for
     * that case.
     */
    private Topic topic, spotlightTopic, existingCustomTopic;
    /**
     * Gathers topic matches across all pages of one search; it is emitted whole once the last page
     * arrives and is emptied only by reset.
     */
    private List<Topic> searchedTopicList = new ArrayList<>();
    /**
     * Gathers preview articles across pages; it is cleared before each new preview load because
     * fetchPreviewArticles only appends.
     */
    private List<Article> previewArticles = new ArrayList<>();
    private List<Disposable> queryDisposables = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that created this view model; clearDebounceHandler removes the pending queryRunnable from
     * it.
     */
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;
    private boolean isSave, wasSaveDismiss;

    private MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Topic>>>> searchedTopicsResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<PreviewArticleType, List<Article>>>>> articlesResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Topic>>> editTopicResult = new MutableLiveData<>();

    /*Getters For Topic and Article*/

    public MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> getTopicResult() {
        return topicResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<Topic>>>> getSearchedTopicsResult() {
        return searchedTopicsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<PreviewArticleType, List<Article>>>>> getArticlesResult() {
        return articlesResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Topic>>> getEditTopicResult() {
        return editTopicResult;
    }


    /**
     * Loads previews for spotlightTopic or, when that is null, existingCustomTopic; the page
     * counter and list are reset first so paging restarts at page 1.
     */
    public void getTopicInterestArticles() {
        resetArticlePages();
        previewArticles.clear();
        fetchPreviewArticles(PreviewArticleType.FROM_PREDEFINED_INTEREST, null);
    }

    public void loadPreviewArticles(PreviewArticleType type, String searchQuery) {
        resetArticlePages();
        previewArticles.clear();
        fetchPreviewArticles(type, searchQuery);
    }

    public void loadPreviewArticles(String searchQuery) {
        loadPreviewArticles(PreviewArticleType.FROM_SEARCH, searchQuery);
    }

    /**
     * Searches for Topic names that contain query and saves this in {@link #searchedTopicList}
     *
     * @param keyword the keyword
     */
    public void searchForInterest(String keyword) {
        // Requests the next page of 50 topics and recurses from onSuccess until
        // spotlightTopicPages reaches the server's total page count. For example, with 3 total
        // pages it asks for pages 1, 2 and 3 and emits the combined list once. The counter is not
        // reset on success, so callers must reset it and clear searchedTopicList before a new
        // keyword, as handleNextAfterKeywords does through reset.
        Single<TopicsCollection> topicsCollectionSingle = RestClient
                .getInstance()
                .getApiService()
                .getTopicSearchResults(keyword, ++spotlightTopicPages, 50);
        UtilsForData.doNetworkCall(searchedTopicsResult, topicsCollectionSingle, new SingleObserver<TopicsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(TopicsCollection topicsCollection) {
                if (topicsCollection.getData().size() >= 1) {
                    searchedTopicList.addAll(topicsCollection.getData());
                }
                if (spotlightTopicPages < topicsCollection.getTotalPages()) {
                    searchForInterest(keyword);
                } else {
                    // setValue must run on the main thread, so this success callback is expected
                    // to arrive there.
                    searchedTopicsResult.setValue(new LiveDataEvent<>(new Result.Success<>(searchedTopicList)));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Resets the counter so a later search starts from page 1; the partly filled
                // searchedTopicList is kept until reset, and this observer only shows a toast,
                // posting no value itself.
                resetSpotlightTopicPages();
                LoggingUtils.logError(TAG, "Topic search err", e, " for user id: " +
                        UserRepository.getInstance().getUserId() + " while searching for topics containing: " + keyword);
                SnackAndToastUtils.showErrorToast(ContextUtils.getAppContext(), ContextUtils.getString(R.string.topic_operation_err));
            }
        });
    }

    /**
     * Copies the varargs into a resizable ArrayList, whereas Arrays.asList alone gives a
     * fixed-size list.
     */
    public List<View> viewsToList(View... views) {
        return new ArrayList<>(Arrays.asList(views));
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Topic getSpotlightTopic() {
        return spotlightTopic;
    }

    public void setSpotlightTopic(Topic spotlightTopic) {
        this.spotlightTopic = spotlightTopic;
    }

    public Topic getExistingCustomTopic() {
        return existingCustomTopic;
    }

    public void setExistingCustomTopic(Topic existingCustomTopic) {
        this.existingCustomTopic = existingCustomTopic;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setIsSave(boolean save) {
        this.isSave = save;
    }

    public boolean wasSaveDismiss() {
        return wasSaveDismiss;
    }

    public void setWasSaveDismiss(boolean wasSaveDismiss) {
        this.wasSaveDismiss = wasSaveDismiss;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public String getOriginalKeywords() {
        return originalKeywords;
    }

    public void setOriginalKeywords(String originalKeywords) {
        this.originalKeywords = originalKeywords;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public boolean isNewInterestContext() {
        return isNewInterestContext;
    }

    public void setNewInterestContext(boolean newInterestContext) {
        isNewInterestContext = newInterestContext;
    }

    public void resetSpotlightTopicPages() {
        spotlightTopicPages = 0;
    }

    public void resetArticlePages() {
        articlePages = 0;
    }

    /**
     * Resets the {@link #spotlightTopicPages}, {@link #articlePages},
     * {@link #searchedTopicList}, {@link #spotlightTopic}, {@link #existingCustomTopic},
     * {@link #previewArticles}, and, when not in edit mode, sets the interest name
     * field back to an empty string.
     *
     * @param etInterestName the interest name field
     */
    public void reset(EditText etInterestName) {
        articlePages = 0;
        spotlightTopicPages = 0;
        searchedTopicList.clear();
        spotlightTopic = null;
        existingCustomTopic = null;
        previewArticles.clear();
        // In edit mode the name field keeps the interest's current name; only a new interest gets
        // an empty field.
        if (!isEditMode) {
            etInterestName.setText("");
        }
    }

    public void resetActionToNext(TextView actionTextView,
                                  LoadingAspect loadingAspect,
                                  EditText etInterestDescription,
                                  EditText etInterestName,
                                  View... viewsToHide) {
        // Sets the action label from R.string.next and rebinds its click to a fresh keyword search
        // that uses the same fields, loading view and views to hide.
        actionTextView.setText(actionTextView.getContext().getString(R.string.next));
        actionTextView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                handleNextAfterKeywords(etInterestDescription, etInterestName, loadingAspect, viewsToHide);
            }
        });
    }

    /**
     * Updates a Topic via {@link Topic#getId()}
     *
     * @param interestName        the new {@link Topic#getName()}
     * @param interestDescription the new {@link Topic#getQuery()}
     * @param topicId             the Topic id
     * @param feedId              the Feed id
     */
    public void updateInterest(String interestName, String interestDescription, int topicId, String feedId) {
        String userId = UserRepository.getInstance().getUserId();
        Single<SingleTopicElement> singleElementSingle = RestClient
                .getInstance()
                .getApiService()
                .updateInterest(interestName, interestDescription, userId, topicId);

        UtilsForData.doNetworkCall(editTopicResult, singleElementSingle, new SingleObserver<SingleTopicElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(SingleTopicElement singleTopicElement) {
                // The returned topic gets the submitted description as its query before it is
                // wrapped, so both the PseudoTopic saved with the given feedId and the emitted
                // topic carry the new keywords.
                Topic topic = singleTopicElement.getData();
                topic.setQuery(interestDescription);
                PseudoTopic pseudoTopic = new PseudoTopic(topic);
                pseudoTopic.setFeedId(feedId);
                SpotlightActionUtils.addPseudoTopicInSharedPrefs(pseudoTopic);
                editTopicResult.setValue(new LiveDataEvent<>(new Result.Success<>(topic)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Update topic err", e,
                        " while updating Topics with id: " + topicId);
                // postValue is allowed from any thread, while the success path uses setValue.
                editTopicResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.edit_topic_err)))));
            }
        });
    }

    public void handleNextAfterKeywords(EditText etInterestDescription,
                                        EditText etInterestName,
                                        LoadingAspect loadingAspect,
                                        View... viewsToHide) {
        // Order matters: reset clears the page counter and result list before searchForInterest
        // pre-increments the counter and appends to the list; the description text is read after
        // reset, which only clears the name field.
        UtilsForViews.handleViewDisplays(View.GONE, viewsToHide);
        UtilsForViews.hideKeyboard(etInterestDescription);
        UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
        loadingAspect.displayLoading();
        reset(etInterestName);
        // Search for topics that have the keywords.
        searchForInterest(etInterestDescription.getText().toString());
    }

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
        // Cancels any pending post of the current queryRunnable, so set the runnable before
        // relying on this.
        debounceHandler.removeCallbacks(queryRunnable);
    }

    /*****************************************Private Methods***********************************/

    /**
     * Fetches articles for display in preview
     *
     * @param type        the {@link PreviewArticleType}
     * @param searchQuery the search query
     */
    private void fetchPreviewArticles(PreviewArticleType type, String searchQuery) {
        Single<ArticlesCollection> articlesCollectionSingle;
        // Predefined-interest previews request pages of 50 articles for a topic id; every other
        // type searches articles by searchQuery instead.
        boolean isFromTopic = type.equals(PreviewArticleType.FROM_PREDEFINED_INTEREST);
        String topicId = null;
        if (isFromTopic) {
            // Throws if both spotlightTopic and existingCustomTopic are null, so one of them must
            // be set before a predefined-interest load.
            topicId = spotlightTopic == null ? existingCustomTopic.getId() : spotlightTopic.getId();
            articlesCollectionSingle = RestClient
                    .getInstance()
                    .getApiService()
                    .getTopicArticles(topicId, ++articlePages,
                            50);
        } else {
            articlesCollectionSingle = RestClient
                    .getInstance()
                    .getApiService()
                    .getArticleSearchResults(searchQuery, ++articlePages, 50);
        }

        // Effectively final copy for the anonymous observer; it stays null for query loads, and
        // the error path uses that to choose its log message.
        final String fetchedTopicId = topicId;

        UtilsForData.doNetworkCall(articlesResult, articlesCollectionSingle, new SingleObserver<ArticlesCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ArticlesCollection collection) {
                if (collection.getData().size() >= 1) {
                    previewArticles.addAll(collection.getData());
                }

                // Stops after page 2 or at the server's last page, whichever is reached first.
                // With 5 total pages it fetches pages 1 and 2, up to 100 articles; with 1 total
                // page it fetches only page 1.
                if (articlePages != collection.getTotalPages() && articlePages != 2) {
                    fetchPreviewArticles(type, searchQuery);
                } else {
                    // The type travels with the list so observers can tell which kind of preview
                    // arrived.
                    articlesResult.setValue(new LiveDataEvent<>(
                            new Result.Success<>(
                                    new Pair<>(type, previewArticles))));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Resets paging so a retry starts at page 1; previewArticles keeps any pages
                // already added until the next load clears it.
                resetArticlePages();
                if (!TextUtils.isEmpty(fetchedTopicId)) {
                    LoggingUtils.logError(TAG, "Fetch preview articles fail from Topic id",
                            throwable, " while loading preview articles for topic with id: " + fetchedTopicId);
                } else {
                    LoggingUtils.logError(TAG, "Fetch preview articles fail from search query",
                            throwable, " while loading preview articles from query: " + searchQuery);
                }
                // The error also carries the type so observers can match the failure to the
                // preview that requested it.
                articlesResult.postValue(new LiveDataEvent<>(new Result.Error(
                        new SpotlightAndroidException(ContextUtils.getString(R.string.articles_load_err)), type)));
            }
        });
    }
}
