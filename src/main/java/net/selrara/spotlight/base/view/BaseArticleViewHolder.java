/*
 * Abstract base for holders that show a single article as a row. handleRowDisplay writes the
 * title, publisher name, image and time-ago into views that the subclass passes in, so each layout
 * supplies its own widgets. When the row comes from explore, tapping the publisher opens that
 * publisher's fragment and passes the bottom navigation item selected at that moment.
 */
package net.selrara.spotlight.base.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.viewmodel.BaseArticleViewModel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public abstract class BaseArticleViewHolder extends RecyclerView.ViewHolder {
    protected final String TAG = this.getClass().getSimpleName();
    protected View itemView;
    protected BaseArticleViewModel viewModel;

    public BaseArticleViewHolder(@NonNull View itemView, BaseArticleViewModel viewModel) {
        super(itemView);
        this.itemView = itemView;
        this.viewModel = viewModel;
    }

    /**
     * fill the row with title, publisher, image and time ago of the article
     *
     * @param article
     */
    protected void handleRowDisplay(Article article, boolean comeFromExplore, TextView headline, RelativeLayout asset, TextView publisher, TextView time) {
        // Uses the tidied title rather than the raw one.
        headline.setText(article.getTidyTitle());
        publisher.setText(article.getPublisherTitle());
        handleImageDisplay(article, asset);
        handleTimeAgo(time, article);

        // Rows outside explore get no publisher listener here; any earlier listener on a recycled
        // view stays.
        if (comeFromExplore) {
            // Cast at bind time, so an explore row needs its itemView context to be a
            // MainActivity.
            MainActivity mainActivity = ((MainActivity) itemView.getContext());
            publisher.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The selected navigation item id is read when the click happens, not when the
                    // row is bound.
                    SpotlightActionUtils.displayPublisherFragment((BaseActivity) itemView.getContext(), article.getPublisher(), mainActivity.getBinding().navView.getSelectedItemId());
                }
            });
        }
        RelativeLayout rlLabelBadge = itemView.findViewById(R.id.rlLabelBadge);
    }

    /**
     * display image to tile
     *
     * @param article
     */
    private void handleImageDisplay(Article article, RelativeLayout layout) {
        UtilsForViews.handleImageDisplay(article, false, layout, false);
    }

    /**
     * display time ago
     *
     * @param time
     * @param article
     */
    private void handleTimeAgo(TextView time, Article article) {
        UtilsForViews.handleTimeAgo(time, article);
    }
}
