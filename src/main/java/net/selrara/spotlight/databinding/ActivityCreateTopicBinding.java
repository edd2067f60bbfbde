package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_create_topic, whose views have no ids.
 */
public abstract class ActivityCreateTopicBinding extends ViewDataBinding {
  protected ActivityCreateTopicBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
