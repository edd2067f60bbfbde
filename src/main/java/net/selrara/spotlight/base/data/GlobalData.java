/*
 * Holds app-wide session state in one eagerly created instance. This covers loaded-data and reload
 * flags, follow lists, explore search histories for each resource type, a fragment registry keyed
 * by activity tag, the tooltips currently shown, and settings or a bundle passed between screens.
 * All callers share the same unsynchronized fields through getInstance. The three follow lists
 * stay null until their getter first runs, and their add methods do nothing before then. clear
 * resets most of this in place, emptying collections rather than replacing them, so lists already
 * handed out are emptied too.
 */
package net.selrara.spotlight.base.data;

import android.os.Bundle;

import com.skydoves.balloon.Balloon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.selrara.spotlight.base.LimitedLilo;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.explore.model.SearchExpression;
import net.selrara.spotlight.feed.model.PseudoWriterBase;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.notifications.model.SpotlightDigestPatchSettings;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.utils.ToolTipUtils;
import net.selrara.spotlight.utils.UtilsForCollections;

public class GlobalData {

    /**
     * Created when the class is initialized, so getInstance never returns null.
     */
    private static final GlobalData INSTANCE = new GlobalData();
    private List<PseudoWriterBase> pseudoWriterBases;
    private List<PseudoTopic> pseudoTopics;
    private List<PseudoType> channelFollowables;
    /**
     * Stored by reference, and clear leaves it untouched, so it survives a session reset.
     */
    private List<String> orderedFeedIds;
    private List<SearchExpression> explorePublisherSearchHistory;
    private List<SearchExpression> exploreTopicSearchHistory;
    private List<SearchExpression> exploreArticleSearchHistory;
    private List<SearchExpression> exploreWriterSearchHistory;
    private List<Topic> publisherDetailTopics;
    private boolean explorePublisherSearchHistoryLoaded;
    private boolean exploreTopicSearchHistoryLoaded;
    private boolean exploreArticleSearchHistoryLoaded;
    private boolean exploreWriterSearchHistoryLoaded;
    private boolean feedCardDataLoaded;
    private boolean allDataLoaded;
    private boolean reloadRequired;
    private boolean notificationReloadRequired;
    private boolean newsFeedReloadRequired;
    private SpotlightDigestPatchSettings spotlightDigestPatchSettings;
    private NotificationPatchSettings notificationPatchSettings;
    private Bundle createEditInterestFragBundle;
    private boolean isShareRedirect;
    /**
     * Keyed by tooltip type, so at most one balloon is tracked per type, and a later put replaces
     * the earlier one.
     */
    private Map<ToolTipUtils.ToolTipType, Balloon> displayingToolTipMap = new HashMap<>();
    private Map<String, BaseFragment> baseFragmentMap;
    /**
     * Filled by addToPubIdsFromLatestSet and queried by isFollowedViaLatest. Being a set, adding
     * the same id twice has no extra effect.
     */
    private Set<String> pubIdsFromLatestSet;
    private boolean deleteAccountCancellationDialogIsShowing = false;

    private GlobalData() {
        pseudoWriterBases = null;
        pseudoTopics = null;
        channelFollowables = null;
        // The four histories are created once here and afterwards only cleared, never reassigned,
        // so a list returned by getExploreSearchHistory stays the live one.
        explorePublisherSearchHistory = new LimitedLilo<>(10);
        orderedFeedIds = null;
        exploreTopicSearchHistory = new LimitedLilo<>(10);
        exploreArticleSearchHistory = new LimitedLilo<>(10);
        exploreWriterSearchHistory = new LimitedLilo<>(10);
        explorePublisherSearchHistoryLoaded = false;
        exploreWriterSearchHistoryLoaded = false;
        exploreTopicSearchHistoryLoaded = false;
        exploreArticleSearchHistoryLoaded = false;
        publisherDetailTopics = null;
        baseFragmentMap = new HashMap<>();
        pubIdsFromLatestSet = new HashSet<>();
    }

    public static GlobalData getInstance() {
        return INSTANCE;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        if (baseFragment != null) {
            // The cast needs the fragment's activity to be a BaseActivity, or it throws
            // ClassCastException. A null fragment or null activity stores nothing, and a second
            // fragment under the same tag replaces the first.
            BaseActivity baseActivity = (BaseActivity) baseFragment.getBaseFragActivity();
            if (baseActivity != null)
                baseFragmentMap.put(baseActivity.getTag(), baseFragment);
        }
    }

    /**
     * Returns null for a null activity or for a tag with no registered fragment.
     */
    public BaseFragment getBaseFragment(BaseActivity baseActivity) {
        if (baseActivity != null) {
            return baseFragmentMap.get(baseActivity.getTag());
        }
        return null;
    }

    public boolean allDataLoaded() {
        return allDataLoaded;
    }

    public void setAllDataLoaded(boolean allDataLoaded) {
        this.allDataLoaded = allDataLoaded;
    }

    public boolean feedCardDataLoaded() {
        return feedCardDataLoaded;
    }

    public void setFeedCardDataLoaded(boolean feedCardDataLoaded) {
        this.feedCardDataLoaded = feedCardDataLoaded;
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    public void setReloadRequired(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
        // Setting true also raises newsFeedReloadRequired, while setting false leaves it alone.
        // For example, true then false gives reloadRequired false, but newsFeedReloadRequired
        // stays true until setNewsFeedReloadRequired(false).
        if (reloadRequired) {
            newsFeedReloadRequired = true;
        }
    }

    public boolean isNotificationReloadRequired() {
        return notificationReloadRequired;
    }

    public void setNotificationReloadRequired(boolean notificationReloadRequired) {
        this.notificationReloadRequired = notificationReloadRequired;
    }

    public boolean isNewsFeedReloadRequired() {
        return newsFeedReloadRequired;
    }

    public void setNewsFeedReloadRequired(boolean newsFeedReloadRequired) {
        this.newsFeedReloadRequired = newsFeedReloadRequired;
    }

    public boolean isShareRedirect() {
        return isShareRedirect;
    }

    public void setShareRedirect(boolean shareRedirect) {
        isShareRedirect = shareRedirect;
    }

    public void setOrderedFeedIds(List<String> orderedFeedIds) {
        this.orderedFeedIds = orderedFeedIds;
    }

    public List<String> getOrderedFeedIds() {
        return orderedFeedIds;
    }

    public NotificationPatchSettings getNotificationPatchSettings() {
        return notificationPatchSettings;
    }

    public void setNotificationPatchSettings(NotificationPatchSettings notificationPatchSettings) {
        this.notificationPatchSettings = notificationPatchSettings;
    }

    public SpotlightDigestPatchSettings getSpotlightDigestPatchSettings() {
        return spotlightDigestPatchSettings;
    }

    public void setSpotlightDigestPatchSettings(SpotlightDigestPatchSettings spotlightDigestPatchSettings) {
        this.spotlightDigestPatchSettings = spotlightDigestPatchSettings;
    }

    public List<Topic> getPublisherDetailTopics() {
        return publisherDetailTopics;
    }

    public void setPublisherDetailTopics(List<Topic> publisherDetailTopics) {
        // Removes, from the caller's own list, every topic whose articles
        // UtilsForCollections.isEmpty reports as empty, then stores that same list. For example,
        // topics with 3, 0 and 1 articles leave two. A list reported empty is stored unchanged.
        if (!UtilsForCollections.isEmpty(publisherDetailTopics)) {
            for (Iterator<Topic> iterator = publisherDetailTopics.iterator(); iterator.hasNext(); ) {
                Topic topic = iterator.next();
                if (UtilsForCollections.isEmpty(topic.getArticles())) {
                    iterator.remove();
                }
            }
        }
        this.publisherDetailTopics = publisherDetailTopics;
    }

    public List<PseudoWriterBase> getPseudoWriterBases() {
        if (pseudoWriterBases == null) {
            pseudoWriterBases = new ArrayList<>();
        }
        // Rebuilding through a LinkedHashSet drops duplicates by equals and keeps first-seen
        // order, so [A, B, A] becomes [A, B]. The field is replaced and returned directly. Edits
        // to the returned list change stored state, but a list from an earlier call no longer
        // tracks later add or remove calls.
        pseudoWriterBases = new ArrayList<>(new LinkedHashSet<>(pseudoWriterBases));
        return pseudoWriterBases;
    }

    public void addPseudoWriterBase(PseudoWriterBase pseudoWriterBase) {
        // New items go to index 0, so the list runs newest first. An equal item already present is
        // skipped, and nothing is added while the list is still null.
        if (pseudoWriterBases != null && !pseudoWriterBases.contains(pseudoWriterBase)) {
            pseudoWriterBases.add(0, pseudoWriterBase);
        }
    }

    public void removePseudoWriterBase(PseudoWriterBase pseudoWriterBase) {
        if (pseudoWriterBases != null) pseudoWriterBases.remove(pseudoWriterBase);
    }

    public List<PseudoType> getChannelFollowables() {
        if (channelFollowables == null) {
            channelFollowables = new ArrayList<>();
        }
        // Same lazy creation and order-keeping deduplication as getPseudoWriterBases.
        channelFollowables = new ArrayList<>(new LinkedHashSet<>(channelFollowables));
        return channelFollowables;
    }

    public void addChannelFollowable(PseudoType pseudoType) {
        // Same rule as addPseudoWriterBase: newest first, no duplicates, and ignored before the
        // getter has created the list.
        if (channelFollowables != null && !channelFollowables.contains(pseudoType)) {
            channelFollowables.add(0, pseudoType);
        }
    }

    public void removeChannelFollowable(PseudoType pseudoType) {
        if (channelFollowables != null) channelFollowables.remove(pseudoType);
    }

    public List<PseudoTopic> getPseudoTopics() {
        if (pseudoTopics == null) {
            pseudoTopics = new ArrayList<>();
        }
        // Same lazy creation and deduplication as getPseudoWriterBases.
        pseudoTopics = new ArrayList<>(new LinkedHashSet<>(pseudoTopics));
        return pseudoTopics;
    }

    public void addPseudoTopic(PseudoTopic pseudoTopic) {
        // Same rule as addPseudoWriterBase: newest first, no duplicates, and ignored before the
        // list exists.
        if (pseudoTopics != null && !pseudoTopics.contains(pseudoTopic)) {
            pseudoTopics.add(0, pseudoTopic);
        }
    }

    public void removePseudoTopic(PseudoTopic pseudoTopic) {
        if (pseudoTopics != null) pseudoTopics.remove(pseudoTopic);
    }

    public void setCreateEditInterestFragBundle(Bundle createEditInterestFragBundle) {
        this.createEditInterestFragBundle = createEditInterestFragBundle;
    }

    public void clearCreateEditInterestFragBundle() {
        // Only drops the reference; the Bundle's own contents are not emptied.
        if (createEditInterestFragBundle != null) {
            createEditInterestFragBundle = null;
        }
    }

    public Bundle getCreateEditInterestFragBundle() {
        return createEditInterestFragBundle;
    }

    public void clearNotificationAndDigestSettings() {
        // Clears the settings only when both are set. If just one is non-null, both stay as they
        // are, and clear behaves the same way.
        if (spotlightDigestPatchSettings != null && notificationPatchSettings != null) {
            setSpotlightDigestPatchSettings(null);
            setNotificationPatchSettings(null);
        }
    }

    public void addDisplayingToolTip(ToolTipUtils.ToolTipType toolTipType, Balloon balloon) {
        displayingToolTipMap.put(toolTipType, balloon);
    }

    public void removeDisplayingToolTip(ToolTipUtils.ToolTipType toolTipType) {
        displayingToolTipMap.remove(toolTipType);
    }

    public void addToPubIdsFromLatestSet(String pubId) {
        pubIdsFromLatestSet.add(pubId);
    }

    public void removeFromPubIdsFromLatestSet(String pubId) {
        pubIdsFromLatestSet.remove(pubId);
    }

    /**
     * Exact match against the set filled by addToPubIdsFromLatestSet. A null id gives false unless
     * null itself was added.
     */
    public boolean isFollowedViaLatest(String pubId) {
        return pubIdsFromLatestSet.contains(pubId);
    }

    public List<SearchExpression> getExploreSearchHistory(SpotlightResourceType spotlightResourceType) {
        List<SearchExpression> searchHistory;
        // A null type throws NullPointerException here. Any type other than ARTICLES, CHANNELS or
        // WRITERS falls to the default and maps to the topic history. This method,
        // setExploreSearchHistoryAsLoaded and wasExploreSearchHistoryLoaded must keep the same
        // case mapping to stay paired.
        switch (spotlightResourceType) {
            case ARTICLES:
                searchHistory = exploreArticleSearchHistory;
                break;
            case CHANNELS:
                searchHistory = explorePublisherSearchHistory;
                break;
            case WRITERS:
                searchHistory = exploreWriterSearchHistory;
                break;
            default:
                searchHistory = exploreTopicSearchHistory;
        }
        return searchHistory;
    }

    /**
     * Sets only the flag matching getExploreSearchHistory's mapping. Apart from the constructor,
     * clear is the only place these flags go back to false.
     */
    public void setExploreSearchHistoryAsLoaded(SpotlightResourceType spotlightResourceType) {
        switch (spotlightResourceType) {
            case ARTICLES:
                exploreArticleSearchHistoryLoaded = true;
                break;
            case CHANNELS:
                explorePublisherSearchHistoryLoaded = true;
                break;
            case WRITERS:
                exploreWriterSearchHistoryLoaded = true;
                break;
            default:
                exploreTopicSearchHistoryLoaded = true;
        }
    }

    public boolean wasExploreSearchHistoryLoaded(SpotlightResourceType spotlightResourceType) {
        boolean wasLoaded;
        switch (spotlightResourceType) {
            case ARTICLES:
                wasLoaded = exploreArticleSearchHistoryLoaded;
                break;
            case CHANNELS:
                wasLoaded = explorePublisherSearchHistoryLoaded;
                break;
            case WRITERS:
                wasLoaded = exploreWriterSearchHistoryLoaded;
                break;
            default:
                wasLoaded = exploreTopicSearchHistoryLoaded;
        }
        return wasLoaded;
    }

    public boolean isToolTipDisplaying(ToolTipUtils.ToolTipType toolTipType) {
        // Uses containsKey, so a type counts as displaying even when added with a null balloon,
        // until removeDisplayingToolTip is called.
        return displayingToolTipMap.containsKey(toolTipType);
    }

    public boolean isDeleteAccountCancellationDialogShowing() {
        return deleteAccountCancellationDialogIsShowing;
    }

    public void setDeleteAccountCancellationDialogIsShowing(boolean deleteAccountCancellationDialogIsShowing) {
        this.deleteAccountCancellationDialogIsShowing = deleteAccountCancellationDialogIsShowing;
    }

    /**
     * Resets session state in place. orderedFeedIds, the notification and news feed reload flags
     * and the delete-account dialog flag are left as they are.
     */
    public void clear() {
        clearCreateEditInterestFragBundle();
        clearNotificationAndDigestSettings();
        // Maps and collections are emptied in place, not replaced, so references held elsewhere,
        // such as a search history list, are emptied too. Follow lists not yet created by their
        // getters are null, and the helpers skip them.
        clearMapData(baseFragmentMap, displayingToolTipMap);
        clearCollectionData(pseudoWriterBases, pseudoTopics, channelFollowables, publisherDetailTopics,
                explorePublisherSearchHistory, exploreTopicSearchHistory,
                exploreArticleSearchHistory, exploreWriterSearchHistory, pubIdsFromLatestSet);
        // Resetting these flags makes wasExploreSearchHistoryLoaded report false for every type
        // until each history is marked loaded again.
        explorePublisherSearchHistoryLoaded = false;
        exploreTopicSearchHistoryLoaded = false;
        exploreArticleSearchHistoryLoaded = false;
        exploreWriterSearchHistoryLoaded = false;
        feedCardDataLoaded = false;
        allDataLoaded = false;
        isShareRedirect = false;
        reloadRequired = false;
    }

    /**
     * Raw-typed varargs accept collections of any element type in one call, and null entries are
     * skipped.
     */
    private void clearCollectionData(Collection... collections) {
        for (Collection collection : collections) {
            if (collection != null) collection.clear();
        }
    }

    private void clearMapData(Map... maps) {
        for (Map map : maps) {
            if (map != null) map.clear();
        }
    }
}
