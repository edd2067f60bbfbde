/*
 * A feed adapter that is set up for FEED_CARDS and whose card list can be replaced all at once.
 */
package net.selrara.spotlight.feed.view;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;

public class NewsFeedAdapter extends FeedAdapter {

    /**
     * The tag and all views are passed to FeedAdapter, and the card type is set after that.
     */
    NewsFeedAdapter(String tag, RecyclerView rvUserFeed, NewsFeedViewModel viewModel, ProgressBar rvLoadingWheel, FloatingActionButton newItemsBtn) {
        super(tag, rvUserFeed, viewModel, rvLoadingWheel, newItemsBtn);

        this.setType(BaseArticleCardAdapterType.FEED_CARDS);
    }
    
    /**
     * Replaces the inherited card list reference without copying it, then redraws every row.
     */
    public void swapData(List<FeedCard> newCards) {
        userFeedCards = newCards;
        this.notifyDataSetChanged();
    }
}
