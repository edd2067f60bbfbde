// Stand-in for RevenueCat's Offerings (no served version has the API the app calls): the offerings
// by identifier, in an ordinary map that starts empty (the app configures none).
package com.revenuecat.purchases;

import java.util.LinkedHashMap;
import java.util.Map;

public class Offerings {

    private final Map<String, Offering> all = new LinkedHashMap<>();

    Offerings() { }

    public Map<String, Offering> getAll() {
        return all;
    }

    public Offering get(String identifier) {
        return all.get(identifier);
    }
}
