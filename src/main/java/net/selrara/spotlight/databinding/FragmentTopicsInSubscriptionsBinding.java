/*
 * Adds nothing to ViewDataBinding beyond forwarding construction, so this binding exposes only the
 * root view held by the base.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_topics_in_subscriptions, whose views have no ids.
 */
public abstract class FragmentTopicsInSubscriptionsBinding extends ViewDataBinding {
  protected FragmentTopicsInSubscriptionsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
