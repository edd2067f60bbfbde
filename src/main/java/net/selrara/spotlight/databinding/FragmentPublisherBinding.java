/*
 * Holds typed references to the views of the fragment_publisher layout and offers static ways to
 * get them, either by inflating that layout or by wrapping a view tree that already exists. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_publisher, and
 * both bind overloads end in ViewDataBinding.bind with the same layout id. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to their deprecated counterparts.
 * FragmentPublisherBindingImpl fills the five final fields once in its constructor, so they stay
 * fixed for the life of the binding.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

/**
 * Abstract because this class only stores views; locating them in the tree and tracking rebinds is
 * done by FragmentPublisherBindingImpl.
 */
@SuppressWarnings({"PMD", "ALL"})
public abstract class FragmentPublisherBinding extends ViewDataBinding {
  @NonNull
  public final View baseStickyLayout;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final ProgressBar pbPublisherFeed;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvPublisherFeed;

  // The view arguments arrive already cast by the subclass, and _localFieldCount is handed to
  // ViewDataBinding unchanged.
  protected FragmentPublisherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View baseStickyLayout, LoadingAspect loadingAspect, ProgressBar pbPublisherFeed,
      SwipeRefreshLayout refreshLayout, RecyclerView rvPublisherFeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseStickyLayout = baseStickyLayout;
    this.loadingAspect = loadingAspect;
    this.pbPublisherFeed = pbPublisherFeed;
    this.refreshLayout = refreshLayout;
    this.rvPublisherFeed = rvPublisherFeed;
  }

  @NonNull
  public static FragmentPublisherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same result as calling the deprecated four-argument overload with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPublisherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with it false, root only serves
    // as the parent for layout parameters.
    return ViewDataBinding.<FragmentPublisherBinding>inflateInternal(inflater, R.layout.fragment_publisher, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPublisherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPublisherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned tree is detached and the caller must place
    // binding.getRoot() in a parent itself.
    return ViewDataBinding.<FragmentPublisherBinding>inflateInternal(inflater, R.layout.fragment_publisher, null, false, component);
  }

  public static FragmentPublisherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPublisherBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on R.layout.fragment_publisher resolving to a FragmentPublisherBinding, so
    // view should come from that layout.
    return (FragmentPublisherBinding)bind(component, view, R.layout.fragment_publisher);
  }
}
