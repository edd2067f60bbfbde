// Stand-in for RevenueCat's PurchasesErrorCode (no served version has the API the app calls): the
// kind of a PurchasesError with its message.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase.");

    private final String description;

    PurchasesErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
