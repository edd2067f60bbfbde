// Stand-in for RevenueCat's Store (no served version has the API the app calls): the store an
// entitlement was bought in.
package com.revenuecat.purchases;

public enum Store {
    PLAY_STORE,
    APP_STORE,
    STRIPE
}
