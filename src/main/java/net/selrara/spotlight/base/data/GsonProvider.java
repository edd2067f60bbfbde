/*
 * Hands out one Gson built with default settings, created eagerly with the class, so every caller
 * shares the same instance.
 */
package net.selrara.spotlight.base.data;

import com.google.gson.Gson;

public class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();
    private Gson gson;

    private GsonProvider() {
        gson = new Gson();
    }

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
