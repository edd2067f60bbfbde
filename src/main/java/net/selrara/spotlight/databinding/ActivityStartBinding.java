package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityStartBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivSplash;

  @NonNull
  public final android.widget.LinearLayout llBtnLayout;

  @NonNull
  public final com.google.android.material.button.MaterialButton nextBtn;

  /**
   * Its view id is onboarding_tab_layout. Linking it to onboardingViewPager, for example with a
   * TabLayoutMediator, is left to the caller.
   */
  @NonNull
  public final com.google.android.material.tabs.TabLayout onboardingTabLayout;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 onboardingViewPager;

  /**
   * The top view of the layout, which is also what getRoot() returns.
   */
  @NonNull
  public final android.widget.RelativeLayout rlScreenLayout;

  @NonNull
  public final android.widget.RelativeLayout rlSplash;

  @NonNull
  public final com.google.android.material.button.MaterialButton skipBtn;

  @NonNull
  public final android.widget.TextView tvCopyright;

  /**
   * Subclasses supply views already cast to these types, in alphabetical field order. The local
   * field count they pass is zero.
   */
  protected ActivityStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivSplash, android.widget.LinearLayout llBtnLayout,
      com.google.android.material.button.MaterialButton nextBtn,
      com.google.android.material.tabs.TabLayout onboardingTabLayout,
      androidx.viewpager2.widget.ViewPager2 onboardingViewPager,
      android.widget.RelativeLayout rlScreenLayout, android.widget.RelativeLayout rlSplash,
      com.google.android.material.button.MaterialButton skipBtn,
      android.widget.TextView tvCopyright) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSplash = ivSplash;
    this.llBtnLayout = llBtnLayout;
    this.nextBtn = nextBtn;
    this.onboardingTabLayout = onboardingTabLayout;
    this.onboardingViewPager = onboardingViewPager;
    this.rlScreenLayout = rlScreenLayout;
    this.rlSplash = rlSplash;
    this.skipBtn = skipBtn;
    this.tvCopyright = tvCopyright;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only shapes the top view's layout params, and the caller
    // must add getRoot() to a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_start and returns its binding.
    return ViewDataBinding.<ActivityStartBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.activity_start, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the top view without parent-derived layout params until the caller adds
    // it to a container.
    return ViewDataBinding.<ActivityStartBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.activity_start, null, false, component);
  }

  public static ActivityStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the top view of an activity_start layout. The existing views are
    // wrapped without inflating.
    return (ActivityStartBinding)bind(component, view, net.selrara.spotlight.R.layout.activity_start);
  }
}
