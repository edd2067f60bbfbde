// Stand-in for RevenueCat's ReceiveCustomerInfoCallback (no served version has the API the app
// calls): the answer to Purchases.getCustomerInfo.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

public interface ReceiveCustomerInfoCallback {
    void onReceived(CustomerInfo customerInfo);

    void onError(PurchasesError error);
}
