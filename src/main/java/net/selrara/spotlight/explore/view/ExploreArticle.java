/*
 * Inflates explore_article_row into this LinearLayout from every constructor and caches the title,
 * publisher, time-ago and image-container views. No method in the class reads those fields after
 * init.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.selrara.spotlight.R;

public class ExploreArticle extends LinearLayout {

    /**
     * Non-final simple class name, unlike the final TAG in ArticleRow.
     */
    private String TAG = this.getClass().getSimpleName();

    private TextView tvArticleTitle;
    private TextView tvPublisher;
    private TextView tvHoursAgo;
    private RelativeLayout rlArticleImage;

    public ExploreArticle(Context context) {
        super(context);
        init();
    }

    public ExploreArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExploreArticle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExploreArticle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        final View exploreArticleView = inflate(getContext(), R.layout.explore_article_row, this);

        tvArticleTitle = (TextView)exploreArticleView.findViewById(R.id.tvArticleTitle);
        // The publisher text is looked up by the id ivPublisher and cast to TextView, so the view
        // under that id must be a TextView or the cast throws.
        tvPublisher = (TextView)exploreArticleView.findViewById(R.id.ivPublisher);
        tvHoursAgo = (TextView)exploreArticleView.findViewById(R.id.tvHoursAgo);
        rlArticleImage = (RelativeLayout) exploreArticleView.findViewById(R.id.rlArticleImage);
    }
}
