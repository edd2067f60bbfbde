/*
 * Declares the four views a subclass passes up, a LoadingAspect, a ProgressBar, a
 * SwipeRefreshLayout and a RecyclerView, as public final fields that callers use directly.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_liked. Each field is set once in the constructor.
 */
public abstract class FragmentLikedBinding extends ViewDataBinding {
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  @NonNull
  public final android.widget.ProgressBar pbLiked;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvLiked;

  /**
   * Arguments arrive in field-name order, which differs from the slot order in
   * FragmentLikedBindingImpl, so that class matches each one by its cast.
   */
  protected FragmentLikedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      android.widget.ProgressBar pbLiked,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout,
      androidx.recyclerview.widget.RecyclerView rvLiked) {
    // _localFieldCount sizes the base class's table of observed fields; FragmentLikedBindingImpl
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbLiked = pbLiked;
    this.refreshLayout = refreshLayout;
    this.rvLiked = rvLiked;
  }
}
