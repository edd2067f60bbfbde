/*
 * Gives typed access to the sixteen views of the premium bottom sheet layout, among them a close
 * icon, a wordmark image, several LinearLayout sections for subscriptions and offers, a
 * manage-subscriptions button, a progress bar, and text views for the title, body, terms and
 * privacy policy. Static factories either inflate R.layout.premium_bottom_sheet or attach to a
 * tree already built from it. The overloads without a component fetch DataBindingUtil's default
 * component and forward to the overloads taking an Object component, and only those call into
 * ViewDataBinding. A subclass resolves the views and passes them to the protected constructor.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;

public abstract class PremiumBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSpotlightPremiumWordMark;

  @NonNull
  public final LinearLayout llActiveSubscriptions;

  @NonNull
  public final LinearLayout llAvailableOnPremium;

  @NonNull
  public final LinearLayout llOfferItems;

  @NonNull
  public final LinearLayout llPremiumOptionsDisplay;

  @NonNull
  public final LinearLayout llPremiumSubscriptions;

  @NonNull
  public final MaterialButton manageSubsBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlPremiumContent;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvMorePremiumOptions;

  @NonNull
  public final TextView tvPremiumSubsTitle;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final TextView tvTitle;

  /**
   * The sixteen view parameters come in alphabetical field order, from ivClose to tvTitle. A
   * subclass must supply its looked-up views in exactly this order, because views of the same
   * type, such as the five LinearLayouts, cannot be told apart by the compiler. _localFieldCount
   * is passed up unchanged to ViewDataBinding.
   */
  protected PremiumBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, ImageView ivSpotlightPremiumWordMark, LinearLayout llActiveSubscriptions,
      LinearLayout llAvailableOnPremium, LinearLayout llOfferItems,
      LinearLayout llPremiumOptionsDisplay, LinearLayout llPremiumSubscriptions,
      MaterialButton manageSubsBtn, ProgressBar progressBar, RelativeLayout rlPremiumContent,
      TextView tvBody, TextView tvMorePremiumOptions, TextView tvPremiumSubsTitle,
      TextView tvPrivacyPolicy, TextView tvTerms, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivSpotlightPremiumWordMark = ivSpotlightPremiumWordMark;
    this.llActiveSubscriptions = llActiveSubscriptions;
    this.llAvailableOnPremium = llAvailableOnPremium;
    this.llOfferItems = llOfferItems;
    this.llPremiumOptionsDisplay = llPremiumOptionsDisplay;
    this.llPremiumSubscriptions = llPremiumSubscriptions;
    this.manageSubsBtn = manageSubsBtn;
    this.progressBar = progressBar;
    this.rlPremiumContent = rlPremiumContent;
    this.tvBody = tvBody;
    this.tvMorePremiumOptions = tvMorePremiumOptions;
    this.tvPremiumSubsTitle = tvPremiumSubsTitle;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTerms = tvTerms;
    this.tvTitle = tvTitle;
  }

  /**
   * root lends its layout parameters to the inflated tree. The tree is added under root only when
   * attachToRoot is true.
   */
  @NonNull
  public static PremiumBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.premium_bottom_sheet, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static PremiumBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through untouched and may be null, as its annotation allows. Every
    // three-argument inflate in this class ends here.
    return ViewDataBinding.<PremiumBottomSheetBinding>inflateInternal(inflater, R.layout.premium_bottom_sheet, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller has to add getRoot() to a dialog or
   * container itself.
   */
  @NonNull
  public static PremiumBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.premium_bottom_sheet, null, false, component)
   */
  @NonNull
  @Deprecated
  public static PremiumBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false for attaching, which matches the one-argument overload above.
    return ViewDataBinding.<PremiumBottomSheetBinding>inflateInternal(inflater, R.layout.premium_bottom_sheet, null, false, component);
  }

  /**
   * view must be the root of a premium_bottom_sheet tree, because the overload asks
   * ViewDataBinding for a binding of that layout id.
   */
  public static PremiumBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static PremiumBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base ViewDataBinding that bind returns to this class.
    return (PremiumBottomSheetBinding)bind(component, view, R.layout.premium_bottom_sheet);
  }
}
