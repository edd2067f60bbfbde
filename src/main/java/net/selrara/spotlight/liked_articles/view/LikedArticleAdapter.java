/*
 * Backs the liked-articles list with the base article adapter. It inflates the big article row,
 * hands binding to LikedArticleViewHolder, and writes every loaded list to shared preferences. It
 * also removes a row after an unlike. When a pre-search list (articleDataPreSearch) is held, a
 * removal is applied to both the visible list and that list.
 */
package net.selrara.spotlight.liked_articles.view;

import android.view.LayoutInflater;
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
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class LikedArticleAdapter extends BaseArticleAdapter {

    LikedArticleAdapter(RecyclerView rv, final BaseArticleViewModel viewModel, ProgressBar progressBar, FloatingActionButton fab) {
        super(rv, viewModel, progressBar, fab);
    }

    @NonNull
    @Override
    public LikedArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LikedArticleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.big_article_row_view, parent, false), viewModel);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseArticleViewHolder viewHolder, int position) {
        LikedArticleViewHolder articleViewHolder = (LikedArticleViewHolder) viewHolder;
        // The position goes in twice: once to pick the article to draw, and once as the click
        // position handed to the view model's click handles.
        articleViewHolder.bindLikedArticleRow(position, articleData,
                position);
    }

    @Override
    public void loadArticleData(List<Article> articleData) {
        super.loadArticleData(articleData);
        // Writing each loaded list to shared prefs lets the fragment fill the list from storage on
        // a later creation instead of asking the view model.
        SpotlightActionUtils.setLikedArticlesInSharedPrefs(articleData);
        // This runs after the load, as the fragment also does after swapping in stored data, so
        // search works from the newly loaded list.
        prepForPreSearchArticleData();
    }

    void deleteLikedArticle(int position) {
        // Positions at or past the end of the visible list are ignored.
        if (position < articleData.size()) {
            if (articleDataPreSearch != null) {
                // remove(int) returns the article it took out, and that same article is then
                // removed from the pre-search list. For example, unliking row 1 of a filtered list
                // of 3 drops that article from both lists.
                articleDataPreSearch.remove(articleData.remove(position));
            }
            else {
                articleData.remove(position);
            }

            notifyDataSetChanged();

            // Once the visible list is empty, the empty view is chosen by the pre-search list. If
            // it is absent or empty, nothing is liked at all; otherwise the search simply has no
            // matches left.
            if (articleData.size() == 0) {
                if (articleDataPreSearch == null || articleDataPreSearch.isEmpty()) {
                    viewModel.displayEmptyView();
                } else {
                    viewModel.displayEmptyViewFromSearch();
                }
            }
        }
    }
}
