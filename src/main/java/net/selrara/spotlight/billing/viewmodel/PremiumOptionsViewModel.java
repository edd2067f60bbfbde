/*
 * Keeps the state shared by the premium options screen: the active RevenueCat entitlement, the
 * loaded offerings and offering entities, bulk subscriptions, the current user state and several
 * display flags, each set and read through plain accessors. Two LiveData fields carry a Result
 * wrapped in a LiveDataEvent, one for a proposal entity and one for the user's current state.
 * displayNonPlayStoreView turns the stored non-Play-Store object into an empty-state message and
 * icon on a LoadingAspect, so setNonPlayStoreObject must be called first.
 */
package net.selrara.spotlight.billing.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;

import java.util.List;
import java.util.Map;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.billing.model.NonPlayStoreObject;
import net.selrara.spotlight.billing.model.OfferingEntity;
import net.selrara.spotlight.billing.model.ProposalEntity;
import net.selrara.spotlight.billing.model.UserBulkSubscription;
import net.selrara.spotlight.main_screen.model.UserCurrentState;
import net.selrara.spotlight.utils.UtilsForCollections;

public class PremiumOptionsViewModel extends ViewModel {
  private MutableLiveData<LiveDataEvent<Result<ProposalEntity>>> purchaseEntityData =
      new MutableLiveData<>();
  private MutableLiveData<LiveDataEvent<Result<UserCurrentState>>> userCurrentStateData =
      new MutableLiveData<>();

  private EntitlementInfo activeEntitlement;
  private Offerings offerings;
  private List<OfferingEntity> offeringEntities;
  private List<UserBulkSubscription> userBulkSubscriptions;
  private boolean isGuestView;
  private NonPlayStoreObject nonPlayStoreObject;
  private boolean showStudentStandardButtonArea;
  private String currentOfferingType;
  private UserCurrentState userCurrentState;
  private String subscriptionNotes;

  public MutableLiveData<LiveDataEvent<Result<ProposalEntity>>> getPurchaseEntityData() {
    return purchaseEntityData;
  }

  public MutableLiveData<LiveDataEvent<Result<UserCurrentState>>> getUserCurrentStateData() {
    return userCurrentStateData;
  }

  /**
   * Requires nonPlayStoreObject to be set, because a null object throws a NullPointerException at
   * the switch. Only STRIPE and APP_STORE get a named store and icon; any other store keeps the
   * empty name and the null image, which select the generic fallbacks below.
   */
  public void displayNonPlayStoreView(LoadingAspect loadingAspect) {
    String storeString = "";
    Integer storeVectorImage = null;
    Context context = loadingAspect.getContext();

    switch (nonPlayStoreObject.getStore()) {
      case STRIPE:
        storeString = context.getString(R.string.the_spotlight_web_app);
        storeVectorImage = R.drawable.ic_computer;
        break;
      case APP_STORE:
        storeString = context.getString(R.string.the_app_store);
        storeVectorImage = R.drawable.ic_apple;
        break;
    }

    loadingAspect.setEmptyMessage(context.getString(R.string.not_purchased_from_play_store));
    // An empty store name picks the sub-message without a store. Otherwise the store name, for
    // example the App Store string, is formatted into the sub-message.
    loadingAspect.setEmptySubMessage(
        TextUtils.isEmpty(storeString) ? context.getString(R.string.please_use_correct_app_for_premium_sub) :
            context.getString(R.string.please_use_correct_app_type_for_premium_sub, storeString));
    // The image is an Integer so it can be null: no matching store means the default spotlight_s
    // icon, tinted gray like the others.
    loadingAspect.setAndTintEmptyIcon(
        storeVectorImage != null ? storeVectorImage : R.drawable.spotlight_s,
        ContextCompat.getColor(context, R.color.iconGray));
    loadingAspect.displayEmptyViewNoEmptyButton();
  }

  public Offerings getOfferings() {
    return offerings;
  }

  public void setOfferings(Offerings offerings) {
    this.offerings = offerings;
  }

  public EntitlementInfo getActiveEntitlement() {
    return activeEntitlement;
  }

  /**
   * Keeps only the first entitlement in the map's iteration order, so with several entries the one
   * kept depends on the map type. A map that UtilsForCollections reports as empty leaves the
   * previous entitlement in place rather than clearing it.
   */
  public void setActiveEntitlement(Map<String, EntitlementInfo> subEntitlementMap) {
    if (!UtilsForCollections.isEmpty(subEntitlementMap)) {
      this.activeEntitlement = (subEntitlementMap.values()).iterator().next();
    }
  }

  public List<UserBulkSubscription> getUserBulkSubscriptions() {
    return userBulkSubscriptions;
  }

  public List<OfferingEntity> getOfferingEntities() {
    return offeringEntities;
  }

  public void setOfferingEntities(List<OfferingEntity> offeringEntities) {
    this.offeringEntities = offeringEntities;
  }

  public void setUserBulkSubscriptions(List<UserBulkSubscription> userBulkSubscriptions) {
    this.userBulkSubscriptions = userBulkSubscriptions;
  }

  public boolean isGuestView() {
    return isGuestView;
  }

  public void setIsGuestView(boolean guestView) {
    isGuestView = guestView;
  }

  public NonPlayStoreObject getNonPlayStoreObject() {
    return nonPlayStoreObject;
  }

  public void setNonPlayStoreObject(NonPlayStoreObject nonPlayStoreObject) {
    this.nonPlayStoreObject = nonPlayStoreObject;
  }

  public boolean isShowStudentStandardButtonArea() {
    return showStudentStandardButtonArea;
  }

  public void setShowStudentStandardButtonArea(boolean showStudentStandardButtonArea) {
    this.showStudentStandardButtonArea = showStudentStandardButtonArea;
  }

  public String getCurrentOfferingType() {
    return currentOfferingType;
  }

  public void setCurrentOfferingType(String currentOfferingType) {
    this.currentOfferingType = currentOfferingType;
  }

  public UserCurrentState getUserCurrentState() {
    return userCurrentState;
  }

  public void setUserCurrentState(UserCurrentState userCurrentState) {
    this.userCurrentState = userCurrentState;
  }

  /**
   * Never returns null: an unset or null note reads as an empty string, so callers can use it
   * without a check.
   */
  public String getSubscriptionNotes() {
    return subscriptionNotes == null ? "" : subscriptionNotes;
  }

  public void setSubscriptionNotes(String subscriptionNotes) {
    this.subscriptionNotes = subscriptionNotes;
  }
}
