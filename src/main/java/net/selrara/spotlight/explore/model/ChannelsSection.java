/*
 * A section holding channels read from the JSON "resources" field. It always shows a tabbed
 * view-all and falls back to the localized publishers label when it has no name of its own. Its
 * custom serialization writes the channel list after the default fields, in the same order that
 * readObject reads it back.
 */
package net.selrara.spotlight.explore.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.ContextUtils;

public class ChannelsSection extends Section implements Serializable {

    @SerializedName("resources") private List<Channel> channels;

    public ChannelsSection(List<Channel> channels) {
        this.channels = channels;
        // This will always need a "view all"
        isTabbedViewAll = true;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public String getName() {
        // An empty name from the superclass counts the same as a missing one, so a blank section
        // name still shows the publishers label.
        return !TextUtils.isEmpty(super.getName()) ?
                super.getName() :
                ContextUtils.getString(R.string.publishers);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(channels);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // This cast is unchecked, so a wrong element type only fails later, when an element is
        // used as a Channel.
        channels = (List<Channel>) in.readObject();
    }
}
