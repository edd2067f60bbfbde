/*
 * Carries a single purchase-intent status, which this class only lets callers read.
 */
package net.selrara.spotlight.billing.model;

public class PurchaseIntentElement {

    private PurchaseIntentStatus status;

    public PurchaseIntentStatus getStatus() {
        return status;
    }
}
