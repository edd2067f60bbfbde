/*
 * Holds state for a feed reorder screen in an AndroidX ViewModel, which survives configuration
 * changes. It keeps the list in its starting order, a Parcelable paired with a list, and LiveData
 * for delete and feed card results. Every member is a plain setter, getter or field; nothing is
 * computed here, and callers set and read all the values.
 */
package net.selrara.spotlight.feed.viewmodel;

import android.os.Parcelable;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.explore.model.FollowEnum;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.topic.model.PseudoType;

public class ReorderFeedViewModel extends ViewModel {
    private final String TAG = getClass().getSimpleName();
    /**
     * Starts as an empty list so the getter returns non-null before any set. The setter stores the
     * caller's list reference rather than a copy.
     */
    private List<PseudoType> initialOrderedList = new ArrayList<>();
    /**
     * Null until setRecyclerViewStatePair is called; it keeps a Parcelable together with the list
     * it was paired with.
     */
    private Pair<Parcelable,List<PseudoType>> recyclerViewStatePair;
    /**
     * Carries the result of deleting a pseudo type, paired with its follow state.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<PseudoType, FollowEnum>>>> deletePseudoTypeResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<PseudoType, FollowEnum>>>> deleteLimboPseudoTypeResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> feedCardDataResult = new MutableLiveData<>();

    public void setRecyclerViewStatePair(Pair<Parcelable,List<PseudoType>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    public Pair<Parcelable,List<PseudoType>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<PseudoType, FollowEnum>>>> getDeletePseudoTypeResult() {
        return deletePseudoTypeResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<FeedCard>>>> getFeedCardDataResult() {
        return feedCardDataResult;
    }

    public void setInitialOrderedList(List<PseudoType> initialOrderedList) {
        this.initialOrderedList = initialOrderedList;
    }

    public List<PseudoType> getInitialOrderedList() {
        return initialOrderedList;
    }
}
