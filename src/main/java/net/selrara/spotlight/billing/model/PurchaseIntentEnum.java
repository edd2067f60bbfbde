/*
 * Lists the two purchase-intent actions, SELECT and CANCEL.
 */
package net.selrara.spotlight.billing.model;

public enum PurchaseIntentEnum {
    SELECT,
    CANCEL
}
