/*
 * Declares typed handles to seventeen views of the explore-result fragment layout and the static
 * ways to get the binding. These include three loading views, a result list with a sticky letter
 * view, a flow layout of interests, the query shown as an interest row, back and sort icons, and
 * view-all rows. inflate inflates R.layout.fragment_explore_result through
 * ViewDataBinding.inflateInternal, and bind attaches to a tree that is already inflated. The
 * component-free overloads pass DataBindingUtil.getDefaultComponent() to the deprecated
 * Object-typed ones. Subclasses supply every view through the protected constructor, which stores
 * each once in a final field.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nex3z.flowlayout.FlowLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SingleInterestStickyView;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareFastRv;
import net.selrara.spotlight.explore.view.InterestRow;

public abstract class FragmentExploreResultBinding extends ViewDataBinding {
/**
 * First of three LoadingAspect fields, with loadingAspect and noPreviewAspect as the others;
 * because they share a type, only the name tells them apart.
 */
@NonNull
public final LoadingAspect exploreInterestsLoadingAspect;
  @NonNull
public final FlowLayout interestsFlowLayout;
  @NonNull
public final ImageView ivBack;
  @NonNull
public final ImageView ivSort;
  @NonNull
public final LoadingAspect loadingAspect;
  @NonNull
public final LoadingAspect noPreviewAspect;
  @NonNull
public final ProgressBar pbResults;
  @NonNull
public final InterestRow queryAsInterestRow;
  @NonNull
public final SwipeRefreshLayout refreshLayout;
  /**
   * Three RelativeLayout fields share a type, so a subclass must route each to its field by
   * position.
   */
  @NonNull
public final RelativeLayout rlExploreResultFragment;
  @NonNull
public final RelativeLayout rlViewAll;
  @NonNull
public final RelativeLayout rlViewAllResults;
  @NonNull
public final TranslucentBottomNavAwareFastRv rvResults;
  @NonNull
public final SingleInterestStickyView singleInterestStickyView;
  @NonNull
public final TextView stickyLetterView;
  @NonNull
public final TextView tvTitle;
  @NonNull
public final TextView tvViewAllResults;
  /**
   * Seventeen views arrive in alphabetical field order and are copied one-to-one. Because several
   * parameters share a type (three LoadingAspect, three RelativeLayout, three TextView), a
   * subclass passing them in the wrong position would still compile.
   */
  protected FragmentExploreResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingAspect exploreInterestsLoadingAspect,
      FlowLayout interestsFlowLayout, ImageView ivBack, ImageView ivSort,
      LoadingAspect loadingAspect, LoadingAspect noPreviewAspect, ProgressBar pbResults,
      InterestRow queryAsInterestRow, SwipeRefreshLayout refreshLayout,
      RelativeLayout rlExploreResultFragment, RelativeLayout rlViewAll,
      RelativeLayout rlViewAllResults, TranslucentBottomNavAwareFastRv rvResults,
      SingleInterestStickyView singleInterestStickyView, TextView stickyLetterView,
      TextView tvTitle, TextView tvViewAllResults) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exploreInterestsLoadingAspect = exploreInterestsLoadingAspect;
    this.interestsFlowLayout = interestsFlowLayout;
    this.ivBack = ivBack;
    this.ivSort = ivSort;
    this.loadingAspect = loadingAspect;
    this.noPreviewAspect = noPreviewAspect;
    this.pbResults = pbResults;
    this.queryAsInterestRow = queryAsInterestRow;
    this.refreshLayout = refreshLayout;
    this.rlExploreResultFragment = rlExploreResultFragment;
    this.rlViewAll = rlViewAll;
    this.rlViewAllResults = rlViewAllResults;
    this.rvResults = rvResults;
    this.singleInterestStickyView = singleInterestStickyView;
    this.stickyLetterView = stickyLetterView;
    this.tvTitle = tvTitle;
    this.tvViewAllResults = tvViewAllResults;
  }

  @NonNull
  public static FragmentExploreResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and keeps the caller's attachToRoot choice; with true, the
    // layout is added under root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentExploreResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding returned covers the views inflated from fragment_explore_result, whether or not
    // they were attached to root.
    return ViewDataBinding.<FragmentExploreResultBinding>inflateInternal(inflater, R.layout.fragment_explore_result, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExploreResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentExploreResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout's root gets no LayoutParams until the caller places it in
    // a container.
    return ViewDataBinding.<FragmentExploreResultBinding>inflateInternal(inflater, R.layout.fragment_explore_result, null, false, component);
  }

  public static FragmentExploreResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentExploreResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to construct over view; the cast only
    // holds for views inflated from this layout.
    return (FragmentExploreResultBinding)bind(component, view, R.layout.fragment_explore_result);
  }
}
