/*
 * Exposes a LoadingAspect and a WebView from fragment_brackets as public final fields. Only the
 * protected constructor sets them, after it hands the binding component, root and observable-field
 * count to ViewDataBinding.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_brackets. Each field is set once in the constructor.
 */
public abstract class FragmentBracketsBinding extends ViewDataBinding {
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  @NonNull
  public final android.webkit.WebView wvBrackets;

  protected FragmentBracketsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      android.webkit.WebView wvBrackets) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingAspect = loadingAspect;
    this.wvBrackets = wvBrackets;
  }
}
