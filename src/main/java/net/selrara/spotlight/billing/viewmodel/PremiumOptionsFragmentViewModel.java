/*
 * Holds the premium options screen's state: a saved list scroll state paired with its offerings, a
 * LiveData event carrying a purchase-intent Runnable result, and the price display type picked by
 * a standard/student pair of toggle buttons. initPriceDisplayButtons wires both buttons to one
 * private handler and then clicks one of them, so a type is chosen and both buttons are styled
 * before the user touches anything. Each toggle stores the new type, restyles both buttons and
 * asks the adapter to rebind.
 */
package net.selrara.spotlight.billing.viewmodel;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.billing.model.SpotlightPremiumOffering;
import net.selrara.spotlight.billing.model.SubscriptionPriceDisplayType;
import net.selrara.spotlight.billing.view.PremiumOptionsFragmentAdapter;
import net.selrara.spotlight.utils.UtilsForViews;

public class PremiumOptionsFragmentViewModel extends ViewModel {

  /**
   * The list's Parcelable state paired with the offerings it showed; it is stored and returned as
   * is.
   */
  private Pair<Parcelable, List<SpotlightPremiumOffering>> recyclerViewStatePair;

  private MutableLiveData<LiveDataEvent<Result<Runnable>>> purchaseIntentSuccessRunnable =
      new MutableLiveData<>();

  /**
   * Null until a toggle has been handled; only handlePriceDisplayToggle sets it.
   */
  private SubscriptionPriceDisplayType subscriptionPriceDisplayType;


  public void setRecyclerViewStatePair(Pair<Parcelable, List<SpotlightPremiumOffering>> recyclerViewStatePair) {
    this.recyclerViewStatePair = recyclerViewStatePair;
  }

  public Pair<Parcelable, List<SpotlightPremiumOffering>> getRecyclerViewStatePair() {
    return recyclerViewStatePair;
  }

  public MutableLiveData<LiveDataEvent<Result<Runnable>>> getPurchaseIntentSuccessRunnable() {
    return purchaseIntentSuccessRunnable;
  }

  public SubscriptionPriceDisplayType getSubscriptionPriceDisplayType() {
    return subscriptionPriceDisplayType;
  }

  public void initPriceDisplayButtons(
      Context context,
      String userRole,
      PremiumOptionsFragmentAdapter adapter,
      MaterialButton standardBtn,
      MaterialButton studentBtn
  ) {

    standardBtn.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        handlePriceDisplayToggle(context, adapter, standardBtn, studentBtn, SubscriptionPriceDisplayType.STANDARD);
      }
    });
    studentBtn.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        handlePriceDisplayToggle(context, adapter, studentBtn, standardBtn, SubscriptionPriceDisplayType.STUDENT);
      }
    });

    // The role match ignores case, so "Student" selects student prices, and a null or empty role
    // falls back to standard. performClick runs the listener set above, which applies this initial
    // selection.
    if (!TextUtils.isEmpty(userRole) && userRole.equalsIgnoreCase("student")) {
      studentBtn.performClick();
    } else {
      standardBtn.performClick();
    }
  }

  /**
   * The same handler serves both buttons with their roles swapped, so the clicked button becomes
   * the active one and the other is dimmed.
   */
  private void handlePriceDisplayToggle(
      Context context,
      PremiumOptionsFragmentAdapter adapter,
      MaterialButton activeButton,
      MaterialButton inactiveButton,
      SubscriptionPriceDisplayType subscriptionPriceDisplayType
  ) {

    this.subscriptionPriceDisplayType = subscriptionPriceDisplayType;

    activeButton.setBackgroundColor(
        UtilsForViews.getColorIntFromTheme(context, R.attr.premiumOptionCardButtonColor));
    activeButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    activeButton.setStrokeColorResource(R.color.colorPrimary);
    activeButton.setStrokeWidth(
        (int) UtilsForViews.convertDpToPixels(context.getResources().getDimension(R.dimen.one_dp), context));

    inactiveButton
        .setBackgroundColor(UtilsForViews.getColorIntFromTheme(context, R.attr.premiumOptionCardButtonColor));
    inactiveButton.setTextColor(ContextCompat.getColor(context, R.color.disabledButtonTextColor));
    // Only the inactive button's stroke colour is made transparent; its stroke width is left
    // unchanged.
    inactiveButton.setStrokeColorResource(android.R.color.transparent);

    // Rebinds every row after the new display type has been stored above.
    adapter.notifyDataSetChanged();
  }
}
