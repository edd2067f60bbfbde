// Stand-in for RevenueCat's CustomerInfo (no served version has the API the app calls): a customer's
// entitlements. Purchases hands out customers with no active entitlement.
package com.revenuecat.purchases;

public class CustomerInfo {

    private final EntitlementInfos entitlements = new EntitlementInfos();

    CustomerInfo() { }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
