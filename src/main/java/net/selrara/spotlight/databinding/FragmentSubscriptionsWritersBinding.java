/*
 * Adds no fields to ViewDataBinding and only forwards construction, so the root view is the one
 * view this binding exposes.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_subscriptions_writers, whose views have no ids.
 */
public abstract class FragmentSubscriptionsWritersBinding extends ViewDataBinding {
  protected FragmentSubscriptionsWritersBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
