/*
 * A Status subtype that adds no fields or behavior; its constructor just calls the parent's.
 */
package net.selrara.spotlight.feed.model;

import net.selrara.spotlight.base.model.Status;

public class CreatedStatus extends Status {

    public CreatedStatus() {
        super();
    }

}
