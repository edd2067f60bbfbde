/*
 * Turns the feed card wrappers and articles held by BaseArticleCardAdapter into RecyclerView rows.
 * With the weather flag on, row 0 shows the weather aspect and row 1 a title that doubles as the
 * sticky header. Card rows are then shifted by an offset of 2, so row 4 binds card index 2;
 * without weather, cards start at row 0. Removing a user card is a sequence:
 * removeUserFeedCardFromList saves the removed wrapper and its index. removeUserFeedCard then uses
 * them to renumber the wrappers that followed, and addUserFeedCardToList uses them to restore the
 * card.
 */
package net.selrara.spotlight.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.StickyHeaderInterface;
import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.model.BaseCardFeedRowType;
import net.selrara.spotlight.base.view.BaseArticleCardAdapter;
import net.selrara.spotlight.base.view.BaseArticleCardViewHolder;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FeedCardWrapper;
import net.selrara.spotlight.feed.model.WeatherContent;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class FeedAdapter extends BaseArticleCardAdapter implements StickyHeaderInterface {

    private int offset = 0;
    private boolean isWeather;
    private String stickyTitle;
    private FeedCardWrapper deletedFeedCardWrapper;
    private int deletedIndex;
    private ProgressBar progressBar;
    private WeatherContent weatherContent;
    private WeatherAspect.ViewType weatherViewType;
    private Runnable weatherTapRunnable;

    /**
     * Leaves stickyTitle null, so the title row binds no text.
     */
    FeedAdapter(RecyclerView recyclerView, BaseArticleCardViewModel viewModel, ProgressBar progressBar, FloatingActionButton singleFloatingButton) {
        super(recyclerView, viewModel, progressBar, singleFloatingButton);
        this.progressBar = progressBar;
    }

    FeedAdapter(String stickyTitle, RecyclerView recyclerView, BaseArticleCardViewModel viewModel, ProgressBar progressBar, FloatingActionButton singleFloatingButton) {
        super(recyclerView, viewModel, progressBar, singleFloatingButton);
        this.stickyTitle = stickyTitle;
        this.progressBar = progressBar;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCardFeedRowType baseCardFeedRowType = BaseCardFeedRowType.get(viewType);
        View view;
        switch (baseCardFeedRowType) {
            case WEATHER: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_aspect, parent, false);
                break;
            }
            case STICKY_FEED_TITLE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_feed_title, parent, false);
                break;
            }
            default: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_card_view, parent, false);
                break;
            }
        }
        return new FeedViewHolder(view, viewModel, baseCardFeedRowType, progressBar);
    }

    @Override
    public void onBindViewHolder(final BaseArticleCardViewHolder holder, int position) {
        BaseCardFeedRowType rowType = holder.getRowType();
        switch(rowType) {
            case WEATHER: {
                // The RecyclerView's context is cast to MainActivity, so weather rows only bind
                // inside that activity.
                holder.bindWeatherAspect((MainActivity) recyclerView.getContext(), viewModel, weatherViewType, weatherContent, weatherTapRunnable);
                break;
            }
            case STICKY_FEED_TITLE: {
                holder.bindStickyFeedTitle(stickyTitle);
                break;
            }
            // position - offset turns the row into a card index; with weather on, row 2 is card 0.
            case FEED_CARDS: {
                ((FeedViewHolder) holder).bindUserFeedCards(position - offset, feedCardWrappers, articles);
                break;
            }
            // ARTICLES rows land here, as does any row type not named above.
            default: {
                ((FeedViewHolder) holder).bindArticlesCard(position - offset, feedCardWrappers, articles);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // offset is also set here, and by setWeather, so binding does not depend on position 1
        // having been queried.
        if (isWeather) {
            if (position == 0) {
                return BaseCardFeedRowType.WEATHER.getId();
            } else if (position == 1) {
                offset = 2;
                return BaseCardFeedRowType.STICKY_FEED_TITLE.getId();
            } else {
                return getNewsFeedArticleDisplayType();
            }
        } else {
            offset = 0;
            return getNewsFeedArticleDisplayType();
        }
    }

    @Override
    public int getItemCount() {
        int size = feedCardWrappers.size();
        return isWeather ? size + 2 : size;
    }

    /**
     * A null adapter type counts as article cards. Any type other than ARTICLE_CARDS gives feed
     * card rows.
     */
    private int getNewsFeedArticleDisplayType() {
        return type == null ||type.equals(BaseArticleCardAdapterType.ARTICLE_CARDS)
                ? BaseCardFeedRowType.ARTICLES.getId()
                : BaseCardFeedRowType.FEED_CARDS.getId();
    }

    /**
     * Does not notify the adapter, so the change in row count shows only after a later refresh.
     */
    public void setWeather(boolean isWeather) {
        this.isWeather = isWeather;
        this.offset = isWeather ? 2 : 0;
    }

    /**
     * Stores what row 0 binds, then redraws every row, not just the weather row.
     */
    public void setWeatherContentAndNotify(WeatherAspect.ViewType weatherViewType, WeatherContent weatherContent, Runnable weatherTapRunnable) {
        this.weatherContent = weatherContent;
        this.weatherViewType = weatherViewType;
        this.weatherTapRunnable = weatherTapRunnable;
        notifyDataSetChanged();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        if (headerPosition == 1) {
            return R.layout.sticky_feed_title;
        }
        return R.layout.no_show;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        if (headerPosition == 1) {
            TextView stickyFeedTitle = header.findViewById(R.id.tvStickyFeedTitle);
            stickyFeedTitle.setText(stickyTitle);
        }
    }

    /**
     * Reinserts the wrapper saved by the last removeUserFeedCardFromList call at its saved index,
     * then redraws.
     */
    public void addUserFeedCardToList() {
        feedCardWrappers.add(deletedIndex, deletedFeedCardWrapper);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first wrapper whose card structure equals the card, and drops its items
     * from articleSet. Wrappers without a structure are skipped. If none matches, the saved index
     * and wrapper keep their earlier values.
     */
    public void removeUserFeedCardFromList(FeedCard feedCard) {
        int position = 0;
        for (FeedCardWrapper wrapper : feedCardWrappers) {
            if (wrapper.getFeedCardStructure() != null && wrapper.getFeedCardStructure().equals(feedCard)) {
                deletedIndex = position;
                deletedFeedCardWrapper = feedCardWrappers.remove(deletedIndex);
                articleSet.removeAll(deletedFeedCardWrapper.getData());
                notifyDataSetChanged();
                break;
            }
            position++;
        }
    }

    @Override
    public void removeUserFeedCard(FeedCard feedCardForRemoval) {
        // First remove the card's items from the superclass's list, then clear the
        // stored pseudo for the card's subject
        super.removeUserFeedCard(feedCardForRemoval);
        handlePseudoRemove(feedCardForRemoval);

        // Relies on removeUserFeedCardFromList having run first, so that deletedIndex now holds
        // the wrapper that followed the removed one.
        if (deletedFeedCardWrapper != null) {
            int deletedCardSize = deletedFeedCardWrapper.getSize();
            // Each wrapper from deletedIndex on moves back by the removed card's size. With a size
            // of 3, first index 10 and next first index 14 become 7 and 11.
            for (int i = 0; i < feedCardWrappers.size(); i++) {
                // Shift the indices of the cards from the removed position onwards
                if (i >= deletedIndex) {
                    FeedCardWrapper fcw = feedCardWrappers.get(i);
                    fcw.setFirstIndex(fcw.getFirstIndex() - deletedCardSize);
                    fcw.setNextFirstIndex(fcw.getNextFirstIndex() - deletedCardSize);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void updateCardInFeed(FeedCard card) {
        // Puts the passed instance into the first wrapper whose structure equals it, so the redraw
        // shows that object's current values.
        for (FeedCardWrapper wrapper : feedCardWrappers) {
            if (wrapper.getFeedCardStructure() != null && wrapper.getFeedCardStructure().equals(card)) {
                wrapper.setFeedCardStructure(card);
                notifyDataSetChanged();
                break; // assuming no duplicate cards...
            }
        }

    }

    @Override
    public boolean isHeader(int itemPosition) {
        return this.isWeather && (itemPosition == 1);
    }

    public String getStickyTitle() {
        return stickyTitle;
    }

    /**
     * Clears the stored pseudo entry for the card's subject according to its type. Other types
     * leave shared preferences unchanged.
     */
    private void handlePseudoRemove(FeedCard feedCardForRemoval) {
        String subjectId = feedCardForRemoval.getSubject().getId();
        switch (feedCardForRemoval.getType()) {
            case CHANNEL: { SpotlightActionUtils.removePseudoPublisherFromSharedPrefs(subjectId); break; }
            case TOPIC: { SpotlightActionUtils.removePseudoTopicFromSharedPrefs(subjectId); break; }
            case WRITER: { SpotlightActionUtils.removePseudoWriterFromSharedPrefs(subjectId); break; }
            case WRITERS_PUBLISHER: { SpotlightActionUtils.removePseudoWriterPublisherFromSharedPrefs(subjectId); break; }
        }
    }

}
