/*
 * Holds typed references to the views of the fragment_reorder_feed layout, obtained by inflating
 * that layout or by binding an existing tree made from it. The four inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.fragment_reorder_feed, and the two bind overloads
 * in ViewDataBinding.bind with the same id. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. FragmentReorderFeedBindingImpl
 * fills the three final fields once, with the root CoordinatorLayout as clView.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv;

/**
 * Abstract because this class only stores views; FragmentReorderFeedBindingImpl finds them and
 * tracks rebinds.
 */
@SuppressWarnings({"PMD", "ALL"})
public abstract class FragmentReorderFeedBinding extends ViewDataBinding {
  // Comes from slot 0 of the mapped array, the root of the tree, rather than from an id lookup.
  @NonNull
  public final CoordinatorLayout clView;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final TranslucentBottomNavAwareRv rvUserCards;

  protected FragmentReorderFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout clView, LoadingAspect loadingAspect, TranslucentBottomNavAwareRv rvUserCards) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clView = clView;
    this.loadingAspect = loadingAspect;
    this.rvUserCards = rvUserCards;
  }

  @NonNull
  public static FragmentReorderFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the deprecated four-argument overload called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReorderFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot decides whether the inflated tree is added to it.
    return ViewDataBinding.<FragmentReorderFeedBinding>inflateInternal(inflater, R.layout.fragment_reorder_feed, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReorderFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReorderFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attaching, leaving the caller to add binding.getRoot() to a
    // container.
    return ViewDataBinding.<FragmentReorderFeedBinding>inflateInternal(inflater, R.layout.fragment_reorder_feed, null, false, component);
  }

  public static FragmentReorderFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReorderFeedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on R.layout.fragment_reorder_feed resolving to a FragmentReorderFeedBinding,
    // so view must come from that layout.
    return (FragmentReorderFeedBinding)bind(component, view, R.layout.fragment_reorder_feed);
  }
}
