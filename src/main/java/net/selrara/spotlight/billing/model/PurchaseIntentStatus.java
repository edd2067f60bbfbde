/*
 * Gives purchase-intent statuses their own type while adding nothing to Status.
 */
package net.selrara.spotlight.billing.model;

import net.selrara.spotlight.base.model.Status;

public class PurchaseIntentStatus extends Status {
}
