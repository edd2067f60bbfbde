/*
 * Exposes the views of the activity_premium_options layout as public final fields. These are the
 * account-level rows, the standard, student and subscription buttons, the description and note
 * texts, a loading view, and the containers that group them. The static inflate and bind methods
 * obtain the concrete subclass from ViewDataBinding, which passes each found view to the protected
 * constructor. Because the fields are final, that constructor is the only place they are set. The
 * overloads without a component forward to the deprecated overloads with
 * DataBindingUtil.getDefaultComponent(), so each creation pattern has one implementation.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityPremiumOptionsBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final net.selrara.spotlight.billing.view.AccountLevelRow autoRenewsRow;

  /**
   * Typed as plain View, so callers get only the generic View methods, such as setVisibility.
   */
  @NonNull
  public final View btnDivider;

  @NonNull
  public final android.widget.LinearLayout container;

  @NonNull
  public final net.selrara.spotlight.billing.view.AccountLevelRow currentPlanRow;

  @NonNull
  public final net.selrara.spotlight.billing.view.AccountLevelRow currentSponsorRow;

  @NonNull
  public final net.selrara.spotlight.billing.view.AccountLevelRow currentStoreRow;

  @NonNull
  public final net.selrara.spotlight.billing.view.AccountLevelRow expirationDateRow;

  @NonNull
  public final com.google.android.material.button.MaterialButton goToSubscriptionsBtn;

  @NonNull
  public final android.widget.LinearLayout llBtnArea;

  @NonNull
  public final android.widget.LinearLayout llDetails;

  /**
   * Its view id is loading_aspect. The field name comes from that id in camel case, so a search
   * for the id will not match this field's name.
   */
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  @NonNull
  public final android.widget.RelativeLayout rlBottomButtons;

  @NonNull
  public final android.widget.RelativeLayout rlTopContainer;

  /**
   * This is the top view of the layout, the same object getRoot() returns, because the subclass
   * passes slot 0 here.
   */
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  @NonNull
  public final com.google.android.material.button.MaterialButton standardBtn;

  @NonNull
  public final com.google.android.material.button.MaterialButton studentBtn;

  @NonNull
  public final android.widget.TextView tvAccountLevel;

  @NonNull
  public final android.widget.TextView tvCurrentDescription;

  @NonNull
  public final android.widget.TextView tvCurrentDescriptionRows;

  @NonNull
  public final android.widget.TextView tvDontCancel;

  @NonNull
  public final android.widget.TextView tvDontCancelNonAndroid;

  @NonNull
  public final android.widget.TextView tvSubscriptionNotes;

  /**
   * Parameters follow the alphabetical field order, not the order of the layout. The subclass
   * casts each view to the declared type before calling, so a layout view of another type fails
   * there with a ClassCastException.
   */
  protected ActivityPremiumOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.billing.view.AccountLevelRow autoRenewsRow,
      View btnDivider, android.widget.LinearLayout container,
      net.selrara.spotlight.billing.view.AccountLevelRow currentPlanRow,
      net.selrara.spotlight.billing.view.AccountLevelRow currentSponsorRow,
      net.selrara.spotlight.billing.view.AccountLevelRow currentStoreRow,
      net.selrara.spotlight.billing.view.AccountLevelRow expirationDateRow,
      com.google.android.material.button.MaterialButton goToSubscriptionsBtn,
      android.widget.LinearLayout llBtnArea, android.widget.LinearLayout llDetails,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      android.widget.RelativeLayout rlBottomButtons, android.widget.RelativeLayout rlTopContainer,
      android.widget.RelativeLayout rootLayout,
      com.google.android.material.button.MaterialButton standardBtn,
      com.google.android.material.button.MaterialButton studentBtn, android.widget.TextView tvAccountLevel,
      android.widget.TextView tvCurrentDescription, android.widget.TextView tvCurrentDescriptionRows,
      android.widget.TextView tvDontCancel, android.widget.TextView tvDontCancelNonAndroid,
      android.widget.TextView tvSubscriptionNotes) {
    // The field count is passed before any view is stored, because ViewDataBinding sizes its
    // listener storage from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoRenewsRow = autoRenewsRow;
    this.btnDivider = btnDivider;
    this.container = container;
    this.currentPlanRow = currentPlanRow;
    this.currentSponsorRow = currentSponsorRow;
    this.currentStoreRow = currentStoreRow;
    this.expirationDateRow = expirationDateRow;
    this.goToSubscriptionsBtn = goToSubscriptionsBtn;
    this.llBtnArea = llBtnArea;
    this.llDetails = llDetails;
    this.loadingAspect = loadingAspect;
    this.rlBottomButtons = rlBottomButtons;
    this.rlTopContainer = rlTopContainer;
    this.rootLayout = rootLayout;
    this.standardBtn = standardBtn;
    this.studentBtn = studentBtn;
    this.tvAccountLevel = tvAccountLevel;
    this.tvCurrentDescription = tvCurrentDescription;
    this.tvCurrentDescriptionRows = tvCurrentDescriptionRows;
    this.tvDontCancel = tvDontCancel;
    this.tvDontCancelNonAndroid = tvDontCancelNonAndroid;
    this.tvSubscriptionNotes = tvSubscriptionNotes;
  }

  @NonNull
  public static ActivityPremiumOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only provides layout params for the top view, and the caller
    // adds getRoot() to the hierarchy itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPremiumOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_premium_options. Any non-null root given here becomes the parent
    // when attachToRoot is true.
    return ViewDataBinding.<ActivityPremiumOptionsBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.activity_premium_options, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPremiumOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPremiumOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the top RelativeLayout's layout_ attributes are not applied until it is
    // placed in a container.
    return ViewDataBinding.<ActivityPremiumOptionsBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.activity_premium_options, null, false, component);
  }

  public static ActivityPremiumOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPremiumOptionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only when view is the top view of an activity_premium_options layout.
    // Existing views are wrapped, not re-inflated.
    return (ActivityPremiumOptionsBinding)bind(component, view, net.selrara.spotlight.R.layout.activity_premium_options);
  }
}
