/*
 * Holds typed references to the views of the fragment_recently_read_publisher layout, reached
 * either by inflating that layout or by binding an existing view tree made from it. All four
 * inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_recently_read_publisher, and both bind overloads in ViewDataBinding.bind with
 * the same id. The overloads without a component forward DataBindingUtil.getDefaultComponent() to
 * the deprecated ones. FragmentRecentlyReadPublisherBindingImpl supplies the three views once; the
 * root view has no public field here.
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

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

/**
 * Abstract because this class only stores views; FragmentRecentlyReadPublisherBindingImpl locates
 * them and tracks rebinds.
 */
@SuppressWarnings({"PMD", "ALL"})
public abstract class FragmentRecentlyReadPublisherBinding extends ViewDataBinding {
  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final ProgressBar pbRecentlyRead;

  @NonNull
  public final RecyclerView rvRecentlyRead;

  // Stores each view as given; the subclass casts them from their slots before calling this.
  protected FragmentRecentlyReadPublisherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingAspect loadingAspect, ProgressBar pbRecentlyRead,
      RecyclerView rvRecentlyRead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.pbRecentlyRead = pbRecentlyRead;
    this.rvRecentlyRead = rvRecentlyRead;
  }

  @NonNull
  public static FragmentRecentlyReadPublisherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument overload with DataBindingUtil.getDefaultComponent() as
    // the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentlyReadPublisherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot chooses whether the inflated tree is added to root or root only lends layout
    // parameters; root may be null.
    return ViewDataBinding.<FragmentRecentlyReadPublisherBinding>inflateInternal(inflater, R.layout.fragment_recently_read_publisher, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecentlyReadPublisherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentlyReadPublisherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add binding.getRoot() to a container itself.
    return ViewDataBinding.<FragmentRecentlyReadPublisherBinding>inflateInternal(inflater, R.layout.fragment_recently_read_publisher, null, false, component);
  }

  public static FragmentRecentlyReadPublisherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecentlyReadPublisherBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes R.layout.fragment_recently_read_publisher maps to a
    // FragmentRecentlyReadPublisherBinding, so view must come from that layout.
    return (FragmentRecentlyReadPublisherBinding)bind(component, view, R.layout.fragment_recently_read_publisher);
  }
}
