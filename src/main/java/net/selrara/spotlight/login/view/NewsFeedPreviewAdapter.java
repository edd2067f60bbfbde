/*
 * Shows a list of Notifiable items as a news feed preview. Channel items get the publisher layout
 * and all others the interest layout. The chosen type's id is returned by getItemViewType and
 * turned back into a NewsFeedPreviewRowType in onCreateViewHolder. That type is handed to the
 * holder, which uses it to pick how to bind.
 */
package net.selrara.spotlight.login.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.login.model.NewsFeedPreviewRowType;

/**
 * Adapter responsible for inflating and binding data to the
 * layout appropriate for the type of data held in the list
 */
public class NewsFeedPreviewAdapter extends RecyclerView.Adapter<NewsFeedPreviewRowViewHolder> {
    /**
     * Held by reference, so changes to the list reach the screen only after the adapter is
     * notified.
     */
    private final List<Notifiable> data;

    public NewsFeedPreviewAdapter(List<Notifiable> data){
        this.data = data;
    }

    @Override
    public NewsFeedPreviewRowViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Converts the id from getItemViewType back into the row type given to the holder.
        NewsFeedPreviewRowType rowType = NewsFeedPreviewRowType.get(viewType);
        final int layoutId;
        View view;
        switch (rowType){
            case PUBLISHER:
                layoutId = R.layout.publishers_row;
                break;
            // INTEREST and any other type use the interests layout.
            default:
                layoutId = R.layout.interests_row;
        }
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new NewsFeedPreviewRowViewHolder(view, rowType);
    }

    @Override
    public void onBindViewHolder(final NewsFeedPreviewRowViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        final Notifiable rowData = data.get(position);
        // A Channel is a publisher row; every other Notifiable, such as a topic, is an interest
        // row.
        return rowData instanceof Channel
                ? NewsFeedPreviewRowType.PUBLISHER.getId()
                : NewsFeedPreviewRowType.INTEREST.getId();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
