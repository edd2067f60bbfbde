/*
 * Gson-mapped wrapper whose JSON "data" object becomes a ShareElement.
 */
package net.selrara.spotlight.article_content.model;

import com.google.gson.annotations.SerializedName;

public class FullShareElement {
    @SerializedName("data")
    private ShareElement data;

    public ShareElement getData() {
        return data;
    }
}
