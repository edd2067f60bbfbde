/*
 * Holds typed references to the views of the fragment_recently_read layout, reached either by
 * inflating that layout or by binding a view tree already built from it. The four inflate
 * overloads all end in ViewDataBinding.inflateInternal with R.layout.fragment_recently_read, and
 * the two bind overloads in ViewDataBinding.bind with that id. Non-deprecated overloads fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones.
 * FragmentRecentlyReadBindingImpl supplies all five views once, including the root RelativeLayout
 * as rlRecentlyReadBackground.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv;

/**
 * Abstract because this class only keeps views; finding them and handling rebinds is done in
 * FragmentRecentlyReadBindingImpl.
 */
@SuppressWarnings({"PMD", "ALL"})
public abstract class FragmentRecentlyReadBinding extends ViewDataBinding {
  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final ProgressBar pbRecentlyRead;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  // Filled from slot 0 of the mapped array, the root of the inflated tree, not from a view id.
  @NonNull
  public final RelativeLayout rlRecentlyReadBackground;

  @NonNull
  public final TranslucentBottomNavAwareRv rvRecentlyRead;

  // Stores the views exactly as passed; the subclass has already cast each one from its slot.
  protected FragmentRecentlyReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingAspect loadingAspect, ProgressBar pbRecentlyRead, SwipeRefreshLayout refreshLayout,
      RelativeLayout rlRecentlyReadBackground, TranslucentBottomNavAwareRv rvRecentlyRead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbRecentlyRead = pbRecentlyRead;
    this.refreshLayout = refreshLayout;
    this.rlRecentlyReadBackground = rlRecentlyReadBackground;
    this.rvRecentlyRead = rvRecentlyRead;
  }

  @NonNull
  public static FragmentRecentlyReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the deprecated four-argument overload called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentlyReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot decides whether the new tree is added to root or only uses it
    // for layout parameters.
    return ViewDataBinding.<FragmentRecentlyReadBinding>inflateInternal(inflater, R.layout.fragment_recently_read, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecentlyReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentlyReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add binding.getRoot() to
    // its own container.
    return ViewDataBinding.<FragmentRecentlyReadBinding>inflateInternal(inflater, R.layout.fragment_recently_read, null, false, component);
  }

  public static FragmentRecentlyReadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecentlyReadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on R.layout.fragment_recently_read resolving to a
    // FragmentRecentlyReadBinding, so view must come from that layout.
    return (FragmentRecentlyReadBinding)bind(component, view, R.layout.fragment_recently_read);
  }
}
