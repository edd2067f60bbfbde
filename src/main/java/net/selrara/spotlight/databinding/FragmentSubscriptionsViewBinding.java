/*
 * Declares six views a subclass supplies, a SearchView, a SwipeRefreshLayout, a RecyclerView, a
 * LoadingAspect, a ProgressBar and a RelativeLayout, and keeps each in a public final field set
 * once in the constructor.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_subscriptions_view. Each field is set once in the constructor.
 */
public abstract class FragmentSubscriptionsViewBinding extends ViewDataBinding {
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * In FragmentSubscriptionsViewBindingImpl this holds the layout's root, bindings[0], not a view
   * found by id.
   */
  @NonNull
  public final android.widget.RelativeLayout rlSubscriptions;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSubscriptions;

  @NonNull
  public final android.widget.SearchView subsSearchView;

  /**
   * Parameters follow field-name order and are stored as given.
   */
  protected FragmentSubscriptionsViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      android.widget.ProgressBar progressBar,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout,
      android.widget.RelativeLayout rlSubscriptions,
      androidx.recyclerview.widget.RecyclerView rvSubscriptions,
      android.widget.SearchView subsSearchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.rlSubscriptions = rlSubscriptions;
    this.rvSubscriptions = rvSubscriptions;
    this.subsSearchView = subsSearchView;
  }
}
