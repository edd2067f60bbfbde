// Stand-in for RevenueCat's GoogleProrationMode (no served version has the API the app calls): how
// a new plan replaces the old one.
package com.revenuecat.purchases.models;

public enum GoogleProrationMode {
    IMMEDIATE_WITHOUT_PRORATION
}
