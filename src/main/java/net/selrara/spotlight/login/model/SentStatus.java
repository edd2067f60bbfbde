/*
 * A Status subtype that adds no fields or behaviour of its own.
 */
package net.selrara.spotlight.login.model;

import net.selrara.spotlight.base.model.Status;

public class SentStatus extends Status {

    public SentStatus() {
        super();
    }
}
