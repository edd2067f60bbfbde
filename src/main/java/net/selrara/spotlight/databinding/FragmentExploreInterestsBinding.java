/*
 * Declares typed handles to nine views of the explore-interests fragment layout: a flow layout of
 * interests, a scrolling container, a refresh layout, search results, a sticky interest view, a
 * progress bar and two loading views. The inflate overloads inflate
 * R.layout.fragment_explore_interests via ViewDataBinding.inflateInternal, and the bind overloads
 * wrap a tree that is already inflated. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to their deprecated Object-typed counterparts. Concrete
 * subclasses supply the views through the protected constructor, whose final fields fix them for
 * the binding's lifetime.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nex3z.flowlayout.FlowLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SingleInterestStickyView;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareNestedScrollView;

public abstract class FragmentExploreInterestsBinding extends ViewDataBinding {
@NonNull
public final FlowLayout interestsFlowLayout;
  /**
   * One of two LoadingAspect fields; searchLoadingAspect is the other, so code that shows or hides
   * loading must choose the intended one by name.
   */
  @NonNull
public final LoadingAspect loadingAspect;
  @NonNull
public final TranslucentBottomNavAwareNestedScrollView nsvExploreInterests;
  @NonNull
public final ProgressBar pbExploreInterests;
  @NonNull
public final SwipeRefreshLayout refreshLayout;
  @NonNull
public final RelativeLayout rlExploreInterestsFragment;
  @NonNull
public final RecyclerView rvExploreInterestsSearchResults;
  @NonNull
public final LoadingAspect searchLoadingAspect;
  @NonNull
public final SingleInterestStickyView singleInterestStickyView;
  /**
   * The nine views must be passed in this exact parameter order, because each parameter is copied
   * to the field of the same name with no lookup or type distinction between the two LoadingAspect
   * arguments.
   */
  protected FragmentExploreInterestsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FlowLayout interestsFlowLayout, LoadingAspect loadingAspect,
      TranslucentBottomNavAwareNestedScrollView nsvExploreInterests,
      ProgressBar pbExploreInterests, SwipeRefreshLayout refreshLayout,
      RelativeLayout rlExploreInterestsFragment,
      RecyclerView rvExploreInterestsSearchResults, LoadingAspect searchLoadingAspect,
      SingleInterestStickyView singleInterestStickyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.interestsFlowLayout = interestsFlowLayout;
    this.loadingAspect = loadingAspect;
    this.nsvExploreInterests = nsvExploreInterests;
    this.pbExploreInterests = pbExploreInterests;
    this.refreshLayout = refreshLayout;
    this.rlExploreInterestsFragment = rlExploreInterestsFragment;
    this.rvExploreInterestsSearchResults = rvExploreInterestsSearchResults;
    this.searchLoadingAspect = searchLoadingAspect;
    this.singleInterestStickyView = singleInterestStickyView;
  }

  @NonNull
  public static FragmentExploreInterestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so any DataBindingUtil.setDefaultComponent call must happen
    // before this to take effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentExploreInterestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the layout is added under root; the binding returned still covers
    // the inflated layout's views.
    return ViewDataBinding.<FragmentExploreInterestsBinding>inflateInternal(inflater, R.layout.fragment_explore_interests, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExploreInterestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentExploreInterestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means no LayoutParams are derived for the layout's root, so the caller should
    // attach the view to a container.
    return ViewDataBinding.<FragmentExploreInterestsBinding>inflateInternal(inflater, R.layout.fragment_explore_interests, null, false, component);
  }

  public static FragmentExploreInterestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentExploreInterestsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding over a view already inflated from fragment_explore_interests; the cast
    // assumes the library picked this layout's binding class.
    return (FragmentExploreInterestsBinding)bind(component, view, R.layout.fragment_explore_interests);
  }
}
