/*
 * A fragment hosted by PremiumOptionsActivity that tells the user where to finish cancelling,
 * chosen by the store of the active entitlement passed in its arguments. The buttons it uses
 * belong to the activity's bottom view, not to this fragment; handleCancelDisplay wires their
 * clicks and shows or hides them. A Play Store entitlement gets a sub-message, a button that opens
 * the Android subscriptions screen, and a stay button that calls doBackAction. Any other store
 * gets a message naming where to cancel and only the non-Android stay button, which just pops the
 * back stack.
 */
package net.selrara.spotlight.billing.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.revenuecat.purchases.Store;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class CancelSubscriptionFragment extends BaseFragment {

    static final String CANCEL_CONTEXT_KEY = "cancelContextKey";
    static final String ENTITLEMENT_STORE_KEY = "entitlementStoreKey";

    /**
     * Saved from the inflated view and later cast to PremiumOptionsActivity, so hosting this
     * fragment in any other activity throws ClassCastException.
     */
    private Context context;
    private Store activeEntitlementStore;
    private TextView tvCancelMsg;
    private TextView tvCancelSubMsg;

    @Override
    public void setObservables() {}

    @Override
    public void setViewModel() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Not attached to the parent here; the fragment manager adds the returned view itself.
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.cancel_subscription_fragment, parent, false);
        context = container.getContext();

        // The order matters: the message views and the store must be set before
        // handleCancelDisplay reads them.
        init(container);
        initActiveEntitlementStore();
        handleCancelDisplay();
        return container;
    }

    @Override
    public void setViews(ViewGroup container) {
        this.tvCancelMsg = container.findViewById(R.id.tvCancelMsg);
        this.tvCancelSubMsg = container.findViewById(R.id.tvCancelSubMsg);
    }

    /**
     * Undoes the on-screen state of this flow: it hides this fragment's view, shows the activity's
     * top container again, then pops the back stack. context stays null until onCreateView has
     * run, and the null check covers that case.
     */
    public void doBackAction() {
        PremiumOptionsActivity parent = ((PremiumOptionsActivity) context);
        if (parent != null) {
            UtilsForViews.handleViewDisplays(View.GONE, getView());
            UtilsForViews.handleViewDisplays(View.VISIBLE, parent.getTopContainer());
            parent.getSupportFragmentManager().popBackStack();
        }
    }

    private void initActiveEntitlementStore() {
        // Throws if the arguments are missing. A missing key leaves the store null, which then
        // throws at the first equals call in handleCancelDisplay.
        this.activeEntitlementStore = (Store) getArguments().getSerializable(ENTITLEMENT_STORE_KEY);
    }

    private void handleCancelDisplay() {
        PremiumOptionsActivity activity = (PremiumOptionsActivity) context;

        TextView dontCancelButton = activity.getDontCancelButton();
        TextView dontCancelNonAndroidButton = activity.getDontCancelNonAndroidButton();
        MaterialButton goToSubscriptionsButton = activity.getGoToSubscriptionsButton();
        activity.showCancelButtonsBottomView();

        if (activeEntitlementStore.equals(Store.PLAY_STORE)) {
            this.tvCancelMsg.setText(context.getString(R.string.finish_cancellation, context.getString(R.string.your_android_sub_settings)));
            this.tvCancelSubMsg.setText(context.getString(R.string.finish_cancelling_android_sub_msg));
            goToSubscriptionsButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    SpotlightActionUtils.goToAndroidSubscriptionsScreen(activity);
                    // Finishing the activity right after opening the subscriptions screen means
                    // returning does not land back on the premium options screen.
                    activity.finish();
                }
            });

            dontCancelButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    doBackAction();
                }
            });

            UtilsForViews.handleViewDisplays(View.VISIBLE, dontCancelButton, tvCancelSubMsg, goToSubscriptionsButton);
            UtilsForViews.handleViewDisplays(View.GONE, dontCancelNonAndroidButton);
        }
        else {
            // Every branch below replaces this empty default, so the message always names a place
            // to cancel.
            String subSettings = "";
            if (activeEntitlementStore.equals(Store.APP_STORE))
                subSettings = this.getString(R.string.your_apple_sub_settings);
            else {
                // For example, Store.STRIPE selects the web app text, while any store other than
                // Apple, Play or Stripe selects the generic source message.
                int resId = activeEntitlementStore.equals(Store.STRIPE) ? R.string.the_spotlight_web_app : R.string.spotlight_app_source_subscription_msg;
                subSettings = this.getString(resId);
            }

            this.tvCancelMsg.setText(context.getString(R.string.finish_cancellation, subSettings));

            dontCancelNonAndroidButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Unlike doBackAction, this only pops the back stack; it neither hides this
                    // view nor shows the top container again.
                    activity.getSupportFragmentManager().popBackStack();
                }
            });

            UtilsForViews.handleViewDisplays(View.GONE, dontCancelButton, tvCancelSubMsg, goToSubscriptionsButton);
            UtilsForViews.handleViewDisplays(View.VISIBLE, dontCancelNonAndroidButton);
        }
    }
}
