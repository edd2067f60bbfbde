/*
 * Card holding a fitted title, six ArticleRow children and a "more" footer. init inflates
 * articles_card and indexes the six rows by position 0 to 5 in a map. getArticleRow and
 * showArticleRows work through that map, so callers address rows by list index rather than by
 * field.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.HashMap;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.FontFitTextView;
import net.selrara.spotlight.utils.UtilsForViews;

public class ArticlesCard extends CardView {

    private FontFitTextView tvArticlesTitle;

    private ArticleRow articleRow1;
    private ArticleRow articleRow2;
    private ArticleRow articleRow3;
    private ArticleRow articleRow4;
    private ArticleRow articleRow5;
    private ArticleRow articleRow6;
    /**
     * Keys 0 to 5 map to articleRow1 to articleRow6 in that order.
     */
    private HashMap<Integer,ArticleRow> articlesRowMap;

    private RelativeLayout rlMoreArticles;
    private TextView tvMoreArticles;

    public ArticlesCard(final Context context) {
        super(context);
        init();
    }

    public ArticlesCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticlesCard(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        final View articlesCardView = inflate(getContext(), R.layout.articles_card, this);

        tvArticlesTitle = (FontFitTextView)articlesCardView.findViewById(R.id.tvArticlesTitle);

        articleRow1 = (ArticleRow)articlesCardView.findViewById(R.id.articleRow1);
        articleRow2 = (ArticleRow)articlesCardView.findViewById(R.id.articleRow2);
        articleRow3 = (ArticleRow)articlesCardView.findViewById(R.id.articleRow3);
        articleRow4 = (ArticleRow)articlesCardView.findViewById(R.id.articleRow4);
        articleRow5 = (ArticleRow)articlesCardView.findViewById(R.id.articleRow5);
        articleRow6 = (ArticleRow)articlesCardView.findViewById(R.id.articleRow6);

        // Initial capacity comes from ExploreFragment.TOP6; the map holds exactly the six puts
        // below.
        articlesRowMap = new HashMap<>(ExploreFragment.TOP6);
        articlesRowMap.put(0, articleRow1);
        articlesRowMap.put(1, articleRow2);
        articlesRowMap.put(2, articleRow3);
        articlesRowMap.put(3, articleRow4);
        articlesRowMap.put(4, articleRow5);
        articlesRowMap.put(5, articleRow6);

        tvMoreArticles = articlesCardView.findViewById(R.id.tvMoreArticles);
        rlMoreArticles = articlesCardView.findViewById(R.id.rlMoreArticles);

        // The "more" label gets a trailing space appended before the helper formats it.
        UtilsForViews.showSpotlightMoreText(tvMoreArticles, tvMoreArticles.getContext().getString(R.string.more) + " "); // trailing space after the label
    }

    /**
     * Position is zero-based; any key outside 0 to 5 returns null.
     */
    public ArticleRow getArticleRow(final int position) {
        return articlesRowMap.get(position);
    }

    /**
     * Makes the first numArticles rows visible and hides the rest with GONE, so they take no
     * space. For example, 4 shows rows 0 to 3 and hides rows 4 and 5, while 0 hides all six.
     */
    public void showArticleRows(final int numArticles) {
        for (int shown = 0; shown < numArticles; shown++) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, articlesRowMap.get(shown));
        }

        for (int hidden = numArticles; hidden < articlesRowMap.size(); hidden++) {
            UtilsForViews.handleViewDisplays(View.GONE, articlesRowMap.get(hidden));
        }
    }

    /**
     * The view is reset to its original size before the new title is set.
     */
    public void setTitle(final String title) {
        tvArticlesTitle.resetToOriginalSize();
        tvArticlesTitle.setText(title);
    }

    public ArticleRow getArticleRow1() {
        return articleRow1;
    }
    public ArticleRow getArticleRow2() {
        return articleRow2;
    }
    public ArticleRow getArticleRow3() {
        return articleRow3;
    }
    public ArticleRow getArticleRow4() {
        return articleRow4;
    }
    public ArticleRow getArticleRow5() {
        return articleRow5;
    }
    public ArticleRow getArticleRow6() {
        return articleRow6;
    }

    /**
     * Exposes the footer container so the caller can attach its own click or visibility handling.
     */
    public RelativeLayout getMoreArticlesView() {
        return this.rlMoreArticles;
    }
}
