/*
 * Holds typed references to the eight id'd views of the activity_main layout, and offers static
 * factories that either inflate that layout or attach to a view tree that is already inflated.
 * Every inflate and bind call goes through ViewDataBinding, which builds the concrete subclass;
 * that subclass finds the views and fills these final fields through the protected constructor.
 * The overloads without a component argument only pass DataBindingUtil.getDefaultComponent() on to
 * the deprecated overloads that take one. Callers can read the fields as soon as a factory
 * returns.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMainBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout clMain;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout clSnackbar;

  @NonNull
  public final android.widget.LinearLayout container;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;

  @NonNull
  public final net.selrara.spotlight.base.view.BottomNavView navView;

  @NonNull
  public final android.widget.ProgressBar progressbar;

  @NonNull
  public final net.selrara.spotlight.base.view.SpotlightToolbar toolbar;

  @NonNull
  public final android.widget.TextView tvGuestNotificationView;

  /**
   * Only subclasses call this, passing views already located in the inflated tree.
   * _localFieldCount is the number of observable fields the binding watches, and the subclass
   * shown passes zero.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.coordinatorlayout.widget.CoordinatorLayout clMain,
      androidx.coordinatorlayout.widget.CoordinatorLayout clSnackbar,
      android.widget.LinearLayout container,
      com.google.android.material.floatingactionbutton.FloatingActionButton fab,
      net.selrara.spotlight.base.view.BottomNavView navView,
      android.widget.ProgressBar progressbar,
      net.selrara.spotlight.base.view.SpotlightToolbar toolbar,
      android.widget.TextView tvGuestNotificationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clMain = clMain;
    this.clSnackbar = clSnackbar;
    this.container = container;
    this.fab = fab;
    this.navView = navView;
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.tvGuestNotificationView = tvGuestNotificationView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout params for the top view, and the caller must add getRoot() to a container itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_main and returns the binding that ViewDataBinding creates for it.
    // The type argument only fixes the return type.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, LayoutInflater ignores the layout_ attributes of
    // the top view until the caller adds it to a container.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding over existing views instead of inflating new ones. The cast holds only if
    // view is the top view of an activity_main layout.
    return (ActivityMainBinding)bind(component, view, net.selrara.spotlight.R.layout.activity_main);
  }
}
