/*
 * Gives the article screen's views to callers as typed public final fields: three TextViews, rlBot
 * with ivBot, a ScrollView, a WebView, two pagers (nvp2 and vpArticleMedia), a
 * ScrollingPagerIndicator with two plain View fields, two LoadingAspects and a ProgressBar. Only
 * the protected constructor fills them, with views taken from a subclass such as
 * FragmentArticleBindingImpl.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_article. Each field is set once in the constructor.
 */
public abstract class FragmentArticleBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivBot;

  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect loadingAspect;

  /**
   * loadingAspect and mediaLoadingAspect share a type, so only the constructor's argument order
   * keeps them apart.
   */
  @NonNull
  public final net.selrara.spotlight.base.view.LoadingAspect mediaLoadingAspect;

  @NonNull
  public final net.selrara.spotlight.base.view.NestedViewPager2 nvp2;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.RelativeLayout rlBot;

  @NonNull
  public final android.widget.ScrollView svArticle;

  @NonNull
  public final ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator tabDots;

  @NonNull
  public final android.view.View tabDotsBottomPadView;

  @NonNull
  public final android.view.View tabDotsTopPadView;

  @NonNull
  public final android.widget.TextView tvAuthor;

  @NonNull
  public final android.widget.TextView tvDate;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 vpArticleMedia;

  @NonNull
  public final android.webkit.WebView wvArticle;

  /**
   * Parameters are in alphabetical order of field name, not layout order. Same-typed ones, such as
   * tvAuthor, tvDate and tvTitle or the two padding Views, can be swapped by a caller without any
   * compile or cast error, and the wrong view is then bound.
   */
  protected FragmentArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivBot,
      net.selrara.spotlight.base.view.LoadingAspect loadingAspect,
      net.selrara.spotlight.base.view.LoadingAspect mediaLoadingAspect,
      net.selrara.spotlight.base.view.NestedViewPager2 nvp2,
      android.widget.ProgressBar progressBar,
      android.widget.RelativeLayout rlBot,
      android.widget.ScrollView svArticle,
      ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator tabDots,
      android.view.View tabDotsBottomPadView,
      android.view.View tabDotsTopPadView,
      android.widget.TextView tvAuthor,
      android.widget.TextView tvDate,
      android.widget.TextView tvTitle,
      androidx.viewpager2.widget.ViewPager2 vpArticleMedia,
      android.webkit.WebView wvArticle) {
    // FragmentArticleBindingImpl passes 0 here, so the base class tracks no observable fields for
    // this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBot = ivBot;
    this.loadingAspect = loadingAspect;
    this.mediaLoadingAspect = mediaLoadingAspect;
    this.nvp2 = nvp2;
    this.progressBar = progressBar;
    this.rlBot = rlBot;
    this.svArticle = svArticle;
    this.tabDots = tabDots;
    this.tabDotsBottomPadView = tabDotsBottomPadView;
    this.tabDotsTopPadView = tabDotsTopPadView;
    this.tvAuthor = tvAuthor;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.vpArticleMedia = vpArticleMedia;
    this.wvArticle = wvArticle;
  }
}
