/*
 * Binds a feed row that groups up to nine articles into one composite card. The card has a big
 * card, two vertical cards that each hold two articles, four horizontal cards, and two horizontal
 * cut-off cards that replace a vertical card holding only one article. bindArticlesCard fills each
 * inner view from the article's index within the row wrapper. It then picks which inner views stay
 * visible from the article count. The same holder can also bind a sticky feed title, or a weather
 * aspect when its itemView is a WeatherAspect.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.model.BaseCardFeedRowType;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;
import net.selrara.spotlight.explore.view.HorizontalInnerCardView;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCardWrapper;
import net.selrara.spotlight.feed.model.WeatherContent;
import net.selrara.spotlight.feed.view.WeatherAspect;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.view.BigInnerCardView;
import net.selrara.spotlight.publisher.view.VerticalInnerCardView;
import net.selrara.spotlight.utils.GpsUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class BaseArticleCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Resolved from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();
    protected Context context;
    protected View itemView;
    protected BaseArticleCardViewModel viewModel;
    /**
     * Only stored and exposed through getRowType; the binding methods here never read it.
     */
    protected BaseCardFeedRowType rowType;

    public BaseArticleCardViewHolder(@NonNull View itemView, BaseArticleCardViewModel viewModel, BaseCardFeedRowType rowType) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemView = itemView;
        this.viewModel = viewModel;
        this.rowType = rowType;
    }

    /**
     * bind multiple article cards type for each articles
     *
     * @param articles
     */
    public void bindArticlesCard(int startOfFeedZeroIndex, @NonNull List<FeedCardWrapper> articles, @NonNull List<Article> data, boolean hideTimeAgo, boolean hideLabelBadge) {
        // An index past the end of articles leaves the row exactly as it was: nothing is bound,
        // hidden or padded.
        if (startOfFeedZeroIndex < articles.size()) {
            FeedCardWrapper articleWrapper = articles.get(startOfFeedZeroIndex);

            // All nine slots are looked up on every bind. Each slot that receives an article is
            // dereferenced, so the row layout must provide it.
            BigInnerCardView bigInnerView = itemView.findViewById(R.id.bigInnerView);
            VerticalInnerCardView verticalInnerView1 = itemView.findViewById(R.id.verticalInnerView1);
            VerticalInnerCardView verticalInnerView2 = itemView.findViewById(R.id.verticalInnerView2);
            HorizontalInnerCardView horizontalInnerView1 = itemView.findViewById(R.id.horizontalInnerView1);
            HorizontalInnerCardView horizontalInnerView2 = itemView.findViewById(R.id.horizontalInnerView2);
            HorizontalInnerCardView horizontalInnerView3 = itemView.findViewById(R.id.horizontalInnerView3);
            HorizontalInnerCardView horizontalInnerView4 = itemView.findViewById(R.id.horizontalInnerView4);
            HorizontalInnerCardView horizontalCutOff1 = itemView.findViewById(R.id.horizontalCutOff1);
            HorizontalInnerCardView horizontalCutOff2 = itemView.findViewById(R.id.horizontalCutOff2);

            View moreDivider = itemView.findViewById(R.id.moreDivider);

            UtilsForViews.handleViewDisplays(View.GONE, moreDivider);

            // Gathers every slot so that onlyShow can hide whichever ones the visibility switch
            // does not name.
            Set<View> cardViews = createCardViews(bigInnerView, verticalInnerView1, verticalInnerView2, horizontalInnerView1, horizontalInnerView2,
                    horizontalInnerView3, horizontalInnerView4, horizontalCutOff1, horizontalCutOff2);

            // Article index maps to slot: 0 to the big card, 1 and 2 to the two halves of the
            // first vertical card, 3 and 4 to the second vertical card, and 5 to 8 to the
            // horizontal cards. Indexes from 9 on are ignored. getDataPosition turns each article
            // into the position that the inner view reads from data.
            for (int index = 0; index < articleWrapper.getData().size(); index++) {
                switch (index) {
                    case 0:
                        bigInnerView.populateWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 1:
                        // The second article is written to both the first vertical card and
                        // cut-off 1, so either one can be shown later without rebinding.
                        verticalInnerView1.populateFirstPartWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        // set cut off card that is shown instead of a half-filled vertical card
                        horizontalCutOff1.setWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 2:
                        // With a third article the first vertical card is complete, and the
                        // visibility switch then shows it instead of cut-off 1.
                        verticalInnerView1.populateSecondPartWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 3:
                        verticalInnerView2.populateFirstPartWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        // set cut off card that is shown instead of a half-filled vertical card
                        horizontalCutOff2.setWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 4:
                        verticalInnerView2.populateSecondPartWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 5:
                        horizontalInnerView1.setWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 6:
                        horizontalInnerView2.setWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 7:
                        horizontalInnerView3.setWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    case 8:
                        horizontalInnerView4.setWithArticleData(data, articleWrapper.getDataPosition(articleWrapper.getData().get(index)), hideTimeAgo, hideLabelBadge);
                        break;
                    default:
                        break;
                }
            }

            // only leave appropriate views displayed
            switch (articleWrapper.getData().size()) {
                // The count picks the visible slots. For example, 4 articles show the big card,
                // the first vertical card with articles 1 and 2, and cut-off 2 carrying article 3
                // instead of a half-filled second vertical card.
                case 1:
                    onlyShow(cardViews, bigInnerView);
                    break;
                case 2:
                    onlyShow(cardViews, bigInnerView, horizontalCutOff1);
                    break;
                case 3:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1);
                    break;
                case 4:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1, horizontalCutOff2);
                    break;
                case 5:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1, verticalInnerView2);
                    break;
                case 6:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1, verticalInnerView2, horizontalInnerView1);
                    break;
                case 7:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1, verticalInnerView2, horizontalInnerView1, horizontalInnerView2);
                    break;
                case 8:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1, verticalInnerView2, horizontalInnerView1, horizontalInnerView2, horizontalInnerView3);
                    break;
                case 9:
                    onlyShow(cardViews, bigInnerView, verticalInnerView1, verticalInnerView2, horizontalInnerView1, horizontalInnerView2, horizontalInnerView3, horizontalInnerView4);
                    break;
                // A count of 0 or above 9 changes no visibility, so the slots keep whatever state
                // an earlier bind left.
                default:
                    break;
            }

            // The flag is false only for the last wrapper in articles. With five rows, index 4
            // passes false and indexes 0 to 3 pass true.
            UtilsForViews.padBottomFeedCardMargin(itemView, !(startOfFeedZeroIndex == articles.size() - 1));
        }
    }

    /**
     * bind sticky header view in feed
     *
     * @param feedTitle
     */
    public void bindStickyFeedTitle(String feedTitle) {
        ((TextView) itemView.findViewById(R.id.tvStickyFeedTitle)).setText(feedTitle);
    }

    /**
     * itemView must be a WeatherAspect for the cast below.
     */
    public void bindWeatherAspect(MainActivity mainActivity, BaseArticleCardViewModel model, WeatherAspect.ViewType viewType, WeatherContent weatherContent, Runnable retry) {
        WeatherAspect weatherAspect = (WeatherAspect) itemView;
        // A given retry is used as is. Without one, model must be a NewsFeedViewModel and the
        // itemView's context a MainActivity, so the view model can build the retry.
        Runnable run = retry != null ? retry : ((NewsFeedViewModel) model).retryRunnable((MainActivity) itemView.getContext());
        // With no explicit type, LOADING is shown when location is on for mainActivity; otherwise
        // TAP is shown.
        if (viewType == null)
            viewType = GpsUtils.isLocationOn(mainActivity) ? WeatherAspect.ViewType.LOADING : WeatherAspect.ViewType.TAP;
        SpotlightActionUtils.bindWeatherAspect(weatherAspect, viewType, weatherContent, run);
    }

    public BaseCardFeedRowType getRowType() {
        return rowType;
    }

    /**
     * Overridable hook that subclasses can replace; by default it passes straight to the shared
     * view helper.
     */
    protected void onlyShow(Set<View> cardViews, View... visible) {
        UtilsForViews.onlyShow(cardViews, visible);
    }

    /**
     * Sized to the argument count. Duplicate views collapse into one entry, and the order of the
     * views is not kept.
     */
    protected Set<View> createCardViews(View... views) {
        Set<View> cardViews = new HashSet<>(views.length);
        cardViews.addAll(Arrays.asList(views));
        return cardViews;
    }
}
