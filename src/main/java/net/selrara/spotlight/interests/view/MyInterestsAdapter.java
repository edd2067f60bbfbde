/*
 * Adapter for the user's followed topics, held as PseudoTopic items, adding search filtering and
 * follow and unfollow edits on top of InterestsQueryAdapter. topicDataPreSearch holds the full
 * list from before a search. resetDataFromSearch rebuilds topicsData from that list minus topics
 * deleted since the last reset. filterInterestsAndCombineQueriedResults matches local titles
 * against the query, merges topics from the network, and puts topics found in shared preferences
 * first. Removals record deletedPosition so addTopicToList can reinsert at the same spot, and
 * topicsData and the superclass queryData are edited together by index.
 */
package net.selrara.spotlight.interests.view;

import android.text.TextUtils;
import android.widget.ProgressBar;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.interests.viewmodel.MyInterestsViewModel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;

/**
 * This class is the RecyclerView List adapter for My Interests
 */
public class MyInterestsAdapter extends InterestsQueryAdapter {
    private MyInterestsViewModel viewModel;
    private InterestsFragment interestsFragment;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    /**
     * Index from the last removal attempt, or -1 when the topic was not found; addTopicToList
     * reuses it.
     */
    private int deletedPosition;

    private Set<PseudoTopic> topicsDataSet = new LinkedHashSet<>();
    private List<PseudoTopic> topicsData = new ArrayList<>();

    /**
     * Keyed by title, so topics that share a title keep only the last one put.
     */
    private HashMap<String, PseudoTopic> topicMap;

    private List<PseudoTopic> topicDataPreSearch = new ArrayList<>();
    /**
     * Local matches from the latest search; cleared by every reset.
     */
    private Set<PseudoTopic> filteredTopics = new HashSet<>();
    /**
     * Topics removed since the last reset; the reset strips them from the pre-search list.
     */
    private List<PseudoTopic> deletedTopics = new ArrayList<>();

    public MyInterestsAdapter(MyInterestsFragment myInterestsFragment) {
        super(myInterestsFragment, myInterestsFragment.getViewModel());

        viewModel = myInterestsFragment.getViewModel();
        loadingAspect = myInterestsFragment.getLoadingAspect();
        progressBar = myInterestsFragment.getProgressBar();

        // topicDataPreSearch is still empty here, so topicsData starts empty.
        resetDataFromSearch();
    }

    public void prepForPreSearchData(List<PseudoTopic> topicDataPreSearch) {
        // Keeps the caller's list itself, so the removeAll in resetDataFromSearch later edits that
        // same list.
        this.topicDataPreSearch = topicDataPreSearch;
    }

    @Override
    void continueDataSwap(List<?> list, LoadingAspect loadingAspect) {
        setQueryData(list);
        notifyDataSetChanged();
        loadingAspect.displayContent();
    }

    @Override
    void continueNormalDataSwap(List<?> list, LoadingAspect loadingAspect) {
        // Same as continueDataSwap, except that the sticky header is hidden first.
        hideStickyInterestView();
        setQueryData(list);
        notifyDataSetChanged();
        loadingAspect.displayContent();
    }

    public Set<PseudoTopic> getFilteredTopics() {
        return filteredTopics;
    }

    public void swapData(List<PseudoTopic> newData) {
        topicsData.clear();
        // Removes every entry with a publisher name from the caller's newData list itself. For
        // example, A with no publisher and B with one leaves only A.
        Iterator<PseudoTopic> iterator = newData.listIterator();
        while (iterator.hasNext()) {
            PseudoTopic next = iterator.next();
            if (!TextUtils.isEmpty(next.getPublisherName())) {
                iterator.remove();
            }
        }

        topicsData.addAll(newData);
        setQueryData(topicsData);
        notifyDataSetChanged();
    }

    public void swapSingleTopicData(PseudoTopic newData) {
        if (!UtilsForCollections.isEmpty(topicsData)) {
            // Swaps the equal element for the new instance at the same index, keeping row order; a
            // topic that is not found changes nothing.
            int index = topicsData.indexOf(newData);
            if (index >= 0) {
                topicsData.remove(newData);
                topicsData.add(index, newData);
            }
        }

        List<Object> queryData = getQueryData();
        if (!UtilsForCollections.isEmpty(queryData)) {
            int index = queryData.indexOf(newData);
            if (index >= 0) {
                queryData.remove(newData);
                queryData.add(index, newData);
            }
        }

        notifyDataSetChanged();
    }

    public void deleteTopic(MainActivity mainActivity, PseudoTopic topic) {
        removeTopicFromList(topic);
        DialogUtils.showActionConfirmationDialog(mainActivity, DialogActionEnum.UNFOLLOWED, topic.getTitle(), FollowableType.TOPIC);
    }

    public void removeTopicFromList(PseudoTopic topic) {
        removeTopicFromList(topic, true);
    }

    public void addTopicToList(PseudoTopic topic) {
        // Reinserts at the index of the last removal, so undoing an unfollow puts the row back
        // where it was.
        topicsData.add(deletedPosition, topic);
        getQueryData().add(deletedPosition, topic);
        notifyDataSetChanged();
    }

    public void addTopic(MainActivity activity, PseudoTopic topic) {
        // The topic goes to the front of topicsData; for shared preferences, an already stored
        // copy is saved again in place of the new instance.
        topicsData.add(0, topic);
        notifyDataSetChanged();
        PseudoTopic sharedPrefsTopic = SpotlightActionUtils.getPseudoTopicFromSharedPrefs(topic);
        SpotlightActionUtils.addPseudoTopicInSharedPrefs(sharedPrefsTopic != null ? sharedPrefsTopic : topic);
        DialogUtils.showActionConfirmationDialog(activity, DialogActionEnum.NOW_FOLLOWING, topic.getTitle(), FollowableType.TOPIC);
    }

    public List<PseudoTopic> filterInterestsAndCombineQueriedResults(String query, List<Topic> topics){
        // Resetting first makes the search run against the full pre-search list rather than a
        // previous result.
        resetDataFromSearch();

        topicMap = new HashMap<>(topicsData.size());
        for (PseudoTopic topic : topicsData) {
            topicMap.put(topic.getTitle(), topic);
        }

        // The query is compiled as a case-insensitive literal pattern, matched anywhere in the
        // title. Regex characters are matched as plain text.
        Iterable<String> filteredStrings = Iterables.filter(topicMap.keySet(), Predicates.contains(Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)));

        for (String key : filteredStrings) {
            filteredTopics.add(topicMap.get(key));
        }

        List<PseudoTopic> networkTopics = new ArrayList<>(topics.size());
        for (Topic topic : topics) {
            networkTopics.add(new PseudoTopic(topic));
        }

        // The LinkedHashSet keeps local matches ahead of network topics and drops network topics
        // equal to a local match.
        topicsDataSet.clear();
        topicsDataSet.addAll(filteredTopics);
        topicsDataSet.addAll(networkTopics);
        // Then topics found in shared preferences are moved to the front.
        Set<PseudoTopic> queriedTopics = returnQueriedTopicsAtTop(topicsDataSet);
        topicsData = new ArrayList<>(queriedTopics);

        return topicsData;
    }

    /* ************* GETTERS AND SETTERS ****************/

    public List<PseudoTopic> getData() {
        // Returns queryData only when every element is a PseudoTopic (an empty list counts); a
        // Topic or an Article anywhere returns the pre-search list.
        boolean queriedList = true;
        List<Object> queryData = getQueryData();
        for (Object data : queryData) {
            if (!(data instanceof PseudoTopic)) {
                queriedList = false;
                break;
            }
        }
        return queriedList ? (List<PseudoTopic>)(List<?>) queryData : topicDataPreSearch;
    }

    public MyInterestsViewModel getViewModel() {
        return viewModel;
    }

    public InterestsFragment getInterestsFragment() {
        return interestsFragment;
    }

    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    /* ************* HELPER METHODS ****************/

    private void removeTopicFromList(PseudoTopic topic, boolean addToTopicRemovedList) {
        // The same index is removed from queryData, which relies on both lists being in the same
        // order.
        deletedPosition = topicsData.indexOf(topic);
        if (deletedPosition != -1) {
            topicsData.remove(deletedPosition);
            getQueryData().remove(deletedPosition);
            if (addToTopicRemovedList) {
                deletedTopics.add(topic);
            }
            notifyDataSetChanged();
        }
    }

    private void resetDataFromSearch() {
        filteredTopics.clear();
        // Topics unfollowed since the last full load leave the pre-search list, so no later
        // search brings them back.
        topicDataPreSearch.removeAll(deletedTopics);
        deletedTopics.clear();

        // Passing through a HashSet drops duplicates but does not keep the list order.
        HashSet<PseudoTopic> preSearchSet = new HashSet<>(topicDataPreSearch);
        topicsData = new ArrayList<>(preSearchSet);

        notifyDataSetChanged();
    }

    private Set returnQueriedTopicsAtTop(Set<PseudoTopic> topics){
        Set<PseudoTopic> topicSet = new LinkedHashSet<>(topics.size());
        Iterator iterator = topics.iterator();
        while(iterator.hasNext()){
            PseudoTopic pseudoTopic = (PseudoTopic) iterator.next();
            // Topics stored in shared preferences go first and are removed from the passed-in set;
            // the rest follow in their order. For example, A, B, C with only B stored gives B, A,
            // C.
            if(SpotlightActionUtils.getPseudoTopicFromSharedPrefs(pseudoTopic) != null){
                topicSet.add(pseudoTopic);
                iterator.remove();
            }
        }
        topicSet.addAll(topics);
        return topicSet;
    }
}
