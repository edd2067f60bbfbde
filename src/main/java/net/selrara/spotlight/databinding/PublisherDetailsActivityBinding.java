/*
 * Declares final, non-null references to the identified views of the publisher_details_activity
 * layout, along with static factories that inflate that layout or bind an existing view to it. A
 * subclass passes the views to the protected constructor, which stores them and nothing else. The
 * inflate and bind overloads without a component pass DataBindingUtil's default component to
 * deprecated twins, which use R.layout.publisher_details_activity. Callers use the fields directly
 * once a factory returns.
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.ads.view.SpotlightBannerAd;
import net.selrara.spotlight.base.view.DetailsIconRow;
import net.selrara.spotlight.base.view.LoadingAspect;

public abstract class PublisherDetailsActivityBinding extends ViewDataBinding {
  /**
   * Each field is assigned once in the constructor and never changes afterwards. The
   * implementation below passes clMain from slot 0, so clMain is the layout's root even though
   * rootLayout has the more root-like name.
   */
  @NonNull
  public final SpotlightBannerAd adView;

  @NonNull
  public final CoordinatorLayout clMain;

  @NonNull
  public final CoordinatorLayout clSnackbar;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LoadingAspect loadingAspect;

  @NonNull
  public final DetailsIconRow notiRow;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final DetailsIconRow searchRow;

  @NonNull
  public final DetailsIconRow shareRow;

  @NonNull
  public final DetailsIconRow subRow;

  @NonNull
  public final TabLayout tlView;

  @NonNull
  public final TextView tvAdvertisement;

  @NonNull
  public final ViewPager2 vpView;

  /**
   * The parameters follow the alphabetical order of the field names. The four DetailsIconRow
   * parameters, like the two CoordinatorLayout ones, share a type, so if two of them were swapped
   * the code would compile and the rows would be bound wrongly.
   */
  protected PublisherDetailsActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SpotlightBannerAd adView, CoordinatorLayout clMain,
      CoordinatorLayout clSnackbar, ConstraintLayout clView, View dividerView, ImageView ivClose,
      LoadingAspect loadingAspect, DetailsIconRow notiRow, ProgressBar progressBar,
      LinearLayout rootLayout, DetailsIconRow searchRow, DetailsIconRow shareRow,
      DetailsIconRow subRow, TabLayout tlView, TextView tvAdvertisement, ViewPager2 vpView) {
    // _localFieldCount tells the parent how many observable fields to track. The superclass
    // constructor must run before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.clMain = clMain;
    this.clSnackbar = clSnackbar;
    this.clView = clView;
    this.dividerView = dividerView;
    this.ivClose = ivClose;
    this.loadingAspect = loadingAspect;
    this.notiRow = notiRow;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.searchRow = searchRow;
    this.shareRow = shareRow;
    this.subRow = subRow;
    this.tlView = tlView;
    this.tvAdvertisement = tvAdvertisement;
    this.vpView = vpView;
  }

  /**
   * With attachToRoot true the inflated view is added to root. With false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static PublisherDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout, builds the binding registered for it and returns it typed
   * as this class.
   */
  @NonNull
  @Deprecated
  public static PublisherDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PublisherDetailsActivityBinding>inflateInternal(inflater, R.layout.publisher_details_activity, root, attachToRoot, component);
  }

  /**
   * Goes through the component overload below, which inflates with a null root and attachToRoot
   * false, so no parent layout parameters are applied.
   */
  @NonNull
  public static PublisherDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PublisherDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PublisherDetailsActivityBinding>inflateInternal(inflater, R.layout.publisher_details_activity, null, false, component);
  }

  /**
   * Binds a view that was already inflated from publisher_details_activity instead of inflating a
   * new one.
   */
  public static PublisherDetailsActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PublisherDetailsActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding the library builds for the view. The result is cast to
    // this class.
    return (PublisherDetailsActivityBinding)bind(component, view, R.layout.publisher_details_activity);
  }
}
