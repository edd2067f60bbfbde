/*
 * RecyclerView adapter base that holds a de-duplicated article list, pages in more articles as the
 * user scrolls, and filters the list in place for search. Loaded batches go through a
 * LinkedHashSet, so repeated articles are dropped and first-seen order is kept; a fresh list copy
 * then backs the rows. Scrolling down asks the view model for the next feed page, and the
 * silently-loading flag stops requests from overlapping. Search works on a snapshot that
 * prepForPreSearchArticleData must take first, and each filter call restores that snapshot before
 * matching. Creating and binding view holders throw here and are left to subclasses.
 */
package net.selrara.spotlight.base.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.recently_read.view.RecentlyReadArticleAdapter;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

public class BaseArticleAdapter extends RecyclerView.Adapter<BaseArticleViewHolder> {

    /**
     * Rows shown; load, swap and filter replace it with a new list object, so a reference taken
     * from getArticleData can go stale.
     */
    protected List<Article> articleData;
    protected List<Article> articleDataPreSearch;
    protected BaseArticleViewModel viewModel;
    private RecyclerView recyclerView;
    /**
     * Results of the current search, kept as a set so an article matched by both its title and its
     * publisher is counted once.
     */
    private Set<Article> filteredArticles;
    private LinkedHashSet<Article> articleSetData;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;
    private boolean isInfiniteScrolledEnabled;
    private boolean dataHasBeenLoaded;
    private Snackbar snack;
    private Multimap<String, Article> articleMap;

    protected BaseArticleAdapter(RecyclerView recyclerView,
                                 final BaseArticleViewModel viewModel,
                                 final ProgressBar progressBar,
                                 final FloatingActionButton fab) {
        this.viewModel = viewModel;
        articleData = new ArrayList<>();
        articleSetData = new LinkedHashSet<>();
        this.recyclerView = recyclerView;
        filteredArticles = new HashSet<>();
        isInfiniteScrolledEnabled = true;
        dataHasBeenLoaded = false;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While online, the network snackbar is dismissed on any scroll, before the
                // direction is checked.
                if (isInfiniteScrolledEnabled) {
                    if (UtilsForData.isNetworkAvailable()) {
                        snack = viewModel.getIndefiniteNetworkSnackBar();
                        if (snack != null) snack.dismiss();
                    }

                    if (dy > 0) {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        // Early prefetch fires once the first visible position reaches one eighth
                        // of the item count: with 40 items it fires at position 5. The flag is set
                        // before loading, so later scroll events skip this until it is cleared.
                        if (!viewModel.isSilentlyLoading() && pastVisibleItems >= (int) (totalItemCount * .125)) {
                            viewModel.setSilentlyLoading(true);
                            if (viewModel.getTopic() != null)
                                viewModel.loadFeed(viewModel.getTopic());
                            else viewModel.loadFeed();
                        }

                        // End of list reached, e.g. 10 visible rows starting at position 30 of 40;
                        // a load starts only if none is already running.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                            if (!viewModel.isSilentlyLoading()) {
                                viewModel.setSilentlyLoading(true);
                                if (viewModel.getTopic() != null)
                                    viewModel.loadFeed(viewModel.getTopic());
                                else viewModel.loadFeed();
                            } else UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        }
                    } else if (fab != null) {
                        // A dy of zero or less, as in an upward scroll, hides the fab when one was
                        // supplied.
                        fab.hide();
                    }
                }
            }
        });
    }

    /**
     * filter is compiled as a case-insensitive regular expression, so characters like . are regex
     * syntax; text that is not a valid expression, such as a lone (, is matched literally.
     * Predicates.contains finds it anywhere in a title or publisher name. Returns whether any
     * articles remain.
     */
    public boolean filterByTitleAndPublisherReturnResults(String filter) {
        // Each call starts from the snapshot, so typing a longer filter narrows the full list
        // rather than the previous results.
        resetArticleDataFromSearch();

        if (!TextUtils.isEmpty(filter)) {
            // Each article is indexed under both its tidy title and its publisher title, so a
            // match on either one finds it.
            articleMap = ArrayListMultimap.create();

            for (Article article : articleData) {
                articleMap.put(article.getTidyTitle(), article);
                articleMap.put(article.getPublisherTitle(), article);
            }

            // keys() repeats a key once per stored value, so a shared title adds its articles more
            // than once; the set absorbs the repeats.
            Iterable<String> articleTitles = articleMap.keys();
            for (String title : Iterables.filter(articleTitles, Predicates.contains(compileFilter(filter)))) {
                filteredArticles.addAll(articleMap.get(title));
            }

            // Set order is lost, so results are sorted by date, except in the recently-read
            // adapter.
            articleData = new ArrayList<>(filteredArticles);
            if (!(this instanceof RecentlyReadArticleAdapter)) SpotlightActionUtils.sortArticlesByDate((ArrayList<Article>) articleData);
            notifyDataSetChanged();
        }

        // An empty filter skips matching and only reports whether the restored list has any rows.
        return !articleData.isEmpty();
    }

    public void prepForPreSearchArticleData() {
        // A copy, so later loads and filtering leave the snapshot unchanged.
        articleDataPreSearch = new ArrayList<>(articleData);
    }

    @Override
    public BaseArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("Must be overriden");
    }

    @Override
    public void onBindViewHolder(BaseArticleViewHolder holder, int position) {
        throw new UnsupportedOperationException("Must be overriden");
    }

    @Override
    public int getItemCount() {
        return articleData.size();
    }

    public void loadArticleData(List<Article> articles) {
        // Appends; an article equal to one already held is dropped, and order stays first-seen
        // across all batches.
        articleSetData.addAll(articles);
        articleData = new ArrayList<>(articleSetData);
        dataHasBeenLoaded = true;
        notifyDataSetChanged();
    }

    public void clearArticleDataForRefresh() {
        // Unlike clearArticleData this does not notify the RecyclerView, so a notifying load must
        // follow to redraw the rows.
        articleSetData.clear();
        articleData.clear();
    }

    public void clearArticleData() {
        articleSetData.clear();
        articleData.clear();
        notifyDataSetChanged();
    }

    public void swapArticleData(List<Article> articles) {
        // Replaces rather than appends, then sorts by date except in the recently-read adapter.
        articleSetData.clear();
        articleSetData.addAll(articles);
        articleData = new ArrayList<>(articleSetData);

        if (!(this instanceof RecentlyReadArticleAdapter)) SpotlightActionUtils.sortArticlesByDate((ArrayList<Article>) articleData);
        notifyDataSetChanged();
    }

    public void setInfiniteScrolledEnabled(boolean isInfiniteScrolledEnabled) {
        this.isInfiniteScrolledEnabled = isInfiniteScrolledEnabled;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<Article> getArticleData() {
        return articleData;
    }

    public boolean dataHasBeenLoaded() {
        return dataHasBeenLoaded;
    }

    private void resetArticleDataFromSearch() {
        // Without a snapshot there is nothing to restore, and the current list stays as it is.
        if (articleDataPreSearch == null) return;

        filteredArticles.clear();
        // Runs the snapshot through a LinkedHashSet to drop duplicates while keeping order.
        LinkedHashSet<Article> tempArticleData = new LinkedHashSet<>(articleDataPreSearch);
        articleData.clear();
        notifyDataSetChanged();
        articleData = new ArrayList<>(tempArticleData);
        notifyDataSetChanged();
    }

    private static Pattern compileFilter(String filter) {
        try {
            return Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            // Text that is not a valid expression is matched literally.
            return Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE);
        }
    }
}
