/*
 * Abstract RecyclerView adapter that shows a mixed list of topic rows and article rows held in
 * queryData, and can load preview articles for one topic before handing the result to a subclass.
 * getItemViewType picks the row type from each item's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder binds either an article row or a single topic.
 * fetchPreviewArticleData pages through the API and accumulates articles. When it is started at
 * page 0 it fetches at most two pages, then either shows the sticky interest header and calls
 * continueDataSwap with the articles, or falls back to continueNormalDataSwap with only the topic.
 * Subclasses decide how each swap is applied.
 */
package net.selrara.spotlight.interests.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.view.InterestRow;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.interests.model.InterestResultAdapterType;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * This is a RecyclerView Adapter for managing a list of articles or my interests (or searching the interests).
 */
public abstract class InterestsQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Uses the runtime class name, so log lines from a subclass carry the subclass name.
     */
    private final String TAG = getClass().getSimpleName();

    private StickyInterestViewContainer stickyInterestViewContainer;
    private InterestArticlesViewModel interestsFollowViewModel;
    /**
     * Passed to UtilsForData.doNetworkCall with each preview query.
     */
    private MutableLiveData<LiveDataEvent<Result<List<Article>>>> articlesResult;
    /**
     * Holds the subscription of the running preview request; each new subscription disposes the
     * ones listed here before it is added.
     */
    private List<Disposable> disposables;
    /**
     * Backing list of Topic, PseudoTopic or Article items that the holders read by adapter
     * position.
     */
    private List<Object> queryData;

    public InterestsQueryAdapter(StickyInterestViewContainer stickyInterestViewContainer, InterestArticlesViewModel interestsFollowViewModel) {
        this.stickyInterestViewContainer = stickyInterestViewContainer;
        this.interestsFollowViewModel = interestsFollowViewModel;
        articlesResult = new MutableLiveData<>();
        disposables = new ArrayList<>();
        queryData = new ArrayList<>();
    }

    @NonNull
    @Override
    public InterestSearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // When get finds no type for the id, the interest row layout is inflated below.
        InterestResultAdapterType type = InterestResultAdapterType.get(viewType);
        View rowView;

        if (type != null) {
            switch (type) {
                case ARTICLE_ROW:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_row, parent, false);
                    break;
                case INTEREST_ROW:
                default:
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_interests_row, parent, false);
                    break;
            }

        } else {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_interests_row, parent, false);
        }

        // The holder keeps the resolved type, and onBindViewHolder switches on it.
        return new InterestSearchResultHolder(this, rowView, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final InterestSearchResultHolder interestSearchResultHolder = (InterestSearchResultHolder) holder;
        final InterestResultAdapterType type = interestSearchResultHolder.getType();

        switch (type) {
            case ARTICLE_ROW:
                // Article rows receive every Article pulled out of queryData plus the position,
                // not a single item.
                List<Article> articleList = SpotlightActionUtils.getArticlesFromData(getQueryData());
                interestSearchResultHolder.bindArticleRow(articleList, position, getStickyInterestViewContainer());
                break;
            case INTEREST_ROW:
            default:
                Object item = getQueryData().get(position);
                // PseudoTopic items are wrapped in a Topic so the row always binds one type.
                Topic topic = item instanceof Topic ?
                        (Topic) item : new Topic((PseudoTopic) item);
                interestSearchResultHolder.bindInterestsRow(topic,
                        getInterestsFollowViewModel());
                break;
        }
    }

    /**
     * This method helps fetch a few articles so that we can use a reliable preview article for this topic.
     *
     * @param topic           The topic to fetch article for.
     * @param page            The pagination number for the fetched article page.
     * @param previewArticles The list of fetched pages of articles for the preview data.
     */
    void fetchPreviewArticleData(final Topic topic, final int page, final List<Article> previewArticles, final LoadingAspect loadingAspect) {
        final String topicId = topic.getId();

        // Numeric ids query the topic's own article endpoint; other ids search articles by the
        // topic name. Pages are one-based and 50 items each, so page 0 requests API page 1.
        Single<ArticlesCollection> query = NumUtils.isNumeric(topicId) ?
                RestClient.getInstance().getApiService().getTopicArticles(topicId, page + 1, 50) :
                RestClient.getInstance().getApiService().getArticleSearchResults(topic.getName(), page + 1, 50);
        // Records the page number just requested; it decides below whether to stop or fetch more.
        final int finalArticlePages = page + 1;
        UtilsForData.doNetworkCall(articlesResult, query, new SingleObserver<ArticlesCollection>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Disposing earlier subscriptions first leaves only the latest request tracked.
                SpotlightActionUtils.disposeDisposables(disposables);
                if (disposable != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(ArticlesCollection articlesCollection) {
                // Empty pages add nothing but still count toward the page limit.
                if (articlesCollection.getData().size() >= 1) {
                    previewArticles.addAll(articlesCollection.getData());
                }

                // grab two pages of data
                if (finalArticlePages == articlesCollection.getTotalPages() ||
                        finalArticlePages == 2) {
                    // Articles from any fetched page make the topic the sticky header with the
                    // articles listed below it; with none, the topic alone is shown as a single
                    // row.
                    if (!UtilsForCollections.isEmpty(previewArticles)) {
                        setStickyInterestWithData(topic);
                        continueDataSwap(previewArticles, loadingAspect);
                    } else {
                        continueNormalDataSwap(Collections.singletonList(topic), loadingAspect);
                    }
                } else {
                    // The recursion passes finalArticlePages as the new page and keeps filling the
                    // same previewArticles list. For example, starting at page 0 with 5 total
                    // pages, pages 1 and 2 are fetched and the check stops at 2.
                    fetchPreviewArticleData(topic, finalArticlePages, previewArticles, loadingAspect);
                }
            }

            @Override
            public void onError(Throwable error) {
                // The log names the topic id when one exists, otherwise the query text taken from
                // the topic name.
                if (!TextUtils.isEmpty(topicId)) {
                    LoggingUtils.logError(TAG, "Topics query adapter fail with id", error,
                            " while loading preview articles for topic with id: " + topicId);
                } else {
                    LoggingUtils.logError(TAG, "Topics query adapter fail with query", error,
                            " while loading preview articles from query: " + topic.getName());
                }

                // On failure the topic alone is shown; articles gathered from an earlier page are
                // not used on this path.
                continueNormalDataSwap(Collections.singletonList(topic), loadingAspect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return queryData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty list or for any item that is neither a topic nor an article.
        if (!queryData.isEmpty()) {
            Object item = queryData.get(position);
            if (item instanceof Topic || item instanceof PseudoTopic) {
                return InterestResultAdapterType.INTEREST_ROW.getId();
            } else if (item instanceof Article) {
                return InterestResultAdapterType.ARTICLE_ROW.getId();
            }
        }
        return -1;
    }


    /* ************* GETTERS AND SETTERS ****************/

    public StickyInterestViewContainer getStickyInterestViewContainer() {
        return stickyInterestViewContainer;
    }

    public InterestArticlesViewModel getInterestsFollowViewModel() {
        return interestsFollowViewModel;
    }

    public List<Object> getQueryData() {
        return queryData;
    }

    /**
     * Contents are copied into the same list object, so a list returned earlier by getQueryData
     * sees the new items.
     */
    public void setQueryData(List<?> queryData) {
        this.queryData.clear();
        this.queryData.addAll(queryData);
    }

    /* ************* HELPER METHODS ****************/

    void setStickyInterestWithData(Topic topic) {
        // Fills the singleInterestRow inside the container's sticky view with the topic and the
        // follow-result LiveData, then makes the view visible.
        LinearLayout stickyView = stickyInterestViewContainer.getSingleInterestStickyView();
        InterestRow interestRow = stickyView.findViewById(R.id.singleInterestRow);
        interestRow.setWithTopicData(stickyInterestViewContainer,
                interestsFollowViewModel.getTopicFollowResult(), topic);
        UtilsForViews.handleViewDisplays(View.VISIBLE, stickyView);
    }

    void hideStickyInterestView() {
        // Hides the sticky header that setStickyInterestWithData showed.
        UtilsForViews.handleViewDisplays(View.GONE, getStickyInterestViewContainer().getSingleInterestStickyView());
    }

    /**
     * Called with the preview articles after the sticky header has been filled and shown.
     */
    abstract void continueDataSwap(List<?> list, LoadingAspect loadingAspect);

    /**
     * Called with a one-item list holding the topic when no preview articles were found or the
     * request failed.
     */
    abstract void continueNormalDataSwap(List<?> list, LoadingAspect loadingAspect);

}
