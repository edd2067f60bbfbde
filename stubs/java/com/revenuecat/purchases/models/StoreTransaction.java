// Stand-in for RevenueCat's StoreTransaction (no served version has the API the app calls): the
// record of a completed purchase. The stand-in completes none, so it carries nothing.
package com.revenuecat.purchases.models;

public class StoreTransaction {
}
