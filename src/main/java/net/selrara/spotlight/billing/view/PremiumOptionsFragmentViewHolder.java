/*
 * Binds one subscription tier card in the premium options list and wires its select button to a
 * purchase, a cancellation or a plan switch. Paid tiers show a price, a yearly savings figure
 * computed against the preceding list entry, localized detail rows and a select or cancel button.
 * The free tier shows a free or premium title and a disabled "current" button or a switch button.
 * Every click first reports a purchase intent to the backend through handlePurchaseIntent, which
 * then runs or hands on the follow-up action. The item view's context must be a
 * PremiumOptionsActivity, since most helpers cast it to reach the activity's buttons, loading
 * aspect, view models and the hosting fragment's view model.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.common.base.CaseFormat;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.Store;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.GoogleProrationMode;
import com.revenuecat.purchases.models.Period;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.billing.model.NonPlayStoreObject;
import net.selrara.spotlight.billing.model.OfferType;
import net.selrara.spotlight.billing.model.ProductEntity;
import net.selrara.spotlight.billing.model.ProductId;
import net.selrara.spotlight.billing.model.PurchaseIntentElement;
import net.selrara.spotlight.billing.model.PurchaseIntentEnum;
import net.selrara.spotlight.billing.model.SpotlightPremiumOffering;
import net.selrara.spotlight.billing.model.SubscriptionPriceDisplayType;
import net.selrara.spotlight.billing.model.UserBulkSubscription;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsFragmentViewModel;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsViewModel;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.UserCurrentState;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForText;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Class for showing and managing the subscription tier view for premium options
 */
class PremiumOptionsFragmentViewHolder extends RecyclerView.ViewHolder {
    private String TAG = getClass().getSimpleName();
    /**
     * Taken from the item view and cast to PremiumOptionsActivity wherever activity state is
     * needed.
     */
    private Context context;
    private MaterialCardView cvAccountOption;
    private MaterialButton selectBtn;
    private TextView tvTitle, tvPrice, tvPriceSavingsDetail;
    private LinearLayout llDetails;
    /**
     * Set on the first bind only and kept across rebinds; getActiveEntitlement scans it to find
     * the subscription a new purchase replaces.
     */
    private List<SpotlightPremiumOffering> offeringsList;

    public PremiumOptionsFragmentViewHolder(@NonNull View itemView) {
        super(itemView);

        this.context = itemView.getContext();

        this.cvAccountOption = itemView.findViewById(R.id.cvAccountOption);
        this.selectBtn = itemView.findViewById(R.id.selectBtn);
        this.tvTitle = itemView.findViewById(R.id.tvTitle);
        this.tvPrice = itemView.findViewById(R.id.tvPrice);
        this.tvPriceSavingsDetail = itemView.findViewById(R.id.tvPriceSavingsDetail);
        this.llDetails = itemView.findViewById(R.id.llDetails);
    }

    /**
     * Method to bind the data for the tab view for account status
     */
    public void bindCard(List<SpotlightPremiumOffering> offeringsList, NonPlayStoreObject nonPlayStoreObject, int subTierPosition) {
        // The list is indexed directly, so subTierPosition must be a valid index.
        SpotlightPremiumOffering offering = offeringsList.get(subTierPosition);

        if (this.offeringsList == null) {
            this.offeringsList = offeringsList;
        }
        OfferType offerType = offering.getType();
        // Any type other than FREE is treated as a paid tier.
        if (!offerType.equals(OfferType.FREE)) {
            // For ANY offerings the standard price is always shown and no button descriptions are
            // set, whatever the student display state.
            boolean isAnyType = offerType.equals(OfferType.ANY);

            UtilsForViews.handleViewDisplays(View.VISIBLE,
                    tvPrice, llDetails);

            OnOneClickListener clickListener = new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Guests cannot buy; they get the account upgrade dialog instead.
                    if (!UserRepository.getInstance().isGuest()) {
                        if (isStudentDisplayType()) {
                            // students confirm their status before the purchase
                            Pair<ProductEntity, StoreProduct> studentProductPair = offering.getStudentProduct();
                            DialogUtils.showAreYouAStudentDialog(context,
                                    () -> handlePurchaseIntent(PurchaseIntentEnum.SELECT, studentProductPair.first.getProductId(),
                                            () -> doPurchase(SpotlightActionUtils
                                                            .getTitleByLanguageCode(studentProductPair.first.getTitle()),
                                                    studentProductPair.second)));
                        } else {
                            Pair<ProductEntity, StoreProduct> standardProductPair = offering.getStandardProduct();
                            // The backend is told of the selection by the standard product id
                            // before the purchase flow starts.
                            handlePurchaseIntent(PurchaseIntentEnum.SELECT, standardProductPair.first.getProductId(),
                                    () -> doPurchase(SpotlightActionUtils
                                                    .getTitleByLanguageCode(standardProductPair.first.getTitle()),
                                            standardProductPair.second));
                        }
                    } else {
                        SpotlightActionUtils.showUpdateGuestAccountDialog((PremiumOptionsActivity) context);
                    }
                }
            };

            // The period label and the yearly check use the standard product's period even when
            // the student price is shown.
            Period.Unit period = offering.getStandardProduct().second.getPeriod().getUnit();

            // get user price based on their account type (provided offering is not of any type)
            Pair<ProductEntity, StoreProduct> userConvertedIntervalProduct = !isAnyType && isStudentDisplayType()
                    ? offering.getStudentProduct() : offering.getStandardProduct();
            // Yields text such as "$9.99/month", since the period unit's enum name is lowercased.
            tvPrice.setText(userConvertedIntervalProduct.second.getPrice().getFormatted() + "/" +
                    period.toString().toLowerCase());
            if (period.equals(Period.Unit.YEAR)) {
                UtilsForViews.handleViewDisplays(View.VISIBLE,
                        tvPriceSavingsDetail);

                // The offering one position earlier supplies the monthly reference price, so a
                // yearly tier needs a predecessor in the list. Both prices are parsed from their
                // formatted strings after currency notation is stripped.
                double originalYearlyMonthlyPremiumPriceVal = Double.parseDouble(UtilsForText.getPriceStringWithNoCurrencyNotes(offeringsList.get(subTierPosition - 1).getStandardProduct().second.getPrice().getFormatted())) * 12;
                double discountRatio = Double.parseDouble(UtilsForText.getPriceStringWithNoCurrencyNotes(offering.getStandardProduct().second.getPrice().getFormatted())) / originalYearlyMonthlyPremiumPriceVal;
                // Example: monthly 9.99 gives 119.88 a year; a yearly price of 99.99 gives a ratio
                // of about 0.834 and discVal of about 16.6.
                double discVal = (1.0 - discountRatio) * 100;

                // Dividing by 100 and multiplying by 100 cancels out, so the 16.6 from the example
                // is shown as "Save 17%".
                int discountValRnd = (int) ((Math.round(discVal) / 100.0) * 100);

                tvPriceSavingsDetail.setText("Save " + discountValRnd + "%");
            } else {
                UtilsForViews.handleViewDisplays(View.GONE,
                        tvPriceSavingsDetail);
            }

            // handle proper border display and button styling for display type states
            android.util.Pair<MaterialButton, MaterialButton> studentAndStandardButtonsPair = getStandardAndStudentButtons();
            // Both buttons stay null when the activity can't be reached, and then the descriptions
            // are skipped.
            MaterialButton studentButton = null, standardButton = null;
            if (studentAndStandardButtonsPair != null) {
                standardButton = studentAndStandardButtonsPair.first;
            }
            if (studentAndStandardButtonsPair != null) {
                studentButton = studentAndStandardButtonsPair.second;
            }

            if (!isAnyType && standardButton != null && studentButton != null) {
                setButtonDescriptions(offering.getType(), standardButton, studentButton, selectBtn);
            }

            // handleSelectButtonState below sets the final listener again, depending on whether
            // this offering is the current plan.
            this.selectBtn.setOnClickListener(clickListener);

            EntitlementInfo currentEntitlement = offering.getActiveEntitlement();
            // The ternary has lower precedence than ||, so each branch reads as "entitlement id
            // matches OR the non-Play-Store subscription matches". For ANY offerings the
            // entitlement match counts only outside student display. Otherwise the student or
            // standard product id is compared, matching the display type.
            boolean isSelectedOffering = isAnyType ? currentEntitlement != null && (!isStudentDisplayType() && getActiveEntitlementIdVal(currentEntitlement).equals(offering.getStandardProduct().second.getId()))
                    || isSelectedViaNonPlayStoreId(nonPlayStoreObject, offering.getStandardProduct().second.getId())
                    : isStudentDisplayType() ? currentEntitlement != null && getActiveEntitlementIdVal(currentEntitlement).equals(offering.getStudentProduct().second.getId())
                    || isSelectedViaNonPlayStoreId(nonPlayStoreObject, offering.getStudentProduct().second.getId())
                    : currentEntitlement != null && getActiveEntitlementIdVal(currentEntitlement).equals(offering.getStandardProduct().second.getId())
                    || isSelectedViaNonPlayStoreId(nonPlayStoreObject, offering.getStandardProduct().second.getId());

            // A selected offering gets a red cancel button; any other offering gets a select
            // button that runs the purchase listener.
            handleSelectButtonState(isSelectedOffering,
                    clickListener, userConvertedIntervalProduct.first.getProductId(), nonPlayStoreObject);

            handleBorderDisplay(isSelectedOffering);

            // set the corresponding title and details to display to the user dependent on their account type
            ProductEntity userConvertedIntervalPeProduct;
            // In student display, the standard product is used when the offering has no student
            // product.
            if (!isStudentDisplayType()) {
                userConvertedIntervalPeProduct = offering.getStandardProduct().first;
            } else {
                if (offering.getStudentProduct() != null) {
                    userConvertedIntervalPeProduct = offering.getStudentProduct().first;
                } else {
                    userConvertedIntervalPeProduct = offering.getStandardProduct().first;
                }
            }
            tvTitle.setText(SpotlightActionUtils.getTitleByLanguageCode(userConvertedIntervalPeProduct.getTitle()));

            // Holders are recycled, so old detail rows must be removed or a rebind would add
            // duplicates.
            llDetails.removeAllViews();
            // get user details list based on user's account type
            List<String> detailsList = SpotlightActionUtils.getTitlesByLanguageCode(
                    userConvertedIntervalPeProduct.getDetails());
            for (String detailStr : detailsList) {
                llDetails.addView(new PremiumOptionDetailRow(context,
                        detailStr));
            }
        } else {
            // Free tier: price, details and savings are hidden and the title is set again below.
            tvTitle.setText(context.getString(R.string.spotlight_news_free_account));

            UtilsForViews.handleViewDisplays(View.GONE,
                    tvPrice, llDetails, tvPriceSavingsDetail);

            // Any non-null entry in the offering's bulk subscription list marks the user as bulk
            // subscribed.
            boolean isBulkSubbedUser = isBulkSubbedUser(offering.getBulkSubscriptions());

            boolean isPremiumUser = UserRepository.getInstance().isPremiumUser();
            boolean isStandardPremiumUser = UserRepository.getInstance().isStandardPremiumUser();
            // Premium without a standard subscription, so premium obtained some other way.
            boolean isPremiumFreeUser = isPremiumUser && !isStandardPremiumUser;
            // The free card is highlighted for everyone except those users.
            handleBorderDisplay(!isPremiumFreeUser);

            // if the user has an active subscription or is part of a discounted pricing
            // subscription system, display the premium title instead
            if (isStandardPremiumUser || isBulkSubbedUser) {
                tvTitle.setText(context.getString(R.string.spotlight_news_premium));
            } else {
                tvTitle.setText(context.getString(R.string.spotlight_news_free_account));
            }

            // show this option as the current one unless the user is premium without a
            // standard subscription, in which case the button leads to the cancel listener
            boolean showCancelSubscription = !isPremiumFreeUser;

            // When showCancelSubscription is true, the button becomes a disabled "current" label.
            // For premium-free users it becomes a select-style button whose listener opens the
            // switch dialog. Its target is the prepaid premium account when the user is bulk
            // subscribed, otherwise the free account.
            handleSelectButtonState(showCancelSubscription,
                    showCancelSubscription,
                    getCancelListener(true, isStandardPremiumUser || isBulkSubbedUser, null, nonPlayStoreObject), null, nonPlayStoreObject);

            // Null buttons mean only the select button's description is set.
            setButtonDescriptions(offering.getType(), null, null, selectBtn);
        }
    }

    /**
     * Runs a purchase through the shared Purchases instance while the activity shows its loading
     * state. Success and error outcomes both end the loading state through a dialog, a toast or a
     * content restore.
     */
    private void doPurchase(String productTitle, StoreProduct productToPurchase) {
        PremiumOptionsActivity activity = (PremiumOptionsActivity) context;
        LoadingAspect loadingAspect = activity.getLoadingAspect();
        loadingAspect.displayLoading();

        PurchaseParams.Builder builder =
                new PurchaseParams.Builder(activity, productToPurchase);

        // search for active entitlement. if one exists, we will purchase this new plan to
        // replace the existing one
        EntitlementInfo activeEntitlement = getActiveEntitlement();
        // The first active entitlement found in the stored offerings list becomes the old product,
        // so the purchase replaces it instead of adding a second subscription.
        if (activeEntitlement != null) {
            // if an active entitlement exists, we purchase this plan as an update to the active entitlement
            builder.oldProductId(activeEntitlement.getProductIdentifier());
            builder.googleProrationMode(GoogleProrationMode.IMMEDIATE_WITHOUT_PRORATION);
        }

        Purchases.getSharedInstance().purchase(builder.build(), new PurchaseCallback() {
            @Override
            public void onCompleted(@NotNull StoreTransaction storeTransaction, @NotNull CustomerInfo customerInfo) {
                // Read when the purchase completes, before the confirmation dialog's action
                // updates the user.
                boolean isPrevStandardPremiumUser = UserRepository.getInstance().getLoggedInUser().isStandardPremiumUser();
                DialogUtils.showActionConfirmationDialogForPremiumConfirmation(activity, DialogActionEnum.SUBSCRIBED, () -> {
                    // store the new premium type before closing the activity
                    User loggedInUser = UserRepository.getInstance().getLoggedInUser();
                    // A previous standard premium user gets the premium flags and type; anyone
                    // else gets the premium plus flags and type, both in shared prefs and on the
                    // in-memory user.
                    if (isPrevStandardPremiumUser) {
                        SharedPrefsUtils.writePremiumOnStartUp(true);
                        SharedPrefsUtils.writePremiumPlusOnStartUp(false);

                        loggedInUser.setTempPremiumType(User.TempPremiumType.PREMIUM);
                    } else {
                        SharedPrefsUtils.writePremiumOnStartUp(false);
                        SharedPrefsUtils.writePremiumPlusOnStartUp(true);

                        loggedInUser.setTempPremiumType(User.TempPremiumType.PREMIUM_PLUS);
                    }
                    // The activity closes only after the user acts on the confirmation dialog.
                    activity.finish();
                }, productTitle);
            }

            @Override
            public void onError(@NonNull PurchasesError purchasesError, boolean b) {
                // The flag is RevenueCat's user-cancelled indicator: a cancellation just restores
                // the content, and any other error is logged and reported.
                if (!b) {
                    handlePremiumSubscriptionError(purchasesError);
                } else {
                    loadingAspect.displayContent();
                }
            }
        });
    }

    /**
     * The underlying message is appended after " : " only when present, then a generic message is
     * shown to the user.
     */
    private void handlePremiumSubscriptionError(PurchasesError error) {
        LoggingUtils.logError(TAG, new SpotlightAndroidException(error.getMessage() +
                (!TextUtils.isEmpty(error.getUnderlyingErrorMessage()) ? " : " + error.getUnderlyingErrorMessage() : "")));
        handlePremiumSubscriptionError(context.getString(R.string.premium_subscription_error_msg));
    }

    /**
     * Shows the error toast and closes the whole options activity.
     */
    private void handlePremiumSubscriptionError(String errorMsg) {
        SnackAndToastUtils.showErrorToast(context,
                errorMsg);

        ((PremiumOptionsActivity) context).finish();
    }

    /**
     * Sets this holder's card border dependent on its state for display: a highlighted option
     * gets a one dp `colorPrimary` border, any other a transparent one without width.
     *
     * @param highlighted whether to highlight this account option for display
     * @return returns highlighted val for button color toggling
     */
    private boolean handleBorderDisplay(boolean highlighted) {
        int strokeWidth = highlighted ? (int) UtilsForViews.convertDpToPixels(
                context.getResources().getDimension(R.dimen.one_dp),
                context) : 0;
        int cardStrokeColor = ContextCompat.getColor(context, highlighted ? R.color.colorPrimary :
                android.R.color.transparent);

        cvAccountOption.setStrokeWidth(strokeWidth);
        cvAccountOption.setStrokeColor(cardStrokeColor);

        return highlighted;
    }

    /**
     * Update the select button for this view dependent on this account tab item's state for
     * display
     * <p>
     * If highlighted, the button offers to cancel the plan. Otherwise it is a `Select Plan`
     * button in `colorPrimary` with white text that uses the given click listener.
     *
     * @param highlighted           whether this option is the user's current plan
     * @param clickListener         click listener for this button
     * @param studentConvProdId     product id passed on to the cancel flow
     * @param nonPlayStoreSubObject non-play-store subscription passed on to the cancel listener
     */
    private void handleSelectButtonState(boolean highlighted, OnOneClickListener clickListener,
                                         String studentConvProdId, NonPlayStoreObject nonPlayStoreSubObject) {
        handleSelectButtonState(false, highlighted, clickListener, studentConvProdId, nonPlayStoreSubObject);
    }

    /**
     * showAsCurrent only matters when highlighted is true. A highlighted current option becomes an
     * inert grey "current" button, and a highlighted non-current option becomes a red cancel
     * button.
     */
    private void handleSelectButtonState(boolean showAsCurrent, boolean highlighted, OnOneClickListener clickListener,
                                         String studentConvProdId, NonPlayStoreObject nonPlayStoreSubObject) {
        if (highlighted) {
            if (showAsCurrent) {
                this.selectBtn.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.disabledButtonColor));
                this.selectBtn.setTextColor(ContextCompat.getColor(context,
                        R.color.disabledButtonTextColor));
                this.selectBtn.setText(context.getString(R.string.current));
                // Clearing the listener leaves the current option's button with nothing to do on
                // click.
                this.selectBtn.setOnClickListener(null);
            } else {
                this.selectBtn.setBackgroundColor(ContextCompat.getColor(context,
                        android.R.color.holo_red_dark));
                this.selectBtn.setStrokeColorResource(android.R.color.holo_red_dark);
                this.selectBtn.setTextColor(ContextCompat.getColor(context,
                        android.R.color.white));
                this.selectBtn.setText(context.getString(R.string.cancel_plan));
                // No switch dialog here: the cancel click goes straight to the cancel flow with
                // the given product id.
                this.selectBtn.setOnClickListener(getCancelListener(false, null, studentConvProdId, nonPlayStoreSubObject));
            }
        } else {
            this.selectBtn.setBackgroundColor(ContextCompat.getColor(context,
                    R.color.colorPrimary));
            this.selectBtn.setStrokeColorResource(R.color.colorPrimary);
            this.selectBtn.setTextColor(ContextCompat.getColor(context,
                    android.R.color.white));
            this.selectBtn.setText(context.getString(R.string.select_plan));
            this.selectBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * Builds the click handler for cancelling or switching plans. The confirmation dialog appears
     * only when showSwitchBaseDialog is true and switchBasePlan is non-null; otherwise the click
     * goes straight to the cancel flow.
     */
    private OnOneClickListener getCancelListener(boolean showSwitchBaseDialog,
                                                 Boolean switchBasePlan, String consolidatedPlanId,
                                                 NonPlayStoreObject nonPlayStoreSubObject) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (showSwitchBaseDialog && switchBasePlan != null) {
                    // true names the prepaid premium account as the switch target, false names the
                    // free account.
                    String switchToText = switchBasePlan ? context.getString(R.string.prepaid_premium_account) : context.getString(R.string.free_account);

                    DialogUtils.createDialog(context,
                            true,
                            context.getString(R.string.switch_to, switchToText),
                            context.getString(R.string.switch_to_account_type_details, switchToText),
                            R.string.proceed,
                            (dialog, which) -> goToCancelSubscriptionFragment(consolidatedPlanId),
                            R.string.dont_proceed,
                            DialogUtils.bareDismissListener()).show();
                } else {
                    goToCancelSubscriptionFragment(consolidatedPlanId);
                }
            }
        };
    }

    private void goToCancelSubscriptionFragment(String consolidatedPlanId) {
        // The backend receives a CANCEL intent for the plan id, which is null when coming from the
        // free card, before navigation happens.
        handlePurchaseIntent(PurchaseIntentEnum.CANCEL, consolidatedPlanId, () -> {
            PremiumOptionsActivity context =
                    (PremiumOptionsActivity) this.context;
            if (context != null) {
                context.navigateToCancelSubscription();
            }
        });
    }

    /**
     * Sets accessibility descriptions that combine the audience label with the offer type name.
     */
    private void setButtonDescriptions(OfferType offeringType, MaterialButton standardButton, MaterialButton studentButton,
                                       MaterialButton selectButton) {
        String standardDisplayText = context.getString(R.string.standard);
        String studentDisplayText = context.getString(R.string.college_student_or_alum);
        // Converts the enum name to upper camel case, so FREE becomes "Free".
        String offerType = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL,
                offeringType.name());
        if (standardButton != null) {
            standardButton.setContentDescription(context.getString(R.string.premium_option_desc, standardDisplayText, offerType));
        }
        if (standardButton != null) {
            studentButton.setContentDescription(context.getString(R.string.premium_option_desc, studentDisplayText, offerType));
        }
        // The select button names the plain app for FREE offerings and the premium plus product
        // for any other type.
        selectButton.setContentDescription(context
                .getString(R.string.select_premium_option_desc,
                        offeringType.equals(OfferType.FREE) ? context.getString(R.string.spotlight_news) :
                                context.getString(R.string.spotlight_news_premium_plus),
                        offerType));
    }

    /**
     * Returns the first non-null active entitlement in list order, or null when no list is stored
     * or none is active.
     */
    private EntitlementInfo getActiveEntitlement() {
        if (this.offeringsList != null) {
            for (SpotlightPremiumOffering offering : this.offeringsList) {
                EntitlementInfo entitlement = offering.getActiveEntitlement();
                if (entitlement != null) {
                    return entitlement;
                }
            }
        }
        return null;
    }

    /**
     * Joins product and plan identifiers as "product:plan", the form compared with store product
     * ids in bindCard.
     */
    private String getActiveEntitlementIdVal(EntitlementInfo activeEntitlement) {
        return activeEntitlement.getProductIdentifier() + ":" + activeEntitlement.getProductPlanIdentifier();
    }

    /**
     * Returns true on the first non-null entry; a null list, an empty list or an all-null list
     * gives false.
     */
    private boolean isBulkSubbedUser(List<UserBulkSubscription> userBulkSubscriptions) {
        if (userBulkSubscriptions != null) {
            for (UserBulkSubscription bulkSub : userBulkSubscriptions) {
                if (bulkSub != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the display type from the hosting fragment's view model; a missing fragment or view
     * model means standard display. It is called several times per bind, so the result can't
     * change within one bind unless the view model changes.
     */
    private boolean isStudentDisplayType() {
        PremiumOptionsActivity context =
                (PremiumOptionsActivity) this.context;

        if (context != null) {
            // The throwaway instance only supplies the tag used to find the fragment that is
            // already attached.
            PremiumOptionsFragment fragmentClass = new PremiumOptionsFragment();

            PremiumOptionsFragment fragment =
                    (PremiumOptionsFragment) context.getSupportFragmentManager()
                            .findFragmentByTag(fragmentClass.getFragTag());

            if (fragment != null) {
                PremiumOptionsFragmentViewModel viewModel =
                        fragment.getViewModel();
                if (viewModel != null) {
                    return viewModel.getSubscriptionPriceDisplayType() == SubscriptionPriceDisplayType.STUDENT;
                }
            }
        }

        return false;
    }

    /**
     * The pair is null only when the context is null; either button inside it may still be null.
     */
    private android.util.Pair<MaterialButton, MaterialButton> getStandardAndStudentButtons() {
        PremiumOptionsActivity context =
                (PremiumOptionsActivity) this.context;

        if (context != null) {
            return new android.util.Pair<>(context.getStandardButton(), context.getStudentButton());
        }

        return null;
    }

    private void showNonPlayStoreView() {
        PremiumOptionsActivity context =
                (PremiumOptionsActivity) this.context;

        if (context != null) {
            PremiumOptionsViewModel viewModel =
                    context.getViewModel();

            if (viewModel != null) {
                LoadingAspect loadingAspect = context.getLoadingAspect();
                if (loadingAspect != null) {
                    viewModel.displayNonPlayStoreView(loadingAspect);
                }
            }
        }
    }

    /**
     * Reports a SELECT or CANCEL intent to the backend, using the lowercased intent name and the
     * lowercased platform "android". When the hosting fragment or its view model can't be found,
     * the success runnable runs synchronously instead.
     */
    private void handlePurchaseIntent(PurchaseIntentEnum purchaseIntentEnum, String targetPlan,
                                      Runnable successRunnable) {
        PremiumOptionsActivity context =
                (PremiumOptionsActivity) this.context;

        if (context != null) {
            PremiumOptionsFragment fragmentClass = new PremiumOptionsFragment();

            PremiumOptionsFragment fragment =
                    (PremiumOptionsFragment) context.getSupportFragmentManager()
                            .findFragmentByTag(fragmentClass.getFragTag());

            if (fragment != null) {
                PremiumOptionsFragmentViewModel viewModel =
                        fragment.getViewModel();

                if (viewModel != null) {
                    // report the purchase intent to the backend. failures of this call are soft:
                    // they are logged and the success runnable is still posted, so users can
                    // still change or cancel their plans.
                    MutableLiveData<LiveDataEvent<Result<Runnable>>> purchaseIntentRunnableProviderData =
                            viewModel.getPurchaseIntentSuccessRunnable();

                    // On success the runnable is not run here. It is posted as a Success event on
                    // the view model's live data, so the outcome is handed on through that live
                    // data.
                    UtilsForData.doNetworkCall(purchaseIntentRunnableProviderData,
                            RestClient.getInstance().getApiService()
                                    .getPurchaseIntent(UserRepository
                                                    .getInstance().getUserId(), "Android".toLowerCase(),
                                            purchaseIntentEnum.name().toLowerCase(), targetPlan),
                            new SingleObserver<PurchaseIntentElement>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onSuccess(@NonNull PurchaseIntentElement purchaseIntentElement) {
                                    purchaseIntentRunnableProviderData.postValue(new LiveDataEvent<>(new Result.Success<>(successRunnable)));
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Starts true so that every error leads to the soft path
                                    // unless a 412 body says otherwise.
                                    boolean shouldRecover = true;
                                    // Non-HTTP errors, such as network failures, skip the body
                                    // parsing and go straight to the soft path.
                                    if (e instanceof HttpException) {
                                        HttpException httpException = (HttpException) e;
                                        ResponseBody errorBody = httpException.response().errorBody();
                                        // a 412 response may carry a message that is shown to the
                                        // user instead of proceeding
                                        if (httpException.code() == 412 && errorBody != null) {
                                            try {
                                                String errorBodyStr = errorBody.string();
                                                // An empty 412 body stops the flow without a toast.
                                                if (!TextUtils.isEmpty(errorBodyStr)) {

                                                    JSONObject object = new JSONObject(errorBodyStr);

                                                    JSONArray namesArray = object.names();

                                                    String messageKey = "message";
                                                    // names() is null for an empty JSON object, which
                                                    // also stops the flow silently.
                                                    if (namesArray != null) {
                                                        int index = UtilsForCollections.getIndexInJsonArray(namesArray, messageKey);

                                                        // A 412 body without a "message" key leaves
                                                        // shouldRecover true, so the flow proceeds.
                                                        if (index >= 0) {
                                                            String msgVal = object.getString((String) namesArray.get(1));

                                                            if (!TextUtils.isEmpty(msgVal)) {
                                                                SnackAndToastUtils.showLongErrorToast(context,
                                                                        msgVal);
                                                                shouldRecover = false;
                                                            }
                                                        }
                                                    } else {
                                                        shouldRecover = false;
                                                    }
                                                } else {
                                                    shouldRecover = false;
                                                }
                                            } catch (IOException | JSONException ex) {
                                                // A body that can't be read or parsed replaces the
                                                // logged error, and the flow still proceeds.
                                                e = ex;
                                            }
                                        }
                                        if (shouldRecover) {
                                            handleSoftPurchaseIntentFailure(purchaseIntentRunnableProviderData, successRunnable, e);
                                        }
                                    } else {
                                        handleSoftPurchaseIntentFailure(purchaseIntentRunnableProviderData, successRunnable, e);
                                    }
                                }
                            });

                    // The early return keeps the fallback below from also running the runnable
                    // when the network path was taken.
                    return;
                }
            }
        }

        // Reached only when the fragment or its view model is missing; the action then runs at
        // once with no backend report.
        if (successRunnable != null) {
            successRunnable.run();
        }
    }

    /**
     * Logs the failure but still posts the success runnable, so a failed report never blocks a
     * plan change.
     */
    private void handleSoftPurchaseIntentFailure(MutableLiveData<LiveDataEvent<Result<Runnable>>> purchaseIntentRunnableProviderData,
                                                 Runnable successRunnable, Throwable e) {
        LoggingUtils.logError(TAG, "Purchase Intent failed", e);
        purchaseIntentRunnableProviderData.postValue(new LiveDataEvent<>(new Result.Success<>(successRunnable)));
    }

    /**
     * Takes the product id of the last entry in the user's managed subscriptions. Returns null
     * when the activity, view model, current state or list is missing or empty.
     */
    private ProductId getSubProdId() {
        PremiumOptionsActivity context =
                (PremiumOptionsActivity) this.context;

        if (context != null) {
            PremiumOptionsViewModel viewModel =
                    context.getViewModel();

            if (viewModel != null) {
                UserCurrentState userCurrentState = viewModel.getUserCurrentState();

                if (userCurrentState != null &&
                        !UtilsForCollections.isEmpty(userCurrentState.getUserManagedSubscriptions())) {
                    // Only the last list entry is considered.
                    return UtilsForCollections.getLastListItem(userCurrentState.getUserManagedSubscriptions())
                            .getProductId();
                }
            }
        }

        return null;
    }

    /**
     * Checks whether a subscription bought outside the Play Store corresponds to this product. The
     * offered product id must equal the Play Store id of the user's last managed subscription,
     * ignoring case. Then the external subscription id must equal the App Store id or the Stripe
     * id, matching its store.
     */
    private boolean isSelectedViaNonPlayStoreId(NonPlayStoreObject nonPlayStoreSubObject, String productId) {
        ProductId subProdId;
        // Any missing input gives false; the assignment inside the condition also fetches
        // subProdId.
        if (productId == null || nonPlayStoreSubObject == null || nonPlayStoreSubObject.getId() == null
                || nonPlayStoreSubObject.getStore() == null || (subProdId = getSubProdId()) == null) {
            return false;
        }
        Store store = nonPlayStoreSubObject.getStore();
        String playStoreId = subProdId.getPlayStoreId();

        // Without a Play Store id there is nothing to map the offered product to, so the result is
        // false.
        if (!TextUtils.isEmpty(playStoreId)) {
            if (store.equals(Store.APP_STORE)) {
                String appStoreId = subProdId.getAppStoreId();
                appStoreId = !TextUtils.isEmpty(appStoreId) ? appStoreId : "";
                // Example: with a Play Store id "plan_a", an offered product "PLAN_A" and an App
                // Store subscription, the result is whether that subscription's id equals the
                // stored App Store id, ignoring case.
                if (playStoreId.equalsIgnoreCase(productId)) {
                    return nonPlayStoreSubObject.getId().equalsIgnoreCase(appStoreId);
                }
            } else if (store.equals(Store.STRIPE)) {
                String stripeId = subProdId.getStripeId();
                stripeId = !TextUtils.isEmpty(stripeId) ? stripeId : "";
                if (playStoreId.equalsIgnoreCase(productId)) {
                    return nonPlayStoreSubObject.getId().equalsIgnoreCase(stripeId);
                }
            }
        }

        // Stores other than the App Store and Stripe, and products whose Play Store id differs,
        // are never treated as selected.
        return false;
    }
}
