/*
 * Abstract Gson base for shared items, mapping the JSON keys _id, slug, title, icon and share_link
 * onto fields that subclasses inherit. _id is parsed into a field, but no getter here returns it.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

public abstract class SharedEntity {

    @SerializedName("_id")
    private String _id;
    @SerializedName("slug")
    private String slug;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("share_link")
    private String shareLink;

    /* Getters */
    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return this.title;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getShareLink() {
        return this.shareLink;
    }

}
