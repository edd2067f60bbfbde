/*
 * Base model for an explore section, read from JSON by Gson and also Java-serializable. Its name
 * is resolved from the language-tagged names list through SpotlightActionUtils. Subclasses add
 * their own resources and serialization hooks.
 */
package net.selrara.spotlight.explore.model;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import net.selrara.spotlight.topic.model.LanguageObject;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class Section implements Serializable {

  @SerializedName("_id")
  protected String id;
  @SerializedName("type")
  protected String type;
  @SerializedName("codename")
  protected String codename;
  @SerializedName("names")
  protected List<LanguageObject> names;
  /**
   * Not mapped from JSON. Subclasses such as TopicsSection set it in their constructors.
   */
  protected boolean isTabbedViewAll;

  public String getName() {
    return SpotlightActionUtils.getStringByLanguageCode(names);
  }

  public boolean isTabbedViewAll() {
    return isTabbedViewAll;
  }

  /**
   * After the default fields, each field is written again in this fixed order. readObject must
   * read the fields back in the same order, or its casts fail.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.defaultWriteObject();
    oos.writeObject(id);
    oos.writeObject(type);
    oos.writeObject(codename);
    oos.writeObject(names);
    oos.writeObject(isTabbedViewAll);
  }

  /**
   * isTabbedViewAll was written as a boxed Boolean, so this cast unboxes it back to a boolean.
   */
  @SuppressWarnings("unchecked")
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    id = (String) ois.readObject();
    type = (String) ois.readObject();
    codename = (String) ois.readObject();
    names = (List<LanguageObject>) ois.readObject();
    isTabbedViewAll = (boolean) ois.readObject();
  }
}
