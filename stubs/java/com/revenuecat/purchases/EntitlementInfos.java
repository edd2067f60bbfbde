// Stand-in for RevenueCat's EntitlementInfos (no served version has the API the app calls): a
// customer's active entitlements by identifier, in an ordinary map that starts empty.
package com.revenuecat.purchases;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntitlementInfos {

    private final Map<String, EntitlementInfo> active = new LinkedHashMap<>();

    EntitlementInfos() { }

    public Map<String, EntitlementInfo> getActive() {
        return active;
    }
}
