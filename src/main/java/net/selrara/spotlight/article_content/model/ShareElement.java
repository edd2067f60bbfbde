/*
 * Gson-mapped share record; each @SerializedName ties a field to a snake_case JSON key such as
 * resource_id, and only url has a getter.
 */
package net.selrara.spotlight.article_content.model;

import com.google.gson.annotations.SerializedName;

public class ShareElement {
    @SerializedName("resource_type")
    private String resourceType;
    @SerializedName("resource_id")
    private String resourceId;
    @SerializedName("token")
    private String token;
    @SerializedName("url")
    private String url;

    public ShareElement(String resourceType, String resourceId, String token, String url) {
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        this.token = token;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

}
