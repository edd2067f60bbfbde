/*
 * Adapter for the explore results list: it holds one mixed list of section cards, publishers,
 * articles, writers, topics and alphabetic publisher rows, and picks a layout and a bind method
 * from each item's runtime type. Results come in through swapData or swapPaginatedData, which
 * either reset the list or append a further page. When a new search returns a lone Topic, up to
 * two pages of its articles are fetched first and shown under a sticky interest row. A scroll
 * listener asks the view model for further pages and drives a sticky letter header over the
 * alphabetic publisher rows. The view model's silent-loading flag is set when a page is requested
 * and cleared in loadData, so only one page request runs at a time.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.l4digital.fastscroll.FastScroller;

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
import net.selrara.spotlight.explore.model.AllPublisherRowPojo;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ExploreResultAdapterType;
import net.selrara.spotlight.explore.model.Section;
import net.selrara.spotlight.explore.viewmodel.ExploreResultViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticlesCollection;
import net.selrara.spotlight.feed.model.Writer;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Also serves as the fast scroller's section indexer, so the scroller bubble can show the letter
 * of the alphabetic publisher row under the thumb.
 */
public class ExploreResultAdapter extends RecyclerView.Adapter<ExploreResultViewHolder>
        implements FastScroller.SectionIndexer {
    private ExploreResultViewModel exploreResultViewModel;
    private ExploreResultFragment exploreResultFragment;
    private Context context;

    /**
     * Result holder passed to UtilsForData.doNetworkCall for every preview-article request.
     */
    private MutableLiveData<LiveDataEvent<Result<List<Article>>>> articlesResult;
    /**
     * Subscriptions of preview-article requests; each new subscription disposes the ones already
     * held before it is added.
     */
    private List<Disposable> disposables;

    /**
     * Mixed item list; getItemViewType, onBindViewHolder, getSectionText and the sticky-letter
     * code all index it with the same adapter positions.
     */
    private List<Object> data;
    private RecyclerView rv;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    private String TAG = this.getClass().getSimpleName();
    /**
     * Set by swapData: true only for paginated results, and only then does the scroll listener
     * request more pages.
     */
    private boolean doInfiniteScrollLoading;
    private int totalItemCount, visibleItemCount, pastVisibleItems, lastVisibleItemIndex;
    /**
     * First-visible position that triggers the next page request; 0 means not yet set, and a new
     * search resets it to 0.
     */
    private int loadTriggerAmount = 0;
    /**
     * Step added to the trigger after each request. It is fixed to the item count seen at the
     * first trigger and is reset on a new search.
     */
    private int loadTriggerAddend = 0;

    //Alphabetic sticky letter view
    private AllPublisherRowPojo topVisibleAllPublisherRowPojo, secondVisibleAllPublisherRowPojo;
    private TextView stickyLetterView;
    /**
     * Adapter position of the top visible row, kept from the last scroll event.
     */
    private int topPositionForVisibleAllPublisherRowPojo;

    /**
     * Takes the recycler view, progress bar, refresh layout and sticky views from the fragment, so
     * the fragment's views must exist before this runs. The recycler view must use a
     * LinearLayoutManager, because of the cast below.
     */
    ExploreResultAdapter(ExploreResultFragment exploreResultFragment) {
        this.exploreResultFragment = exploreResultFragment;
        exploreResultViewModel = exploreResultFragment.getViewModel();
        context = exploreResultFragment.getBaseFragActivity();
        data = new ArrayList<>();
        rv = exploreResultFragment.getRvResults();
        stickyLetterView = exploreResultFragment.getStickyLetterView();
        progressBar = exploreResultFragment.getProgressBar();
        refreshLayout = exploreResultFragment.getRefreshLayout();

        articlesResult = new MutableLiveData<>();
        disposables = new ArrayList<>();

        LinearLayoutManager layoutManager = ((LinearLayoutManager) rv.getLayoutManager());

        // One listener handles both infinite-scroll paging and the sticky alphabet header. Both
        // parts read positions from the same layout manager.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (doInfiniteScrollLoading) {
                    // Only downward scrolling can trigger a load or show the progress bar.
                    if (dy > 0) { //Check if scrolling down vs up
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisibleItems = layoutManager.
                                findFirstVisibleItemPosition();
                        lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();

                        // First trigger is an eighth of the loaded items. Example: a first page of
                        // 40 items gives a trigger at position 5.
                        if (loadTriggerAmount == 0) { //Set loadTriggerAmount if it is still 0
                            loadTriggerAmount = (int) (totalItemCount * 0.125);
                        }
                        // Once the first visible position passes the trigger, the trigger moves
                        // one page-size further on. Example: addend 40 and first visible 5 give
                        // the next trigger at 45. handleDataLoad then sets the silent-loading flag
                        // unless max pages are reached, which blocks the end-of-list check below
                        // from asking again.
                        if (!exploreResultViewModel.isSilentlyLoading() && pastVisibleItems >= loadTriggerAmount) {
                            loadTriggerAddend = loadTriggerAddend == 0 ? totalItemCount : loadTriggerAddend;
                            loadTriggerAmount = pastVisibleItems + loadTriggerAddend;
                            handleDataLoad();
                        } else {
                            // Hidden whenever the trigger is not met or a load is already running;
                            // the checks below may show it again.
                            UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                        }
                        // Fallback when the user reaches the very end of the list before the
                        // trigger position.
                        if (!exploreResultViewModel.isSilentlyLoading() && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            handleDataLoad();
                        } else if (lastVisibleItemIndex >= totalItemCount - 1) { // progress bar display block
                            if (noMaxPagesReached()) {
                                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                            } else {
                                UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                            }
                        }
                    }
                }if (UtilsForViews.isVisibleStrict(stickyLetterView)) {
                    // Runs in both scroll directions and whether or not infinite scroll is on, as
                    // long as the letter header is visible. The items at the top and next
                    // positions are cast to AllPublisherRowPojo, so the list must hold only those
                    // rows here.
                    topPositionForVisibleAllPublisherRowPojo = layoutManager.findFirstVisibleItemPosition();
                    topVisibleAllPublisherRowPojo = (AllPublisherRowPojo) data.get(topPositionForVisibleAllPublisherRowPojo);
                    int secondPosition = topPositionForVisibleAllPublisherRowPojo + 1;
                    secondVisibleAllPublisherRowPojo = secondPosition < data.size()
                            ? (AllPublisherRowPojo) data.get(secondPosition) : null;
                    // Scrolling down: while the top two rows share a letter, the header shows it
                    // and the top row's own letter icon is blanked. This happens only once, while
                    // the header is still empty. When the letters differ, the top row is the last
                    // of its group, so its icon comes back and the header clears, letting the
                    // letter scroll away with that row. Example: rows A, A, B with index 1 at the
                    // top compare A to B and clear the header.
                    if (dy > 0) {
                        if (secondVisibleAllPublisherRowPojo != null) {
                            if (topVisibleAllPublisherRowPojo.getLetter().equalsIgnoreCase(secondVisibleAllPublisherRowPojo.getLetter())) {
                                if (TextUtils.isEmpty(stickyLetterView.getText())) {
                                    stickyLetterView.setText(topVisibleAllPublisherRowPojo.getLetter());
                                    topVisibleAllPublisherRowPojo.setLetterIcon("");
                                    notifyAllPublisherRowPojoChange(topPositionForVisibleAllPublisherRowPojo);
                                }
                            } else if (!topVisibleAllPublisherRowPojo.getLetter().equalsIgnoreCase(secondVisibleAllPublisherRowPojo.getLetter())) {
                                topVisibleAllPublisherRowPojo.setLetterIcon(topVisibleAllPublisherRowPojo.getLetter());
                                notifyAllPublisherRowPojoChange(topPositionForVisibleAllPublisherRowPojo);
                                stickyLetterView.setText("");
                            }
                        }
                    }else if (dy < 0) {
                        // Scrolling up: at a letter boundary, the header clears and both visible
                        // rows show their own icons again, so two rows are refreshed. Inside one
                        // letter group with an empty header, the header takes the letter and the
                        // second row's icon is blanked.
                        if (secondVisibleAllPublisherRowPojo != null) {
                            if (!topVisibleAllPublisherRowPojo.getLetter().equalsIgnoreCase(secondVisibleAllPublisherRowPojo.getLetter())) {
                                stickyLetterView.setText("");
                                topVisibleAllPublisherRowPojo.setLetterIcon(topVisibleAllPublisherRowPojo.getLetter());
                                secondVisibleAllPublisherRowPojo.setLetterIcon(secondVisibleAllPublisherRowPojo.getLetter());
                                notifyAllPublisherRowPojoChangeRange(topPositionForVisibleAllPublisherRowPojo, 2);
                            } else if (topVisibleAllPublisherRowPojo.getLetter().equalsIgnoreCase(secondVisibleAllPublisherRowPojo.getLetter())){
                                if (TextUtils.isEmpty(stickyLetterView.getText())) {
                                    stickyLetterView.setText(topVisibleAllPublisherRowPojo.getLetter());
                                    secondVisibleAllPublisherRowPojo.setLetterIcon("");
                                    notifyAllPublisherRowPojoChange(topPositionForVisibleAllPublisherRowPojo + 1);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the numeric view type back to its enum. Interest and author rows share one layout, and
     * any type without its own case gets the section card layout.
     */
    @NonNull
    @Override
    public ExploreResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        ExploreResultAdapterType type = ExploreResultAdapterType.get(viewType);
        switch (type) {
            case PUBLISHER_ROW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.publishers_row, parent, false);
                break;
            case ARTICLE_ROW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.article_row, parent, false);
                break;
            case INTEREST_ROW:
            case AUTHOR_ROW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.interests_row, parent, false);
                break;
            case ALL_PUBLISHER_ROW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.explore_all_publishers_row, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.explore_result_card_row, parent, false);
                break;
        }
        return new ExploreResultViewHolder(this, context, view, type);
    }

    @Override
    public void onBindViewHolder(@NonNull ExploreResultViewHolder holder, int position) {
        // The sticky letter view is hidden before every bind and shown again only for alphabetic
        // publisher rows, so its visibility follows the type of the last row bound.
        ExploreResultAdapterType type = holder.getType();
        handleStickyLetterViewVisibility(View.GONE);
        switch (type) {
            default:
                // Falls through to the section card binding for any type not listed, casting the
                // item to Section.
                holder.bindSection((Section) data.get(position), exploreResultFragment.getLoadingAspect());
                break;
            case PUBLISHER_ROW:
                holder.bindPublisher((Channel) data.get(position), exploreResultFragment);
                break;
            case ARTICLE_ROW:
                // Article rows get every article taken from data plus the adapter position, not a
                // single item.
                holder.bindArticle(SpotlightActionUtils.getArticlesFromData(data), position, exploreResultFragment);
                break;
            case INTEREST_ROW:
                holder.bindInterest((Topic) data.get(position), exploreResultFragment);
                break;
            case AUTHOR_ROW:
                // The writer list taken from data is indexed with the adapter position.
                holder.bindAuthor(SpotlightActionUtils.getWritersFromData(data).get(position), exploreResultFragment);
                break;
            case ALL_PUBLISHER_ROW:
                handleStickyLetterViewVisibility(View.VISIBLE);
                holder.bindAllPublisher((AllPublisherRowPojo) data.get(position), exploreResultFragment);
                break;
        }
    }

    /**
     * Checks instanceof in a fixed order and returns -1 for an item of any other class.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof Section) {
            return ExploreResultAdapterType.SECTION_CARD.getId();
        } else if (item instanceof Channel) {
            return ExploreResultAdapterType.PUBLISHER_ROW.getId();
        } else if (item instanceof Article) {
            return ExploreResultAdapterType.ARTICLE_ROW.getId();
        } else if (item instanceof Writer) {
            return ExploreResultAdapterType.AUTHOR_ROW.getId();
        } else if (item instanceof Topic) {
            return ExploreResultAdapterType.INTEREST_ROW.getId();
        } else if (item instanceof AllPublisherRowPojo) {
            return ExploreResultAdapterType.ALL_PUBLISHER_ROW.getId();
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Letter shown in the fast scroller bubble. Rows other than alphabetic publisher rows give an
     * empty string.
     */
    @Override
    public CharSequence getSectionText(int position) {
        Object data = this.data.get(position);
        if (data instanceof AllPublisherRowPojo) {
            AllPublisherRowPojo pojo = (AllPublisherRowPojo) data;
            return pojo.getLetter();
        } else {
            return "";
        }
    }

    /**
     * Non-paginated results: infinite scroll is switched off and the list is always treated as a
     * new search.
     */
    public void swapData(List<?> data) {
        swapData(data, null);
    }

    /**
     * Page 1 replaces the list and later pages append to it.
     */
    public void swapPaginatedData(List<?> data, int currentPage) {
        swapData(data, currentPage);
    }

    /**
     * Empties the list without notifying the recycler view.
     */
    public void clearData() {
        data.clear();
    }

    public List<Object> getData() {
        return data;
    }

    /**
     * Replaces the list contents without notifying the recycler view; getData returns this same
     * live list.
     */
    public void setData(List<?> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public ExploreResultViewModel getExploreResultViewModel() {
        return exploreResultViewModel;
    }

    public ExploreResultFragment getExploreResultFragment() {
        return exploreResultFragment;
    }

    public void setDoInfiniteScrollLoading(boolean doInfiniteScrollLoading) {
        this.doInfiniteScrollLoading = doInfiniteScrollLoading;
    }

    public SearchView getSearchView() {
        return exploreResultFragment.getSearchView();
    }

    public TextView getStickyLetterView() {
        return stickyLetterView;
    }

    public RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * Decides whether to reset or append, then routes the items. Example: currentPage 3 appends
     * with the load triggers kept, while currentPage 1 or null clears the list and both triggers.
     */
    private void swapData(List<?> data, Integer currentPage) {
        doInfiniteScrollLoading = currentPage != null;
        boolean isNewSearch = true;
        if ((currentPage != null) && currentPage > 1) { //If it's a subsequent paginated call for data do not reset the adapter's data
            isNewSearch = false;
        }
        if (isNewSearch) {
            this.data.clear();
            loadTriggerAmount = 0;
            loadTriggerAddend = 0;
        }
        // Two or more items are shown directly. A single item goes to preview handling only when
        // it is a Topic in a new search; any other single item, or an empty list, is shown as is.
        if (data.size() > 1) { //Certain scenarios lead to displaying of 1 results
            continueNormalDataSwap(data, isNewSearch);
        } else if (!UtilsForCollections.isEmpty(data)) {
            Object object = data.get(0);
            if (isNewSearch && object instanceof Topic) { //If we have a topic we are searching through its articles and displaying a preview article from the topic
                Topic topic = (Topic) object;
                List<Article> previewArticles = new ArrayList<>();
                // Starts at page 0, which the fetch raises to 1 before its first request.
                fetchPreviewArticleData(topic, 0, previewArticles, isNewSearch);
            } else {
                continueNormalDataSwap(data, isNewSearch);
            }
        } else {
            continueNormalDataSwap(data, isNewSearch);
        }
    }

    /**
     * Raises the page counter before each request. A numeric topic id fetches that topic's
     * articles, and any other id runs an article search on the topic's name, 50 per page.
     */
    private void fetchPreviewArticleData(Topic topic, int articlePagesToBeFetched, List<Article> previewArticles,
                                         boolean isNewSearch) {
        String topicId = topic.getId();
        Single<ArticlesCollection> articlesCollectionSubject;
        int finalArticlePages = ++articlePagesToBeFetched;
        if (NumUtils.isNumeric(topicId)) {
            articlesCollectionSubject = RestClient.getInstance().getApiService().getTopicArticles(topicId,
                    finalArticlePages, 50);
        } else {
            String queryCopy = topic.getName();
            articlesCollectionSubject = RestClient.getInstance().getApiService().
                    getArticleSearchResults(queryCopy, finalArticlePages, 50);
        }
        UtilsForData.doNetworkCall(articlesResult, articlesCollectionSubject,
                new SingleObserver<ArticlesCollection>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Disposes earlier preview requests, including the one that made this
                        // recursive call, before keeping the new one.
                        SpotlightActionUtils.disposeDisposables(disposables);
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onSuccess(ArticlesCollection articlesCollection) {
                        if (articlesCollection.getData().size() >= 1) {
                            previewArticles.addAll(articlesCollection.getData());
                        }
                        // Fetches at most two pages: it stops after page 1 when that is the last
                        // page, and always after page 2. Example: total pages 5 gives requests for
                        // pages 1 and 2. Total pages 0 also goes on to page 2, since 1 differs
                        // from 0.
                        if (finalArticlePages != articlesCollection.getTotalPages() &&
                                finalArticlePages != 2) {
                            fetchPreviewArticleData(topic, finalArticlePages, previewArticles,
                                    isNewSearch);
                        } else if (!UtilsForCollections.isEmpty(previewArticles)) {
                            // The topic sits in the sticky interest row and the list shows only
                            // its articles. continueDataSwap is used so the sticky row stays
                            // visible.
                            setStickyInterestWithData(topic);
                            continueDataSwap(previewArticles, isNewSearch);
                        } else {
                            // With no articles found, the topic itself becomes the only row and
                            // the no-preview message is shown.
                            continueNormalDataSwap(Collections.singletonList(topic), isNewSearch);
                            displayNoPreviewAspect();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Articles gathered from an earlier page are dropped on error, and the
                        // topic alone is shown.
                        if (!TextUtils.isEmpty(topicId)) {
                            LoggingUtils.logError(TAG, "Preview articles load failed from id", e, " while loading preview articles for topic with id: " + topicId );
                        } else {
                            LoggingUtils.logError(TAG, "Preview articles load failed from query", e, " while loading preview articles from query: " +  topic.getName());
                        }
                        continueNormalDataSwap(Collections.singletonList(topic), isNewSearch);
                    }
                });
    }

    /**
     * Fills the interest row inside the fragment's sticky container with the topic and the view
     * model's follow result, then shows the container.
     */
    private void setStickyInterestWithData(Topic topic) {
        LinearLayout container = exploreResultFragment.getSingleInterestStickyView();
        InterestRow interestRow = container.findViewById(R.id.singleInterestRow);
        interestRow.setWithTopicData(exploreResultFragment, exploreResultViewModel.getTopicFollowResult(), topic);
        UtilsForViews.handleViewDisplays(View.VISIBLE, container);

    }private void hideStickyInterestView() {
        UtilsForViews.handleViewDisplays(View.GONE, exploreResultFragment.getSingleInterestStickyView());
    }

    /**
     * loadData appends and clears the silent-loading flag. Content is shown only once the refresh
     * layout has stopped refreshing, and a new search jumps back to the top.
     */
    private void continueDataSwap(List<?> data, boolean isNewSearch) {
        notifyDataSetChanged();
        loadData(data);
        if (!refreshLayout.isRefreshing()) {//Loading aspects will not display until refreshing is false
            exploreResultFragment.getLoadingAspect().displayContent();
        }
        if (isNewSearch) {
            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
    }

    /**
     * Every path except a successful topic preview goes through here, which hides any sticky
     * interest row left from an earlier preview.
     */
    private void continueNormalDataSwap(List<?> data, boolean isNewSearch) {
        hideStickyInterestView();
        continueDataSwap(data, isNewSearch);
    }

    /*Appends data and updates the rv, then allows further data loads again, since loads are blocked
      while waiting for new data.
     */
    private void loadData(List<?> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
        // Paging requests are blocked while this flag is set, so it must be cleared here, after
        // the items are appended.
        exploreResultViewModel.setSilentlyLoading(false);
        UtilsForViews.handleViewDisplays(View.GONE, progressBar); //Hide the progress bar upon data load.
    }

    /**
     * Chooses the view model request from the fragment's result type and then the view-all flag.
     * Writers are always fetched by query. For the default type with view-all, the view-all type
     * picks publishers, articles or interests.
     */
    private void handleDataLoad() {
        if (!exploreResultViewModel.isMaxPagesReached()) {
            exploreResultViewModel.setSilentlyLoading(true); //We should only be getting more data if max pages has not been reached
            switch (exploreResultFragment.getTypeFromViewModel()) {
                default:
                    if (!exploreResultViewModel.isViewAll()) {
                        exploreResultViewModel.getAllByQuery();
                    } else {
                        switch (exploreResultViewModel.getViewAllType()) {
                            case PUBLISHERS:
                                exploreResultViewModel.getAllPublishers();
                                break;
                            case ARTICLES:
                                exploreResultViewModel.getAllArticles();
                                break;
                            case INTERESTS:
                                exploreResultViewModel.getAllInterests();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case PUBLISHERS:
                    if (!exploreResultViewModel.isViewAll()) {
                        exploreResultViewModel.getPublishersByQuery();
                    } else {
                        exploreResultViewModel.getAllPublishers();
                    }
                    break;
                case ARTICLES:
                    if (!exploreResultViewModel.isViewAll()) {
                        exploreResultViewModel.getArticlesByQuery();
                    } else {
                        exploreResultViewModel.getAllArticles();
                    }
                    break;
                case INTERESTS:
                    if (!exploreResultViewModel.isViewAll()) {
                        exploreResultViewModel.getInterestsByQuery();
                    } else {
                        exploreResultViewModel.getAllInterests();
                    }
                    break;
                case WRITERS:
                    exploreResultViewModel.getWritersByQuery();
                    break;
            }
        } else {
            // Nothing left to fetch, so the flag is cleared to stop the listener treating a load
            // as running.
            exploreResultViewModel.setSilentlyLoading(false);
            UtilsForViews.handleViewDisplays(View.GONE, progressBar); //Hide the progress bar since there is nothing more to load.
        }
    }

    private boolean noMaxPagesReached() {
        return !exploreResultViewModel.isMaxPagesReached();
    }

    private void handleStickyLetterViewVisibility(int visibility) {
        UtilsForViews.handleViewDisplays(visibility, exploreResultFragment.getStickyLetterView());
    }

    /**
     * Posted to the recycler view, because it rejects change notifications made while it is still
     * handling a scroll callback.
     */
    private void notifyAllPublisherRowPojoChange(int index) {
        rv.post(() -> notifyItemChanged(index));
    }

    /**
     * Refreshes count rows starting at start, posted to the recycler view for the same reason as
     * the single-row refresh.
     */
    private void notifyAllPublisherRowPojoChangeRange(int start, int count) {
        rv.post(() -> notifyItemRangeChanged(start, count));
    }

    /**
     * Shows the fragment's no-preview view as a simple empty state with the no-articles message.
     * Its icon and message are tinted with the theme's iconColor.
     */
    private void displayNoPreviewAspect() {
        LoadingAspect loadingAspect = exploreResultFragment.getNoPreviewAspect();
        UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
        loadingAspect.setEmptyMessage(R.string.currently_no_articles);
        loadingAspect.setAndTintEmptyIcon(R.drawable.ic_news, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
        loadingAspect.setEmptyMessageTint( UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
        loadingAspect.displaySimpleEmptyView();
    }
}
