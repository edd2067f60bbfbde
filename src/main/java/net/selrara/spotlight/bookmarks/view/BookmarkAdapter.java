/*
 * Shows bookmarked articles in a list built on the shared article adapter, binding each row
 * through a bookmark view holder. Loading data also writes the bookmarks to shared preferences.
 * Deleting a row updates both the shown list and any pre-search copy, then falls back to an empty
 * view.
 */
package net.selrara.spotlight.bookmarks.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.BaseArticleAdapter;
import net.selrara.spotlight.base.view.BaseArticleViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class BookmarkAdapter extends BaseArticleAdapter {

  BookmarkAdapter(RecyclerView recyclerView, BaseArticleViewModel baseArticleViewModel, ProgressBar progressBar,
                  FloatingActionButton postButton) {
    super(recyclerView, baseArticleViewModel, progressBar, postButton);
  }

  @Override
  public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new BookmarkViewHolder(
        LayoutInflater.from(
            parent.getContext())
            .inflate(R.layout.big_article_row_view, parent, false), viewModel
    );
  }

  /**
   * The cast relies on onCreateViewHolder above, which only creates BookmarkViewHolder instances.
   */
  @Override
  public void onBindViewHolder(BaseArticleViewHolder holder, int position) {
    ((BookmarkViewHolder) holder).bindBookmarkRow(position, articleData);
  }

  @Override
  public void loadArticleData(List<Article> articleData) {
    super.loadArticleData(articleData);

    // Runs only after the base class has taken the new list.
    prepForPreSearchArticleData();
    SpotlightActionUtils.setBookmarksInSharedPrefs(articleData);

  }

  /**
   * Positions at or beyond the list size are ignored.
   */
  void deleteBookmark(int adapterPosition) {
    if (adapterPosition < articleData.size()) {

      // The object removed from the shown list is also removed from the pre-search list, which
      // keeps the two in step.
      if(articleDataPreSearch != null){
        articleDataPreSearch.remove(articleData.remove(adapterPosition));
      }
      else{
        articleData.remove(adapterPosition);
      }

      notifyDataSetChanged();

      // When nothing is left on screen but the pre-search list still holds articles, the
      // search-specific empty view is shown instead.
      if (articleData.size() == 0) {
        if(articleDataPreSearch != null && !articleDataPreSearch.isEmpty()){
          viewModel.displayEmptyViewFromSearch();
        }
        else{
          viewModel.displayEmptyView();
        }
      }
    }
  }
}
