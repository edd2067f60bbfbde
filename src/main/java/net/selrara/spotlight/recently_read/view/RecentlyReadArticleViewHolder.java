/*
 * Fills a big article row in one of two ways. Both bind paths first look the row's views up again,
 * then hand them to the shared row display. The plain path lets the view model attach the card's
 * click handling. The publisher path recolors the text to contrast with the publisher color and
 * flattens the card. Its click handler stores the tapped article through SerializableHelper, then
 * opens MainActivity with the list's article ids and the tapped position.
 */
package net.selrara.spotlight.recently_read.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.view.BaseArticleViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Holds the row view with reference views for recyclerview.
 */

public class RecentlyReadArticleViewHolder extends BaseArticleViewHolder {

    /**
     * Public so the receiving side can read the intent extras and the stored article under the
     * same names.
     */
    public static final String RECENTLY_READ_PUBLISHER_ARTICLE_IDS_KEY = "recentlyReadPublisherArticleIds";
    public static final String RECENTLY_READ_PUBLISHER_ARTICLE_KEY = "recentlyReadPublisherArticle";
    public static final String RECENTLY_READ_PUBLISHER_ARTICLE_POSITION_KEY = "recentlyReadPublisherArticlePosition";

    /**
     * Set by setViews on each bind and still null before the first bind, so every bind path calls
     * setViews before touching them.
     */
    private RelativeLayout rlArticleImage;
    private TextView tvPublisher;
    private TextView tvArticleTitle;
    private TextView tvHoursAgo;
    private CardView cvArticle;

    RecentlyReadArticleViewHolder(View vParent, BaseArticleViewModel viewModel) {
        super(vParent, viewModel);
    }

    /**
     * articlePosition must be a valid index into articleList, or get throws. The view model
     * receives null as its last argument.
     */
    void bindRecentlyReadArticleRow(int articlePosition, List<Article> articleList) {
        Article currentArticle = articleList.get(articlePosition);

        setViews();

        handleRowDisplay(currentArticle, true, tvArticleTitle, rlArticleImage, tvPublisher, tvHoursAgo);

        this.viewModel.setClickHandles(articlePosition, articleList, cvArticle, null);
    }

    void bindRecentlyReadPublisherArticleRow(int articlePosition, List<Article> articleList, int publisherColor) {
        Article currentArticle = articleList.get(articlePosition);

        // Runs before the recolor and click steps, which both read these fields.
        setViews();

        handleViewsForRecentlyReadPublisherRow(publisherColor);

        handleRowDisplay(currentArticle, false, tvArticleTitle, rlArticleImage, tvPublisher, tvHoursAgo);

        handleClickForRecentlyReadPublisherRow(articlePosition, articleList);
    }

    private void setViews() {
        rlArticleImage = itemView.findViewById(R.id.rlArticleImage);
        tvPublisher = itemView.findViewById(R.id.tvPublisher);
        tvArticleTitle = itemView.findViewById(R.id.tvArticleTitle);
        tvHoursAgo = itemView.findViewById(R.id.tvHoursAgo);
        cvArticle = itemView.findViewById(R.id.cvArticle);
    }

    private void handleViewsForRecentlyReadPublisherRow(int publisherColor) {
        // Two tests choose the colors. If the publisher color is light by the toolbar/fab test,
        // the row gets darkSubTitleGray, black and colorTextGray. Otherwise it gets white for all
        // three text views when isLightColor holds, or colorStatusGray, white and lightDimGray
        // when it does not.
        boolean isLightColor = UtilsForViews.isToolbarOrFabLightColor(publisherColor);
        boolean isTitleLightColor = UtilsForViews.isLightColor(publisherColor);

        tvPublisher.setTextColor(isLightColor ?
                ContextCompat.getColor(tvPublisher.getContext(), R.color.darkSubTitleGray) :
                ContextCompat.getColor(tvPublisher.getContext(), isTitleLightColor ? android.R.color.white : R.color.colorStatusGray));

        tvArticleTitle.setTextColor(isLightColor ?
                ContextCompat.getColor(tvArticleTitle.getContext(), android.R.color.black) :
                ContextCompat.getColor(tvPublisher.getContext(), android.R.color.white));

        tvHoursAgo.setTextColor(isLightColor ?
                ContextCompat.getColor(tvArticleTitle.getContext(), R.color.colorTextGray) :
                ContextCompat.getColor(tvPublisher.getContext(), isTitleLightColor ? android.R.color.white : R.color.lightDimGray));

        // A transparent background and zero elevation leave the card with no fill or shadow of its
        // own.
        cvArticle.setCardBackgroundColor(ContextCompat.getColor(cvArticle.getContext(), android.R.color.transparent));

        cvArticle.setElevation(0);
    }

    private void handleClickForRecentlyReadPublisherRow(final int articlePosition, final List<Article> articleList) {
        cvArticle.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The cast assumes the card sits in a PublisherDetailsActivity; from any other
                // context it throws ClassCastException.
                PublisherDetailsActivity currentActivity = (PublisherDetailsActivity) cvArticle.getContext();

                Intent goToCurrentArticle = new Intent(cvArticle.getContext(), MainActivity.class);

                // The full article goes into SerializableHelper under its key rather than into the
                // intent. This happens before startActivity, so the entry exists once MainActivity
                // opens.
                SerializableHelper.writeObject(RECENTLY_READ_PUBLISHER_ARTICLE_KEY, articleList.get(articlePosition));
                goToCurrentArticle.putStringArrayListExtra(RECENTLY_READ_PUBLISHER_ARTICLE_IDS_KEY, SpotlightActionUtils.returnArticleIdList(articleList));
                goToCurrentArticle.putExtra(RECENTLY_READ_PUBLISHER_ARTICLE_POSITION_KEY, articlePosition);

                currentActivity.startActivity(goToCurrentArticle);

            }
        });
    }


}
