/*
 * RecyclerView adapter that groups articles into card rows, one FeedCardWrapper per row, and binds
 * every row against the same flat article list. Plain article loads are split into fixed-size
 * wrappers and appended, while user feed cards each become one wrapper and rebuild the whole row
 * list. The item count is the number of wrappers, not of articles. A scroll listener pages in more
 * content through the view model, choosing the article path or the user-feed path from the adapter
 * type, and the silently-loading flag keeps requests from overlapping.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.BaseCardFeedRowType;
import net.selrara.spotlight.base.viewmodel.ArticleCardViewModelBasis;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardWrapper;
import net.selrara.spotlight.feed.view.NewsFeedAdapter;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;
import net.selrara.spotlight.publisher.viewmodel.PublisherViewModel;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class BaseArticleCardAdapter extends RecyclerView.Adapter<BaseArticleCardViewHolder> {

    /**
     * Flat list of every article shown; wrappers hold slices of it, and binding receives it whole.
     */
    protected List<Article> articles;
    protected List<FeedCard> userFeedCards;
    protected List<FeedCardWrapper> feedCardWrappers;
    /**
     * Staging set for one incoming batch: it removes duplicates within that batch only and is
     * emptied after wrapping.
     */
    protected Set<Article> articleSet;
    protected BaseArticleCardViewModel viewModel;
    protected BaseArticleCardAdapterType type;
    protected Snackbar snack;
    protected RecyclerView recyclerView;
    protected int visibleItemCount;
    protected int totalItemCount;
    protected int pastVisibleItems;
    protected boolean articlesLoaded;
    protected boolean feedCardsLoaded;
    private Context context;
    /**
     * First-visible position at which the next early load fires; 0 means it has not been computed
     * yet.
     */
    private int loadTriggerAmount = 0;
    /**
     * Step added to the trigger after each early load; it is fixed to the item count seen at the
     * first one.
     */
    private int loadTriggerAddend = 0;

    public BaseArticleCardAdapter(RecyclerView recyclerView, final BaseArticleCardViewModel viewModel,
                                  @Nullable final ProgressBar progressBar, @Nullable final FloatingActionButton fab) {
        this.viewModel = viewModel;
        this.articles = new ArrayList<>();
        userFeedCards = new ArrayList<>();
        feedCardWrappers = new ArrayList<>();
        articleSet = new LinkedHashSet<>();
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (UtilsForData.isNetworkAvailable()) {
                    snack = viewModel.getIndefiniteNetworkSnackBar();
                    if (snack != null) snack.dismiss();
                }

                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // The first trigger is one eighth of the row count, e.g. 16 rows give 2. Below
                    // 8 rows it truncates to 0 and is recomputed on every downward scroll.
                    if (loadTriggerAmount == 0) loadTriggerAmount = (int) (totalItemCount * .125);

                    if (!viewModel.isSilentlyLoading() && pastVisibleItems >= loadTriggerAmount) {
                        // Continuing the example, at position 2 the addend becomes 16 and the next
                        // trigger 18, so each later early load fires one addend further on.
                        loadTriggerAddend = (loadTriggerAddend == 0) ? totalItemCount : loadTriggerAddend;
                        loadTriggerAmount = pastVisibleItems + loadTriggerAddend;

                        // This early load passes no progress bar; the end-of-list check below
                        // passes the real one.
                        startLoadOfArticles(null);
                    }

                    // At the end of the list a load starts if none is running; otherwise the bar
                    // is shown while the running load finishes.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (!viewModel.isSilentlyLoading()) {
                            startLoadOfArticles(progressBar);
                        } else UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                    }
                } else if (fab != null && viewModel.isFabReady()) {
                    // Upward scrolls hide the fab only once the view model reports it ready, and
                    // only for the publisher and news feed view models.
                    if (viewModel instanceof PublisherViewModel) {
                        fab.hide();
                    } else if (viewModel instanceof NewsFeedViewModel) {
                        fab.hide();
                    }
                }
            }
        });
    }

    @Override
    public BaseArticleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCardFeedRowType rowType = BaseCardFeedRowType.get(viewType);
        // Every row type inflates the same big card layout; the type only reaches the holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.big_card_view, parent, false);

        return new BaseArticleCardViewHolder(view, viewModel, rowType);
    }

    @Override
    public void onBindViewHolder(BaseArticleCardViewHolder holder, int position) {
        // The holder gets the full wrapper and article lists and picks its own slice by position.
        holder.bindArticlesCard(position, feedCardWrappers, articles, true, true);
    }

    @Override
    public int getItemViewType(int position) {
        return BaseCardFeedRowType.ARTICLES.getId();
    }

    @Override
    public int getItemCount() {
        return feedCardWrappers.size();
    }

    public List<Article> getArticleData() {
        return articles;
    }

    public List<FeedCard> getFeedCards() {
        return userFeedCards;
    }

    public boolean areFeedCardsLoaded() {
        return feedCardsLoaded;
    }

    public boolean areArticlesLoaded() {
        return articlesLoaded;
    }

    public void swapArticleData(List<Article> articles) {
        // clearData also notifies, so the old rows disappear before the new ones are wrapped.
        clearData();
        articleSet.addAll(articles);
        this.articles.addAll(articleSet);
        // Must run before articleSet is cleared, because the wrapping reads the staged batch.
        wrapArticlesWithFeedCardWrappers();
        articlesLoaded = true;
        notifyDataSetChanged();
        articleSet.clear();
    }

    public void loadArticleData(List<Article> articles) {
        // Appends without checking against articles already held, so an article from an earlier
        // batch can appear again.
        articleSet.addAll(articles);
        this.articles.addAll(articleSet);
        wrapArticlesWithFeedCardWrappers();
        articlesLoaded = true;
        notifyDataSetChanged();
        articleSet.clear();
    }

    public void loadUserFeedData(List<FeedCard> feedCards, boolean isRefresh) {
        if (isRefresh) {
            // On refresh, old articles, wrappers and cards are cleared without notifying, so the
            // single notify at the end redraws once.
            clearDataNoNotifiedChange();
            userFeedCards.clear();
            feedCardsLoaded = false;
        }

        userFeedCards.addAll(feedCards);

        for (FeedCard postApiFeed : feedCards) {
            // Flattens each card's articles into the shared list, in card order.
            articles.addAll(postApiFeed.getArticles());
        }

        // Rebuilds the wrappers from all held cards, not only this batch.
        wrapUserFeedCardsWithFeedCardWrappers(userFeedCards);
        viewModel.removeLoadingIndicators();
        // Needs the view model's loading holder to have a refresh layout; its spinner is stopped
        // here.
        viewModel.getLoadingPojo().getRefreshLayout().setRefreshing(false);
        feedCardsLoaded = true;
        notifyDataSetChanged();
    }

    public void clearData() {
        clearDataNoNotifiedChange();
        notifyDataSetChanged();
    }

    public void removeUserFeedCard(FeedCard card) {
        if (card != null) {
            // Removes the card and its articles but leaves feedCardWrappers untouched and does not
            // notify the RecyclerView.
            if (!UtilsForCollections.isEmpty(userFeedCards)) userFeedCards.remove(card);
            if (!UtilsForCollections.isEmpty(articles)) articles.removeAll(card.getArticles());
        }
    }

    public Context getContext() {
        return context;
    }

    public void setType(BaseArticleCardAdapterType type) {
        this.type = type;
    }

    public BaseArticleCardAdapterType getType() {
        return type;
    }

    private void clearDataNoNotifiedChange() {
        articleSet.clear();
        articles.clear();
        feedCardWrappers.clear();
    }

    // Splits the pending articles into wrappers of defaultCardRow articles each
    private void wrapArticlesWithFeedCardWrappers() {
        int defaultCardRow = FeedCardWrapper.NINE_ARTICLE_CARD_CONTENT_COUNT;

        // Slices are views of this local copy, so clearing articleSet afterwards leaves them
        // intact.
        List<Article> articleList = new ArrayList<>(articleSet);
        // nextStart is assigned inside the subList call and becomes the next i; e.g. 20 articles
        // in slices of 9 give 0-9, 9-18 and 18-20.
        for (int i = 0, nextStart; i < articleSet.size(); i = nextStart) {
            int nextFirstIndex;
            if (feedCardWrappers.isEmpty()) {
                nextFirstIndex = 0;
            } else {
                int prevFeedCardWrapperPos = feedCardWrappers.size() - 1;
                FeedCardWrapper feedWrapper = feedCardWrappers.get(prevFeedCardWrapperPos);
                // Indexing continues from the last wrapper, so a new batch follows on from rows
                // already present; the first wrapper starts at 0.
                nextFirstIndex = feedWrapper.getNextFirstIndex();
            }

            feedCardWrappers.add(new FeedCardWrapper(
                    null, defaultCardRow, nextFirstIndex,
                    articleList.subList(i, Math.min(nextStart = i + defaultCardRow, articleList.size())))
            );
        }
    }

    private void wrapUserFeedCardsWithFeedCardWrappers(List<FeedCard> feedCards) {
        // Starts with no wrappers, so any article wrappers from plain loads are dropped.
        feedCardWrappers.clear();
        int defaultCardRow = FeedCardWrapper.USER_FEED_CARD_CONTENT_COUNT;

        for (FeedCard card : feedCards) {
            int nextFirstIndex;

            if (feedCardWrappers.isEmpty()) {
                nextFirstIndex = 0;
            } else {
                int prevFeedCardWrapperPos = feedCardWrappers.size() - 1;
                FeedCardWrapper feedWrapper = feedCardWrappers.get(prevFeedCardWrapperPos);
                nextFirstIndex = feedWrapper.getNextFirstIndex();
            }

            // One wrapper per card, holding that card's own articles.
            feedCardWrappers.add(new FeedCardWrapper(card, defaultCardRow, nextFirstIndex, card.getArticles()));
        }
    }

    private void startLoadOfArticles(@Nullable ProgressBar progressBar) {
        // Any type other than FEED_CARDS, null included, takes the article path, which needs the
        // view model to be an ArticleCardViewModelBasis or the cast throws. FEED_CARDS loads only
        // in NewsFeedAdapter; elsewhere nothing starts and the loading flag stays as it was.
        if (getType() != BaseArticleCardAdapterType.FEED_CARDS) {
            startLoadingProcess(progressBar);
            ((ArticleCardViewModelBasis) viewModel).handleArticleLoad();
        } else if (this instanceof NewsFeedAdapter) {
            startLoadingProcess(progressBar);
            ((NewsFeedViewModel) viewModel).loadUserFeeds();
        }
    }

    private void startLoadingProcess(@Nullable ProgressBar progressBar) {
        // The flag is set before the request, so scroll events that arrive meanwhile skip new
        // loads.
        viewModel.setSilentlyLoading(true);
        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
    }
}
