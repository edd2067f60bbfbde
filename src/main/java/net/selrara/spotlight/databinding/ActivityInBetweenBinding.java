package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_in_between, whose views have no ids.
 */
public abstract class ActivityInBetweenBinding extends ViewDataBinding {
  protected ActivityInBetweenBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
