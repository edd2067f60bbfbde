/*
 * Builds the list of premium subscription cards for a RecyclerView by matching store offerings
 * held by the host PremiumOptionsActivity against OfferingEntity records passed in the fragment
 * arguments. During onCreateView, setUpPremiumOptionsView merges the two sources in
 * getSpotlightPremiumOfferingList. It hands the result to the adapter and then sets up the
 * standard and student price buttons owned by the activity. Scroll position and adapter data are
 * kept in the fragment's view model by saveRecyclerViewState and applied again the next time the
 * view is set up. The host must be a PremiumOptionsActivity, since onResume and several helpers
 * cast to it.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.billing.model.IntervalType;
import net.selrara.spotlight.billing.model.NonPlayStoreObject;
import net.selrara.spotlight.billing.model.OfferType;
import net.selrara.spotlight.billing.model.OfferingEntity;
import net.selrara.spotlight.billing.model.ProductEntity;
import net.selrara.spotlight.billing.model.SpotlightPremiumOffering;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsFragmentViewModel;
import net.selrara.spotlight.billing.viewmodel.PremiumOptionsViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

@SuppressWarnings({"FieldCanBeLocal", "FieldMayBeFinal"})
public class PremiumOptionsFragment extends RvFrag {
    // Argument key whose value is read as a serializable List of OfferingEntity in
    // setUpPremiumOptionsView.
    final static String OFFERINGS_DATA_KEY = "offeringsDataKey";
    final static String BULK_SUBS = "bulkSubsKey";
    // Argument key for the NonPlayStoreObject, which is passed unchanged to the adapter.
    final static String NON_PLAY_STORE_KEY = "nonPlayStoreKey";

    // Taken from the inflated root in onCreateView; onResume casts it to PremiumOptionsActivity,
    // so it must be set before the fragment resumes.
    private Context context;
    private PremiumOptionsFragmentViewModel viewModel;
    private PremiumOptionsFragmentAdapter adapter;
    private RecyclerView rvPremiumOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.premium_options_fragment, container, false);
        context = root.getContext();
        // setUpPremiumOptionsView reads rvPremiumOptions and viewModel, so both must already be
        // assigned when it runs after init.
        init(root);
        setUpPremiumOptionsView();
        return root;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(PremiumOptionsFragmentViewModel.class);
    }

    @Override
    public void setViews(ViewGroup viewRoot) {
        rvPremiumOptions = viewRoot.findViewById(R.id.rvPremiumOptions);
    }

    @Override
    public void setObservables() {
        // Only a non-null Success result from getContentIfNotHandled runs its Runnable; null and
        // any other Result type are ignored.
        viewModel.getPurchaseIntentSuccessRunnable().observe(this, event -> {
            Result<Runnable> result = event.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    Runnable runnable = ((Result.Success<Runnable>) result).getData();
                    runnable.run();
                }
            }

        });
    }

    @Override
    public void saveRecyclerViewState() {
        // Saves the layout manager state and the adapter's current list together as one pair, so
        // setUpPremiumOptionsView can restore both at once; nothing is saved while the view or
        // view model is missing.
        if (rvPremiumOptions != null && viewModel != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvPremiumOptions.getLayoutManager();
            if (linearLayoutManager != null) {
                viewModel.setRecyclerViewStatePair(new Pair<>(linearLayoutManager.onSaveInstanceState(), adapter.getData()));
            }
        }
    }

    @Override
    public void onResume() {
        // After the superclass resume, asks the host activity to reset its bottom view; the cast
        // fails if the host is not a PremiumOptionsActivity.
        super.onResume();
        ((PremiumOptionsActivity) context).resetBottomView();
    }

    public PremiumOptionsFragmentViewModel getViewModel() {
        return viewModel;
    }

    public PremiumOptionsFragmentAdapter getAdapter() {
        return adapter;
    }

    private void setUpPremiumOptionsView() {
        Context context = rvPremiumOptions.getContext();
        rvPremiumOptions.setHasFixedSize(true);
        rvPremiumOptions.setLayoutManager(new LinearLayoutManager(context));
        Bundle bundle = getArguments();
        List<OfferingEntity> offeringEntities = null;
        NonPlayStoreObject nonPlayStoreObject = null;
        // Without a bundle, offeringEntities stays null, but getSpotlightPremiumOfferingList
        // iterates it, so the OFFERINGS_DATA_KEY argument must be supplied.
        if (bundle != null) {
            //noinspection unchecked
            offeringEntities = (List<OfferingEntity>) bundle.getSerializable(OFFERINGS_DATA_KEY);
            nonPlayStoreObject = (NonPlayStoreObject) bundle.getSerializable(NON_PLAY_STORE_KEY);
        }

        List<SpotlightPremiumOffering> spotlightPremiumOfferingArrayList = getSpotlightPremiumOfferingList(getOfferings(), offeringEntities);
        adapter = new PremiumOptionsFragmentAdapter(spotlightPremiumOfferingArrayList, nonPlayStoreObject);

        // The restore is posted to the view's message queue, so it runs after setAdapter below has
        // attached the adapter; the saved list replaces the freshly built one and the layout
        // manager then returns to the saved scroll position.
        if (viewModel.getRecyclerViewStatePair() != null) {
            rvPremiumOptions.post(() -> {
                adapter.swapData(viewModel.getRecyclerViewStatePair().second);
                rvPremiumOptions.getLayoutManager().onRestoreInstanceState(viewModel.getRecyclerViewStatePair().first);
            });
        }
        rvPremiumOptions.setAdapter(adapter);

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel for the smooth scroll: 400 divided by screen density,
                // e.g. 400 / 400 dpi gives 1 ms per pixel, sixteen times slower than the library
                // default of 25 / dpi.
                return 400.0F / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Ends the scroll with the target item aligned to the top of the list.
                return LinearSmoothScroller.SNAP_TO_START; //LinearSmoothScroller.SNAP_TO_START, LinearSmoothScroller.SNAP_TO_ANY, LinearSmoothScroller.SNAP_TO_END
            }
        };
        // Runs after the adapter exists, because the price buttons are wired to it.
        initPriceDisplayButtons();
    }

    // Returns the index of the first offering that has an active entitlement, or 1 when none does;
    // e.g. a list whose only entitled card is third gives 2, and an empty list gives 1.
    private int returnScrollPosition(List<SpotlightPremiumOffering> spotlightPremiumOfferingArrayList) {
        int position = 0;
        for (@SuppressWarnings("UnnecessaryLocalVariable") SpotlightPremiumOffering offering : spotlightPremiumOfferingArrayList) {
            if (offering.getActiveEntitlement() != null) {
                return position;
            }
            position++;
        }
        return 1;
    }


    // Entities without products are dropped, and store offerings with no matching entity are
    // removed. Each remaining product then becomes the standard or student half of a card, keyed
    // by getSpotlightPremiumOfferingMapId. Both arguments must be non-null. Cards come back in the
    // order their map ids were first seen.
    List<SpotlightPremiumOffering> getSpotlightPremiumOfferingList(Offerings offerings, List<OfferingEntity> offeringEntities) {
        Map<String, SpotlightPremiumOffering> spotlightPremiumOfferingMap = new LinkedHashMap<>();

        /// Remove OfferingEntity objects that dont have any ProductEntity objects.
        HashMap<String, OfferingEntity> offeringEntityHashMap = new HashMap<>();
        for (OfferingEntity offeringEntity : offeringEntities) {
            if (offeringEntity.getProducts() != null && offeringEntity.getProducts().size() > 0) {
                // Keyed by identifier, so when two entities share an identifier the later one
                // replaces the earlier.
                offeringEntityHashMap.put(offeringEntity.getIdentifier(), offeringEntity);
            }
        }

        /// Remove offerings that dont have a counterpart in offeringEntities list.
        reconcileOfferingsAndOfferingEntityMap(offerings, offeringEntityHashMap);

        /// We are checking if the offerings that are returned contain an offering with identifier
        /// in the offeringEntityHashMap. if so, we process further.
        for (String identifier : offeringEntityHashMap.keySet()) {
            // The loop follows HashMap key order, which is unspecified, so the first-seen order
            // kept by the LinkedHashMap, and so the card order, depends on it.
            if (offerings.getAll().containsKey(identifier)) {
                Offering offeringRc = offerings.get(identifier);
                OfferingEntity offeringEntity = offeringEntityHashMap.get(identifier);

                for (ProductEntity productEntity : offeringEntity.getProducts()) {
                    IntervalType intervalType = IntervalType.get(productEntity.getInterval());
                    OfferType offeringType = OfferType.get(offeringEntity.getType());
                    // A null id skips the product; when an id repeats, the existing card is reused
                    // and one more slot is filled instead of adding a card.
                    String SpotlightPremiumOfferingMapId = SpotlightActionUtils.getSpotlightPremiumOfferingMapId(identifier, intervalType);
                    if (SpotlightPremiumOfferingMapId != null) {
                        SpotlightPremiumOffering spotlightPremiumOffering;
                        if (spotlightPremiumOfferingMap.get(SpotlightPremiumOfferingMapId) == null) {
                            spotlightPremiumOffering = new SpotlightPremiumOffering(offeringType);
                        } else {
                            spotlightPremiumOffering = spotlightPremiumOfferingMap.get(SpotlightPremiumOfferingMapId);
                        }
                        // REGULAR and ANY fill the standard slot and every other offer type fills
                        // the student slot; MONTH takes the store offering's monthly package
                        // product and any other interval its annual one, paired with the entity.
                        if (offeringType.equals(OfferType.REGULAR) || offeringType.equals(OfferType.ANY)) {
                            spotlightPremiumOffering.setStandardProduct(new Pair<>(productEntity, (intervalType.equals(IntervalType.MONTH)) ?
                                    offeringRc.getMonthly().getProduct() : offeringRc.getAnnual().getProduct()));
                        } else {
                            spotlightPremiumOffering.setStudentProduct(new Pair<>(productEntity, (intervalType.equals(IntervalType.MONTH)) ?
                                    offeringRc.getMonthly().getProduct() : offeringRc.getAnnual().getProduct()));
                        }
                        // Attach the active entitlement when it comes from the Play Store
                        EntitlementInfo activeEntitlement = getActiveEntitlement();
                        // Entitlements from any store other than the Play Store are not attached,
                        // so those cards keep a null active entitlement.
                        if (activeEntitlement != null && activeEntitlement.getStore().equals(Store.PLAY_STORE)) {
                            spotlightPremiumOffering.setActiveEntitlement(activeEntitlement);
                        }

                        spotlightPremiumOfferingMap.put(SpotlightPremiumOfferingMapId, spotlightPremiumOffering);
                    }
                }
            }
        }

        List<SpotlightPremiumOffering> listOfSpotlightPremiumOfferings = new ArrayList<>(spotlightPremiumOfferingMap.values());
        return listOfSpotlightPremiumOfferings;
    }

    // Reads offerings from the host activity; null when the fragment has no activity.
    private Offerings getOfferings() {
        PremiumOptionsActivity premiumOptionsActivity = (PremiumOptionsActivity) getActivity();
        if (premiumOptionsActivity != null) {
            return premiumOptionsActivity.getOfferings();
        }
        return null;
    }

    // Same lookup for the active entitlement; null when the fragment has no activity.
    private EntitlementInfo getActiveEntitlement() {
        PremiumOptionsActivity premiumOptionsActivity = (PremiumOptionsActivity) getActivity();
        if (premiumOptionsActivity != null) {
            return premiumOptionsActivity.getActiveEntitlement();
        }
        return null;
    }

    /**
     * Get rid of the offerings that don't have a counterpart in the offeringEntities List.
     */
    private void reconcileOfferingsAndOfferingEntityMap(Offerings offerings, HashMap<String, OfferingEntity> offeringEntityHashMap) {
        // Removing through the key-set iterator deletes the entry from the map that getAll()
        // returned, so only offerings whose identifier is in offeringEntityHashMap remain.
        Set<String> offeringEntityHashMapKeySet = offeringEntityHashMap.keySet();
        Iterator<String> iterator = offerings.getAll().keySet().iterator();
        while (iterator.hasNext()) {
            String rcOfferingIdentifier = iterator.next();
            if (!offeringEntityHashMapKeySet.contains(rcOfferingIdentifier)) {
                iterator.remove();
            }
        }
    }

    // When the activity view model asks for the button area, this shows it and lets the fragment
    // view model wire both buttons to the adapter; otherwise it hides the area. Nothing happens
    // without an activity or its view model.
    private void initPriceDisplayButtons() {
        PremiumOptionsActivity activity = (PremiumOptionsActivity) getBaseFragActivity();
        if (activity != null) {
            PremiumOptionsViewModel premiumOptionsViewModel = activity.getViewModel();
            if (premiumOptionsViewModel != null) {
                LinearLayout linearLayout = activity.getButtonArea();
                MaterialButton materialButtonStandard = activity.getStandardButton();
                MaterialButton materialButtonStudent = activity.getStudentButton();

                if (premiumOptionsViewModel.isShowStudentStandardButtonArea()) {
                    UtilsForViews.handleViewDisplays(View.VISIBLE, linearLayout);
                    viewModel.initPriceDisplayButtons(activity, premiumOptionsViewModel.getCurrentOfferingType(), adapter, materialButtonStandard, materialButtonStudent);
                } else {
                    UtilsForViews.handleViewDisplays(View.GONE, linearLayout);
                }
            }
        }
    }

}
