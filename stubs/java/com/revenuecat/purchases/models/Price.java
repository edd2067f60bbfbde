// Stand-in for RevenueCat's Price (no served version has the API the app calls): a price as the
// store formats it for display.
package com.revenuecat.purchases.models;

public class Price {

    private final String formatted;

    public Price(String formatted) {
        this.formatted = formatted;
    }

    public String getFormatted() {
        return formatted;
    }
}
