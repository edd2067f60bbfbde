// Stand-in for RevenueCat's Period (no served version has the API the app calls): the unit of a
// subscription's billing period.
package com.revenuecat.purchases.models;

public class Period {

    public enum Unit {
        MONTH,
        YEAR
    }

    private final Unit unit;

    public Period(Unit unit) {
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }
}
