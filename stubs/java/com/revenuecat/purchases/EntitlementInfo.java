// Stand-in for RevenueCat's EntitlementInfo (no served version has the API the app calls): one
// entitlement of a customer, with the store and product that grant it.
package com.revenuecat.purchases;

public class EntitlementInfo {

    private final String identifier;
    private final boolean isActive;
    private final Store store;
    private final String productIdentifier;
    private final String productPlanIdentifier;

    public EntitlementInfo(String identifier, boolean isActive, Store store, String productIdentifier,
                           String productPlanIdentifier) {
        this.identifier = identifier;
        this.isActive = isActive;
        this.store = store;
        this.productIdentifier = productIdentifier;
        this.productPlanIdentifier = productPlanIdentifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isActive() {
        return isActive;
    }

    public Store getStore() {
        return store;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getProductPlanIdentifier() {
        return productPlanIdentifier;
    }
}
