/*
 * Holds typed references to the views of the share_follow_layout layout and gives static ways to
 * obtain one. The inflate overloads build the layout through ViewDataBinding.inflateInternal, and
 * bind attaches to a view already inflated from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads, which take it as a plain
 * Object.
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
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;

public abstract class ShareFollowLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvCancel;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final LinearLayout llProfileSheet;

  @NonNull
  public final RelativeLayout rlFollow;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvShare;

  /**
   * Receives each view already located by the concrete binding and keeps it for callers;
   * localFieldCount tells the base class how many observable fields it has to track.
   */
  protected ShareFollowLayoutBinding(Object bindingComponent, @NonNull View root,
      int localFieldCount, CardView cvCancel, ImageView ivFollow, LinearLayout llProfileSheet,
      RelativeLayout rlFollow, RelativeLayout rlShare, TextView tvFollow, TextView tvShare) {
    super(bindingComponent, root, localFieldCount);
    this.cvCancel = cvCancel;
    this.ivFollow = ivFollow;
    this.llProfileSheet = llProfileSheet;
    this.rlFollow = rlFollow;
    this.rlShare = rlShare;
    this.tvFollow = tvFollow;
    this.tvShare = tvShare;
  }

  @NonNull
  public static ShareFollowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned root view itself; with true, the inflated layout is added to root at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ShareFollowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShareFollowLayoutBinding>inflateInternal(inflater, R.layout.share_follow_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ShareFollowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the root view gets no layout
    // parameters from a container until it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ShareFollowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShareFollowLayoutBinding>inflateInternal(inflater, R.layout.share_follow_layout, null, false, component);
  }

  @NonNull
  public static ShareFollowLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ShareFollowLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for the given view against the share_follow_layout id and casts it, so
    // view is expected to be the root of that layout.
    return (ShareFollowLayoutBinding)bind(component, view, R.layout.share_follow_layout);
  }
}
