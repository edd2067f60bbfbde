/*
 * Backs the search results list: keeps its own list of articles, creates one ArticleRow per holder
 * and hands binding to the holder. Its constructor also installs a scroll listener on the
 * fragment's RecyclerView that asks the view model for the next page, so it must be built after
 * the fragment has its RecyclerView with a LinearLayoutManager, its view model and its progress
 * bar.
 */
package net.selrara.spotlight.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.viewmodel.SearchDialogFragmentViewModel;
import net.selrara.spotlight.explore.view.ArticleRow;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.UtilsForViews;

public class SearchDialogFragmentAdapter extends RecyclerView.Adapter<SearchDialogFragmentViewHolder> {
    /**
     * Cleared and refilled by swapData; getArticleData hands out this same list, so changes made
     * through it skip notifyDataSetChanged.
     */
    private List<Article> articleData = new ArrayList<>();
    private SearchDialogFragment dialogFragment;
    /**
     * Scratch values written on each downward scroll and read only within that call.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    public SearchDialogFragmentAdapter(SearchDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        setRvScrollBehavior();
    }

    @NonNull
    @Override
    public SearchDialogFragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ArticleRow view = new ArticleRow(dialogFragment.getFragmentContext());
        return new SearchDialogFragmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchDialogFragmentViewHolder holder, int position) {
        holder.bindArticle(dialogFragment, articleData, position);
    }

    @Override
    public int getItemCount() {
        return articleData.size();
    }

    public void swapData(List<Article> articles) {
        articleData.clear();
        articleData.addAll(articles);
        notifyDataSetChanged();
    }

    public List<Article> getArticleData() {
        return articleData;
    }

    private void setRvScrollBehavior() {
        SearchDialogFragmentViewModel viewModel = dialogFragment.getViewModel();
        ProgressBar bar = dialogFragment.getProgressBar();
        RecyclerView rv = dialogFragment.getRv();
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { // only handle scroll load if scrolling downward

                    // collect data to see if scroll load should be called
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // The first branch fires once the first visible position reaches one eighth of
                    // the total, truncated: with 40 items it fires at position 5, and with 7 items
                    // the threshold is 0, so any downward scroll qualifies. The second branch
                    // fires when the last item is on screen, and it can run while a load is in
                    // flight.
                    if (!viewModel.isSilentlyLoading() && pastVisibleItems >= (int) (totalItemCount * .125)) {
                        handleScrollLoad(viewModel, bar);
                    }
                    else if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        handleScrollLoad(viewModel, bar);
                    }
                }
            }
        });
    }

    private void handleScrollLoad(SearchDialogFragmentViewModel viewModel, ProgressBar progressBar) {
            // If the max pages amount has been reached avoid performing additional calls
            if (!viewModel.isMaxPagesReached()) {
                if (!viewModel.isSilentlyLoading()) {
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                    // Set silence to true so that on scroll we cannot hasten to call scroll load again
                    // before data has been received or an error has been thrown.
                    viewModel.setSilentlyLoading(true);
                    viewModel.scrollLoadArticles();
                } else {
                    // Reached only from the end-of-list branch while a load is still pending, and
                    // hides the paging bar in that case.
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                }
            }
    }
}
