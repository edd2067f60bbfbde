package net.selrara.spotlight.main_screen.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Pojo class for the lang and an array of titles of anything
 *
 */
public class LangAndTitles implements Serializable {

    /**
     * The JSON key "title" holds an array, which Gson maps into titles.
     */
    @SerializedName("lang")
    protected String lang;

    @SerializedName("title")
    protected List<String> titles;

    public String getLang() {
        return lang;
    }

    public List<String> getTitles() {
        return titles;
    }

    // Implementing Serializable interface methods
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();                   // Write the Object
        // The list instance must itself be Serializable, or writing throws
        // NotSerializableException.
        out.writeObject(titles);
        out.writeObject(lang);
    }

    // Note: it’s a must to have the same order for READING fields as well.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();                         // Read the Object
        // The cast is unchecked, so element types are not verified when reading.
        titles = (List<String>) in.readObject();
        lang = (String) in.readObject();
    }
}
