/*
 * Exposes the feed screen's views as public final fields: an InitialLoadingAspect, a ProgressBar,
 * a SwipeRefreshLayout, a RecyclerView and a TextView. The protected constructor fills them once,
 * after ViewDataBinding receives the binding component, root and observable-field count.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_feed. Each field is set once in the constructor.
 */
public abstract class FragmentFeedBinding extends ViewDataBinding {
  /**
   * Declared as InitialLoadingAspect, unlike the LoadingAspect fields of the other bindings, so
   * the cast in FragmentFeedBindingImpl needs that type at the loading_aspect view.
   */
  @NonNull
  public final net.selrara.spotlight.base.view.InitialLoadingAspect loadingAspect;

  @NonNull
  public final android.widget.ProgressBar pbNewsFeed;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvNewsFeed;

  @NonNull
  public final android.widget.TextView tvFeedTitle;

  protected FragmentFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.base.view.InitialLoadingAspect loadingAspect,
      android.widget.ProgressBar pbNewsFeed,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView rvNewsFeed,
      android.widget.TextView tvFeedTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbNewsFeed = pbNewsFeed;
    this.refreshLayout = refreshLayout;
    this.rvNewsFeed = rvNewsFeed;
    this.tvFeedTitle = tvFeedTitle;
  }
}
