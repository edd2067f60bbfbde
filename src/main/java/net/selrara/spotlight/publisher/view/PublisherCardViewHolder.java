/*
 * Binds the three kinds of publisher feed rows. The hero row loads a hero image and builds a
 * horizontal strip of member channel avatars. The title row shows the current topic. Feed card
 * rows spread up to five articles over fixed inner card views. bindFeedCards first fills inner
 * views by article index, then picks which of them to show by article count. The first card uses
 * "the latest from" wording when one of its articles names a publisher. The "more" link reads the
 * view model and loading state back from the adapter before opening the publisher screen for the
 * card's topic.
 */
package net.selrara.spotlight.publisher.view;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.model.BaseCardFeedRowType;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseArticleCardViewHolder;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.view.HorizontalInnerCardView;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardWrapper;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.viewmodel.PublisherViewModel;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class PublisherCardViewHolder extends BaseArticleCardViewHolder {

    /**
     * Used directly as pixels for the spinner's width and height, with no density conversion.
     */
    private static final int MEMBER_PROGRESSBAR_SIZE = 72;
    /**
     * The avatar strip is built only for at most this many channels; with more, it is left empty
     * after being cleared.
     */
    private static final int CHANNEL_SCROLL_MAX = 12;

    public PublisherCardViewHolder(View view, PublisherViewModel viewModel,
            BaseCardFeedRowType rowType) {
        super(view, viewModel, rowType);
    }

    public void bindHeroImage(Channel publisher) {
        if (null != publisher) {
            ImageView ivNetwork = itemView.findViewById(R.id.ivNetwork);

            // A failed hero load hides the image view instead of leaving an empty frame.
            Runnable onLoadFailed = () ->
                    UtilsForViews.handleViewDisplays(View.GONE, ivNetwork);

            // Prefers the hero image and falls back to the avatar when the hero image is null or
            // empty.
            if (!TextUtils.isEmpty(publisher.getHeroImage())) {
                GlideUtils.loadImage(ivNetwork, publisher.getHeroImage(), onLoadFailed);
            } else {
                GlideUtils.loadImage(ivNetwork, publisher.getAvatar(), onLoadFailed);
            }

            LinearLayout llScrollContainer = itemView.findViewById(R.id.llScrollContainer);
            // Holders are reused, so avatars from an earlier bind are removed before new ones are
            // added.
            llScrollContainer.removeAllViews();

            List<Channel> channels = publisher.getPublishers();
            // Shuffles the returned list in place, so the avatar order can differ on every bind.
            Collections.shuffle(channels);

            // A one-element array lets the failure lambdas increment a count shared by every
            // avatar in this bind.
            final int[] failedAvatarCount = {0};
            if (channels.size() <= CHANNEL_SCROLL_MAX) {
                int sideMargin = 0;
                int circleDimen = 0;
                for (final Channel channel : channels) {
                    // Each avatar is a FrameLayout stacking the circular image under a centred
                    // loading spinner.
                    ProgressBar pbLoading = new ProgressBar(context);
                    final CircularImageView circularImageView = new CircularImageView(context);

                    FrameLayout frameLayout = new FrameLayout(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            MEMBER_PROGRESSBAR_SIZE, MEMBER_PROGRESSBAR_SIZE);
                    params.gravity = Gravity.CENTER;
                    pbLoading.setLayoutParams(params);

                    // The image must be added to the FrameLayout before its layout params are
                    // read. Only then do getLayoutParams return FrameLayout params, which the size
                    // settings and the margin cast below depend on.
                    frameLayout.addView(circularImageView);
                    frameLayout.addView(pbLoading);
                    llScrollContainer.addView(frameLayout);

                    Resources resources = itemView.getResources();
                    circleDimen = (int) (resources.getDimension(R.dimen.network_publisher_circle_dimen));
                    circularImageView.getLayoutParams().height = circleDimen;
                    circularImageView.getLayoutParams().width = circleDimen;
                    circularImageView.setBorderColor(UtilsForViews.getColorIntFromTheme(itemView.getContext(),
                            R.attr.colorRevealBg));
                    circularImageView.setBorderWidth(4);
                    circularImageView.setShadowEnable(true);
                    circularImageView.setShadowRadius(8);

                    // Kept outside the loop body so the width check after the loop can use the
                    // last value read.
                    sideMargin = (int) (resources.getDimension(R.dimen.network_publisher_circle_side_margin));
                    int topBottomMargin = (int) (resources.getDimension(R.dimen.network_publisher_circle_top_bottom_margin));

                    ((FrameLayout.LayoutParams) circularImageView.getLayoutParams()).setMargins(sideMargin, topBottomMargin, sideMargin, topBottomMargin);
                    circularImageView.setShadowColor(UtilsForViews.getColorIntFromTheme(itemView.getContext(),
                            R.attr.secondaryTextColor));

                    // On success, the spinner is hidden and the avatar shown. On failure, the
                    // shared count grows, and only when every channel has failed is the whole
                    // strip hidden.
                    GlideUtils.loadSquareCroppedImage(circularImageView, channel.getAvatar(), () -> {
                        UtilsForViews.handleViewDisplays(View.GONE, pbLoading);
                        UtilsForViews.handleViewDisplays(View.VISIBLE, circularImageView);
                    }, () -> {
                        // hide the whole hero strip once every avatar has failed to load
                        if (++failedAvatarCount[0] == channels.size()) {
                            UtilsForViews.handleViewDisplays(View.GONE, itemView.findViewById(R.id.svHero));
                        } else {
                            UtilsForViews.handleViewDisplays(View.GONE,
                                    circularImageView, pbLoading);
                        }
                    });

                    // Resolves the theme's selectableItemBackground so the avatar shows touch
                    // feedback as a foreground.
                    TypedValue outValue = new TypedValue();
                    itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                            outValue, true);
                    circularImageView.setForeground(ContextCompat.getDrawable(itemView.getContext(), outValue.resourceId));
                    circularImageView.setFocusable(true);
                    circularImageView.setClickable(true);
                    circularImageView.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            // Assumes the holder's context is a MainActivity; its selected bottom
                            // navigation item is passed so the publisher screen opens under the
                            // current tab.
                            MainActivity mainActivity = ((MainActivity) context);
                            SpotlightActionUtils.displayPublisherFragment((BaseActivity) itemView.getContext(),
                                    channel, mainActivity.getBinding().navView
                                            .getSelectedItemId());
                        }
                    });
                    circularImageView.setContentDescription(channel.getTitle());
                }

                // Estimates the strip width as each circle plus both side margins. For example, 5
                // channels with a 60-pixel circle and 8-pixel margins give 5 × 76 = 380. Only when
                // that is narrower than the screen width is the strip centred.
                if (channels.size() * (circleDimen + sideMargin + sideMargin) < UtilsForViews.getScreenWidth()) {
                    // Assumes the scroll container sits inside a FrameLayout, since its params are
                    // cast to FrameLayout params.
                    FrameLayout.LayoutParams frameLParams = (FrameLayout.LayoutParams) llScrollContainer.getLayoutParams();
                    frameLParams.gravity = Gravity.CENTER;
                    llScrollContainer.setLayoutParams(frameLParams);
                }
            }
        } else {
            // Without a publisher, the whole hero strip is hidden.
            UtilsForViews.handleViewDisplays(View.GONE, itemView.findViewById(R.id.svHero));
        }
    }

    /**
     * position is already a wrapper index, because the adapter subtracts its offset. An index past
     * the end binds nothing at all, not even the bottom padding.
     */
    public void bindFeedCards(PublisherAdapter publisherAdapter, int position,
            List<FeedCardWrapper> feedCardWrappers, List<Article> articles, boolean isHero) {
        if (position < feedCardWrappers.size()) {
            FeedCardWrapper feedCardWrapper = feedCardWrappers.get(position);
            BigInnerCardView bigInnerCardView = itemView.findViewById(R.id.bigInnerView);

            VerticalInnerCardView verticalInnerTwoCardView = itemView.findViewById(R.id.verticalInnerView1);
            VerticalInnerCardView verticalInnerCardView = itemView.findViewById(R.id.verticalInnerView2);

            HorizontalInnerCardView fourHorizontalInnerCardView1 =
                    itemView.findViewById(R.id.horizontalInnerView1);
            HorizontalInnerCardView horizontalInnerCardView =
                    itemView.findViewById(R.id.horizontalInnerView2);
            HorizontalInnerCardView horizontalInnerCardView3 = itemView.findViewById(R.id.horizontalInnerView3);
            HorizontalInnerCardView horizontalInnerCardView4 =
                    itemView.findViewById(R.id.horizontalInnerView4);

            HorizontalInnerCardView horizontalInnerCardViewCutOff =
                    itemView.findViewById(R.id.horizontalCutOff1);
            HorizontalInnerCardView horizontalInnerCardViewCutOff2_3 =
                    itemView.findViewById(R.id.horizontalCutOff2);

            // Gathers all nine inner card views into one set, which each onlyShow call below
            // receives alongside the views chosen for the article count.
            Set<View> allInnerCardViews = createCardViews(bigInnerCardView,
                    verticalInnerTwoCardView, verticalInnerCardView,
                    fourHorizontalInnerCardView1,
                    horizontalInnerCardView, horizontalInnerCardView3, horizontalInnerCardView4,
                    horizontalInnerCardViewCutOff, horizontalInnerCardViewCutOff2_3);

            FeedCard feedCard = (FeedCard) feedCardWrapper.getFeedCardStructure();

            RelativeLayout rlCardOpts = bigInnerCardView.findViewById(R.id.rlCardOpts);
            TextView tvCardTitle = rlCardOpts.findViewById(R.id.cardTitle);
            ImageView ivCardMore = rlCardOpts.findViewById(R.id.ivMore);

            View moreDivider = itemView.findViewById(R.id.moreDivider);
            RelativeLayout rlMore = itemView.findViewById(R.id.rlMore);

            TextView tvMore = itemView.findViewById(R.id.tvMore);

            // These parts are set visible again on every bind because the holder is reused.
            UtilsForViews.handleViewDisplays(View.VISIBLE,
                    rlCardOpts, moreDivider, rlMore, tvMore);

            // A wrapper without a FeedCard keeps its inner views as they were, but still gets its
            // bottom padding below.
            if (null != feedCard) {
                String feedCardTitle = feedCard.getName();
                String publisherTitle = getPublisherTitle(feedCard);
                Topic topic = feedCard.getTopic();
                // The follow state is recomputed from shared preferences on each bind, before the
                // card's popup menu is set up with this topic.
                topic.setFollowed(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic) != null);
                ((PublisherViewModel) viewModel).setUpCardPopUpMenu(ivCardMore, topic);
                // For the first card with a publisher title, both the card title and the "more"
                // text read "the latest from" that publisher. Other cards show their own name.
                if (position == 0 && !TextUtils.isEmpty(publisherTitle)) {
                    tvCardTitle.setText(context.getString(R.string.the_latest_from, publisherTitle));
                } else {
                    handleCardTitle(tvCardTitle, feedCardTitle);
                }

                handleMoreDisplay(publisherAdapter, feedCard, tvMore,
                        position == 0 && !TextUtils.isEmpty(publisherTitle) ?
                                context.getString(R.string.the_latest_from, publisherTitle) : null);

                // Each article goes to a fixed slot. Article 0 goes to the big view. Article 1
                // goes to the first vertical half and the first cut-off view. Article 2 goes to
                // the second vertical half. Article 3 goes to the first horizontal view and the
                // second cut-off view. Article 4 goes to the second horizontal view. Further
                // articles are not placed, and getDataPosition turns each item into its index in
                // articles.
                for (int i = 0; i < feedCardWrapper.getData().size(); i++) {
                    switch (i) {
                        case 0:
                            bigInnerCardView.populateWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)), isHero, true);
                            break;
                        case 1:
                            verticalInnerTwoCardView.populateFirstPartWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)),
                                    isHero,true);
                            horizontalInnerCardViewCutOff.setWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)), isHero, true);
                            break;
                        case 2:
                            verticalInnerTwoCardView.populateSecondPartWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)), isHero, true);
                            break;
                        case 3:
                            fourHorizontalInnerCardView1.setWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)), isHero, true);
                            horizontalInnerCardViewCutOff2_3.setWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)), isHero,true);
                            break;
                        case 4:
                            horizontalInnerCardView.setWithArticleData(articles,
                                    feedCardWrapper.getDataPosition(feedCardWrapper.getData().get(i)), isHero, true);
                            break;

                    }
                }

                // The article count picks the visible views. For example, 2 articles show the big
                // view and the first cut-off view, and 3 show the big and vertical views. Counts
                // of 0 or above 5 match no case, so no onlyShow call is made.
                switch (feedCardWrapper.getData().size()) {
                    case 1:
                        onlyShow(allInnerCardViews, bigInnerCardView);
                        break;
                    case 2:
                        onlyShow(allInnerCardViews, bigInnerCardView, horizontalInnerCardViewCutOff);
                        break;
                    case 3:
                        onlyShow(allInnerCardViews, bigInnerCardView, verticalInnerTwoCardView);
                        break;
                    case 4:
                        onlyShow(allInnerCardViews, bigInnerCardView, verticalInnerTwoCardView,
                                fourHorizontalInnerCardView1);
                        break;
                    case 5:
                        onlyShow(allInnerCardViews, bigInnerCardView, verticalInnerTwoCardView,
                                fourHorizontalInnerCardView1, horizontalInnerCardView);
                        break;
                }

            }

            // Only the last wrapper passes false, so every other card gets the bottom margin
            // padding.
            UtilsForViews.padBottomFeedCardMargin(itemView,
                    position == feedCardWrappers.size() - 1 ? false : true);
        }
    }

    /**
     * Keep this in step with PublisherAdapter.bindHeaderData, which draws the same title and
     * banners on the floating header.
     */
    public void bindHeroFeedTitle(Topic topic) {
        TextView tvStickyFeedTitle = itemView.findViewById(R.id.tvStickyFeedTitle);
        UtilsForViews.showSpotlightInterestTitle(itemView.getContext(),
                tvStickyFeedTitle, topic.getName());

        RelativeLayout stickyFeedContainer = itemView.findViewById(R.id.stickyContainerView);
        RelativeLayout secondStickyContainerView = itemView.findViewById(R.id.secondStickyContainerView);

        UtilsForViews.stylePublisherSubBanners(((PublisherViewModel) viewModel).getPublisher(),
                stickyFeedContainer, secondStickyContainerView);
    }

    @Override
    public BaseCardFeedRowType getRowType() {
        return rowType;
    }

    private void handleCardTitle(TextView tvCardTitle, String feedCardTitle) {
        UtilsForViews.showSpotlightInterestTitle(context, tvCardTitle, feedCardTitle);
    }

    /**
     * An empty newsSource gives "more stories about" plus the card name; otherwise it gives "more
     * on" plus newsSource. The prefix with its trailing space is passed on for styling.
     */
    private void handleMoreDisplay(PublisherAdapter publisherAdapter, FeedCard feedCard,
            TextView tvMore, String newsSource) {
        boolean isNewsSourceEmpty = TextUtils.isEmpty(newsSource);
        String moreText = context.getString(isNewsSourceEmpty ? R.string.more_stories_about :
                R.string.more_on);

        tvMore.setText(moreText + " " + (isNewsSourceEmpty ? feedCard.getName() : newsSource));
        UtilsForViews.showSpotlightMoreText(tvMore, moreText + " ");

        tvMore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // A click opens the publisher screen for this card's topic only when the adapter,
                // its loading aspect and its view model are all present.
                if (null != publisherAdapter) {
                    PublisherViewModel viewModel = (PublisherViewModel) publisherAdapter.getViewModel();
                    if (publisherAdapter.getLoadingAspect() != null && viewModel != null) {
                        SpotlightActionUtils.displayPublisherFragmentStackAware((BaseActivity) context,
                                viewModel.getPublisher(), feedCard.getTopic());
                    }
                }
            }
        });
    }

    private String getPublisherTitle(FeedCard feedCard) {
        // Null or empty article lists give null, which callers treat like a missing title.
        if (UtilsForCollections.isEmpty(feedCard.getArticles())) {
            return null;
        }

        String publisherTitle = null;
        // Stops at the first non-empty publisher title. If none is found, the last article's empty
        // or null value is returned, and isEmpty checks treat it as missing.
        for (Article article : feedCard.getArticles()) {
            publisherTitle = article.getPublisherTitle();
            if (!TextUtils.isEmpty(publisherTitle)) break;
        }

        return publisherTitle;
    }
}
