package net.selrara.spotlight.base.model;

/**
 * Type used to differentiate what type of {@link net.selrara.spotlight.networking.interceptors.SpotlightHeadersInterceptor}
 * to use for a server request.
 */
public enum LoadType {

    /**
     * No values or ids are attached; callers branch on the constant itself.
     */
    NEWS_FEED,
    BOOKMARKS,
    LIKED,
    RECENTLY_READ,
    EXPLORE_RESULT
}
