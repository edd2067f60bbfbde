/*
 * Shows one article as a tappable card section: the layout is inflated into this LinearLayout and
 * its child views are cached once by init, which every constructor calls. populateWithArticleData
 * then fills those views from one entry of an article list and installs the click handlers.
 * Tapping the publisher name opens that publisher, and tapping the card opens the article; both
 * handlers cast the view's context to MainActivity.
 */
package net.selrara.spotlight.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class VerticalInnerCardPart extends LinearLayout {

    /**
     * Resolves to the runtime class's simple name, "VerticalInnerCardPart" here, and is passed as
     * the caller's tag when an article is opened.
     */
    private final String TAG = getClass().getSimpleName();

    private LinearLayout llArticle;
    private TextView tvArticleTitle;
    private ImageView ivArticle;
    private TextView tvPublisher;
    private TextView tvPublisherInfo;
    private TextView tvHoursAgo;
    private RelativeLayout rlArticleImage;

    public VerticalInnerCardPart(Context context) {
        super(context);
        init();
    }

    public VerticalInnerCardPart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalInnerCardPart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VerticalInnerCardPart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout is inflated with this view as its root, so the children are attached here and the
     * returned view is this one; the fields must be set before any populate call.
     */
    public void init() {

        View view = inflate(getContext(), R.layout.vertical_inner_card_part_view, this);

        llArticle = view.findViewById(R.id.llArticle);
        tvArticleTitle = view.findViewById(R.id.tvArticleTitle);
        ivArticle = view.findViewById(R.id.ivArticle);
        tvPublisher = view.findViewById(R.id.tvPublisher);
        tvPublisherInfo = view.findViewById(R.id.tvPublisherInfo);
        tvHoursAgo = view.findViewById(R.id.tvHoursAgo);
        rlArticleImage = view.findViewById(R.id.rlArticleImage);

    }

    /**
     * isPublisherClickable enables the publisher ripple and click and is also passed to the image
     * helper, while isPublisherClick is only forwarded when the article opens.
     */
    public void populateWithArticleData(final List<Article> articles, final int articlePosition,
                                        final boolean isPublisherClickable, final boolean isPublisherClick) {
        // If withinArray rejects the position, no view is touched, so the part keeps its earlier
        // content and listeners.
        if (UtilsForCollections.withinArray(articles, articlePosition)) {
            final Article article = articles.get(articlePosition);
            // The context is captured here so that the click handlers below can cast it to the
            // hosting activity.
            final Context context = tvPublisher.getContext();
            // Hours ago
            UtilsForViews.handleTimeAgo(tvHoursAgo, article);
            //Title
            tvArticleTitle.setText(article.getTidyTitle());
            //PublisherInfo
            UtilsForViews.handlePublisherByLine(article, tvPublisherInfo);
            // Publisher
            tvPublisher.setText(article.getPublisherTitle());
            if (isPublisherClickable) {
                // Add ripple
                TypedValue outValue = new TypedValue();
                // Passing true resolves theme references, so outValue.resourceId holds the
                // selectable background drawable, which gives the publisher name a touch ripple.
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                tvPublisher.setForeground(ContextCompat.getDrawable(context, outValue.resourceId));
                // On Click
                tvPublisher.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        // The cast happens only on tap and needs a MainActivity context; the
                        // bottom navigation's selected item id is sent along with the publisher.
                        MainActivity mainActivity = (MainActivity) context;
                        SpotlightActionUtils.displayPublisherFragment((BaseActivity) context, article.getPublisher(), mainActivity.getBinding().navView.getSelectedItemId());
                    }
                });
            }
            // Image
            UtilsForViews.handleImageDisplay(article, true, rlArticleImage, isPublisherClickable);
            //on clicks
            llArticle.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The ids of every article in the list and this article's position are sent,
                    // so the opened container gets the whole list and not just this article.
                    SpotlightActionUtils.displayArticleContainerFragment((MainActivity) llArticle.getContext(), article, SpotlightActionUtils.returnArticleIdList(articles), articlePosition, isPublisherClick, TAG);
                }
            });
        }

    }

}
