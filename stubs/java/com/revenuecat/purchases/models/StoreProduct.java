// Stand-in for RevenueCat's StoreProduct (no served version has the API the app calls): a product
// of the store with its id, price and billing period.
package com.revenuecat.purchases.models;

public class StoreProduct {

    private final String id;
    private final Price price;
    private final Period period;

    public StoreProduct(String id, Price price, Period period) {
        this.id = id;
        this.price = price;
        this.period = period;
    }

    public String getId() {
        return id;
    }

    public Price getPrice() {
        return price;
    }

    public Period getPeriod() {
        return period;
    }
}
