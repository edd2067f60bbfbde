/*
 * Gives typed access to the eight views of the interests layout: a copy block with two texts and a
 * divider, a loading view, a tab strip, a pager and a progress bar. Static factories either
 * inflate R.layout.interests_fragment or attach to an existing tree built from it. The overloads
 * without a component supply DataBindingUtil's default component and forward to the
 * Object-component overloads, which do the real work through ViewDataBinding. A concrete subclass
 * resolves the views and passes them to the protected constructor.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

public abstract class InterestsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View copyDivider;

  @NonNull
  public final LinearLayout llInterestCopy;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final ProgressBar pbInterests;

  @NonNull
  public final TabLayout tlView;

  @NonNull
  public final TextView tvInterestCopy;

  @NonNull
  public final TextView tvInterestSubCopy;

  @NonNull
  public final ViewPager2 vpView;

  /**
   * Keeps each view reference as given. The parameters are in alphabetical field order, so
   * subclasses must pass their looked-up views in that same order.
   */
  protected InterestsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View copyDivider, LinearLayout llInterestCopy, LoadingAspect loadingAspect,
      ProgressBar pbInterests, TabLayout tlView, TextView tvInterestCopy,
      TextView tvInterestSubCopy, ViewPager2 vpView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyDivider = copyDivider;
    this.llInterestCopy = llInterestCopy;
    this.loadingAspect = loadingAspect;
    this.pbInterests = pbInterests;
    this.tlView = tlView;
    this.tvInterestCopy = tvInterestCopy;
    this.tvInterestSubCopy = tvInterestSubCopy;
    this.vpView = vpView;
  }

  /**
   * When attachToRoot is true the new tree is added under root; in either case root is used for
   * layout parameters.
   */
  @NonNull
  public static InterestsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.interests_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static InterestsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload in this class reaches this call, which is the one that names
    // R.layout.interests_fragment.
    return ViewDataBinding.<InterestsFragmentBinding>inflateInternal(inflater, R.layout.interests_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so getRoot() must be added to a container by the caller.
   */
  @NonNull
  public static InterestsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.interests_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static InterestsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InterestsFragmentBinding>inflateInternal(inflater, R.layout.interests_fragment, null, false, component);
  }

  /**
   * view must come from interests_fragment, since the overload asks ViewDataBinding for a binding
   * of that layout id.
   */
  public static InterestsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static InterestsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base ViewDataBinding that bind returns.
    return (InterestsFragmentBinding)bind(component, view, R.layout.interests_fragment);
  }
}
