package net.selrara.spotlight.explore.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.selrara.spotlight.utils.NumUtils;

/**
 * Object for a publisher list row,
 * used for displaying the first letter of the channel
 */
public class AllPublisherRowPojo implements Serializable {

    private Channel channel;

    private String letter;

    private String letterIcon;

    public AllPublisherRowPojo(Channel channel) {
        this.channel = channel;
        initLetter();
    }

    /**
     * Takes the upper-cased first character of the title after a leading "The" is stripped. For
     * example, "the atlantic" gives "A", and a numeric letter becomes "#". A title that is empty
     * after stripping also gives "#".
     */
    private void initLetter() {
        String title = channel.getNullSafeTrimmedTitle();
        letter = title.isEmpty() ? "#" : String.valueOf(title.charAt(0)).toUpperCase();

        if (NumUtils.isNumeric(letter)) {
            letter = "#";
        }
    }

    public String getLetter() {
        return letter;
    }

    public String getLetterIcon() {
        return letterIcon;
    }

    public void setLetterIcon(String letterIcon) {
        this.letterIcon = letterIcon;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * The fields are written after the default fields, and readObject must read them back in the
     * same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(channel);
        out.writeObject(letter);
        out.writeObject(letterIcon);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        channel = (Channel) in.readObject();
        letter = (String) in.readObject();
        letterIcon = (String) in.readObject();
    }
}
