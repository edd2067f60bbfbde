/*
 * Shows the premium subscription options screen and the user's current plan, loading everything
 * through a chain of asynchronous steps. Two RevenueCat billing checks start from init(); once
 * both report support, the customer info (active entitlement) and RevenueCat offerings are
 * fetched, and then callForPaywallUI asks the backend for the paywall data. The paywall observer
 * stores offerings, bulk subscriptions and notes in the view model and then calls
 * callForUserCurrentState. That observer fills the account rows and swaps in
 * PremiumOptionsFragment with those values in its bundle. The view model and the LiveData it
 * exposes are the shared state: each step reads what the previous step stored, so the order of the
 * calls matters.
 */
package net.selrara.spotlight.billing.view;

import static android.text.Html.fromHtml;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Objects.requireNonNull;
import static net.selrara.spotlight.utils.FragActivityUtils.swapFragments;
import static net.selrara.spotlight.utils.SpotlightActionUtils.getTitleByLanguageCode;
import static net.selrara.spotlight.utils.SpotlightActionUtils.getTitlesByLanguageCode;
import static net.selrara.spotlight.utils.UtilsForCollections.getLastListItem;
import static net.selrara.spotlight.utils.UtilsForCollections.isEmpty;
import static net.selrara.spotlight.utils.UtilsForData.doNetworkCall;
import static net.selrara.spotlight.utils.UtilsForViews.handleViewDisplays;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.common.base.CaseFormat;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.Store;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.BillingFeature;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.billing.model.Cancellation;
import net.selrara.spotlight.billing.model.NonPlayStoreObject;
import net.selrara.spotlight.billing.model.OfferingEntity;
import net.selrara.spotlight.billing.model.ProposalEntity;
import net.selrara.spotlight.billing.model.ProposalEntityContainer;
import net.selrara.spotlight.billing.model.StoreLabel;
import net.selrara.spotlight.billing.model.UserBulkSubscription;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsViewModel;
import net.selrara.spotlight.databinding.ActivityPremiumOptionsBinding;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.main_screen.model.UserBulkSubscriptionSponsor;
import net.selrara.spotlight.main_screen.model.UserCurrentState;
import net.selrara.spotlight.main_screen.model.UserCurrentStateElement;
import net.selrara.spotlight.main_screen.model.UserManagedSubscription;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForCollections;

public class PremiumOptionsActivity extends BaseActivity {
    /**
     * Detail rows at the top of the screen; their titles are set once in
     * initAccountLevelDetailRows, and their details and visibility are set per response in
     * setAccountLevelDetails.
     */
    private AccountLevelRow currentPlanRow, currentStoreRow, currentSponsorRow, expirationDateRow, autoRenewsRow;
    /**
     * tvCurrentDescriptionRow is the "description" heading, and tvCurrentDescriptionRows holds the
     * bulleted text built in setCurrentDescriptionRows; the two are always shown or hidden
     * together.
     */
    private TextView tvDontCancel, tvDontCancelNonAndroid, tvSubscriptionNotes, tvCurrentDescriptionRow, tvCurrentDescriptionRows;
    private PremiumOptionsViewModel viewModel;
    private LinearLayout llBtnArea;
    private RelativeLayout rlBottomButtons, rlTopContainer;
    private MaterialButton standardBtn, studentBtn, goToSubscriptionsBtn;
    private LoadingAspect loadingAspect;
    private ActivityPremiumOptionsBinding binding;

    @Override
    protected void onCreate(final Bundle outState) {
        // The no-argument init() reads fields from binding, so it must run after the base
        // activity's init(outState) has had the chance to call setBinding.
        super.onCreate(outState);
        setAppTheme();
        init(outState);
        init();
    }

    @Override
    public void setViewModel() {
        // The view model is scoped to this activity, so it survives configuration changes, and
        // getViewModel hands the same instance to other callers.
        viewModel = new ViewModelProvider(this).get(PremiumOptionsViewModel.class);
    }

    @Override
    public void setBinding() {
        // Inflates the layout through data binding; every view field below is taken from this
        // binding object.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium_options);
    }

    @Override
    public void setObservables() {
        // The paywall result arrives here after callForPaywallUI posts it. Any result that is not
        // a Success, including a null from an already handled event, falls through to the error
        // view.
        viewModel.getPurchaseEntityData().observe(this, viewEvent -> {
            final Result<ProposalEntity> viewResult = viewEvent.getContentIfNotHandled();
            if (viewResult instanceof Result.Success) {
                final ProposalEntity proposalEntity =
                        ((Result.Success<ProposalEntity>) viewResult).getData();
                final List<OfferingEntity> offeringEntities = proposalEntity.getOfferings();
                if (!isEmpty(offeringEntities)) {
                    // The active entitlement was stored in getRevenueCatOptionsToDisplay before
                    // the paywall call, so it can be read here; it is null for Play Store or
                    // missing entitlements, and in that case the view model is left unchanged.
                    final NonPlayStoreObject nonPlayStoreObject = getNonPlayStoreObject();
                    if (nonPlayStoreObject != null) {
                        viewModel.setNonPlayStoreObject(nonPlayStoreObject);
                    }

                    viewModel.setOfferingEntities(offeringEntities);

                    final List<UserBulkSubscription> bulkSubscriptions =
                            proposalEntity.getUserBulkSubscriptions();

                    if (!isEmpty(bulkSubscriptions)) {
                        viewModel.setUserBulkSubscriptions(bulkSubscriptions);
                    }

                    // The student/standard button area is shown only when the backend names a
                    // current offering type; an empty or null type hides it.
                    viewModel.setShowStudentStandardButtonArea(
                            !TextUtils.isEmpty(proposalEntity.getCurrentOfferingType())
                    );

                    viewModel.setCurrentOfferingType(proposalEntity.getCurrentOfferingType());

                    // Subscription notes were stored by callForPaywallUI's onSuccess before it
                    // posted the result, so they are already available when this observer runs.
                    tvSubscriptionNotes.setText(viewModel.getSubscriptionNotes());

                    // The user-state call starts only after offerings and bulk subscriptions are
                    // in the view model, because its observer packs them into the fragment bundle.
                    callForUserCurrentState();
                } else {
                    // A successful response with no offerings is logged as an error and treated
                    // like a failed call.
                    LoggingUtils.logError(TAG, new SpotlightAndroidException(
                            getString(R.string.no_offering_entities_returned)
                    ));
                    displayEmptyErrorView();
                }
            } else {
                displayEmptyErrorView();
            }
        });

        // Runs after callForUserCurrentState posts its result, and turns the account state into
        // the top rows and the options fragment.
        viewModel.getUserCurrentStateData().observe(this, viewEvent -> {
            final Result<UserCurrentState> viewResult = viewEvent.getContentIfNotHandled();
            if (viewResult instanceof Result.Success) {
                final UserCurrentState userCurrentState =
                        ((Result.Success<UserCurrentState>) viewResult).getData();

                viewModel.setUserCurrentState(userCurrentState);
                setAccountLevelDetails(userCurrentState);

                final PremiumOptionsFragment premiumOptionsFragment = new PremiumOptionsFragment();
                final Bundle offeringsBundle = new Bundle();
                final List<UserBulkSubscription> userBulkSubscriptions =
                        viewModel.getUserBulkSubscriptions();

                // The bulk subscription key is only put in the bundle when there is at least one
                // entry, so the fragment finds no "bulkSubsKey" in the other case.
                if (!isEmpty(userBulkSubscriptions)) {
                    offeringsBundle.putSerializable(
                            "bulkSubsKey",
                            new ArrayList<>(userBulkSubscriptions)
                    );
                }

                // The lists are copied into ArrayList because putSerializable needs a Serializable
                // value. The offering list was set as non-empty by the paywall observer before
                // this call chain began.
                offeringsBundle.putSerializable(
                        "offeringsDataKey",
                        new ArrayList<>(viewModel.getOfferingEntities())
                );

                // May be null, either when the active entitlement is from the Play Store or when
                // there is no active entitlement.
                offeringsBundle.putSerializable(
                        "nonPlayStoreKey",
                        viewModel.getNonPlayStoreObject()
                );

                premiumOptionsFragment.setArguments(offeringsBundle);

                swapFragments(
                        this,
                        premiumOptionsFragment,
                        false,
                        0,
                        0
                );

                // Switches the loading aspect from its spinner or error state to the loaded
                // content.
                loadingAspect.displayContent();
            } else {
                displayEmptyErrorView();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the view model's guest-view flag is set, it is cleared before the back action runs,
        // so one flag causes one back action.
        if (viewModel != null) {
            if (viewModel.isGuestView()) {
                viewModel.setIsGuestView(false);
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With zero or one back-stack entries the activity finishes. With more, each
        // CancelSubscriptionFragment present gets its own back action, and the activity finishes
        // only if none was found. super.onBackPressed still runs afterwards in every branch.
        int fragCount = getSupportFragmentManager().getBackStackEntryCount();

        if (fragCount == 1 || fragCount == 0) {
            finish();
        } else {
            boolean handleBackPress = false;

            for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CancelSubscriptionFragment) {
                    ((CancelSubscriptionFragment) fragment).doBackAction();
                    handleBackPress = true;
                }
            }

            if (!handleBackPress) {
                finish();
            }
        }

        super.onBackPressed();
    }

    /**
     * The bottom cancel buttons and the subscription notes take turns: this shows the notes, and
     * showCancelButtonsBottomView shows the buttons instead.
     */
    public void resetBottomView() {
        handleViewDisplays(GONE, rlBottomButtons);
        handleViewDisplays(VISIBLE, tvSubscriptionNotes);
    }

    public void showCancelButtonsBottomView() {
        handleViewDisplays(VISIBLE, rlBottomButtons);
        handleViewDisplays(GONE, tvSubscriptionNotes);
    }

    /**
     * The accessors below expose views and view-model state to code outside the activity. The two
     * that read the view model return null while it has not been created yet.
     */
    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    public RelativeLayout getBottomButtonsView() {
        return rlBottomButtons;
    }

    public TextView getDontCancelButton() {
        return tvDontCancel;
    }

    public TextView getDontCancelNonAndroidButton() {
        return tvDontCancelNonAndroid;
    }

    public MaterialButton getGoToSubscriptionsButton() {
        return goToSubscriptionsBtn;
    }

    public Offerings getOfferings() {
        return viewModel != null ? viewModel.getOfferings() : null;
    }

    public EntitlementInfo getActiveEntitlement() {
        return viewModel != null ? viewModel.getActiveEntitlement() : null;
    }

    public PremiumOptionsViewModel getViewModel() {
        return viewModel;
    }

    public ActivityPremiumOptionsBinding getBinding() {
        return binding;
    }

    public RelativeLayout getTopContainer() {
        return rlTopContainer;
    }

    public LinearLayout getButtonArea() {
        return llBtnArea;
    }

    public MaterialButton getStandardButton() {
        return standardBtn;
    }

    public MaterialButton getStudentButton() {
        return studentBtn;
    }

    /**
     * Opens the cancel flow. The fragment receives the active entitlement's store, or null when
     * there is no entitlement. The top account container is then hidden and the content is shown.
     */
    public void navigateToCancelSubscription() {
        final CancelSubscriptionFragment cancelSubscriptionFragment = new CancelSubscriptionFragment();
        final Bundle fragBundle = new Bundle();
        fragBundle.putSerializable(
                "entitlementStoreKey",
                viewModel.getActiveEntitlement() != null ?
                        viewModel.getActiveEntitlement().getStore() :
                        null);

        cancelSubscriptionFragment.setArguments(fragBundle);

        swapFragments(
                this,
                cancelSubscriptionFragment,
                false,
                0,
                0
        );

        handleViewDisplays(GONE, rlTopContainer);
        loadingAspect.displayContent();
    }

    /**
     * Caches view references from the binding and then starts the billing checks, which drive all
     * the later loading.
     */
    private void init() {
        llBtnArea = binding.llBtnArea;
        standardBtn = binding.standardBtn;
        studentBtn = binding.studentBtn;
        loadingAspect = binding.loadingAspect;
        goToSubscriptionsBtn = binding.goToSubscriptionsBtn;
        tvDontCancel = binding.tvDontCancel;
        tvDontCancelNonAndroid = binding.tvDontCancelNonAndroid;
        rlBottomButtons = binding.rlBottomButtons;
        tvSubscriptionNotes = binding.tvSubscriptionNotes;
        rlTopContainer = binding.rlTopContainer;

        initAccountLevelDetailRows();
        // Every network load on this screen follows from the callbacks started here.
        handleRevenueCatDisplayOptions();
    }

    /* set up the account level detail rows on the top portion of the view */
    private void initAccountLevelDetailRows() {
        currentPlanRow = binding.currentPlanRow;
        currentPlanRow.setTitle(getString(R.string.current));

        currentStoreRow = binding.currentStoreRow;
        currentStoreRow.setTitle(getString(R.string.store));

        currentSponsorRow = binding.currentSponsorRow;
        currentSponsorRow.setTitle(getString(R.string.sponsor));

        expirationDateRow = binding.expirationDateRow;
        expirationDateRow.setTitle(getString(R.string.expiration_date));

        autoRenewsRow = binding.autoRenewsRow;
        autoRenewsRow.setTitle(getString(R.string.auto_renews_on));

        tvCurrentDescriptionRow = binding.tvCurrentDescription;
        tvCurrentDescriptionRow.setText(getString(R.string.description));

        tvCurrentDescriptionRows = binding.tvCurrentDescriptionRows;
    }

    /**
     * The last item of each list is taken as the current one. The bulk type here is the
     * main_screen model, written with its full name because the billing model class with the same
     * simple name is imported.
     */
    private void setAccountLevelDetails(final UserCurrentState userCurrentState) {
        final net.selrara.spotlight.main_screen.model.UserBulkSubscription autoRenewingBulkSubscription =
                !isEmpty(userCurrentState.getUserBulkSubscriptions()) ?
                        UtilsForCollections.getLastListItem(userCurrentState.getUserBulkSubscriptions()) :
                        null;

        final UserManagedSubscription nonAutoRenewingManagedSubscription =
                !isEmpty(userCurrentState.getUserManagedSubscriptions()) ?
                        getLastListItem(userCurrentState.getUserManagedSubscriptions()) :
                        null;

        final String currentAccountLevel;

        // Guests see the raw account level. Otherwise the titles are localized and combined. For
        // example, a bulk title "Team" and a managed title "Premium" give "Team & Premium". A
        // managed subscription alone gives its title, and otherwise the bulk subscription's title
        // is used.
        if (UserRepository.getInstance().isGuest()) {
            currentAccountLevel = userCurrentState.getAccountLevel();
        } else if (nonAutoRenewingManagedSubscription != null && autoRenewingBulkSubscription != null) {
            /* handle if user has 2 current account levels */
            currentAccountLevel =  getTitleByLanguageCode(autoRenewingBulkSubscription.getTitle()) +
                    " & " +
                    getTitleByLanguageCode(nonAutoRenewingManagedSubscription.getTitle());
        } else if (nonAutoRenewingManagedSubscription != null) {
            currentAccountLevel = getTitleByLanguageCode(nonAutoRenewingManagedSubscription.getTitle());
        } else {
            currentAccountLevel = getTitleByLanguageCode(autoRenewingBulkSubscription.getTitle());
        }

        // The plan row is hidden when the resolved text is empty or null.
        if (!TextUtils.isEmpty(currentAccountLevel)) {
            handleViewDisplays(VISIBLE, currentPlanRow);
            currentPlanRow.setDetail(currentAccountLevel);
        } else {
            handleViewDisplays(GONE, currentPlanRow);
        }

        // The sponsor row is only updated when a bulk subscription exists; otherwise its
        // visibility stays as it was.
        if (autoRenewingBulkSubscription != null) {
            final UserBulkSubscriptionSponsor sponsor = autoRenewingBulkSubscription.getSponsor();
            if (sponsor != null && !TextUtils.isEmpty(sponsor.getName())) {
                handleViewDisplays(VISIBLE, currentSponsorRow);
                currentSponsorRow.setDetail(sponsor.getName());
            } else {
                handleViewDisplays(GONE, currentSponsorRow);
            }
        }

        // A non-empty store label name is shown directly. Otherwise the active entitlement's store
        // is shown as readable text, and when there is neither, the row is hidden.
        if (nonAutoRenewingManagedSubscription != null) {
            final StoreLabel storeLabel = nonAutoRenewingManagedSubscription.getStoreLabel();

            if (!TextUtils.isEmpty(storeLabel.getName())) {
                handleViewDisplays(VISIBLE, currentStoreRow);
                currentStoreRow.setStoreLabel(storeLabel);
            } else if (getActiveEntitlement() != null) {
                handleViewDisplays(VISIBLE, currentStoreRow);
                currentStoreRow.setDetail(getSimpleReadableStoreTypeName(getActiveEntitlement().getStore()));
            } else {
                handleViewDisplays(GONE, currentStoreRow);
            }
        }

        // With an expiry date, exactly one of the two date rows is shown: auto-renews when there
        // is no cancellation, and the expiration row (below) when there is one.
        if (nonAutoRenewingManagedSubscription != null) {
            final Cancellation cancellation = nonAutoRenewingManagedSubscription.getCancellation();
            final String expiresAtDate = nonAutoRenewingManagedSubscription.getExpiresAtDate();

            if (!TextUtils.isEmpty(expiresAtDate) && cancellation == null) {
                handleViewDisplays(VISIBLE, autoRenewsRow);
                autoRenewsRow.setDetail(expiresAtDate);
            } else {
                handleViewDisplays(GONE, autoRenewsRow);
            }
        }

        if (nonAutoRenewingManagedSubscription != null) {
            final Cancellation cancellation = nonAutoRenewingManagedSubscription.getCancellation();
            final String expiresAtDate = nonAutoRenewingManagedSubscription.getExpiresAtDate();

            if (!TextUtils.isEmpty(expiresAtDate) && cancellation != null) {
                handleViewDisplays(VISIBLE, expirationDateRow);
                expirationDateRow.setDetail(expiresAtDate);
            } else {
                handleViewDisplays(GONE, expirationDateRow);
            }
        }

        // The second operand already requires a managed subscription, so this test holds exactly
        // when one exists. In that case both description views are hidden.
        if (nonAutoRenewingManagedSubscription != null || nonAutoRenewingManagedSubscription != null &&
                autoRenewingBulkSubscription != null) {
            handleViewDisplays(GONE, tvCurrentDescriptionRow, tvCurrentDescriptionRows);
        } else {
            // Description bullets come only from the bulk subscription's localized details.
            final List<String> titles = new ArrayList<>();

            if (autoRenewingBulkSubscription != null &&
                    !isEmpty(autoRenewingBulkSubscription.getDetails())) {
                // requireNonNull throws a NullPointerException if the title lookup returns null,
                // rather than passing null to addAll.
                titles.addAll(requireNonNull(getTitlesByLanguageCode(autoRenewingBulkSubscription.getDetails())));
            }

            if (!isEmpty(titles)) {
                handleViewDisplays(VISIBLE, tvCurrentDescriptionRow, tvCurrentDescriptionRows);
                setCurrentDescriptionRows(titles);
            } else {
                handleViewDisplays(GONE, tvCurrentDescriptionRow, tvCurrentDescriptionRows);
            }
        }
    }

    /* this handles the RevenueCat display options check. */
    private void handleRevenueCatDisplayOptions() {
        // One-element arrays let the lambdas write results that the other callback can read. Each
        // callback passes its own result plus the other's current value. The combiner ignores any
        // pair that still contains null, so the work proceeds only after the second answer
        // arrives. For example, (true, null) is ignored, and the later (true, true) proceeds.
        final Boolean[] canMakePayments = new Boolean[1];
        final Boolean[] canMakeSubscriptionPayments = new Boolean[1];

        Purchases.canMakePayments(
                this,
                billingSupported -> {
                    canMakePayments[0] = billingSupported;
                    getRevenueCatOptionsToDisplay(billingSupported, canMakeSubscriptionPayments[0]);
                }
        );

        final List<BillingFeature> billingFeatures = new ArrayList<>();
        // The second check asks specifically about subscription support, in addition to general
        // billing support.
        billingFeatures.add(BillingFeature.SUBSCRIPTIONS);

        Purchases.canMakePayments(
                this,
                billingFeatures,
                subscriptionsSupported -> {
                    canMakeSubscriptionPayments[0] = subscriptionsSupported;
                    getRevenueCatOptionsToDisplay(canMakePayments[0], subscriptionsSupported);
                }
        );
    }

    /* this combines the RevenueCat display options check */
    private void getRevenueCatOptionsToDisplay(final Boolean canMakePayments,
                                               final Boolean canMakeSubscriptionPayments) {
        // Does nothing until both checks have reported. When both are true, it fetches customer
        // info, then offerings, then the paywall data, in that nested order.
        if (canMakePayments != null && canMakeSubscriptionPayments != null) {
            if (canMakePayments && canMakeSubscriptionPayments) {
                // The context is captured here because inside the anonymous callbacks `this`
                // refers to the callback object, not the activity.
                Context context = this;
                Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
                    @Override
                    public void onReceived(final CustomerInfo customerInfo) {
                        // The active entitlements are stored before the offerings are requested,
                        // so getNonPlayStoreObject can later see them in the paywall observer.
                        viewModel.setActiveEntitlement(customerInfo.getEntitlements().getActive());
                        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
                            @Override
                            public void onReceived(final Offerings offerings) {
                                // An offerings response with nothing in it is handled as an error,
                                // which closes the screen.
                                if (!isEmpty(offerings.getAll())) {
                                    viewModel.setOfferings(offerings);

                                    callForPaywallUI();
                                } else {
                                    handlePremiumSubscriptionError(
                                            context,
                                            getString(R.string.no_revcat_offerings)
                                    );
                                }
                            }

                            @Override
                            public void onError(final PurchasesError purchasesError) {
                                handlePremiumSubscriptionError(context, purchasesError);
                            }
                        });
                    }

                    @Override
                    public void onError(final PurchasesError purchasesError) {
                        handlePremiumSubscriptionError(context, purchasesError);
                    }
                });
            } else {
                // Picks the message by which check failed. When billing itself is unsupported,
                // that message wins even if the subscription check also failed.
                handlePremiumSubscriptionError(
                        this,
                        !canMakePayments ?
                                "Billing is not supported on this device" :
                                "Subscriptions are not supported on this device"
                );
            }
        }
    }

    /* this handles RevenueCat errors */
    private void handlePremiumSubscriptionError(final Context context,
                                                final PurchasesError purchasesError) {
        // Joins the RevenueCat message with its underlying message. For example, "Error" and
        // "timeout" give "Error : timeout"; with no underlying message, only "Error" is kept.
        handlePremiumSubscriptionError(
                context,
                purchasesError.getMessage() +
                        (!TextUtils.isEmpty(purchasesError.getUnderlyingErrorMessage()) ?
                                " : " + purchasesError.getUnderlyingErrorMessage() :
                                "")
        );
    }

    /* this handles RevenueCat errors */
    private void handlePremiumSubscriptionError(final Context context,
                                                final String errorMessage) {
        // Every billing error is logged with the detailed message, shown to the user as one
        // generic localized toast, and then ends the activity.
        LoggingUtils.logError(
                TAG,
                new SpotlightAndroidException(errorMessage)
        );

        SnackAndToastUtils.showErrorToast(
                context,
                context.getString(R.string.premium_subscription_error_msg)
        );

        finish();
    }

    /**
     * Returns the active entitlement's store and product when it doesn't come from the Play Store.
     *
     * @return the non Play Store details, or null
     */
    private NonPlayStoreObject getNonPlayStoreObject() {
        final EntitlementInfo activeEntitlement = viewModel.getActiveEntitlement();

        if (activeEntitlement != null) {
            // Any store other than the Play Store yields an object holding the store and the
            // product identifier.
            if (!activeEntitlement.getStore().equals(Store.PLAY_STORE)) {
                return new NonPlayStoreObject(
                        activeEntitlement.getStore(),
                        activeEntitlement.getProductIdentifier()
                );
            }
        }

        return null;
    }

    /* this calls the backend for the paywall data */
    private void callForPaywallUI() {
        // The result is posted into the same LiveData that setObservables observes. postValue lets
        // the observer run on the main thread even when the response arrives on another thread.
        final MutableLiveData<LiveDataEvent<Result<ProposalEntity>>> result =
                viewModel.getPurchaseEntityData();

        // The platform argument is passed as the lowercase string "android".
        doNetworkCall(
                result,
                RestClient.getInstance().getApiService().getPurchaseEntityData(
                        UserRepository.getInstance().getUserId(),
                        "Android".toLowerCase()
                ),
                new SingleObserver<ProposalEntityContainer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        /* required implementation */
                    }

                    @Override
                    public void onSuccess(final ProposalEntityContainer proposalEntityContainer) {
                        // The notes are stored before posting, so the observer can read them when
                        // it handles the Success.
                        viewModel.setSubscriptionNotes(proposalEntityContainer.getSubscriptionNotes());
                        result.postValue(new LiveDataEvent<>(
                                new Result.Success<>(
                                        proposalEntityContainer.getData()
                                )
                        ));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is wrapped as a Result.Error with a localized message, and the
                        // observer shows the retry view for it.
                        LoggingUtils.logError(TAG, "Purchase options display err", e);
                        result.postValue(new LiveDataEvent<>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.purchase_options_display_err_try_again)
                                        )
                                )
                        ));
                    }
                });
    }

    /* this calls the backend for the account level data */
    private void callForUserCurrentState() {
        // Fetches the user's current subscriptions; this is called only from the paywall observer,
        // after offerings are stored.
        final MutableLiveData<LiveDataEvent<Result<UserCurrentState>>> result =
                viewModel.getUserCurrentStateData();

        // The success or error is posted into the user-state LiveData, where the second observer
        // in setObservables handles it.
        doNetworkCall(
                result,
                RestClient.getInstance().getApiService().getUserCurrentState(
                        UserRepository.getInstance().getUserId()
                ),
                new SingleObserver<UserCurrentStateElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        /* required implementation */
                    }

                    @Override
                    public void onSuccess(final UserCurrentStateElement userCurrentStateElement) {
                        result.postValue(new LiveDataEvent<>(
                                new Result.Success<>(
                                        userCurrentStateElement.getData()
                                )
                        ));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "User Current State err", e);
                        result.postValue(new LiveDataEvent<>(
                                new Result.Error(
                                        new SpotlightAndroidException(
                                                ContextUtils.getString(R.string.purchase_options_state_display_err_try_again)
                                        )
                                )
                        ));
                    }
                });
    }

    /* this displays the empty error view */
    private void displayEmptyErrorView() {
        // Configures the loading aspect's empty state as an error. Retry calls callForPaywallUI
        // again, which re-runs the paywall and user-state steps using the entitlement and
        // offerings already held in the view model.
        loadingAspect.setEmptyMessage(R.string.purchase_options_display_err);
        loadingAspect.setEmptyButtonMessage(R.string.retry);
        loadingAspect.setEmptyIcon(R.drawable.ic_error_red);
        loadingAspect.displayEmptyView(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                /* reload the paywall data */
                callForPaywallUI();
            }
        });
    }

    /**
     * Each title is formatted through the bulleted string resource and its HTML is parsed.
     * StringBuilder.append copies only the characters of the result, so the text keeps no styling.
     * Separators go between items only, so two titles give one line separator.
     */
    private void setCurrentDescriptionRows(final List<String> titles) {
        final StringBuilder stringBuilder = new StringBuilder();

        int counter = 0;
        final int size = titles.size();

        for (final String title : titles) {
            counter++;

            stringBuilder.append(
                    fromHtml(getString(R.string.bulleted_current_description, title))
            );

            if (counter < size) {
                stringBuilder.append(System.getProperty("line.separator"));
            }
        }

        tvCurrentDescriptionRows.setText(stringBuilder.toString());
    }

    /**
     * Turns a store enum name into words by splitting on underscores and converting each part to
     * upper camel case. For example, APP_STORE splits into "APP" and "STORE", which become "App"
     * and "Store" and are joined as "App Store".
     */
    private String getSimpleReadableStoreTypeName(final Store store) {
        final String[] storeTypesSplit = store.toString().split("_");
        StringBuilder stringBuilder = new StringBuilder();

        int counter = 0;
        final int size = storeTypesSplit.length;

        for (final String split : storeTypesSplit) {
            counter++;

            String underscoreToUpperCamel = CaseFormat.UPPER_UNDERSCORE.to(
                    CaseFormat.UPPER_CAMEL,
                    split
            );

            stringBuilder.append(underscoreToUpperCamel);

            // The space is added only between parts, so a single-part name such as AMAZON becomes
            // "Amazon" with no trailing space.
            if (counter < size) {
                stringBuilder.append(" ");
            }
        }

        return stringBuilder.toString();
    }
}
