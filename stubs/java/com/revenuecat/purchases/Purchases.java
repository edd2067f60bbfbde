// Stand-in for RevenueCat's Purchases (no served version has the API the app calls): a billing
// service that answers unpaid. Billing is available, every customer starts with no active
// entitlement, the offerings start empty, and a purchase is always refused.
package com.revenuecat.purchases;

import android.content.Context;
import android.util.Log;

import com.revenuecat.purchases.interfaces.Callback;
import com.revenuecat.purchases.interfaces.LogInCallback;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.BillingFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Purchases {

    private static final String TAG = "Purchases";

    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    private final PurchasesConfiguration configuration;
    private final Map<String, CustomerInfo> customersByAppUserId = new HashMap<>();
    private final Offerings offerings = new Offerings();
    // The anonymous customer until logIn names one.
    private CustomerInfo customerInfo = new CustomerInfo();

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Creates the shared instance.
     */
    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    /**
     * The instance made by configure, or null before configure ran.
     */
    public static Purchases getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Billing is available on this device.
     */
    public static void canMakePayments(Context context, Callback<Boolean> callback) {
        callback.onReceived(true);
    }

    /**
     * Every asked-for billing feature is available on this device.
     */
    public static void canMakePayments(Context context, List<BillingFeature> features, Callback<Boolean> callback) {
        callback.onReceived(true);
    }

    /**
     * Makes the customer with this id the current one; created is true when the id is new here.
     */
    public void logIn(String appUserId, LogInCallback callback) {
        boolean created = !customersByAppUserId.containsKey(appUserId);
        if (created) {
            customersByAppUserId.put(appUserId, new CustomerInfo());
        }
        customerInfo = customersByAppUserId.get(appUserId);
        callback.onReceived(customerInfo, created);
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        callback.onReceived(customerInfo);
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        callback.onReceived(offerings);
    }

    /**
     * Always refused: the callback gets a purchase-not-allowed error, not cancelled by the user.
     */
    public void purchase(PurchaseParams purchaseParams, PurchaseCallback callback) {
        if (debugLogsEnabled) {
            Log.d(TAG, "purchase refused");
        }
        callback.onError(new PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError,
                "No purchase can be made with this billing stand-in."), false);
    }
}
