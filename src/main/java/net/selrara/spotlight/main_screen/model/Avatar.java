package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pojo containing the data for User Avatar image which the server supports
 *
 */
public class Avatar {

    /**
     * Gson uses these keys, so renaming the Java fields leaves the JSON unchanged.
     */
    @SerializedName("base64_content")
    private String base64Content;

    @SerializedName("filename")
    private String filename;

    public Avatar(String base64Content, String filename) {
        this.base64Content = base64Content;
        this.filename = filename;
    }

    public String getBase64Content() {
        return base64Content;
    }

    public String getFilename() {
        return filename;
    }
}
