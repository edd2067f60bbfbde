// Stand-in for RevenueCat's Offering (no served version has the API the app calls): an offering's
// monthly and annual packages.
package com.revenuecat.purchases;

public class Offering {

    private final Package monthly;
    private final Package annual;

    public Offering(Package monthly, Package annual) {
        this.monthly = monthly;
        this.annual = annual;
    }

    public Package getMonthly() {
        return monthly;
    }

    public Package getAnnual() {
        return annual;
    }
}
