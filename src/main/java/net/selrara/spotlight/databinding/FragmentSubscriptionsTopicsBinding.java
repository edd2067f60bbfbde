/*
 * Adds no fields to ViewDataBinding; it only forwards construction, so this binding exposes just
 * the root view that the base holds.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_subscriptions_topics, whose views have no ids.
 */
public abstract class FragmentSubscriptionsTopicsBinding extends ViewDataBinding {
  protected FragmentSubscriptionsTopicsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
