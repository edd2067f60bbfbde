/*
 * Gives typed access to the six views of the welcome sign-in layout, and has static factories that
 * either inflate that layout or attach to a view tree already inflated from it. The inflate and
 * bind overloads without a component fill in DataBindingUtil's default component. They then
 * forward to the overloads that take an Object component, and only those call ViewDataBinding with
 * R.layout.fragment_welcome_sign_in. The abstract class only declares the view fields; a concrete
 * subclass looks the views up and passes them to the protected constructor.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

public abstract class FragmentWelcomeSignInBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton continueAsGuestButton;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialButton spotlightSignInButton;

  @NonNull
  public final ImageView spotlightTitleImage;

  /**
   * Stores each view exactly as the subclass found it. _localFieldCount goes up to ViewDataBinding
   * as the number of observed fields, and the subclass passes 0 here.
   */
  protected FragmentWelcomeSignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton continueAsGuestButton, Guideline horizontalGuideline,
      LoadingAspect loadingAspect, MaterialButton registerButton,
      MaterialButton spotlightSignInButton, ImageView spotlightTitleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.continueAsGuestButton = continueAsGuestButton;
    this.horizontalGuideline = horizontalGuideline;
    this.loadingAspect = loadingAspect;
    this.registerButton = registerButton;
    this.spotlightSignInButton = spotlightSignInButton;
    this.spotlightTitleImage = spotlightTitleImage;
  }

  /**
   * root supplies layout parameters for the inflated tree, and when attachToRoot is true it is
   * also the parent the tree is added to.
   */
  @NonNull
  public static FragmentWelcomeSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_welcome_sign_in, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWelcomeSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This is the only inflate path that names the layout, so every inflate overload in this class
    // ends here.
    return ViewDataBinding.<FragmentWelcomeSignInBinding>inflateInternal(inflater, R.layout.fragment_welcome_sign_in, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller has to place binding.getRoot()
   * into a hierarchy itself.
   */
  @NonNull
  public static FragmentWelcomeSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_welcome_sign_in, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentWelcomeSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWelcomeSignInBinding>inflateInternal(inflater, R.layout.fragment_welcome_sign_in, null, false, component);
  }

  /**
   * view must be the root of a tree inflated from fragment_welcome_sign_in, because the overload
   * below looks the binding up by that layout id.
   */
  public static FragmentWelcomeSignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentWelcomeSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base ViewDataBinding type.
    return (FragmentWelcomeSignInBinding)bind(component, view, R.layout.fragment_welcome_sign_in);
  }
}
