/*
 * Renders one article from a list as a horizontal row with title, publisher, byline, age and an
 * optional image. Taps open either the publisher screen or the article viewer in MainActivity.
 * setWithArticleData binds the row and does nothing when the position is outside the list.
 * setWithArticleDataNotPublisherStackAware binds the same way and then installs a publisher click
 * handler whether or not the image is shown. Both handlers cast the view's context to
 * MainActivity, so the row must be hosted in that activity.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class HorizontalInnerCardView extends LinearLayout {

  /**
   * Holds the runtime class's simple name and is passed to the article container as the caller
   * tag.
   */
  private final String TAG = getClass().getSimpleName();
  private LinearLayout llArticle;
  private TextView tvArticleTitle;
  private ImageView ivArticle;
  private TextView tvPublisher;
  private RelativeLayout rlArticleImage;
  private TextView tvPublisherInfo;
  private TextView tvHoursAgo;

  public HorizontalInnerCardView(Context context) {
    super(context);
    init();
  }

  public HorizontalInnerCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HorizontalInnerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public HorizontalInnerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * The inflated children are attached to this LinearLayout, and the fields keep references to
   * them for each later bind.
   */
  public void init() {
    View v = inflate(getContext(), R.layout.horizontal_inner_card_view, this);
    llArticle = v.findViewById(R.id.llArticle);
    tvArticleTitle = v.findViewById(R.id.tvArticleTitle);
    ivArticle = v.findViewById(R.id.ivArticle);
    tvPublisher = v.findViewById(R.id.tvPublisher);
    tvPublisherInfo = v.findViewById(R.id.tvPublisherInfo);
    tvHoursAgo = v.findViewById(R.id.tvHoursAgo);
    rlArticleImage = v.findViewById(R.id.rlArticleImage);

  }

  /**
   * Binds only when articlePosition is a valid index into articles; otherwise the previous content
   * stays. The whole list is kept so the article viewer receives every article id together with
   * this position.
   */
  public void setWithArticleData(final List<Article> articles, final int articlePosition, boolean setImageVisible,
                                 final boolean isPublisherContext) {
    if (articlePosition >= 0 && articlePosition < articles.size()) {
      final Article article = articles.get(articlePosition);
      final Context context = tvPublisher.getContext();
      tvArticleTitle.setText(article.getTidyTitle());
      tvPublisher.setText(article.getPublisherTitle());
      UtilsForViews.handlePublisherByLine(article, tvPublisherInfo);
      // setImageVisible also decides whether the publisher name can be tapped. When it is true,
      // the name gets the theme's selectable background and opens the publisher screen.
      if (setImageVisible) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs set to true, resolveAttribute puts the drawable's resource id in
        // typedValue.resourceId, which is then loaded as the foreground.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        tvPublisher.setForeground(ContextCompat.getDrawable(context, typedValue.resourceId));
        tvPublisher.setOnClickListener(new OnOneClickListener() {
          @Override
          public void onOneClick(View v) {

            MainActivity activity = (MainActivity) context;
            // Passes the id of the item currently selected in the activity's bottom navigation.
            SpotlightActionUtils.displayPublisherFragment(activity, article.getPublisher(),
                activity.getBinding().navView.getSelectedItemId());
          }
        });
      } else {
        // setOnClickListener makes a view clickable, and passing null does not undo that.
        // Clickable is reset explicitly because a reused row may still carry that state from an
        // earlier bind with the image shown.
        tvPublisher.setForeground(null);
        tvPublisher.setOnClickListener(null);
        tvPublisher.setClickable(false);
      }
      UtilsForViews.handleTimeAgo(tvHoursAgo, article);
      // Shows or hides the image container according to setImageVisible.
      UtilsForViews.handleImageDisplay(this, article, false, rlArticleImage, setImageVisible);
      // Reinstalled on every bind, so the handler always refers to the article and position from
      // the latest call.
      llArticle.setOnClickListener(
          new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

              MainActivity activity = (MainActivity) llArticle.getContext();
              // Sends the full list of article ids, this position, the publisher-context flag and
              // TAG to the article container.
              SpotlightActionUtils.displayArticleContainerFragment(activity,
                  article, SpotlightActionUtils.returnArticleIdList(articles),
                  articlePosition, isPublisherContext, TAG);
            }
          });
    }
  }

  /**
   * Runs the normal bind first and then overwrites the publisher click, so the name is tappable
   * even when setImageVisible is false; in that case it gets no selectable foreground.
   */
  public void setWithArticleDataNotPublisherStackAware(final List<Article> articles, final int articlePosition,
                                                       boolean setImageVisible, final boolean isPublisherContext) {
    setWithArticleData(articles, articlePosition, setImageVisible, isPublisherContext);
    final Context context = tvPublisher.getContext();
    // Unlike setWithArticleData, this lookup has no range check, so articlePosition must be a
    // valid index.
    final Article article = articles.get(articlePosition);
    tvPublisher.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        MainActivity activity = (MainActivity) context;
        SpotlightActionUtils.displayPublisherFragment(activity, article.getPublisher(),
            activity.getBinding().navView.getSelectedItemId());
      }
    });
  }
}
