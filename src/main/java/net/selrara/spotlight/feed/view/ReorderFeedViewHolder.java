package net.selrara.spotlight.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.feed.viewmodel.ReorderFeedViewModel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Holder for list/row.
 */
public class ReorderFeedViewHolder extends RecyclerView.ViewHolder {
    /**
     * Derived from the runtime class, so a subclass logs under its own name. It is passed as the
     * log tag to the unfollow call in deleteFromList.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * The View for row/List item
     */
    protected View itemView;

    /**
     * False until the first bindRow, which sets it to true for every row type.
     */
    private boolean isDeletable; // if user can delete item

    private ReorderFeedViewModel viewModel;
    private ReorderFeedAdapter adapter;

    ReorderFeedViewHolder(View itemView, ReorderFeedAdapter adapter, ReorderFeedViewModel viewModel) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;
        this.viewModel = viewModel;
    }


    /**
     * Binds row/list item.
     *
     * @param position int pos of item
     * @param list     list of {@link PseudoType} items to bind from.
     */
    void bindRow(int position, List<PseudoType> list) {

        Context context = itemView.getContext();
        ImageView ivDelete = itemView.findViewById(R.id.ivDelete);
        TextView tvRowName = itemView.findViewById(R.id.tvRowName);
        // Position must lie within the list bounds, or get throws IndexOutOfBoundsException.
        PseudoType item = list.get(position);

        // Topics are checked before writer types. Any other type clears the title drawable,
        // because a recycled holder may still carry one from an earlier row.
        if (item instanceof PseudoTopic) { // topic
            UtilsForViews.showSpotlightInterestTitle(context, tvRowName, item.getTitle());
        } else if (item instanceof PseudoWriterBase) { // writer or writer publisher
            UtilsForViews.showWriterTitle(context, tvRowName, item.getTitle());
        } else {
            UtilsForViews.removeTitleViewDrawable(tvRowName);
            tvRowName.setText(item.getTitle());
        }

        // set up delete
        isDeletable = true;
        ivDelete.setColorFilter(ContextCompat.getColor(context, R.color.fadedRed));
    }

    /**
     * Returns if row is deleatable.
     *
     * @return boolean true if deletable, false o/w
     */
    public boolean isDeletable() {
        return isDeletable;
    }

    /**
     * Removes item from list/row.
     *
     * @param item {@link PseudoType} item to delete
     */
    public void deleteFromList(String type, PseudoType item) {
        // The row leaves the adapter first. The unfollow outcome is then posted to the view
        // model's delete result.
        adapter.removeFromList(item);
        SpotlightActionUtils.unfollowUserFeed(viewModel.getDeletePseudoTypeResult(), item, type, TAG);
    }
}
