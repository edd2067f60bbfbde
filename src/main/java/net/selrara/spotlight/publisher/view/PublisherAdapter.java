/*
 * Drives the RecyclerView for a publisher's feed, mapping each row position to a row type and
 * handing the binding of that row to PublisherCardViewHolder. In hero mode, two header rows come
 * first: the hero image at 0 and the topic title at 1. The row count grows by two, and offset
 * shifts positions back to list indices. Row 1 also acts as the floating header through
 * StickyHeaderInterface, and its layout and binding match bindHeroFeedTitle. Before any row is
 * bound, wrappers with no articles may be pruned, which abandons that bind and posts a full
 * refresh.
 */
package net.selrara.spotlight.publisher.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.StickyHeaderInterface;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.BaseCardFeedRowType;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.BaseArticleCardAdapter;
import net.selrara.spotlight.base.view.BaseArticleCardViewHolder;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;
import net.selrara.spotlight.publisher.viewmodel.PublisherViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class PublisherAdapter extends BaseArticleCardAdapter implements StickyHeaderInterface {

    /**
     * Whether the two header rows precede the cards; setHero changes it together with offset, so
     * the two stay in step.
     */
    private boolean isHero;
    /**
     * Rows before the first card. It is 2 in hero mode and 0 otherwise, so binding turns a row
     * position into a list index. For example, position 5 becomes index 3.
     */
    private int offset = 0;

    public PublisherAdapter(RecyclerView recyclerView, PublisherViewModel viewModel, ProgressBar pbLoading, FloatingActionButton fabUp) {
        super(recyclerView, viewModel, pbLoading, fabUp);
    }

    @NonNull
    @Override
    public PublisherCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Turns the id produced by getItemViewType back into a row type. Anything not a hero or
        // title row falls through to the big card layout.
        BaseCardFeedRowType rowType = BaseCardFeedRowType.get(viewType);

        switch (rowType) {
            case HERO_IMAGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hero_card_view, parent, false);
                break;
            case STICKY_FEED_TITLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sticky_feed_title, parent, false);
                break;
            case FEED_CARDS:
            case ARTICLES:
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.big_card_view, parent, false);
                break;
        }

        // The constructor only accepts a PublisherViewModel, which is why the publisher-specific
        // casts here and in binding are expected to hold.
        return new PublisherCardViewHolder(view, (PublisherViewModel) viewModel, rowType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseArticleCardViewHolder holder, final int position) {
        // Until the view model reports the empty-card check as done, each bind prunes wrappers
        // without articles. If any were removed, positions no longer line up, so the bind stops.
        // The refresh is posted to run after the current layout pass rather than being notified
        // from inside it.
        if (!((PublisherViewModel) viewModel).checkForEmptyCardsOccurred()) {
            int sizeBefore = feedCardWrappers.size();
            SpotlightActionUtils.removalOfUserFeedCardWrappersWithNoArticles(feedCardWrappers);
            if (feedCardWrappers.size() != sizeBefore) {
                ((RecyclerView.ViewHolder) holder).itemView.post(this::notifyDataSetChanged);
                return;
            }
        }

        BaseCardFeedRowType rowType = holder.getRowType();
        PublisherCardViewHolder publisherHolder = (PublisherCardViewHolder) holder;

        switch (rowType) {
            case HERO_IMAGE:
                publisherHolder.bindHeroImage(((PublisherViewModel) viewModel).getPublisher());
                break;
            case STICKY_FEED_TITLE:
                publisherHolder.bindHeroFeedTitle(((PublisherViewModel) viewModel).getCurrentTopic());
                break;
            case FEED_CARDS:
                // The holder receives a list index, not a row position; in hero mode row 2 becomes
                // wrapper 0.
                publisherHolder.bindFeedCards(this, position - offset, feedCardWrappers, articles,
                        isHero);
                break;
            case ARTICLES:
            default:
                publisherHolder.bindArticlesCard(position - offset, feedCardWrappers, articles,
                        isHero, true);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In hero mode, rows 0 and 1 are the hero image and the sticky feed title.
        if (!isHero) {
            return getArticleDisplayType();
        } else {
            if (position == 0) return BaseCardFeedRowType.HERO_IMAGE.getId();
            else if (position == 1) {
                // Side effect of asking for row 1's type: offset is forced to 2 again, matching
                // what setHero already set.
                offset = 2;
                return BaseCardFeedRowType.STICKY_FEED_TITLE.getId();
            } else {
                return getArticleDisplayType();
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = feedCardWrappers.size();
        // Hero mode adds two header rows to the wrapper count.
        return isHero ? size + 2 : size;
    }

    /**
     * Keep offset tied to the mode here; a stale offset would make every card bind the wrong
     * wrapper.
     */
    public void setHero(boolean isHero) {
        this.isHero = isHero;
        this.offset = isHero ? 2 : 0;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks upward to the nearest header. In hero mode, position 7 walks back to 1 and
        // position 0 steps to -1 and is clamped to 0. Outside hero mode no row is a header, so
        // every position ends at 0.
        while (!this.isHeader(itemPosition)) {
            itemPosition -= 1;
            if (itemPosition < 0) {
                itemPosition = 0;
                break;
            }
        }
        return itemPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Only row 1 has a real header layout; any other position, such as the 0 returned above,
        // gets the no_show layout.
        if (headerPosition == 1)
            return R.layout.sticky_feed_title;

        else return R.layout.no_show;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Fills the floating copy of the title row the same way bindHeroFeedTitle fills the
        // in-list row, so the two must change together.
        if (headerPosition == 1) {
            TextView tvStickyFeedTitle = header.findViewById(R.id.tvStickyFeedTitle);
            UtilsForViews.showSpotlightInterestTitle(tvStickyFeedTitle.getContext(),
                    tvStickyFeedTitle, ((PublisherViewModel) viewModel).getCurrentTopic().getName());

            RelativeLayout stickyFeedContainer = header.findViewById(R.id.stickyContainerView);
            RelativeLayout secondStickyContainerView = header.findViewById(R.id.secondStickyContainerView);

            UtilsForViews.stylePublisherSubBanners(((PublisherViewModel) viewModel).getPublisher(),
                    stickyFeedContainer, secondStickyContainerView);
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return isHero ? itemPosition == 1 : false;
    }

    /**
     * Returns null when there is no view model or no loading data; the holder's "more" link treats
     * null as a reason to ignore the click.
     */
    public LoadingAspect getLoadingAspect() {
        if (viewModel != null) {
            LoadingPojo loadingPojo = viewModel.getLoadingPojo();
            return loadingPojo != null ? loadingPojo.getLoadingAspect()
                    : null;
        }
        return null;
    }

    public BaseArticleCardViewModel getViewModel() {
        return viewModel;
    }

    private int getArticleDisplayType() {
        // A null adapter type is treated as ARTICLE_CARDS, so plain article rows are the default.
        return null == type || type.equals(BaseArticleCardAdapterType.ARTICLE_CARDS) ?
                BaseCardFeedRowType.ARTICLES.getId() :
                BaseCardFeedRowType.FEED_CARDS.getId();
    }
}
