/*
 * Treats an ad click result as a Status, adding nothing else.
 */
package net.selrara.spotlight.ads.model;

import net.selrara.spotlight.base.model.Status;

public class SpotlightAdClickStatus extends Status {
}
