/*
 * Linear layout showing one article as a large cell (title, publisher, byline, time since
 * publication and image), or an empty state with an icon and a no-recent-articles message. Callers
 * pass a list and an index; populateWithArticleData checks the index and hands the article to
 * handleArticleCellDisplay, which fills the views and wires click listeners that open the
 * publisher or the article container. showEmpty and hideEmpty swap which of the top view and the
 * empty layout is visible. The click handlers cast the view's context to MainActivity, so the view
 * must live in that activity.
 */
package net.selrara.spotlight.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class BigInnerCardView extends LinearLayout {

    /**
     * Passed to displayArticleContainerFragment as the caller's tag.
     */
    private String TAG = getClass().getSimpleName();

    private LinearLayout llTopView;
    private TextView tvTopArticleTitle;
    private TextView tvPublisher;
    private TextView tvPublisherInfo;
    private TextView tvHoursAgo;
    private ImageView ivSubscribe;
    private RelativeLayout rlArticleImage;
    private ImageView ivTopArticle;
    private LinearLayout llEmpty;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyMessage;

    public BigInnerCardView(Context context) {
        super(context);
        init();
    }

    public BigInnerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigInnerCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BigInnerCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor. With attachToRoot true, the inflated children are placed inside
     * this layout, so the lookups find them.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.big_inner_card_view, this, /* attachToRoot */true);

        llTopView = view.findViewById(R.id.llTopView);
        tvTopArticleTitle = view.findViewById(R.id.tvTopArticleTitle);
        tvPublisher = view.findViewById(R.id.tvPublisher);
        tvPublisherInfo = view.findViewById(R.id.tvPublisherInfo);
        tvHoursAgo = view.findViewById(R.id.tvHoursAgo);
        ivSubscribe = view.findViewById(R.id.ivSubscribe);
        rlArticleImage = view.findViewById(R.id.rlArticleImage);
        ivTopArticle = view.findViewById(R.id.ivTopArticle);
        llEmpty = view.findViewById(R.id.ll_empty);
        ivEmptyIcon = view.findViewById(R.id.empty_icon);
        tvEmptyMessage = view.findViewById(R.id.empty_message);
    }

    public void populateWithArticleData (List<Article> data,
                                         int index,
                                         boolean shouldHaveOnClick,
                                         boolean shouldUsePublisherContext) {
        // An out-of-range index returns without touching the views, leaving whatever was shown
        // before; for a list of 3, index 3 or -1 changes nothing.
        if (index < 0 || index >= data.size()) {
            return;
        }
        Article article = data.get(index);
        handleArticleCellDisplay (data, article, index, shouldHaveOnClick, shouldUsePublisherContext);
    }

    /**
     * Clears the four text fields so stale article text cannot reappear if hideEmpty later shows
     * the top view without new data.
     */
    public void showEmpty() {
        UtilsForViews.clearTextViews(
                tvTopArticleTitle,
                tvPublisher,
                tvPublisherInfo,
                tvHoursAgo
        );
        UtilsForViews.handleViewDisplays(View.GONE, llTopView);
        UtilsForViews.handleViewDisplays(View.VISIBLE, llEmpty);
        ivEmptyIcon.setImageResource(R.drawable.ic_news);
        ivEmptyIcon.setColorFilter(UtilsForViews.getColorIntFromTheme(getContext(), R.attr.iconColor));
        tvEmptyMessage.setText(R.string.no_recent_articles);
    }

    /**
     * Shows the top view but does not refill it; call populateWithArticleData to show an article.
     */
    public void hideEmpty(){
        UtilsForViews.handleViewDisplays(View.GONE, llEmpty);
        UtilsForViews.handleViewDisplays(View.VISIBLE, llTopView);
    }

    private void handleArticleCellDisplay(List<Article> articles,
                                          Article article,
                                          final int articlePosition,
                                          boolean shouldHaveOnClick,
                                          final boolean shouldUsePublisherContext) {

        final Context context = tvPublisher.getContext();
        UtilsForViews.handleTimeAgo(tvHoursAgo, article);
        tvTopArticleTitle.setText(article.getTidyTitle());
        tvPublisher.setText(article.getPublisherTitle());
        UtilsForViews.handlePublisherByLine(article, tvPublisherInfo);
        // The image views are forced visible before handleImageDisplay, which also receives the
        // click flag.
        UtilsForViews.handleViewDisplays(View.VISIBLE, rlArticleImage, ivTopArticle);
        UtilsForViews.handleImageDisplay(article, true, rlArticleImage, shouldHaveOnClick);

        if (shouldHaveOnClick) {

            // Resolves the theme's selectableItemBackground with reference resolution, so
            // resourceId names the drawable used as the publisher label's pressed foreground.
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue, true);
            tvPublisher.setForeground(ContextCompat.getDrawable(context, outValue.resourceId));

            tvPublisher.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    // The context is cast to both BaseActivity and MainActivity, and the selected
                    // bottom navigation item is passed along with the publisher.
                    SpotlightActionUtils.displayPublisherFragment((BaseActivity) context, article.getPublisher(), ((MainActivity) context).getBinding().navView.getSelectedItemId());
                }
            });
        }

        // Set whether or not shouldHaveOnClick is true, so tapping the top area always opens the
        // article container.
        llTopView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Passes the ids of the whole list together with this article's position and the
                // publisher-context flag.
                SpotlightActionUtils.displayArticleContainerFragment((MainActivity) llTopView.getContext(), article, SpotlightActionUtils.returnArticleIdList(articles), articlePosition, shouldUsePublisherContext, TAG);
            }
        });
    }
}
