/*
 * Holds the six views of the onboarding screen layout as public final fields: three images and
 * three text views, filled once by the subclass constructor. The static inflate overloads create
 * the tree from R.layout.fragment_onboarding_screen, either into a given parent or standalone, and
 * return its binding. bind adopts a tree that already exists. Every overload without a component
 * argument forwards to the one with it, using DataBindingUtil's default component, so
 * inflateInternal and the library's bind are the only two exits.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;

public abstract class FragmentOnboardingScreenBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSpotlightNews;

  @NonNull
  public final ImageView ivSpotlightS;

  @NonNull
  public final TextView onboardingFragmentDescription;

  @NonNull
  public final TextView onboardingFragmentTitle;

  @NonNull
  public final TextView onboardingFragmentTitleRegistered;

  /**
   * Parameters arrive in field order, which differs from the slot order used when the views are
   * found; _localFieldCount is 0 from the Impl.
   */
  protected FragmentOnboardingScreenBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final ImageView ivIcon, final ImageView ivSpotlightNews,
      final ImageView ivSpotlightS, final TextView onboardingFragmentDescription,
      final TextView onboardingFragmentTitle,
      final TextView onboardingFragmentTitleRegistered) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.ivSpotlightNews = ivSpotlightNews;
    this.ivSpotlightS = ivSpotlightS;
    this.onboardingFragmentDescription = onboardingFragmentDescription;
    this.onboardingFragmentTitle = onboardingFragmentTitle;
    this.onboardingFragmentTitleRegistered = onboardingFragmentTitleRegistered;
  }

  @NonNull
  public static FragmentOnboardingScreenBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // attachToRoot true inserts the tree into root; false only borrows root for layout params, so
    // the caller must add the returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingScreenBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // The component is passed through as Object to inflateInternal, which inflates the layout and
    // builds the binding together.
    return ViewDataBinding.<FragmentOnboardingScreenBinding>inflateInternal(inflater, R.layout.fragment_onboarding_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOnboardingScreenBinding inflate(@NonNull final LayoutInflater inflater) {
    // Goes to the two-argument overload, not the parent-taking one, so no parent is involved at
    // all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingScreenBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // A null parent means layout params declared on the top view in XML are not applied to the
    // returned tree.
    return ViewDataBinding.<FragmentOnboardingScreenBinding>inflateInternal(inflater, R.layout.fragment_onboarding_screen, null, false, component);
  }

  public static FragmentOnboardingScreenBinding bind(@NonNull final View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnboardingScreenBinding bind(@NonNull final View view,
      @Nullable final Object component) {
    // The view must have been inflated from this layout; the binding is looked up by layout id and
    // cast to this type.
    return (FragmentOnboardingScreenBinding)bind(component, view, R.layout.fragment_onboarding_screen);
  }
}
