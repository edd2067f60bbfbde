package net.selrara.spotlight.base;

import java.util.ArrayList;
import java.util.LinkedList;

/*
 * Implementation of a First In Last Out Data Structure with size limit.
 * */

public class LimitedLilo<T> extends ArrayList<T> {

  private int maxSize;

  private LinkedList<T> tempList;

  public LimitedLilo(final int maxSize) {
    this.maxSize = maxSize;
    tempList = new LinkedList<>();
  }

  /*
   * Stores the element at the beginning of the list.
   * If the list reaches maxSize elements, then the last element of the list is removed in each stored in case more elements
   * are added.
   * */

  @Override
  public boolean add(T object) {
    if (isEmpty()) {
      return super.add(object);
    }

    // When full, the last element is dropped. With maxSize 3, adding d to [c,b,a] gives [d,c,b].
    if (size() == maxSize) {
      tempList.clear();

      for (int i = 0; i < maxSize - 1; ++i) {
        tempList.add(get(i));
      }

      tempList.add(0, object);
      setList();
      return true;
    }

    // The newest element always goes to index 0, and the whole list is rebuilt from tempList.
    tempList.clear();

    for (int i = 0; i < size(); ++i) {
      tempList.add(get(i));
    }

    tempList.add(0, object);
    setList();
    return true;
  }

  private void setList() {
    clear();
    addAll(tempList);
  }
}
