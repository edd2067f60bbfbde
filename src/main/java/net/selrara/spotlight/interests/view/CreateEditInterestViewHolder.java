/*
 * Wraps one ArticleRow for the create/edit interest article list. The constructor runs once per
 * holder: it strips end margins from the article layout and the image frame, and hides the
 * bookmark icon. Binding then hands the dialog fragment, the list and the position to the row.
 */
package net.selrara.spotlight.interests.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.view.ArticleRow;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.UtilsForViews;

public class CreateEditInterestViewHolder extends RecyclerView.ViewHolder {

  private ArticleRow articleRow;

  public CreateEditInterestViewHolder(@NonNull View itemView) {
    super(itemView);
    // The cast needs itemView to be an ArticleRow, which CreateEditInterestAdapter always
    // supplies.
    articleRow = (ArticleRow) itemView;
    UtilsForViews.removeEndMargins(articleRow.findViewById(R.id.llArticle));
    UtilsForViews.removeEndMargins(articleRow.findViewById(R.id.flArticleImage), false, true);
    UtilsForViews.handleViewDisplays(View.GONE, articleRow.findViewById(R.id.ivBookmark));
  }

  void bindArticle(CreateEditInterestDialogFragment createEditInterestDialogFragment, List<Article> articleList, int position) {
    articleRow.setWithArticleData(createEditInterestDialogFragment, articleList, position);
  }
}
