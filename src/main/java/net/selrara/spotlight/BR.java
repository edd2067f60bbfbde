/*
 * Holds the single data-binding field id, _all, set to zero.
 */
package net.selrara.spotlight;

public class BR {
    public static final int _all = 0;
}
