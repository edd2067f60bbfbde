/*
 * Base type of the activity_auth binding: a subclass passes the five views it found in the layout
 * to the constructor, which stores them in public final fields that callers use directly.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of activity_auth. Each field is set once in the constructor.
 */
public abstract class ActivityAuthBinding extends ViewDataBinding {
  /**
   * The layout's root view; ActivityAuthBindingImpl passes bindings[0] here.
   */
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout activityCl;

  @NonNull
  public final android.widget.FrameLayout container;

  @NonNull
  public final android.widget.ImageView ivAuth;

  @NonNull
  public final android.widget.ProgressBar pbAuth;

  @NonNull
  public final android.widget.RelativeLayout rlAuth;

  /**
   * View arguments follow field order; _localFieldCount goes straight to ViewDataBinding.
   */
  protected ActivityAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.coordinatorlayout.widget.CoordinatorLayout activityCl,
      android.widget.FrameLayout container,
      android.widget.ImageView ivAuth,
      android.widget.ProgressBar pbAuth,
      android.widget.RelativeLayout rlAuth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityCl = activityCl;
    this.container = container;
    this.ivAuth = ivAuth;
    this.pbAuth = pbAuth;
    this.rlAuth = rlAuth;
  }
}
