/*
 * Gives typed access to the network directory screen's layout through two public final fields, its
 * loading view and its list, which are set once by the subclass constructor. The inflate overloads
 * build the view tree from R.layout.fragment_network_directory and return the binding for it. bind
 * wraps a tree that was already inflated from that layout. Each overload without a component
 * argument fills in DataBindingUtil's default component and forwards to the matching longer
 * overload.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

public abstract class FragmentNetworkDirectoryBinding extends ViewDataBinding {

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final RecyclerView rvNetworkDirectory;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the Impl passes 0.
   */
  protected FragmentNetworkDirectoryBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final LoadingAspect loadingAspect,
      final RecyclerView rvNetworkDirectory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.rvNetworkDirectory = rvNetworkDirectory;
  }

  @NonNull
  public static FragmentNetworkDirectoryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params for the top view and the tree stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNetworkDirectoryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // The component is handed through untyped to inflateInternal, which creates the views and
    // their binding in one step.
    return ViewDataBinding.<FragmentNetworkDirectoryBinding>inflateInternal(inflater, R.layout.fragment_network_directory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNetworkDirectoryBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNetworkDirectoryBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes a null parent and false, so the top view's XML layout params have no parent to be
    // resolved against and the returned tree has no parent.
    return ViewDataBinding.<FragmentNetworkDirectoryBinding>inflateInternal(inflater, R.layout.fragment_network_directory, null, false, component);
  }

  public static FragmentNetworkDirectoryBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNetworkDirectoryBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // Expects a view inflated from this same layout id, and the cast relies on the library
    // returning this layout's binding subclass for it.
    return (FragmentNetworkDirectoryBinding)bind(component, view, R.layout.fragment_network_directory);
  }
}
