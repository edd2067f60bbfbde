/*
 * Serializable pair of a lang string and a title, both read through getters.
 */
package net.selrara.spotlight.topic.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LanguageObject implements Serializable{


    private String lang;
    private String title;


    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    public LanguageObject(String lang, String title) {
        this.lang = lang;
        this.title = title;
    }

    /**
     * Leaves both fields null.
     */
    public LanguageObject() {
    }

    /**
     * Appends lang and then title after the default fields; readObject must read them in that same
     * order, or the two strings would swap.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();

        oos.writeObject(lang);
        oos.writeObject(title);
    }

    private void readObject(ObjectInputStream ois
    ) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        lang = (String) ois.readObject();
        title = (String) ois.readObject();
    }
}
