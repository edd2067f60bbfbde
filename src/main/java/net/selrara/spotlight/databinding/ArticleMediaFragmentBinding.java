/*
 * Exposes the eight views of the article_media_fragment layout as public final fields. These are a
 * frame area, article, overlay and thumbnail images, an ExoPlayer StyledPlayerView, and a
 * container with credit and description texts. The static inflate and bind methods create the
 * concrete binding through ViewDataBinding, which passes the located views to the protected
 * constructor, the only place these final fields are assigned. Overloads without a component
 * forward to the deprecated ones with DataBindingUtil.getDefaultComponent().
 */
package net.selrara.spotlight.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ArticleMediaFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flArea;

  @NonNull
  public final android.widget.ImageView ivArticleImage;

  @NonNull
  public final android.widget.ImageView ivOverlay;

  @NonNull
  public final android.widget.ImageView ivThumbnail;

  /**
   * ExoPlayer's styled player view. Showing video requires the caller to attach a player, because
   * this binding only holds the view.
   */
  @NonNull
  public final com.google.android.exoplayer2.ui.StyledPlayerView playerView;

  /**
   * Its children, tvMediaCredit and tvMediaDescription, are also fields, so callers can hide the
   * whole block or set each text.
   */
  @NonNull
  public final android.widget.RelativeLayout rlMediaCreditDescContainer;

  @NonNull
  public final android.widget.TextView tvMediaCredit;

  @NonNull
  public final android.widget.TextView tvMediaDescription;

  /**
   * Parameters follow the alphabetical field order. Each view arrives already cast, so a layout
   * view of another type fails at creation.
   */
  protected ArticleMediaFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout flArea, android.widget.ImageView ivArticleImage,
      android.widget.ImageView ivOverlay, android.widget.ImageView ivThumbnail,
      com.google.android.exoplayer2.ui.StyledPlayerView playerView,
      android.widget.RelativeLayout rlMediaCreditDescContainer,
      android.widget.TextView tvMediaCredit, android.widget.TextView tvMediaDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flArea = flArea;
    this.ivArticleImage = ivArticleImage;
    this.ivOverlay = ivOverlay;
    this.ivThumbnail = ivThumbnail;
    this.playerView = playerView;
    this.rlMediaCreditDescContainer = rlMediaCreditDescContainer;
    this.tvMediaCredit = tvMediaCredit;
    this.tvMediaDescription = tvMediaDescription;
  }

  @NonNull
  public static ArticleMediaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only gives the top view its layout params, and the caller must
    // add getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ArticleMediaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.article_media_fragment. When attachToRoot is true and root is non-null,
    // the result is added to root.
    return ViewDataBinding.<ArticleMediaFragmentBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.article_media_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ArticleMediaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ArticleMediaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the top view's layout_ attributes are ignored until it is added to a
    // container.
    return ViewDataBinding.<ArticleMediaFragmentBinding>inflateInternal(inflater, net.selrara.spotlight.R.layout.article_media_fragment, null, false, component);
  }

  public static ArticleMediaFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ArticleMediaFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the top view of an article_media_fragment layout. The views
    // are wrapped, not inflated again.
    return (ArticleMediaFragmentBinding)bind(component, view, net.selrara.spotlight.R.layout.article_media_fragment);
  }
}
