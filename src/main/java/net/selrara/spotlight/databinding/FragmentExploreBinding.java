/*
 * Declares typed handles to seven views of the explore fragment layout, among them the search
 * view, the recent-search view, the tabs, the pager and two loading views, along with the static
 * ways to obtain the binding. inflate inflates R.layout.fragment_explore through
 * ViewDataBinding.inflateInternal, and bind attaches to a tree that is already inflated. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent() and then delegate to
 * the deprecated Object-typed versions. A subclass supplies every view through the protected
 * constructor, which assigns them once to final fields.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.view.ExploreSearchView;
import net.selrara.spotlight.explore.view.RecentSearchView;

public abstract class FragmentExploreBinding extends ViewDataBinding {
@NonNull
public final RelativeLayout container;
  @NonNull
public final ExploreSearchView exploreSearchView;
  @NonNull
public final LoadingAspect loadingAspect;
  @NonNull
public final RecentSearchView recentSearchView;
  @NonNull
public final TabLayout tlView;
  /**
   * topLoadingAspect and loadingAspect share a type, so a subclass must route them by position; a
   * swap would compile without complaint.
   */
  @NonNull
public final LoadingAspect topLoadingAspect;
  @NonNull
public final ViewPager2 vpView;
  /**
   * Parameters arrive in alphabetical field order, and each is assigned to the field of the same
   * name; the caller must match that order exactly.
   */
  protected FragmentExploreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout container, ExploreSearchView exploreSearchView,
      LoadingAspect loadingAspect, RecentSearchView recentSearchView, TabLayout tlView,
      LoadingAspect topLoadingAspect, ViewPager2 vpView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.exploreSearchView = exploreSearchView;
    this.loadingAspect = loadingAspect;
    this.recentSearchView = recentSearchView;
    this.tlView = tlView;
    this.topLoadingAspect = topLoadingAspect;
    this.vpView = vpView;
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root; the returned binding
    // wraps the layout itself either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExploreBinding>inflateInternal(inflater, R.layout.fragment_explore, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentExploreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the layout's root gets no generated LayoutParams until the
    // caller adds it somewhere.
    return ViewDataBinding.<FragmentExploreBinding>inflateInternal(inflater, R.layout.fragment_explore, null, false, component);
  }

  public static FragmentExploreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentExploreBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class the library creates; the cast is only valid for
    // views inflated from fragment_explore.
    return (FragmentExploreBinding)bind(component, view, R.layout.fragment_explore);
  }
}
