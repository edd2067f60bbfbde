// Stand-in for RevenueCat's PurchaseParams (no served version has the API the app calls): what to
// buy, from which activity, and which product the purchase replaces.
package com.revenuecat.purchases;

import android.app.Activity;

import com.revenuecat.purchases.models.GoogleProrationMode;
import com.revenuecat.purchases.models.StoreProduct;

public class PurchaseParams {

    final Activity activity;
    final StoreProduct storeProduct;
    final String oldProductId;
    final GoogleProrationMode googleProrationMode;

    private PurchaseParams(Builder builder) {
        this.activity = builder.activity;
        this.storeProduct = builder.storeProduct;
        this.oldProductId = builder.oldProductId;
        this.googleProrationMode = builder.googleProrationMode;
    }

    public static class Builder {
        private final Activity activity;
        private final StoreProduct storeProduct;
        private String oldProductId;
        private GoogleProrationMode googleProrationMode;

        public Builder(Activity activity, StoreProduct storeProduct) {
            this.activity = activity;
            this.storeProduct = storeProduct;
        }

        public Builder oldProductId(String oldProductId) {
            this.oldProductId = oldProductId;
            return this;
        }

        public Builder googleProrationMode(GoogleProrationMode googleProrationMode) {
            this.googleProrationMode = googleProrationMode;
            return this;
        }

        public PurchaseParams build() {
            return new PurchaseParams(this);
        }
    }
}
