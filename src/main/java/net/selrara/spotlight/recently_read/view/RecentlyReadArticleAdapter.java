/*
 * Turns a list of articles into big article rows for the recently-read screen. Each row is
 * inflated from the big article layout and wrapped in a recently-read view holder that shares this
 * adapter's view model. On bind, the view model decides which holder method draws the row: the
 * plain recently-read row, or the publisher row tinted with the publisher's color.
 */
package net.selrara.spotlight.recently_read.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.BaseArticleAdapter;
import net.selrara.spotlight.base.view.BaseArticleViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.recently_read.viewmodel.RecentlyReadViewModel;

public class RecentlyReadArticleAdapter extends BaseArticleAdapter {

    RecentlyReadArticleAdapter(RecyclerView rvBigArticles,
                               BaseArticleViewModel viewModel,
                               ProgressBar pbArticles,
                               FloatingActionButton fabGoToTop) {

        super(rvBigArticles, viewModel, pbArticles, fabGoToTop);
    }

    @NonNull
    @Override
    public RecentlyReadArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View articleRow =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.big_article_row_view, parent, false);

        return new RecentlyReadArticleViewHolder(articleRow, viewModel);
    }

    @Override
    public void loadArticleData(List<Article> articleList) {
        // The base load runs first, so the pre-search preparation works on the list that was just
        // loaded.
        super.loadArticleData(articleList);

        prepForPreSearchArticleData();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseArticleViewHolder holder, int position) {
        // Both casts assume the holder came from onCreateViewHolder and the constructor got a
        // RecentlyReadViewModel; any other type throws ClassCastException here.
        RecentlyReadArticleViewHolder myHolder = (RecentlyReadArticleViewHolder) holder;
        RecentlyReadViewModel myViewModel = (RecentlyReadViewModel) viewModel;

        // Only the publisher-specific path needs the publisher color, which it passes on for
        // recoloring the row.
        if (!myViewModel.isPublisherSpecific()) {
            myHolder.bindRecentlyReadArticleRow(position, articleData);
        } else {
            myHolder.bindRecentlyReadPublisherArticleRow(position, articleData, myViewModel.getPublisherColor());
        }
    }
}
