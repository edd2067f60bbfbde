/*
 * Keeps a RecyclerView's saved state together with its item list, so the list and scroll position
 * can be restored. It also rewrites an item list so a single fresh all-news topic sits first,
 * replacing any PseudoTopic with that id.
 */
package net.selrara.spotlight.topic.viewmodel;

import android.os.Parcelable;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModel;

import java.util.Iterator;
import java.util.List;

import net.selrara.spotlight.topic.model.AllNewsTopic;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.utils.UtilsForCollections;

public class MainFabFragViewModel extends ViewModel {

    /**
     * Null until setRecyclerViewStatePair is called; the Parcelable is the saved layout state
     * matching the list beside it.
     */
    private Pair<Parcelable, List<PseudoType>> recyclerViewStatePair;


    public void setRecyclerViewStatePair(Pair<Parcelable, List<PseudoType>> pair) {
        recyclerViewStatePair = pair;
    }

    public Pair<Parcelable, List<PseudoType>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }


    /**
     * Modifies the given list in place. For [A, allnews, B] the result is [new allnews, A, B]. An
     * empty list just gets the new item.
     */
    public void ensureAllNewsTopic(List<PseudoType> pseudoTopicData, AllNewsTopic allNewsTopic) {
        if (!UtilsForCollections.isEmpty(pseudoTopicData)) {
            //remove the all news topic
            Iterator<PseudoType> iterator = pseudoTopicData.iterator();
            while (iterator.hasNext()) {
                PseudoType pt = iterator.next();
                if (pt != null) {
                    if (pt instanceof PseudoTopic && pt.getId().equalsIgnoreCase("net.selrara.spotlight.allnews")) {
                        // Removing through the iterator avoids ConcurrentModificationException
                        // while looping; null items are skipped.
                        iterator.remove();
                    }
                }
            }
        }
        //add the all news topic - set as first item
        pseudoTopicData.add(0, new PseudoTopic(allNewsTopic));
    }

}
