// Stand-in for RevenueCat's ReceiveOfferingsCallback (no served version has the API the app
// calls): the answer to Purchases.getOfferings.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;

public interface ReceiveOfferingsCallback {
    void onReceived(Offerings offerings);

    void onError(PurchasesError error);
}
