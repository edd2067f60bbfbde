// Stand-in for RevenueCat's one-answer callback (no served version has the API the app calls), as
// used by Purchases.canMakePayments.
package com.revenuecat.purchases.interfaces;

public interface Callback<T> {
    void onReceived(T result);
}
