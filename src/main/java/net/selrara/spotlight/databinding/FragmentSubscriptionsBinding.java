/*
 * Holds typed references to the four views of the fragment_subscriptions layout: a progress bar,
 * the RelativeLayout rlSubscriptions, a TabLayout and a ViewPager2. Views are reached either by
 * inflating the layout, where all four inflate overloads end in ViewDataBinding.inflateInternal
 * with R.layout.fragment_subscriptions, or by binding an existing tree through
 * ViewDataBinding.bind with that id. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones. The final fields are
 * set once by the constructor and stay fixed for the life of the binding.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.selrara.spotlight.R;

/**
 * Abstract because this class only stores views; a subclass must find them in the tree and handle
 * rebinds.
 */
@SuppressWarnings({"PMD", "ALL"})
public abstract class FragmentSubscriptionsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlSubscriptions;

  @NonNull
  public final TabLayout tlView;

  @NonNull
  public final ViewPager2 vpView;

  // Stores the views as given; a subclass casts each from the mapped tree before calling this, and
  // _localFieldCount goes to ViewDataBinding unchanged.
  protected FragmentSubscriptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RelativeLayout rlSubscriptions, TabLayout tlView,
      ViewPager2 vpView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.rlSubscriptions = rlSubscriptions;
    this.tlView = tlView;
    this.vpView = vpView;
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same result as the deprecated four-argument overload with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree joins root or root only supplies layout
    // parameters; root may be null.
    return ViewDataBinding.<FragmentSubscriptionsBinding>inflateInternal(inflater, R.layout.fragment_subscriptions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add binding.getRoot() to a container.
    return ViewDataBinding.<FragmentSubscriptionsBinding>inflateInternal(inflater, R.layout.fragment_subscriptions, null, false, component);
  }

  public static FragmentSubscriptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubscriptionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes R.layout.fragment_subscriptions resolves to a FragmentSubscriptionsBinding,
    // so view must come from that layout.
    return (FragmentSubscriptionsBinding)bind(component, view, R.layout.fragment_subscriptions);
  }
}
