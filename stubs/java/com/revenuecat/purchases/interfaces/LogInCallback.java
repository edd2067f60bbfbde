// Stand-in for RevenueCat's LogInCallback (no served version has the API the app calls): the
// answer to Purchases.logIn.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

public interface LogInCallback {
    void onReceived(CustomerInfo customerInfo, boolean created);

    void onError(PurchasesError error);
}
