/*
 * Exposes seven views of the post-onboarding layout as public final fields: a continue button, a
 * content column, a loading view, a progress bar, a swipe-refresh container and two
 * RelativeLayouts. The subclass constructor sets each field once. In the Impl, the swipe-refresh
 * container is the layout's root. inflate creates the tree from R.layout.fragment_post_onboarding
 * and returns its binding, while bind adopts an already inflated tree. The overloads without a
 * component argument only add DataBindingUtil's default component and forward.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

public abstract class FragmentPostOnboardingBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The Impl passes the root view itself here, so this field and getRoot() refer to the same view.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout rlContinueView;

  @NonNull
  public final RelativeLayout rlTopView;

  /**
   * Receives views in field order; the Impl sorts them out of the slot array, and _localFieldCount
   * is 0 because nothing is observed.
   */
  protected FragmentPostOnboardingBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final MaterialButton btnContinue, final LinearLayout llContent,
      final LoadingAspect loadingAspect, final ProgressBar progressBar,
      final SwipeRefreshLayout refreshLayout, final RelativeLayout rlContinueView,
      final RelativeLayout rlTopView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.llContent = llContent;
    this.loadingAspect = loadingAspect;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.rlContinueView = rlContinueView;
    this.rlTopView = rlTopView;
  }

  @NonNull
  public static FragmentPostOnboardingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // With attachToRoot true the tree is added under root; with false, root only provides layout
    // params for the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPostOnboardingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // The component is forwarded as an untyped Object to inflateInternal, which does the inflating
    // and binding creation.
    return ViewDataBinding.<FragmentPostOnboardingBinding>inflateInternal(inflater, R.layout.fragment_post_onboarding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPostOnboardingBinding inflate(@NonNull final LayoutInflater inflater) {
    // Goes straight to the no-parent overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPostOnboardingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Passes no parent and no attach, so the top view's XML layout params go unused and the
    // returned tree is detached.
    return ViewDataBinding.<FragmentPostOnboardingBinding>inflateInternal(inflater, R.layout.fragment_post_onboarding, null, false, component);
  }

  public static FragmentPostOnboardingBinding bind(@NonNull final View view) {
    // Fills in the default component for the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPostOnboardingBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The view must come from this layout; the library finds the binding by layout id, and the
    // result is cast to this type.
    return (FragmentPostOnboardingBinding)bind(component, view, R.layout.fragment_post_onboarding);
  }
}
