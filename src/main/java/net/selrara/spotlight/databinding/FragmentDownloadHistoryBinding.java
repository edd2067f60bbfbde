/*
 * Declares typed handles to four views of the download-history fragment layout and the static ways
 * to obtain them. The inflate overloads inflate R.layout.fragment_download_history through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to a view tree that is already
 * inflated. Each overload without a component argument supplies
 * DataBindingUtil.getDefaultComponent() and delegates to its deprecated Object-typed twin.
 * Subclasses hand the four views to the protected constructor, which stores them in final fields
 * that never change afterwards.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv;

public abstract class FragmentDownloadHistoryBinding extends ViewDataBinding {
@NonNull
public final LoadingAspect loadingAspect;
  @NonNull
public final ProgressBar pbView;
  @NonNull
public final SwipeRefreshLayout refreshLayout;
  @NonNull
public final TranslucentBottomNavAwareRv rvDownloadHistory;
  /**
   * The views arrive already located, so the subclass decides which slot of its mapped array
   * becomes each field; _localFieldCount goes straight to ViewDataBinding.
   */
  protected FragmentDownloadHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingAspect loadingAspect, ProgressBar pbView,
      SwipeRefreshLayout refreshLayout, TranslucentBottomNavAwareRv rvDownloadHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbView = pbView;
    this.refreshLayout = refreshLayout;
    this.rvDownloadHistory = rvDownloadHistory;
  }

  @NonNull
  public static FragmentDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root, and the returned binding
    // still covers the layout's own views rather than root.
    return ViewDataBinding.<FragmentDownloadHistoryBinding>inflateInternal(inflater, R.layout.fragment_download_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDownloadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, LayoutInflater does not build LayoutParams for the layout's root, so the
    // caller must add the view to a container itself.
    return ViewDataBinding.<FragmentDownloadHistoryBinding>inflateInternal(inflater, R.layout.fragment_download_history, null, false, component);
  }

  public static FragmentDownloadHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentDownloadHistoryBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // The layout id tells the library which binding class to build for view; the cast holds only
    // when view was inflated from this layout.
    return (FragmentDownloadHistoryBinding)bind(component, view, R.layout.fragment_download_history);
  }
}
