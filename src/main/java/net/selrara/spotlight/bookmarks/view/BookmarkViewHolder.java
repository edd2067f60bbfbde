/*
 * Binds one bookmarked article row. bindBookmarkRow looks up the row's image, publisher, title,
 * age and card views. It hands the article at the given position to the base class's
 * handleRowDisplay with the flag set to true. It then registers click handling on the card through
 * the shared view model, passing the position and the whole list rather than just the single
 * article.
 */
package net.selrara.spotlight.bookmarks.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.BaseArticleViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;

public class BookmarkViewHolder extends BaseArticleViewHolder {
    public BookmarkViewHolder(View itemView, BaseArticleViewModel baseArticleViewModel) {
        super(itemView, baseArticleViewModel);
    }

    void bindBookmarkRow(int position, List<Article> articleList) {
        Article article = articleList.get(position);
        RelativeLayout rlImageRoot = itemView.findViewById(R.id.rlArticleImage);
        TextView tvPublisher = itemView.findViewById(R.id.tvPublisher);
        TextView tvArticleTitle = itemView.findViewById(R.id.tvArticleTitle);
        TextView tvHoursAgo = itemView.findViewById(R.id.tvHoursAgo);
        CardView cardView = itemView.findViewById(R.id.cvArticle);
        handleRowDisplay(article, true, tvArticleTitle, rlImageRoot, tvPublisher, tvHoursAgo);
        viewModel.setClickHandles(position, articleList, cardView, null);
    }
}
