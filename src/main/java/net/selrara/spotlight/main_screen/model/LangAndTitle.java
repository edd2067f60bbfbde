package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Pojo class for the lang and title of anything
 *
 */
public class LangAndTitle implements Serializable {

    /**
     * There is no declared serialVersionUID, so changing this class can make instances serialized
     * earlier unreadable.
     */
    @SerializedName("lang")
    protected String lang;

    @SerializedName("title")
    protected String title;

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    // Implementing Serializable interface methods
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();                   // Write the Object
        // defaultWriteObject already wrote both fields; these extra values follow it, title first
        // and then lang.
        out.writeObject(title);
        out.writeObject(lang);
    }

    // Note: it’s a must to have the same order for READING fields as well.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();                         // Read the Object
        // These reads replace the values that defaultReadObject just set.
        title = (String) in.readObject();
        lang = (String) in.readObject();
    }
}
