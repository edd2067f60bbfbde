/*
 * Declares a non-null, final reference for each identified view of the profile_sheet layout, along
 * with static factories that inflate that layout or bind an existing view to it. A subclass passes
 * the views to the protected constructor, which only stores them. The inflate overloads that take
 * no component pass DataBindingUtil's default component to their deprecated twins, which call
 * ViewDataBinding.inflateInternal with R.layout.profile_sheet. The bind overloads follow the same
 * pattern for a view that is already inflated. Callers read the fields after creation, and the
 * class keeps no other state.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption;

public abstract class ProfileSheetBinding extends ViewDataBinding {
  @NonNull
  public final ProfileBottomSheetOption btnBookmarks;

  @NonNull
  public final ProfileBottomSheetOption btnContactInfo;

  @NonNull
  public final ProfileBottomSheetOption btnDownloadHistory;

  @NonNull
  public final ProfileBottomSheetOption btnHelp;

  @NonNull
  public final ProfileBottomSheetOption btnLiked;

  @NonNull
  public final MaterialButton btnLogOut;

  @NonNull
  public final ProfileBottomSheetOption btnNotifications;

  @NonNull
  public final ProfileBottomSheetOption btnRecentlyRead;

  @NonNull
  public final ProfileBottomSheetOption btnSettings;

  @NonNull
  public final ProfileBottomSheetOption btnSubscriptionStatus;

  @NonNull
  public final ProfileBottomSheetOption btnUpdateGuestAccount;

  @NonNull
  public final ProfileBottomSheetOption btnUpgrade;

  @NonNull
  public final View bulkSubscriberPadding;

  @NonNull
  public final MaterialCardView cvHandle;

  @NonNull
  public final MaterialCardView cvProfileSheet;

  @NonNull
  public final MaterialCardView cvProfileTop;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final LinearLayout llProfileContent;

  @NonNull
  public final LinearLayout llProfileTop;

  /**
   * loadingAspect and loadingAspectInvisible have the same type, so if their arguments were
   * swapped the code would still compile and each field would quietly hold the other view.
   */
  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final LoadingAspect loadingAspectInvisible;

  @NonNull
  public final View profileDivider;

  @NonNull
  public final View regularUserPadding;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final TextView tvBulkSubProvider;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLicenses;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final TextView tvUsername;

  /**
   * The parameters follow the alphabetical order of the field names. A subclass must pass views in
   * exactly this order. Many of them share the ProfileBottomSheetOption, TextView or View type, so
   * a misplaced argument of the same type compiles and binds the wrong view without any error.
   */
  protected ProfileSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProfileBottomSheetOption btnBookmarks, ProfileBottomSheetOption btnContactInfo,
      ProfileBottomSheetOption btnDownloadHistory, ProfileBottomSheetOption btnHelp,
      ProfileBottomSheetOption btnLiked, MaterialButton btnLogOut,
      ProfileBottomSheetOption btnNotifications, ProfileBottomSheetOption btnRecentlyRead,
      ProfileBottomSheetOption btnSettings, ProfileBottomSheetOption btnSubscriptionStatus,
      ProfileBottomSheetOption btnUpdateGuestAccount, ProfileBottomSheetOption btnUpgrade,
      View bulkSubscriberPadding, MaterialCardView cvHandle, MaterialCardView cvProfileSheet,
      MaterialCardView cvProfileTop, ImageView ivEdit, ImageView ivProfile,
      LinearLayout llProfileContent, LinearLayout llProfileTop, LoadingAspect loadingAspect,
      LoadingAspect loadingAspectInvisible, View profileDivider, View regularUserPadding,
      RelativeLayout rlProfile, TextView tvBulkSubProvider, TextView tvEmail, TextView tvLicenses,
      TextView tvPrivacyPolicy, TextView tvTerms, TextView tvUsername) {
    // Java requires the superclass to run first. _localFieldCount sets how many observable fields
    // the parent tracks for change notifications.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBookmarks = btnBookmarks;
    this.btnContactInfo = btnContactInfo;
    this.btnDownloadHistory = btnDownloadHistory;
    this.btnHelp = btnHelp;
    this.btnLiked = btnLiked;
    this.btnLogOut = btnLogOut;
    this.btnNotifications = btnNotifications;
    this.btnRecentlyRead = btnRecentlyRead;
    this.btnSettings = btnSettings;
    this.btnSubscriptionStatus = btnSubscriptionStatus;
    this.btnUpdateGuestAccount = btnUpdateGuestAccount;
    this.btnUpgrade = btnUpgrade;
    this.bulkSubscriberPadding = bulkSubscriberPadding;
    this.cvHandle = cvHandle;
    this.cvProfileSheet = cvProfileSheet;
    this.cvProfileTop = cvProfileTop;
    this.ivEdit = ivEdit;
    this.ivProfile = ivProfile;
    this.llProfileContent = llProfileContent;
    this.llProfileTop = llProfileTop;
    this.loadingAspect = loadingAspect;
    this.loadingAspectInvisible = loadingAspectInvisible;
    this.profileDivider = profileDivider;
    this.regularUserPadding = regularUserPadding;
    this.rlProfile = rlProfile;
    this.tvBulkSubProvider = tvBulkSubProvider;
    this.tvEmail = tvEmail;
    this.tvLicenses = tvLicenses;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTerms = tvTerms;
    this.tvUsername = tvUsername;
  }

  /**
   * With attachToRoot true the inflated sheet is added to root. With false, root only supplies
   * layout parameters and the caller adds the view later.
   */
  @NonNull
  public static ProfileSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates R.layout.profile_sheet, builds the binding registered for that layout
   * and returns it typed as this class. The component argument is passed on for binding adapters
   * to use.
   */
  @NonNull
  @Deprecated
  public static ProfileSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProfileSheetBinding>inflateInternal(inflater, R.layout.profile_sheet, root, attachToRoot, component);
  }

  /**
   * For callers that have no parent view. It goes through the component overload below, which
   * inflates with a null root and attachToRoot false, so the returned root view has no layout
   * parameters from any parent.
   */
  @NonNull
  public static ProfileSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProfileSheetBinding>inflateInternal(inflater, R.layout.profile_sheet, null, false, component);
  }

  /**
   * Wraps a view already inflated from profile_sheet, using the default component, instead of
   * inflating a new one.
   */
  public static ProfileSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view. The result is then cast
    // down to this class.
    return (ProfileSheetBinding)bind(component, view, R.layout.profile_sheet);
  }
}
