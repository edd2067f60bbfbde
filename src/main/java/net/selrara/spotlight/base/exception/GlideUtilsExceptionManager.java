package net.selrara.spotlight.base.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager class for handling exceptions caught in {@link net.selrara.spotlight.utils.GlideUtils}
 * and BindingAdapter functions. In short, it provides a high-level way to "ignore" these exceptions
 */
public class GlideUtilsExceptionManager {

    private static GlideUtilsExceptionManager instance;
    private Map<Integer, String> viewUrlMap = new HashMap<>();

    private GlideUtilsExceptionManager() {}

    /**
     * Created on the first call and reused afterwards. The check has no locking, so the first use
     * must happen on a single thread.
     */
    public static GlideUtilsExceptionManager getInstance() {
        if(instance == null) {
            instance = new GlideUtilsExceptionManager();
        }

        return instance;
    }

    /**
     * A later put for the same key replaces the earlier url.
     */
    public void placeInViewUrlMap(int key, String url) {
        viewUrlMap.put(key, url);
    }

    /**
     * Returns false for a key that was never placed. Otherwise the stored url is compared ignoring
     * case, so "A.png" matches "a.png".
     */
    public boolean isInViewUrlMap(int key, String url) {
        if(!viewUrlMap.containsKey(key)) {
            return false;
        }

        return viewUrlMap.get(key).equalsIgnoreCase(url);
    }
}
