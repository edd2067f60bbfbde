/*
 * Holds one ArticleRow per list position and hides its bookmark icon once, when the holder is
 * created. Binding passes the fragment, its publisher-context flag, the whole article list and the
 * position to the row; itemView must be an ArticleRow, or the cast in the constructor fails.
 */
package net.selrara.spotlight.base.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.view.ArticleRow;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.UtilsForViews;

public class SearchDialogFragmentViewHolder extends RecyclerView.ViewHolder {
    private ArticleRow articleRow;

    public SearchDialogFragmentViewHolder(@NonNull View itemView) {
        super(itemView);
        articleRow = (ArticleRow) itemView;
        UtilsForViews.handleViewDisplays(View.GONE, articleRow.findViewById(R.id.ivBookmark));
    }

    void bindArticle(SearchDialogFragment dialogFragment, List<Article> articles, int pos) {
        articleRow.setWithArticleData(dialogFragment, dialogFragment.isPublisherContext(), articles, pos);
    }
}
