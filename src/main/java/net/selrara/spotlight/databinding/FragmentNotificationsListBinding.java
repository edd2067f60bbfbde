/*
 * Exposes the notifications list screen through three typed views: a loading view, a progress bar
 * and the list. They are assigned once in the constructor and never replaced. Callers either
 * inflate R.layout.fragment_notifications_list with one of the inflate overloads or wrap an
 * existing tree with bind. The overloads without a component argument only insert
 * DataBindingUtil's default component and forward to the overload that takes one, so the flow
 * always ends in inflateInternal or the library's bind.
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

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv;

public abstract class FragmentNotificationsListBinding extends ViewDataBinding {

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final ProgressBar pbNotifications;

  @NonNull
  public final TranslucentBottomNavAwareRv rvNotifications;

  /**
   * The subclass decides which found view goes to which field; _localFieldCount is its observable
   * field count, 0 for the Impl.
   */
  protected FragmentNotificationsListBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final LoadingAspect loadingAspect,
      final ProgressBar pbNotifications, final TranslucentBottomNavAwareRv rvNotifications) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbNotifications = pbNotifications;
    this.rvNotifications = rvNotifications;
  }

  @NonNull
  public static FragmentNotificationsListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // attachToRoot true puts the inflated tree inside root; false uses root only for layout params
    // and returns a detached tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // The component travels as an untyped Object straight to inflateInternal, which inflates the
    // layout and creates its binding.
    return ViewDataBinding.<FragmentNotificationsListBinding>inflateInternal(inflater, R.layout.fragment_notifications_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationsListBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // No parent and no attach, so layout params written on the top view in XML are not applied
    // here.
    return ViewDataBinding.<FragmentNotificationsListBinding>inflateInternal(inflater, R.layout.fragment_notifications_list, null, false, component);
  }

  public static FragmentNotificationsListBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationsListBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The view must come from this layout; the library resolves the binding by layout id and the
    // result is cast to this type.
    return (FragmentNotificationsListBinding)bind(component, view, R.layout.fragment_notifications_list);
  }
}
