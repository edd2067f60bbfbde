/*
 * Declares six views a subclass supplies, a LoadingAspect, a ProgressBar, a SwipeRefreshLayout, a
 * RelativeLayout, a TranslucentBottomNavAwareRv and a SingleInterestStickyView, and keeps each in
 * a public final field set once. No binding variables are declared, so these fields are all this
 * type adds to ViewDataBinding.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_my_interests. Each field is set once in the constructor.
 */
public abstract class FragmentMyInterestsBinding extends ViewDataBinding {
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @NonNull
  public final android.widget.RelativeLayout rlMyInterestsFragment;

  @NonNull
  public final net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv rvInterests;

  @NonNull
  public final net.selrara.spotlight.base.view.SingleInterestStickyView singleInterestStickyView;

  /**
   * Parameters follow field-name order; a subclass must cast each looked-up view to the matching
   * parameter type, or its cast throws before this runs.
   */
  protected FragmentMyInterestsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      android.widget.ProgressBar progressBar,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout,
      android.widget.RelativeLayout rlMyInterestsFragment,
      net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv rvInterests,
      net.selrara.spotlight.base.view.SingleInterestStickyView singleInterestStickyView) {
    // The base is set up before any field is assigned, as Java requires for the super call.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.rlMyInterestsFragment = rlMyInterestsFragment;
    this.rvInterests = rvInterests;
    this.singleInterestStickyView = singleInterestStickyView;
  }
}
