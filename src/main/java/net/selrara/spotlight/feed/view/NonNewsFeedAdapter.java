/*
 * A FeedAdapter set up for ARTICLE_CARDS. Unlike NewsFeedAdapter, it takes no tag and offers no
 * way to swap its data.
 */
package net.selrara.spotlight.feed.view;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.selrara.spotlight.base.model.BaseArticleCardAdapterType;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;

public class NonNewsFeedAdapter extends FeedAdapter {

    NonNewsFeedAdapter(RecyclerView articleCardRecyclerView, BaseArticleCardViewModel viewModel, ProgressBar rvLoadingWheel, FloatingActionButton newItemsBtn) {
        super(articleCardRecyclerView, viewModel, rvLoadingWheel, newItemsBtn);

        this.setType(BaseArticleCardAdapterType.ARTICLE_CARDS);
    }
}
