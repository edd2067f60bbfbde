/*
 * Gives typed access to the eleven views of the main details layout: the close icon, the
 * advertisement label and banner, a loading view, the container, the bottom bar with four
 * DetailsIconRow rows, and the root LinearLayout itself. Static factories inflate
 * R.layout.main_details_activity or attach to an existing tree from it. Overloads without a
 * component supply DataBindingUtil's default component and forward to the Object-component
 * overloads, which call ViewDataBinding. The fields are declared here, and a concrete subclass
 * fills them through the protected constructor.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.view.SpotlightBannerAd;
import net.selrara.spotlight.base.view.DetailsIconRow;
import net.selrara.spotlight.base.view.LoadingAspect;

public abstract class MainDetailsActivityBinding extends ViewDataBinding {
  @NonNull
  public final SpotlightBannerAd adView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final DetailsIconRow emailRow;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final DetailsIconRow notiRow;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final DetailsIconRow shareRow;

  @NonNull
  public final TextView tvAdvertisement;

  @NonNull
  public final DetailsIconRow webPageRow;

  /**
   * Stores each reference unchanged. rootLayout receives the tree's root view, slot 0 in the
   * subclass, while every other parameter is a descendant found by id.
   */
  protected MainDetailsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SpotlightBannerAd adView, RelativeLayout container, DetailsIconRow emailRow,
      ImageView ivClose, LinearLayout llBottom, LoadingAspect loadingAspect,
      DetailsIconRow notiRow, LinearLayout rootLayout, DetailsIconRow shareRow,
      TextView tvAdvertisement, DetailsIconRow webPageRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.container = container;
    this.emailRow = emailRow;
    this.ivClose = ivClose;
    this.llBottom = llBottom;
    this.loadingAspect = loadingAspect;
    this.notiRow = notiRow;
    this.rootLayout = rootLayout;
    this.shareRow = shareRow;
    this.tvAdvertisement = tvAdvertisement;
    this.webPageRow = webPageRow;
  }

  /**
   * root provides layout parameters and, if attachToRoot is true, becomes the parent of the
   * inflated tree.
   */
  @NonNull
  public static MainDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.main_details_activity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MainDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads here end in this call, the only one that passes
    // R.layout.main_details_activity.
    return ViewDataBinding.<MainDetailsActivityBinding>inflateInternal(inflater, R.layout.main_details_activity, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must insert getRoot() into a
   * hierarchy.
   */
  @NonNull
  public static MainDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.main_details_activity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MainDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainDetailsActivityBinding>inflateInternal(inflater, R.layout.main_details_activity, null, false, component);
  }

  /**
   * view must be the root of a main_details_activity tree, because the overload looks up the
   * binding by that layout id.
   */
  public static MainDetailsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MainDetailsActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so it is cast to this class.
    return (MainDetailsActivityBinding)bind(component, view, R.layout.main_details_activity);
  }
}
