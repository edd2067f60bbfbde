/*
 * Exposes the article container's views as public final fields: a ViewPager2, the
 * CoordinatorLayout clView, five ImageViews, llNext and a ProgressBar. The protected constructor
 * assigns each of them once, from views a subclass supplies.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_article_container. Each field is set once in the constructor.
 */
public abstract class FragmentArticleContainerBinding extends ViewDataBinding {
  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 articlePager;

  /**
   * In FragmentArticleContainerBindingImpl this field receives slot 0, the root view, so it also
   * serves as the binding's root.
   */
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout clView;

  @NonNull
  public final android.widget.ImageView ivBookmark;

  @NonNull
  public final android.widget.ImageView ivContact;

  @NonNull
  public final android.widget.ImageView ivDownload;

  @NonNull
  public final android.widget.ImageView ivLike;

  @NonNull
  public final android.widget.ImageView ivShare;

  @NonNull
  public final android.widget.LinearLayout llNext;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  /**
   * The five ImageView parameters share a type and are ordered alphabetically, so a swapped pair
   * such as ivLike and ivShare would compile and bind the wrong views.
   */
  protected FragmentArticleContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.viewpager2.widget.ViewPager2 articlePager,
      androidx.coordinatorlayout.widget.CoordinatorLayout clView,
      android.widget.ImageView ivBookmark,
      android.widget.ImageView ivContact,
      android.widget.ImageView ivDownload,
      android.widget.ImageView ivLike,
      android.widget.ImageView ivShare,
      android.widget.LinearLayout llNext,
      android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articlePager = articlePager;
    this.clView = clView;
    this.ivBookmark = ivBookmark;
    this.ivContact = ivContact;
    this.ivDownload = ivDownload;
    this.ivLike = ivLike;
    this.ivShare = ivShare;
    this.llNext = llNext;
    this.progressBar = progressBar;
  }
}
