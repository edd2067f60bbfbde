/*
 * Exposes the bookmarks screen's views as public final fields: a LoadingAspect, a ProgressBar, a
 * SwipeRefreshLayout and a RecyclerView. The protected constructor fills each of them once, from
 * views a subclass passes in.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_bookmarks. Each field is set once in the constructor.
 */
public abstract class FragmentBookmarksBinding extends ViewDataBinding {
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  @NonNull
  public final android.widget.ProgressBar pbBookmarks;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvBookmarks;

  /**
   * Each parameter has a different type, so a mismatched view fails a cast or the compile instead
   * of quietly landing in another field.
   */
  protected FragmentBookmarksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      android.widget.ProgressBar pbBookmarks,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView rvBookmarks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbBookmarks = pbBookmarks;
    this.refreshLayout = refreshLayout;
    this.rvBookmarks = rvBookmarks;
  }
}
