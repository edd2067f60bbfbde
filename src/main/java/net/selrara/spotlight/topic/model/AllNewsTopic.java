/*
 * Topic with a fixed id whose display name is looked up from a string resource on every call
 * instead of being stored.
 */
package net.selrara.spotlight.topic.model;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;

public class AllNewsTopic extends Topic {
    public static final String ALL_NEWS_ID = "net.selrara.spotlight.allnews";

    public AllNewsTopic() {
        super(ALL_NEWS_ID);
    }

    @Override
    public String getName() {
        return ContextUtils.getString(R.string.my_news);
    }
}
