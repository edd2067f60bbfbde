/*
 * Keeps the app's local state in one private SharedPreferences file: plain flags, tokens, and
 * ordered maps of followed items stored as Gson JSON. Simple values go through the overloaded
 * writeToSharedPrefs and getFromSharedPrefs pairs, keyed by the constants below, and each getter
 * supplies its own default. Tokens, the user id and sign-up credentials go through
 * EncryptionUtils, which encrypts both the key name and the value. Each map update is a
 * read-modify-write: the JSON is parsed into a LinkedHashMap, changed, serialized whole and
 * applied, so callers see insertion order. Topic saves and removals also keep a set of publisher
 * ids in GlobalData in step, and clearUserData empties the JSON maps and resets the bookmark and
 * like init flags.
 */
package net.selrara.spotlight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SpotlightApplication;
import net.selrara.spotlight.base.data.ExploreInterestDeserializer;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.GsonProvider;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.model.PseudoWriter;
import net.selrara.spotlight.feed.model.PseudoWriterPublisher;
import net.selrara.spotlight.interests.model.ExploreInterest;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.Topic;

import org.json.JSONArray;

public class SharedPrefsUtils {

    /**
     * Equals the -1L fallback that getLowUpdateDateStartToSharedPrefs returns when no start date
     * was written, so callers can compare against it to detect the unset case.
     */
    public static final long DEFAULT_LONG_VAL = -1;

    /**
     * Name of the single preferences file that getSharedPrefs opens for every accessor. Changing
     * it points all reads at a different, empty file, and every getter then falls back to its
     * default.
     */
    private static final String SHARED_PREFS_TITLE = "SelraRaAndroidSharedPrefs";
    /**
     * The string values, not the constant names, are the keys on disk. Changing a value makes data
     * stored under the old string unreachable, and the getter returns its default instead.
     */
    private static final String ONBOARDING_COMPLETED = "onboardingCompleted";
    private static final String SHOW_STARTUP_INFO_DIALOG_FOR_PERMISSIONS = "showStartupInfoDialogForPermissions";

    private static final String FIRST_SHOW_NOTIFICATION_DIALOG = "firstShowNotiDialog";
    private static final String FIRST_SHOW_LOCATION_DIALOG = "firstShowLocationDialog";

    private static final String IS_FIRST_SIGN_IN = "isFirstSignIn";
    /**
     * These token and id names are never stored as written here: writeEncryptedToSharedPrefs
     * stores each value under the encrypted form of the name.
     */
    private static final String USER_TOKEN = "userToken";
    private static final String API_USER_TOKEN = "apiUserToken";
    private static final String GUEST_TOKEN = "guestToken";
    private static final String USER_ID = "userId";

    private static final String BOOKMARK_MAP_INIT_OCCURRED = "bookmarkMapInitOccurred";
    private static final String LIKE_MAP_INIT_OCCURRED = "likeMapInitOccurred";

    private static final String LAST_KNOWN_USER_EMAIL = "lastKnownUserEmail";
    private static final String LAST_KNOWN_USER_AUTH_TYPE = "lastKnownUserAuthType";
    private static final String LOW_UPDATE_DATE_START = "lowUpdateDateStart";


    //Persist maps
    private static final String PSEUDO_PUB_MAP = "pseudoPubMap";
    private static final String PSEUDO_TOPIC_MAP = "pseudoTopicMap";
    private static final String PSEUDO_WRITER_MAP = "pseudoWriterMap";
    private static final String PSEUDO_WRITER_PUBLISHER_MAP = "pseudoWriterPublisherMap";

    private static final String USER_FEED_CARD_MAP = "userFeedCardMap";

    /**
     * Bookmarks and likes share the Article map helpers, which take one of these two keys as a
     * parameter.
     */
    private static final String BOOKMARK_MAP = "bookmarkMap";
    private static final String LIKE_MAP = "likeMap";
    private static final String EXPLORE_INTEREST_MAP = "exploreInterestMap";
    /**
     * Holds a nested JSON object from user id to a map of string settings, so a value such as the
     * interest badge flag is kept separately for each signed-in user.
     */
    private static final String USER_MAP = "userMap";




    //Explore Strings
    public static final String EXPLORE_RECENT_SEARCHES = "exploreRecentSearches";

    //Tooltips
    private static final String SHOW_REORDER_TOOLTIP = "showReorderTooltip";
    private static final String SHOW_BRACKETS_CHALLENGE_TOOLTIP = "showBracketsChallengeTooltip";
    private static final String SHOW_PUB_SECTION_TOOLTIP = "showPubSectionTooltip";
    private static final String SHOW_WRITER_TOOLTIP = "showWriterTooltip";
    private static final String SHOW_WRITER_FEED_TOOLTIP = "showWriterFeedTooltip";
    private static final String SHOW_MAIN_FAB_TOOLTIP = "showMainFabCoachMark";
    private static final String SHOW_PUBLISHER_FAB_TOOLTIP = "showPublisherFabCoachMark";

    private static final String SHOW_PUBLISHER_SUBSCRIBE_TOOLTIP = "showPublisherSubscribeCoachMark";


    private static final String SHOW_INTEREST_TOOLTIP = "showInterestCoachMark";
    private static final String SHOW_INTEREST_BADGE = "showInterestBadge";


    private static final String PREMIUM_ON_STARTUP = "premiumOnStartUp";
    /**
     * isPremiumOnStartUp reads this flag together with PREMIUM_ON_STARTUP as one OR.
     */
    private static final String PREMIUM_PLUS_ON_STARTUP = "premiumPlusOnStartUp";

    public static final String TEMP_CLIENT_SIDE_PREMIUM_PLUS = "tempClientSidePremiumPlus";

    private static final String FCM_TOKEN = "fcmToken";

    //Last known strings
    private static final String LAST_KNOWN_SIGN_UP_EMAIL = "lastKnownSignUp";
    /**
     * Stored through the encrypted path, so the key name and the value are both encrypted.
     */
    private static final String LAST_KNOWN_SIGN_UP_PASSWORD = "lastKnownSignUpPass";

    private static final String M_PLUS_SHOW_LOCATION_DENIED_DIALOG = "mPlusShowLocationDeniedDialog";

    /**
     * Generic method to remove the object from sharedPrefs
     *
     * @param fieldName the name of the field
     */
    public static void removeSharedPrefs(String fieldName) {
        // Removes the entry stored under the plain name given. Values written by
        // writeEncryptedToSharedPrefs live under the encrypted form of their name, so passing the
        // plain name leaves them in place.
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.remove(fieldName).apply();
    }


    //-------------------------- [START] Write Methods ---------------------------- //

    public static void writeOnboardingCompletionToSharedPrefs(boolean onboardingCompleted) {
        writeToSharedPrefs(ONBOARDING_COMPLETED, onboardingCompleted);
    }

    public static void writeShowStartupInfoDialogForPermissions(boolean show) {
        writeToSharedPrefs(SHOW_STARTUP_INFO_DIALOG_FOR_PERMISSIONS, show);
    }

    public static void writeFirstShowNotiDialogToSharedPrefs(boolean show) {
        writeToSharedPrefs(FIRST_SHOW_NOTIFICATION_DIALOG, show);
    }

    public static void writeFirstShowLocationDialogToSharedPrefs(boolean show) {
        writeToSharedPrefs(FIRST_SHOW_LOCATION_DIALOG, show);
    }

    public static void writeIsFirstSignIn(boolean firstSignIn) {
        writeToSharedPrefs(IS_FIRST_SIGN_IN, firstSignIn);
    }

    public static void writeUserTokenToSharedPrefs(String token) {
        // The user token is stored encrypted. A null literal can only match the String overload of
        // writeToSharedPrefs, and putString with null removes the entry stored under the plain
        // API_USER_TOKEN name.
        writeEncryptedToSharedPrefs(USER_TOKEN, token);
        writeToSharedPrefs(API_USER_TOKEN, null);
    }

    public static void writeApiUserTokenToSharedPrefs(String apiToken) {
        writeEncryptedToSharedPrefs(API_USER_TOKEN, apiToken);
    }

    public static void writeGuestTokenToSharedPrefs(String token) {
        writeEncryptedToSharedPrefs(GUEST_TOKEN, token);
    }

    public static void writeUserIdToSharedPrefs(String userId) {
        writeEncryptedToSharedPrefs(USER_ID, userId);
    }

    public static void writeLastKnownUserEmailToSharedPrefs(String lastKnownUserEmail) {
        writeToSharedPrefs(LAST_KNOWN_USER_EMAIL, lastKnownUserEmail);
    }

    public static void writeLastKnownUserAuthTypeToSharedPrefs(AuthType authType) {
        // Stores the enum's toString() text, and a null authType throws NullPointerException here.
        // The matching getter returns the raw string, so callers convert it back themselves.
        writeToSharedPrefs(LAST_KNOWN_USER_AUTH_TYPE, authType.toString());
    }

    public static void writeLowUpdateDateStartToSharedPrefs(long lowUpdateDateStart) {
        // Uses the long overload, so the value must be read back with getLong, as
        // getLowUpdateDateStartToSharedPrefs does.
        writeToSharedPrefs(LOW_UPDATE_DATE_START, lowUpdateDateStart);
    }

    //-------------------------- [END] Write Methods ---------------------------- //




    //-------------------------- [START] Save/Remove Methods ---------------------------- //

    public static void saveToEndOfPseudoPublisherMap(PseudoChannel channel) {
        // A new id is appended after the stored entries. When the map read back is a
        // LinkedHashMap, as the type token asks, putting an id that is already present only
        // replaces its value and keeps its old position.
        Map<String, PseudoChannel> pseudoPubMap = getPseudoPublisherMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        pseudoPubMap.put(channel.getId(), channel);
        // The whole map is serialized again and written back under the same key, replacing the
        // previous JSON text.
        editor.putString(PSEUDO_PUB_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoPubMap, new TypeToken<LinkedHashMap<String, PseudoChannel>>() {
                }.getType()));
        editor.apply();
    }

    /**
     * The result puts the given channel first, followed by every other stored entry in its old
     * order. Example: stored {a, b, c}, saving b gives {b, a, c}, and saving d gives {d, a, b, c}.
     */
    public static void saveToPseudoPublisherMap(PseudoChannel channel) {
        Map<String, PseudoChannel> pseudoPubMap = getPseudoPublisherMap();
        Map<String, PseudoChannel> updatedPseudoPubMap = new LinkedHashMap<>();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        Iterator<Map.Entry<String, PseudoChannel>> iterator = pseudoPubMap.entrySet().iterator();

        if (!UtilsForCollections.isEmpty(pseudoPubMap)) {
            int mapSize = pseudoPubMap.size();
            // Runs size + 1 times. Pass 0 places the new channel, and each of the remaining size
            // passes calls iterator.next() once, so the iterator is used up exactly and never runs
            // out.
            for (int i = 0; i < mapSize + 1; i++) {

                if (i == 0) {
                    updatedPseudoPubMap.put(channel.getId(), channel);
                    continue;
                }
                Map.Entry<String, PseudoChannel> element = iterator.next();

                // Skips the stored entry whose id matches the new channel, so the fresh value wins
                // and no key is written twice. iterator.remove() only trims the local copy parsed
                // from storage.
                if (!updatedPseudoPubMap.containsKey(element.getKey())) {
                    updatedPseudoPubMap.put(element.getKey(), element.getValue());
                    iterator.remove();
                }
            }
        } else {
            // With an empty or absent stored map, the result holds only the new channel.
            updatedPseudoPubMap.put(channel.getId(), channel);
        }
        editor.putString(PSEUDO_PUB_MAP, GsonProvider.getInstance()
                .getGson().toJson(updatedPseudoPubMap, new TypeToken<LinkedHashMap<String, PseudoChannel>>() {
                }.getType()));

        editor.apply();
    }

    public static void saveToEndOfPseudoTopicMap(PseudoTopic topic) {
        // Updates the GlobalData latest-topic set first when the title marks this as a latest
        // topic. This runs even if the id was already stored.
        handleLatestTopicPubIdOperation(topic, true);
        Map<String, PseudoTopic> pseudoTopicMap = getPseudoTopicMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Same ordering rule as saveToEndOfPseudoPublisherMap: a new id goes last, and an existing
        // id keeps its slot with the new value.
        pseudoTopicMap.put(topic.getId(), topic);
        editor.putString(PSEUDO_TOPIC_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoTopicMap, new TypeToken<LinkedHashMap<String, PseudoTopic>>() {
                }.getType()));
        editor.apply();
    }

    public static void saveToPseudoTopicMap(PseudoTopic topic) {
        // Same front-insertion walk as saveToPseudoPublisherMap, preceded by the GlobalData
        // latest-topic update.
        handleLatestTopicPubIdOperation(topic, true);
        Map<String, PseudoTopic> pseudoTopicMap = getPseudoTopicMap();

        Map<String, PseudoTopic> updatedPseudoTopicMap = new LinkedHashMap<>();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        Iterator<Map.Entry<String, PseudoTopic>> iterator = pseudoTopicMap.entrySet().iterator();

        if (!UtilsForCollections.isEmpty(pseudoTopicMap)) {
            int mapSize = pseudoTopicMap.size();
            for (int i = 0; i < mapSize + 1; i++) {

                if (i == 0) {
                    updatedPseudoTopicMap.put(topic.getId(), topic);
                    continue;
                }
                Map.Entry<String, PseudoTopic> element = iterator.next();

                // As in the publisher version, a stored entry with the new topic's id is dropped.
                // Example: {t1, t2} plus t2 gives {t2, t1}.
                if (!updatedPseudoTopicMap.containsKey(element.getKey())) {
                    updatedPseudoTopicMap.put(element.getKey(), element.getValue());
                    iterator.remove();
                }
            }
        } else {
            updatedPseudoTopicMap.put(topic.getId(), topic);
        }

        editor.putString(PSEUDO_TOPIC_MAP, GsonProvider.getInstance()
                .getGson().toJson(updatedPseudoTopicMap, new TypeToken<LinkedHashMap<String, PseudoTopic>>() {
                }.getType()));

        editor.apply();
    }


    public static void saveToEndOfPseudoWriterMap(PseudoWriter writer) {
        // Appends a new id or updates an existing one in place, with the same ordering rule as the
        // publisher and topic versions. Writers have no GlobalData side effect.
        Map<String, PseudoWriter> pseudoWriterMap = getPrefPseudoWriterMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        pseudoWriterMap.put(writer.getId(), writer);
        editor.putString(PSEUDO_WRITER_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoWriterMap, new TypeToken<LinkedHashMap<String, PseudoWriter>>() {
                }.getType()));
        editor.apply();
    }

    /**
     * Uses the same front-insertion loop as saveToPseudoPublisherMap. Example: stored {w1, w2},
     * saving w3 yields {w3, w1, w2}, and saving w2 yields {w2, w1}.
     */
    public static void saveToPseudoWriterMap(PseudoWriter writer) {
        Map<String, PseudoWriter> pseudoWriterMap = getPrefPseudoWriterMap();
        Map<String, PseudoWriter> updatedPseudoWriterMap = new LinkedHashMap<>();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        Iterator<Map.Entry<String, PseudoWriter>> iterator = pseudoWriterMap.entrySet().iterator();

        if (!UtilsForCollections.isEmpty(pseudoWriterMap)) {
            int mapSize = pseudoWriterMap.size();
            for (int i = 0; i < mapSize + 1; i++) {

                if (i == 0) {
                    updatedPseudoWriterMap.put(writer.getId(), writer);
                    continue;
                }
                Map.Entry<String, PseudoWriter> element = iterator.next();

                if (!updatedPseudoWriterMap.containsKey(element.getKey())) {
                    updatedPseudoWriterMap.put(element.getKey(), element.getValue());
                    iterator.remove();
                }
            }
        } else {
            updatedPseudoWriterMap.put(writer.getId(), writer);
        }

        editor.putString(PSEUDO_WRITER_MAP, GsonProvider.getInstance()
                .getGson().toJson(updatedPseudoWriterMap, new TypeToken<LinkedHashMap<String, PseudoWriter>>() {
                }.getType()));

        editor.apply();
    }

    public static void saveToEndOfPseudoWriterPublisherMap(PseudoWriterPublisher writerPublisher) {
        Map<String, PseudoWriterPublisher> pseudoWriterPublisherMap = getPrefPseudoWriterPublisherMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // A new id is appended, and an existing id keeps its position with the new value.
        pseudoWriterPublisherMap.put(writerPublisher.getId(), writerPublisher);
        editor.putString(PSEUDO_WRITER_PUBLISHER_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoWriterPublisherMap, new TypeToken<LinkedHashMap<String, PseudoWriterPublisher>>() {
                }.getType()));
        editor.apply();
    }

    public static void saveToPseudoWriterPublisherMap(PseudoWriterPublisher writerPublisher) {
        Map<String, PseudoWriterPublisher> pseudoWriterPublisherMap = getPrefPseudoWriterPublisherMap();

        Map<String, PseudoWriterPublisher> updatedPseudoWriterPublisherMap = new LinkedHashMap<>();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        Iterator<Map.Entry<String, PseudoWriterPublisher>> iterator = pseudoWriterPublisherMap.entrySet().iterator();

        if (!UtilsForCollections.isEmpty(pseudoWriterPublisherMap)) {
            int mapSize = pseudoWriterPublisherMap.size();
            // Places the writer publisher first, then copies the other stored entries in order. A
            // writer publisher that was already stored moves to the front and carries the new
            // value.
            for (int i = 0; i < mapSize + 1; i++) {

                if (i == 0) {
                    updatedPseudoWriterPublisherMap.put(writerPublisher.getId(), writerPublisher);
                    continue;
                }
                Map.Entry<String, PseudoWriterPublisher> element = iterator.next();

                if (!updatedPseudoWriterPublisherMap.containsKey(element.getKey())) {
                    updatedPseudoWriterPublisherMap.put(element.getKey(), element.getValue());
                    iterator.remove();
                }
            }
        } else {
            updatedPseudoWriterPublisherMap.put(writerPublisher.getId(), writerPublisher);
        }

        editor.putString(PSEUDO_WRITER_PUBLISHER_MAP, GsonProvider.getInstance()
                .getGson().toJson(updatedPseudoWriterPublisherMap, new TypeToken<LinkedHashMap<String, PseudoWriterPublisher>>() {
                }.getType()));

        editor.apply();
    }

    public static void removeFromUserFeedCardMap(FeedCard card) {
        // Removes both the card's publisher or topic entry and the card itself;
        // removeFromPrefUserFeedCardMap does them in that order.
        removeFromPrefUserFeedCardMap(card);
    }

    public static Map<String, FeedCard> getUserFeedCardMap() {
        // Each call parses the stored JSON into a new map, so edits to the returned map are not
        // saved. Storage changes only through the remove and clear methods.
        return getPrefUserFeedCardMap();
    }

    public static void saveToBookmarkMap(Article article) {
        // An article is keyed by its id, so saving the same article twice replaces its value
        // instead of adding a second entry.
        saveToPrefArticleMap(BOOKMARK_MAP, article);
    }

    public static void removeFromBookmarkMap(Article article) {
        removeFromPrefArticleMap(BOOKMARK_MAP, article);
    }

    public static void saveToLikeMap(Article article) {
        saveToPrefArticleMap(LIKE_MAP, article);
    }

    public static void removeFromLikeMap(Article article) {
        removeFromPrefArticleMap(LIKE_MAP, article);
    }

    public static void saveToExploreInterestMap(List<ExploreInterest> interests) {
        Map<String, ExploreInterest> mapInterests = new LinkedHashMap<>();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Replaces the whole stored map instead of merging. Entries are keyed by each interest's
        // topic id, so two interests with the same topic id collapse into one: the later value, in
        // the first one's position. An empty list stores an empty JSON object, which reads back as
        // an empty map.
        for (ExploreInterest interest : interests) {
            mapInterests.put(interest.getTopic().getId(), interest);
        }
        editor.putString(EXPLORE_INTEREST_MAP, GsonProvider.getInstance()
                .getGson().toJson(mapInterests,
                        new TypeToken<LinkedHashMap<String, ExploreInterest>>() {
                        }.getType()));
        editor.apply();
    }

    public static void saveShowInterestBadge(boolean showInterestBadge) {
        // Stored as the text "true" or "false" inside the current user's entry of the user map,
        // not as a preferences boolean.
        saveToUserMap(SHOW_INTEREST_BADGE, String.valueOf(showInterestBadge));
    }

    /**
     * The clear methods write null, which removes the key, so the matching getter finds no text
     * and returns a new empty map. Unlike removeFromPseudoPrefTopicMap, clearing the topic map
     * does not call handleLatestTopicPubIdOperation.
     */
    public static void clearPseudoTopicMap() {
        clearPrefMap(PSEUDO_TOPIC_MAP);
    }

    public static void clearPseudoWriterMap() {
        clearPrefMap(PSEUDO_WRITER_MAP);
    }

    public static void clearPseudoWriterPublisherMap() {
        clearPrefMap(PSEUDO_WRITER_PUBLISHER_MAP);
    }

    public static void clearUserFeedCardMap() {
        clearPrefMap(USER_FEED_CARD_MAP);
    }

    public static void clearPseudoPublisherMap() {
        clearPrefMap(PSEUDO_PUB_MAP);
    }

    public static void clearBookmarkMap() {
        clearPrefMap(BOOKMARK_MAP);
    }

    public static void clearLikedArticlesMap() {
        clearPrefMap(LIKE_MAP);
    }

    public static void clearExploreInterestsMap() {
        // Has the same effect as clearPrefMap, written out inline.
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(EXPLORE_INTEREST_MAP, null);
        editor.apply();
    }

    //-------------------------- [END] Save/Remove Methods ---------------------------- //


    //-------------------------- [START] Coach mark/Tooltip state Methods ---------------------------- //

    public static void writeShowReorderToolTip(boolean showReorderToolTip) {
        // Tooltip flags are plain booleans whose getters default to true, so each tooltip shows
        // until its flag is written as false.
        writeToSharedPrefs(SHOW_REORDER_TOOLTIP, showReorderToolTip);
    }

    public static void writeShowBracketsChallengeToolTip(boolean showBracketsChallengeToolTip) {
        writeToSharedPrefs(SHOW_BRACKETS_CHALLENGE_TOOLTIP, showBracketsChallengeToolTip);
    }

    public static void writeShowPubSectionToolTip(boolean showPubSectionToolTip) {
        writeToSharedPrefs(SHOW_PUB_SECTION_TOOLTIP, showPubSectionToolTip);
    }

    public static void writeShowWriterToolTip(boolean writeShowWriterToolTip) {
        writeToSharedPrefs(SHOW_WRITER_TOOLTIP, writeShowWriterToolTip);
    }

    public static void writeShowWriterFeedToolTip(boolean showWriterToolTip) {
        writeToSharedPrefs(SHOW_WRITER_FEED_TOOLTIP, showWriterToolTip);
    }

    public static void writeShowMainMenuItemToolTip(boolean showMainMenuItemToolTip) {
        writeToSharedPrefs(SHOW_MAIN_FAB_TOOLTIP, showMainMenuItemToolTip);
    }

    public static void writeShowPublisherFabTooltip(boolean showPublisherFabTooltip) {
        writeToSharedPrefs(SHOW_PUBLISHER_FAB_TOOLTIP, showPublisherFabTooltip);
    }

    public static void writeShowPublisherSubscribeTooltip(boolean showPublisherSubscribeTooltip) {
        writeToSharedPrefs(SHOW_PUBLISHER_SUBSCRIBE_TOOLTIP, showPublisherSubscribeTooltip);
    }

    public static void writeShowInterestToolTip(boolean showInterestToolTip) {
        writeToSharedPrefs(SHOW_INTEREST_TOOLTIP, showInterestToolTip);
    }

    public static void writePremiumOnStartUp(boolean onStartUp) {
        writeToSharedPrefs(PREMIUM_ON_STARTUP, onStartUp);
    }

    public static void writePremiumPlusOnStartUp(boolean onStartUp) {
        writeToSharedPrefs(PREMIUM_PLUS_ON_STARTUP, onStartUp);
    }

    public static void writeFcmToken(String fcmToken) {
        // The FCM token is written as plain text, unlike the login tokens, and is read back with
        // getFcmToken.
        writeToSharedPrefs(FCM_TOKEN, fcmToken);
    }

    //-------------------------- [END] Coach mark/Tooltip state Methods ---------------------------- //

    /**
     * Clear any user related shared prefs or memory settings
     */
    public static void clearUserData() {
        // In-memory state is cleared first, then every JSON map except the per-user map is
        // emptied. Tokens, the user id, the explore search history, tooltip flags and onboarding
        // flags stay in place.
        GlobalData.getInstance().clear();
        clearPseudoPublisherMap();
        clearPseudoTopicMap();
        clearPseudoWriterMap();
        clearPseudoWriterPublisherMap();
        clearExploreInterestsMap();
        clearBookmarkMap();
        clearLikedArticlesMap();
        clearUserFeedCardMap();
        // Resetting the init flags makes getBookmarkMapInitOccurred and getLikeMapInitOccurred
        // report false again, which matches the now empty bookmark and like maps.
        writeBookmarkMapInitOccurred(false);
        writeLikeMapInitOccurred(false);
    }

    public static void writeBookmarkMapInitOccurred(boolean initOccurred) {
        writeToSharedPrefs(BOOKMARK_MAP_INIT_OCCURRED, initOccurred);
    }

    public static void writeLikeMapInitOccurred(boolean initOccurred) {
        writeToSharedPrefs(LIKE_MAP_INIT_OCCURRED, initOccurred);
    }

    public static void writeLastKnownSignUpEmail(String email) {
        // Email and password go through the encrypted path, so the key name and the value are both
        // stored encrypted.
        writeEncryptedToSharedPrefs(LAST_KNOWN_SIGN_UP_EMAIL, email);
    }

    public static void writeLastKnownSignUpPassword(String password) {
        writeEncryptedToSharedPrefs(LAST_KNOWN_SIGN_UP_PASSWORD, password);
    }

    public static void writeShowLocationDeniedDialog(boolean showLocationDeniedDialog){
        writeToSharedPrefs(M_PLUS_SHOW_LOCATION_DENIED_DIALOG, showLocationDeniedDialog);
    }

    //-------------------------- [START] Get Methods ---------------------------- //

    public static boolean getOnboardingCompletionFromSharedPrefs() {
        // Defaults to false, so a fresh install reports onboarding as not done. Most other flags
        // here default to true instead.
        return getFromSharedPrefs(ONBOARDING_COMPLETED, false);
    }

    public static boolean getShowStartupInfoDialogForPermissionsFromSharedPrefs() {
        return getFromSharedPrefs(SHOW_STARTUP_INFO_DIALOG_FOR_PERMISSIONS, true);
    }

    public static boolean getFirstShowNotiDialogFromSharedPrefs() {
        return getFromSharedPrefs(FIRST_SHOW_NOTIFICATION_DIALOG, true);
    }

    public static boolean getFirstShowLocationDialogFromSharedPrefs() {
        return getFromSharedPrefs(FIRST_SHOW_LOCATION_DIALOG, true);
    }

    public static boolean getIsFirstSignIn() {
        // Reads true until writeIsFirstSignIn(false) is called.
        return getFromSharedPrefs(IS_FIRST_SIGN_IN, true);
    }

    public static String getUserTokenFromSharedPrefs() {
        // Returns null when nothing was stored; otherwise the stored text is decrypted before it
        // is returned.
        return getEncryptedFromSharedPrefs(USER_TOKEN, null);
    }

    public static String getApiUserTokenFromSharedPrefs() {
        return getEncryptedFromSharedPrefs(API_USER_TOKEN, null);
    }

    public static String getGuestTokenFromSharedPrefs() {
        return getEncryptedFromSharedPrefs(GUEST_TOKEN, null);
    }

    public static String getUserIdFromSharedPrefs() {
        return getEncryptedFromSharedPrefs(USER_ID, null);
    }

    public static String getLastKnownUserEmailFromSharedPrefs() {
        // A plain-text read, unlike the token getters.
        return getFromSharedPrefs(LAST_KNOWN_USER_EMAIL, null);
    }

    public static String getLastKnownUserAuthTypeFromSharedPrefs() {
        return getFromSharedPrefs(LAST_KNOWN_USER_AUTH_TYPE, null);
    }

    public static long getLowUpdateDateStartToSharedPrefs() {
        // The L suffix selects the long overload. An int literal would call getInt instead, which
        // throws ClassCastException on a value stored with putLong.
        return getFromSharedPrefs(LOW_UPDATE_DATE_START, -1L);
    }

    public static Map<String, PseudoChannel> getPseudoPublisherMap() {
        // Returns a newly parsed map on each call; see getUserFeedCardMap.
        return getPseudoPrefPubMap();
    }

    public static Map<String, PseudoTopic> getPseudoTopicMap() {
        return getPrefPseudoTopicMap();
    }

    public static Map<String, PseudoWriter> getPseudoWriterMap() {
        return getPrefPseudoWriterMap();
    }

    public static Map<String, PseudoWriterPublisher> getPseudoWriterPublisherMap() {
        return getPrefPseudoWriterPublisherMap();
    }

    public static Map<String, Article> getBookmarkMap() {
        return getPrefArticleMap(BOOKMARK_MAP);
    }

    public static Map<String, Article> getLikeMap() {
        return getPrefArticleMap(LIKE_MAP);
    }

    public static Map<String, ExploreInterest> getExploreInterestsMap() {
        // Builds its own Gson with ExploreInterestDeserializer registered, instead of using
        // GsonProvider's instance. The save path serializes with GsonProvider, so both must agree
        // on the JSON shape.
        Gson interestGson = new GsonBuilder().registerTypeAdapter(ExploreInterest.class, new ExploreInterestDeserializer()).create();
        Type type = new TypeToken<LinkedHashMap<String, ExploreInterest>>() {
        }.getType();
        String interestsString = getSharedPrefs().getString(EXPLORE_INTEREST_MAP, null);
        if (!TextUtils.isEmpty(interestsString)) {
            // Missing or empty text yields a new empty map, while text that is not valid JSON
            // makes fromJson throw.
            return interestGson.fromJson(interestsString, type);
        }
        return new LinkedHashMap<>();
    }

    public static boolean getShowInterestBadge() {
        // Falls back to true in three cases: there is no user map, the current user id has no
        // entry, or no value is stored. Only a stored value that parses as false hides the badge.
        Map<String, Map<String, String>> userMap = getUserMap();
        if (UtilsForCollections.isEmpty(userMap)) {
            return true;
        }

        String userId = UserRepository.getInstance().getUserId();
        Map<String, String> userData = userMap.get(userId);
        if (UtilsForCollections.isEmpty(userData)) {
            return true;
        }

        String showBadge = userData.get(SHOW_INTEREST_BADGE);
        // parseBoolean accepts "true" in any letter case and returns false for anything else, so
        // any other non-empty text hides the badge.
        return TextUtils.isEmpty(showBadge) || Boolean.parseBoolean(showBadge);
    }

    public static boolean getShowReorderTooltip() {
        return getFromSharedPrefs(SHOW_REORDER_TOOLTIP, true);
    }

    public static boolean getShowBracketsChallengeTooltip() {
        return getFromSharedPrefs(SHOW_BRACKETS_CHALLENGE_TOOLTIP, true);
    }

    public static boolean getShowPubSectionTooltip() {
        return getFromSharedPrefs(SHOW_PUB_SECTION_TOOLTIP, true);
    }

    public static boolean getShowWriterTooltip() {
        return getFromSharedPrefs(SHOW_WRITER_TOOLTIP, true);
    }


    public static boolean getShowWriterFeedTooltip() {
        return getFromSharedPrefs(SHOW_WRITER_FEED_TOOLTIP, true);
    }

    public static boolean getShowMainMenuItemFabTooltip() {
        return getFromSharedPrefs(SHOW_MAIN_FAB_TOOLTIP, true);
    }

    public static boolean getShowPublisherFabTooltip() {
        return getFromSharedPrefs(SHOW_PUBLISHER_FAB_TOOLTIP, true);
    }

    public static boolean getShowPublisherSubscribeTooltip() {
        return getFromSharedPrefs(SHOW_PUBLISHER_SUBSCRIBE_TOOLTIP, true);
    }


    public static boolean getShowInterestTooltip() {
        return getFromSharedPrefs(SHOW_INTEREST_TOOLTIP, true);
    }

    public static boolean isPremiumOnStartUp() {
        // True when either premium tier was flagged at startup.
        return getPremiumOnStartUp() || getPremiumPlusOnStartUp();
    }

    public static boolean getPremiumOnStartUp() {
        return getFromSharedPrefs(PREMIUM_ON_STARTUP, false);
    }


    public static boolean getPremiumPlusOnStartUp() {
        return getFromSharedPrefs(PREMIUM_PLUS_ON_STARTUP, false);
    }

    public static String getFcmToken() {
        return getFromSharedPrefs(FCM_TOKEN, null);
    }

    public static String getLastKnownSignUpEmail() {
        return getEncryptedFromSharedPrefs(LAST_KNOWN_SIGN_UP_EMAIL, null);
    }

    public static String getLastKnownSignUpPassword() {
        return getEncryptedFromSharedPrefs(LAST_KNOWN_SIGN_UP_PASSWORD, null);
    }

    public static boolean getShowLocationDeniedDialog(){
        return getFromSharedPrefs(M_PLUS_SHOW_LOCATION_DENIED_DIALOG, true);
    }

    //-------------------------- [END] Get Methods ---------------------------- //

    private static void removeFromPrefUserFeedCardMap(FeedCard card) {
        // The publisher or topic entry is removed before the card. Each removal is its own
        // read-modify-write, and apply() updates the in-memory values at once, so the next read
        // sees the earlier change.
        removeCardTopicOrPublisherElement(card);
        Map<String, FeedCard> userFeedCardMap = getPrefUserFeedCardMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // Cards are keyed by their subject's id, the same id used to remove the publisher or topic
        // entry above.
        userFeedCardMap.remove(card.getSubject().getId());
        editor.putString(USER_FEED_CARD_MAP, GsonProvider.getInstance()
                .getGson().toJson(userFeedCardMap,
                        new TypeToken<LinkedHashMap<String, FeedCard>>() {
                        }.getType()));

        editor.apply();
    }


    /**
     * Declared as LinkedHashMap, so Gson builds that type and getUserFeedCardMap callers keep the
     * stored insertion order.
     */
    private static LinkedHashMap<String, FeedCard> getPrefUserFeedCardMap() {
        Gson userFeedCardGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, FeedCard>>() {
        }.getType();
        String userFeedCardString = getSharedPrefs().getString(USER_FEED_CARD_MAP, null);
        if (!TextUtils.isEmpty(userFeedCardString)) {
            return userFeedCardGson.fromJson(userFeedCardString, type);
        }

        return new LinkedHashMap<>();
    }


    /**
     *
     * @param card
     * This method will remove a publisher or a topic from either the pub or topic map
     */
    private static void removeCardTopicOrPublisherElement(FeedCard card) {
        // A null card type throws here. Any type other than CHANNEL is treated as a topic, and
        // that path also runs the GlobalData latest-set removal.
        FollowableType type = card.getType();
        String id = card.getSubject().getId();
        if (type.equals(FollowableType.CHANNEL)) {
            removeFromPseudoPrefPubMap(id);
        } else {
            removeFromPseudoPrefTopicMap(id);
        }
    }

    /**
     * Return the full Publisher details as a map of channel objects
     * @return map of Channel objects
     */

    private static Map<String, Channel> getPrefPubMap(String mapKey) {
        // Parses a Channel map stored under any key; within this class, only saveToPubMap reads
        // through it.
        Gson pubGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, Channel>>() {
        }.getType();
        String pubMapString = getSharedPrefs().getString(mapKey, null);
        if (!TextUtils.isEmpty(pubMapString)) {
            return pubGson.fromJson(pubMapString, type);
        }

        return new LinkedHashMap<>();
    }

    private static Map<String, Topic> getPrefTopicMap(String mapKey) {
        // Topic maps read here are keyed by topic name, as saveInTopicMap writes them.
        Gson topicGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, Topic>>() {
        }.getType();
        String topicMapString = getSharedPrefs().getString(mapKey, null);
        if (!TextUtils.isEmpty(topicMapString)) {
            return topicGson.fromJson(topicMapString, type);
        }

        return new LinkedHashMap<>();
    }

    /**
     * Return the stored publishers
     * @return map of PseudoChannel objects
     */

    private static Map<String, PseudoChannel> getPseudoPrefPubMap() {
        // Missing or empty text gives a new empty map, so callers can put into the result straight
        // away.
        Gson pseudoPubGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, PseudoChannel>>() {
        }.getType();
        String pseudoPubString = getSharedPrefs().getString(PSEUDO_PUB_MAP, null);
        if (!TextUtils.isEmpty(pseudoPubString)) {
            return pseudoPubGson.fromJson(pseudoPubString, type);
        }

        return new LinkedHashMap<>();
    }


    /**
     * Return the stored topics
     * @return map of PseudoTopic objects
     */
    private static Map<String, PseudoTopic> getPrefPseudoTopicMap() {
        Gson pseudoTopicGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, PseudoTopic>>() {
        }.getType();
        String pseudoTopicString = getSharedPrefs().getString(PSEUDO_TOPIC_MAP, null);
        if (!TextUtils.isEmpty(pseudoTopicString)) {
            return pseudoTopicGson.fromJson(pseudoTopicString, type);
        }

        return new LinkedHashMap<>();
    }


    /**
     * Return the stored writers
     * @return map of PseudoWriter objects
     */
    private static Map<String, PseudoWriter> getPrefPseudoWriterMap() {
        Gson pseudoWriterGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, PseudoWriter>>() {
        }.getType();
        String pseudoWriterString = getSharedPrefs().getString(PSEUDO_WRITER_MAP, null);
        if (!TextUtils.isEmpty(pseudoWriterString)) {
            return pseudoWriterGson.fromJson(pseudoWriterString, type);
        }

        return new LinkedHashMap<>();
    }

    /**
     * Return the stored writer publishers
     * @return map of PseudoWriterPublisher objects
     */

    private static Map<String, PseudoWriterPublisher> getPrefPseudoWriterPublisherMap() {
        Gson pseudoWriterPubGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, PseudoWriterPublisher>>() {
        }.getType();
        String pseudoWriterPubString = getSharedPrefs().getString(PSEUDO_WRITER_PUBLISHER_MAP, null);
        if (!TextUtils.isEmpty(pseudoWriterPubString)) {
            return pseudoWriterPubGson.fromJson(pseudoWriterPubString, type);
        }

        return new LinkedHashMap<>();
    }

    /**
     * Return the map of articles for both likes and bookmarks
     */
    private static Map<String, Article> getPrefArticleMap(String mapKey) {
        // Shared by bookmarks and likes; the key chooses which map is read.
        Gson articleGson = GsonProvider.getInstance().getGson();
        Type type = new TypeToken<LinkedHashMap<String, Article>>() {
        }.getType();
        String articleString = getSharedPrefs().getString(mapKey, null);
        if (!TextUtils.isEmpty(articleString)) {
            return articleGson.fromJson(articleString, type);
        }

        return new LinkedHashMap<>();
    }


    /**
     * Clear the specified map
     */
    private static void clearPrefMap(String mapKey) {
        // putString with null removes the key, the same as calling remove(mapKey).
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(mapKey, null);
        editor.apply();
    }



    /**
     * Removing an id that is not stored still writes the unchanged map back.
     */
    public static void removeFromPseudoPrefPubMap(String pubId) {
        Map<String, PseudoChannel> pseudoPublisherMap = getPseudoPublisherMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        pseudoPublisherMap.remove(pubId);
        editor.putString(PSEUDO_PUB_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoPublisherMap, new TypeToken<LinkedHashMap<String, PseudoChannel>>() {
                }.getType()));

        editor.apply();
    }

    public static void removeFromPseudoPrefTopicMap(String topicName) {
        Map<String, PseudoTopic> pseudoTopicMap = getPseudoTopicMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // The entry is looked up before removal, so the GlobalData latest set changes only for a
        // topic that was actually stored.
        PseudoTopic value = pseudoTopicMap.get(topicName);
        if (value != null) {
            handleLatestTopicPubIdOperation(value, false);
        }
        pseudoTopicMap.remove(topicName);
        editor.putString(PSEUDO_TOPIC_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoTopicMap, new TypeToken<LinkedHashMap<String, PseudoTopic>>() {
                }.getType()));
        editor.apply();
    }

    public static void removeFromPseudoPrefWriterMap(String writerId) {
        Map<String, PseudoWriter> pseudoWriterMap = getPseudoWriterMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        pseudoWriterMap.remove(writerId);
        editor.putString(PSEUDO_WRITER_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoWriterMap, new TypeToken<LinkedHashMap<String, PseudoWriter>>() {
                }.getType()));

        editor.apply();
    }

    public static void removeFromPseudoPrefWriterPublisherMap(String writerPubId) {
        Map<String, PseudoWriterPublisher> pseudoWriterPublisherMap = getPseudoWriterPublisherMap();
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        pseudoWriterPublisherMap.remove(writerPubId);
        editor.putString(PSEUDO_WRITER_PUBLISHER_MAP, GsonProvider.getInstance()
                .getGson().toJson(pseudoWriterPublisherMap, new TypeToken<LinkedHashMap<String, PseudoWriterPublisher>>() {
                }.getType()));

        editor.apply();
    }


    /**
     * Saves a channel in the given publisher map, either at the start or at the end.
     * @param pub
     * @param atStart
     */
    private static void saveToPubMap(String mapKey, Channel pub, boolean atStart) {
        // With atStart false, a new id is appended and an existing one keeps its slot. With
        // atStart true, the channel is put first and the old entries are copied after it. Example:
        // stored {a, b}, adding c at the start gives {c, a, b}.
        Map<String, Channel> pubMap = getPrefPubMap(mapKey);
        Map<String, Channel> updatedPubMap = new LinkedHashMap<>();

        SharedPreferences.Editor editor = getSharedPrefs().edit();

        if (!atStart) {
            pubMap.put(pub.getId(), pub);
        } else {
            updatedPubMap.put(pub.getId(), pub);
            for (Map.Entry<String, Channel> entry : pubMap.entrySet()) {
                updatedPubMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Writes whichever map was built: the rebuilt one when atStart is true, the edited stored
        // one otherwise.
        editor.putString(mapKey, GsonProvider.getInstance()
                .getGson().toJson(atStart ? updatedPubMap : pubMap, new TypeToken<LinkedHashMap<String, Channel>>() {}.getType()));
        editor.apply();
    }

    /**
     * Saves a topic keyed by its name in the given topic map. With a null index the topic is put or updated in place,
     * otherwise it is inserted at that index, keeping the order of the other entries.
     * @param topic
     * @param updatedIndex
     */

    private static void saveInTopicMap(String mapKey, Topic topic, Integer updatedIndex) {
        // Topics here are keyed by name, while the pseudo maps use ids.
        Map<String, Topic> topicMap = getPrefTopicMap(mapKey);
        Map<String, Topic> updatedTopicMap = new LinkedHashMap<>();
        SharedPreferences.Editor editor = getSharedPrefs().edit();

        if (updatedIndex == null) {
            topicMap.put(topic.getName(), topic);
        } else {
            Iterator<Map.Entry<String, Topic>> iterator = topicMap.entrySet().iterator();

            if (!UtilsForCollections.isEmpty(topicMap)) {
                int mapSize = topicMap.size();
                // Walks size + 1 slots, placing the topic when i reaches updatedIndex and the next
                // stored entry otherwise. Example: stored {a, b}, index 1 gives {a, t, b}, and
                // index 2 gives {a, b, t}. For an index outside 0..size the topic slot is never
                // reached, and the last pass calls next() on a spent iterator, which throws
                // NoSuchElementException.
                for (int i = 0; i < mapSize + 1; i++) {
                    if (i == updatedIndex) {
                        updatedTopicMap.put(topic.getName(), topic);
                    } else {
                        Map.Entry<String, Topic> element = iterator.next();
                        updatedTopicMap.put(element.getKey(), element.getValue());
                        iterator.remove();
                    }
                }
            } else {
                // With an empty stored map, the index is ignored and the topic becomes the only
                // entry.
                updatedTopicMap.put(topic.getName(), topic);
            }
        }
        // Serializes the rebuilt map when an index was given, and the edited stored map otherwise.
        editor.putString(mapKey, GsonProvider.getInstance().getGson()
                .toJson(updatedIndex != null ? updatedTopicMap : topicMap, new TypeToken<LinkedHashMap<String, Topic>>() {}.getType()));
        editor.apply();
    }

    private static void saveToPrefArticleMap(String key, Article article) {
        Map<String, Article> articleMap = getPrefArticleMap(key);
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // An article already present keeps its position and only its value is replaced.
        articleMap.put(article.getId(), article);
        editor.putString(key, GsonProvider.getInstance()
                .getGson().toJson(articleMap, new TypeToken<LinkedHashMap<String, Article>>() {
                }.getType()));
        editor.apply();
    }

    /**
     * Outer keys are user ids, and each value is that user's map of string settings.
     */
    private static Map<String, Map<String, String>> getUserMap() {
        Gson userMapGson = GsonProvider.getInstance().getGson();
        Type userMapGsonType = new TypeToken<LinkedHashMap<String, Map<String, String>>>() {
        }.getType();
        String userMapString = getSharedPrefs().getString(USER_MAP, null);
        if (!TextUtils.isEmpty(userMapString)) {
            return userMapGson.fromJson(userMapString, userMapGsonType);
        }

        return new LinkedHashMap<>();
    }

    private static void saveToUserMap(String key, String value) {
        // The current user's id selects the inner map. A user without an entry gets a new map
        // added to the outer map before the value is put.
        String userId = UserRepository.getInstance().getUserId();
        Map<String, Map<String, String>> userMap = getUserMap();
        Map<String, String> currUserData = userMap.get(userId);
        if (currUserData == null) {
            currUserData = new LinkedHashMap<>();
            userMap.put(userId, currUserData);
        }
        currUserData.put(key, value);

        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // The full outer map, with every user's settings, is written back.
        editor.putString(USER_MAP, GsonProvider.getInstance()
                .getGson().toJson(userMap, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, String>>>() {
                }.getType()));
        editor.apply();
    }

    /**
     * Removing the article if exist in map else has no affect.
     * Maintain the linkedHashMap to keep order.
     */
    private static void removeFromPrefArticleMap(String key, Article article) {
        Map<String, Article> articleMap = getPrefArticleMap(key);
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        articleMap.remove(article.getId());
        editor.putString(key, GsonProvider.getInstance()
                .getGson().toJson(articleMap, new TypeToken<LinkedHashMap<String, Article>>() {
                }.getType()));

        editor.apply();
    }

    /**
     * @param searches search list of strings
     */
    private static void writeSearchHistory(String searchHistory, ArrayList<String> searches) {
        // JSONArray turns the list into text such as ["x","y"], which is stored as one string
        // under the given key.
        JSONArray array = new JSONArray(searches);

        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(searchHistory, array.toString());
        editor.apply();
    }

    private static void writeEncryptedToSharedPrefs(String fieldName, String value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // A null value stays null, and putString with null then removes the entry instead of
        // storing encrypted text.
        String encryptedValue = value != null ? EncryptionUtils.encrypt(value) : null;
        // The key name is encrypted too, so getEncryptedFromSharedPrefs finds the entry only if
        // encrypting the same name gives the same string every time.
        editor.putString(EncryptionUtils.encrypt(fieldName), encryptedValue);
        editor.apply();
    }

    private static void writeToSharedPrefs(String fieldName, boolean value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after sees the new value.
        editor.putBoolean(fieldName, value);
        editor.apply();
    }

    private static void writeToSharedPrefs(String fieldName, int value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        // The int and long overloads store different types. Reading a key with the other type's
        // getter throws ClassCastException, so each key must keep one type.
        editor.putInt(fieldName, value);
        editor.apply();
    }

    private static void writeToSharedPrefs(String fieldName, long value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putLong(fieldName, value);
        editor.apply();
    }

    private static void writeToSharedPrefs(String fieldName, String value) {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(fieldName, value);
        editor.apply();
    }

    private static String getEncryptedFromSharedPrefs(String key, String defaultValue) {
        // The default goes to getString and is decrypted only if it is non-null. Callers here pass
        // null, so a missing key returns null.
        String encryptedValue = getSharedPrefs().getString(EncryptionUtils.encrypt(key), defaultValue);
        return encryptedValue != null ? EncryptionUtils.decrypt(encryptedValue) : null;
    }

    public static boolean getBookmarkMapInitOccurred() {
        // False until writeBookmarkMapInitOccurred(true) is called; clearUserData sets it back to
        // false.
        return getFromSharedPrefs(BOOKMARK_MAP_INIT_OCCURRED, false);
    }


    public static boolean getLikeMapInitOccurred() {
        return getFromSharedPrefs(LIKE_MAP_INIT_OCCURRED, false);
    }

    private static boolean getFromSharedPrefs(String fieldName, boolean defaultValue) {
        return getSharedPrefs().getBoolean(fieldName, defaultValue);
    }

    private static long getFromSharedPrefs(String fieldName, long defaultValue) {
        return getSharedPrefs().getLong(fieldName, defaultValue);
    }

    private static int getFromSharedPrefs(String fieldName, int defaultValue) {
        return getSharedPrefs().getInt(fieldName, defaultValue);
    }

    private static String getFromSharedPrefs(String fieldName, String defaultValue) {
        return getSharedPrefs().getString(fieldName, defaultValue);
    }

    private static SharedPreferences getSharedPrefs() {
        // Mode 0 is Context.MODE_PRIVATE. Android returns the same SharedPreferences instance for
        // the same file name, so calling this before every read or write reuses one object.
        return ContextUtils.getAppContext().getSharedPreferences(SHARED_PREFS_TITLE, 0);
    }

    private static String returnEncryptedString(String value){
        // Null passes through unchanged; any other text goes through EncryptionUtils.encrypt.
        return value != null ? EncryptionUtils.encrypt(value) : null;
    }

    private static String getDecryptedString(String value){
        return EncryptionUtils.decrypt(value);
    }


    // Tracks publisher ids of "<publisher>: <latest>" topics in GlobalData when such a topic is added or removed
    private static void handleLatestTopicPubIdOperation(PseudoTopic topic, boolean addOp) {
        // Both the publisher name and the title must be non-empty; otherwise nothing happens.
        if (!TextUtils.isEmpty(topic.getPublisherName()) && !TextUtils.isEmpty(topic.getTitle())) {
            Context application = SpotlightApplication.getInstance();
            String pubName = topic.getPublisherName().trim();
            String title = topic.getTitle();
            // split drops trailing empty strings, so "Pub:" gives one part and takes the contains
            // branch. "Pub: X: Y" gives three parts and also takes that branch.
            String[]topicTitleArray = topic.getTitle().split(":");
            boolean matchesTwoPart = topicTitleArray.length == 2;
            boolean isValidLatestTopic = false;
            // The latest word comes from string resources, so the match follows the device's
            // locale.
            String latestString = application.getString(R.string.latest);
            if (matchesTwoPart) {
                String firstCmp = topicTitleArray[0].trim();
                String secondCmp = topicTitleArray[1].trim();
                // With exactly two parts, both sides are trimmed and must equal the trimmed
                // publisher name and the latest string exactly. With one part, or three or more,
                // the title only has to contain the latest string anywhere.
                if (firstCmp.equals(pubName) && secondCmp.equals(latestString)) {
                    isValidLatestTopic = true;
                }
            } else {
                isValidLatestTopic = title.contains(latestString);
            }

            // The id added or removed is the nested topic's channel id, not the publisher name.
            // Without a nested topic, or with an empty channel id, the set is left unchanged.
            if (isValidLatestTopic && topic.getTopic() != null && !TextUtils.isEmpty(topic.getTopic().getChannelId())) {
                GlobalData globalData = GlobalData.getInstance();
                String pubId = topic.getTopic().getChannelId();
                if (addOp) {
                    // Both topic save methods call with addOp true; removeFromPseudoPrefTopicMap
                    // calls with false, and only for a stored entry.
                    globalData.addToPubIdsFromLatestSet(pubId);
                } else {
                    globalData.removeFromPubIdsFromLatestSet(pubId);
                }
            }
        }
    }
}
