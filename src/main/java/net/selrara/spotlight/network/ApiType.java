/*
 * Four constants naming the kinds of remote API a caller can select.
 */
package net.selrara.spotlight.network;

public enum ApiType {
    ACCUWEATHER,
    API,
    EVENT_STREAM,
    SPOTLIGHT_BASE_SERVICE
}
