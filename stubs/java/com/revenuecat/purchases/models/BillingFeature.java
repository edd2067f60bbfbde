// Stand-in for RevenueCat's BillingFeature (no served version has the API the app calls): a
// billing feature Purchases.canMakePayments can be asked about.
package com.revenuecat.purchases.models;

public enum BillingFeature {
    SUBSCRIPTIONS
}
