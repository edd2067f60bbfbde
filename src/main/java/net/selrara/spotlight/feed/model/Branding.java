/*
 * Holds a publisher's branding strings (color, tint, logo and title), filled from JSON through
 * Gson or from the constructor and stored through Java serialization. Article exposes the color,
 * tint and logo through its own null-checked getters.
 */
package net.selrara.spotlight.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Branding implements Serializable {
    @SerializedName("color")
    private String color;

    @SerializedName("tint")
    private String tint;

    @SerializedName("logo")
    private String logo;

    @SerializedName("title")
    private String title;

    public Branding(String color, String tint, String logo, String title) {
        this.color = color;
        this.tint = tint;
        this.logo = logo;
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public String getTint() {
        return tint;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The four fields are written in this order, and readObject must read them back in the same
     * order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(color);
        out.writeObject(tint);
        out.writeObject(logo);
        out.writeObject(title);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        color = (String) in.readObject();
        tint = (String) in.readObject();
        logo = (String) in.readObject();
        title = (String) in.readObject();
    }
}
