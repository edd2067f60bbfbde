/*
 * A section whose JSON resources are topics. It is always set to open as a tabbed view-all, and it
 * falls back to a localized topics label when it has no name. Its serialization hooks write only
 * the topic list, because Section's own hooks handle the inherited fields.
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
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ContextUtils;

public class TopicsSection extends Section implements Serializable {

  @SerializedName("resources")
  private List<Topic> topics;

  public TopicsSection(List<Topic> topics) {
    this.topics = topics;
    isTabbedViewAll = true;
  }

  public List<Topic> getTopics() {
    return topics;
  }

  @Override
  public String getName() {
    // An empty or null localized name gives the topics string instead.
    return !TextUtils.isEmpty(super.getName()) ? super.getName() : ContextUtils.getString(R.string.topics);
  }

  /**
   * Must match readObject: the list is written after the default fields and is read back from that
   * same position.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    oos.writeObject(topics);
  }

  @SuppressWarnings("unchecked")
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    topics = (List<Topic>) ois.readObject();
  }
}
