/*
 * Feeds a RecyclerView of articles for the create/edit interest dialog. Each row is an ArticleRow
 * built on the dialog fragment's activity. Binding goes through CreateEditInterestViewHolder,
 * which receives the whole shared list and a position. The adapter owns that list, and swapData
 * refills it in place before redrawing every row.
 */
package net.selrara.spotlight.interests.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.explore.view.ArticleRow;
import net.selrara.spotlight.feed.model.Article;

public class CreateEditInterestAdapter
    extends RecyclerView.Adapter<CreateEditInterestViewHolder> {

  /**
   * Created empty and never reassigned, so the reference returned by getArticleData stays the live
   * list.
   */
  private List<Article> articleData;
  private CreateEditInterestDialogFragment createEditInterestDialogFragment;

  public CreateEditInterestAdapter(
      CreateEditInterestDialogFragment createEditInterestDialogFragment) {
    this.articleData = new ArrayList<>();
    this.createEditInterestDialogFragment = createEditInterestDialogFragment;
  }

  @NonNull
  @Override
  public CreateEditInterestViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    // viewType is ignored because every row is an ArticleRow.
    ArticleRow row = new ArticleRow(createEditInterestDialogFragment.getBaseFragActivity());
    return new CreateEditInterestViewHolder(row);
  }

  @Override
  public void onBindViewHolder(
      @NonNull CreateEditInterestViewHolder holder, int position) {
    // The row gets the list and the position rather than one article, so it reads its item from
    // the list itself.
    holder.bindArticle(createEditInterestDialogFragment, articleData, position);
  }

  @Override
  public int getItemCount() {
    return articleData.size();
  }

  /**
   * Clears and refills the existing list instead of swapping references, then redraws every row
   * because no finer change is reported.
   */
  public void swapData(List<Article> newsData) {
    this.articleData.clear();
    this.articleData.addAll(newsData);
    notifyDataSetChanged();
  }

  public List<Article> getArticleData() {
    return articleData;
  }

}
