/*
 * Wraps an ExploreInterestCell as a RecyclerView row and binds a topic into it. The follow-result
 * LiveData and progress bar given at construction are kept and passed on to the cell on every
 * bind, so the holder keeps no per-topic state.
 */
package net.selrara.spotlight.explore.view;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.ExploreInterestCell;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.topic.model.Topic;

public class ExploreInterestViewHolder extends RecyclerView.ViewHolder {

    private final ExploreInterestCell cell;
    private final ProgressBar progressBar;
    /**
     * Holds each topic follow outcome as a one-shot event carrying the topic and its FollowEnum;
     * the cell receives this same instance each time it is bound.
     */
    private final MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult;

    public ExploreInterestViewHolder(@NonNull ExploreInterestCell itemView, MutableLiveData<LiveDataEvent<Result<Pair<Topic, FollowEnum>>>> topicFollowResult, final ProgressBar progressBar) {
        super(itemView);

        // Makes the row background transparent once, when the holder is created, not on each bind.
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
        this.cell = itemView;
        this.topicFollowResult = topicFollowResult;
        this.progressBar = progressBar;
    }

    public void bindCell(Topic topic) {
        // Rebinding a recycled holder replaces only the topic; the LiveData and progress bar stay
        // the same.
        cell.bindView(topic, topicFollowResult, progressBar);
    }
}
