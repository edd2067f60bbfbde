/*
 * Row holder for liked articles: it draws the article at a given position into the big row layout
 * through the base class's handleRowDisplay and registers click handles on the row's card through
 * the view model.
 */
package net.selrara.spotlight.liked_articles.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.BaseArticleViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;

public class LikedArticleViewHolder extends BaseArticleViewHolder {

    LikedArticleViewHolder(View view, BaseArticleViewModel viewModel) {
        super(view, viewModel);
    }

    void bindLikedArticleRow(int position, List<Article> articleData,
                             int rowClickPosition) {
        // get throws if the position is outside the list, so callers must pass a position the
        // adapter currently holds.
        Article bindedArticle = articleData.get(position);

        // Views are looked up on every bind rather than cached on the holder.
        RelativeLayout rlImage = itemView.findViewById(R.id.rlArticleImage);

        TextView tvPublisher = itemView.findViewById(R.id.tvPublisher);
        TextView tvTitle = itemView.findViewById(R.id.tvArticleTitle);
        TextView tvTimeAgo = itemView.findViewById(R.id.tvHoursAgo);
        CardView cvRow = itemView.findViewById(R.id.cvArticle);

        handleRowDisplay(bindedArticle, true, tvTitle, rlImage, tvPublisher, tvTimeAgo);
        // The whole list and the row's click position go to the view model's click handles on the
        // card; the last argument is null here.
        viewModel.setClickHandles(rowClickPosition, articleData, cvRow, null);
    }
}
