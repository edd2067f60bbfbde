/*
 * Shows a list of topics in a RecyclerView, one ExploreInterestCell per row wrapped in an
 * ExploreInterestViewHolder. Every holder gets the same follow-result LiveData and progress bar
 * that the adapter was given. The adapter owns its list: swapData copies entries into it, clear
 * empties it, and both redraw everything.
 */
package net.selrara.spotlight.explore.view;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.ExploreInterestCell;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.topic.model.Topic;

public class ExploreInterestCellAdapter extends RecyclerView.Adapter<ExploreInterestViewHolder> {

    /**
     * Copies of the caller's entries are kept here, so later changes to the caller's list do not
     * change the rows.
     */
    private List<Topic> data = new ArrayList<>();
    private final MutableLiveData<LiveDataEvent<Result<Pair<Topic,FollowEnum>>>> topicFollowResult;
    private final ProgressBar progressBar;

    public ExploreInterestCellAdapter(MutableLiveData<LiveDataEvent<Result<Pair<Topic,FollowEnum>>>> liveData,
                                      ProgressBar progressBar) {
        this.topicFollowResult = liveData;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override
    public ExploreInterestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExploreInterestViewHolder(new ExploreInterestCell(parent.getContext()),
                topicFollowResult, progressBar);
    }

    @Override
    public void onBindViewHolder(@NonNull ExploreInterestViewHolder holder, int position) {
        holder.bindCell(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void swapData(List<Topic> data) {
        // Clears first, then copies, then redraws every row, because no per-item changes are
        // worked out.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clear(){
        this.data.clear();
        notifyDataSetChanged();
    }

}
