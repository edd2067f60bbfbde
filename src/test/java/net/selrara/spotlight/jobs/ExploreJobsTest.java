package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.view.ExploreFragment;
import net.selrara.spotlight.feed.view.InterestFeedFragment;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.interests.view.CreateEditInterestDialogFragment;
import net.selrara.spotlight.interests.view.InterestsFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import robohost.AppHost;

/** Explore and interests jobs 30-32 and 55: explore and search, search history, interests, voice search. */
public class ExploreJobsTest extends JobTest {

    private static final String EMAIL = "explorer@example.com";
    private static final String PASSWORD = "longpassword";
    private static final int TOPICS_TAB = 1, ARTICLES_TAB = 2, WRITERS_TAB = 3;
    private static final int MY_TOPICS_TAB = 0, EXPLORE_TOPICS_TAB = 1;

    /** Job 30: the discovery sections and their view-all lists (A-Z, a section, top articles), the topic chips, searches by tab. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen: the section's list shows both publishers above the bar
    public void exploreSectionsSearchAndViewAll() throws Exception {
        signInOnboarded();
        openExplore();
        assertTrue(AppHost.texts().contains("Orbit Weekly"));

        tap(R.id.rlViewAllResults);
        AppHost.await("the A-Z publishers", () -> AppHost.texts().containsAll(List.of("All publishers", "Campus Lantern")));
        assertTrue(logHas("GET /discovery/channels?page=1&per_page=50 -> 200"));
        tap(R.id.ivBack);
        tap(R.id.tvMore);
        AppHost.await("the section's list", () -> shown(R.id.ivSort) != null && !AppHost.texts().contains("More Featured publishers"));
        assertTrue(AppHost.texts().containsAll(List.of("Orbit Weekly", "Campus Lantern")));
        tap(R.id.ivBack);

        search("harbor");
        AppHost.await("the publisher found", () -> AppHost.texts().contains("Harbor Ledger"));
        assertFalse(AppHost.texts().contains("Orbit Weekly"));
        assertTrue(logHas("GET /search/channels?s=harbor&page=1&per_page=50 -> 200"));
        tap(R.id.rlCancel);

        tab(TOPICS_TAB);
        AppHost.await("the topics to explore", () -> textContaining("Artificial intelligence") != null);
        assertTrue(logHas("GET /onboarding/groups?type=topics -> 200"));

        tab(ARTICLES_TAB);
        AppHost.await("the trending section", () -> AppHost.texts().contains("Trending now"));
        tap(R.id.rlViewAllResults);
        AppHost.await("the top articles", () -> AppHost.texts().contains("All articles"));
        assertTrue(logHas("GET /feed/top?page=1&per_page=50 -> 200"));

        tab(WRITERS_TAB);
        search("mara");
        AppHost.await("the writer found", () -> AppHost.texts().contains("Mara Ellison"));
        assertTrue(logHas("GET /search/writers?s=mara&page=1&per_page=50 -> 200"));
    }

    /** Job 31: a submitted search is kept on the server, listed when the empty field gets focus, and removed from the list. */
    @Test
    public void searchHistoryKeptListedAndDeleted() throws Exception {
        signInOnboarded();
        openExplore();
        search("harbor");
        submit();
        AppHost.await("the saved search", () -> logHas("POST /history/" + uid + "/search/channels -> 200"));
        assertEquals(1, history("channels").size());
        tap(R.id.rlCancel);

        searchField().requestFocus();
        AppHost.settle();
        AppHost.await("the recent search", () -> shown(R.id.tvQuery) != null && "harbor".equals(shownText(R.id.tvQuery)));
        tap(R.id.ivClear);
        AppHost.click(android.R.id.button1);
        AppHost.await("the removal", () -> text(R.string.recent_search_query_clear_deletion_success, "harbor")
                .equals(toast()));
        assertTrue(history("channels").isEmpty());
        assertNull(shown(R.id.tvQuery));
    }

    /** Job 32: follow a topic on the Explore topics tab, create a custom topic from keywords with its preview, see both in My topics. */
    @Test
    public void interestsFollowAndCreateCustom() throws Exception {
        signInOnboarded();
        AppHost.click(R.id.navigation_interests);
        AppHost.awaitFragment(InterestsFragment.class);
        AppHost.await("the empty My topics", () -> AppHost.texts().contains(text(R.string.empty_view_topics_sub_msg)));

        tab(EXPLORE_TOPICS_TAB);
        AppHost.await("the topics to explore", () -> textContaining("Space") != null);
        assertTrue(logHas("GET /onboarding/groups?type=topics -> 200"));
        near(textContaining("Space"), R.id.rlIcon).performClick();
        AppHost.await("the follow", () -> logHas("PUT /users/" + uid + "/feeds/topics/402 -> 200"));
        AppHost.await("its confirmation", () -> AppHost.texts().contains(text(R.string.now_following)));

        AppHost.click(R.id.fab);
        AppHost.awaitFragment(CreateEditInterestDialogFragment.class);
        AppHost.type(R.id.etInterestDescription, "comet");
        AppHost.click(R.id.tvAction);
        AppHost.await("the preview", () -> AppHost.texts().contains("Amateur astronomers spot a new comet"));
        assertTrue(logHas("GET /search/articles?s=comet&page=1&per_page=50 -> 200"));
        AppHost.type(R.id.etInterestName, "Comets");
        AppHost.click(R.id.tvAction);
        AppHost.await("the custom topic", () -> logHas("POST /users/" + uid + "/feeds/by_query -> 200"));

        tab(MY_TOPICS_TAB);
        AppHost.await("My topics", () -> AppHost.texts().containsAll(List.of("Comets", "Space")));
        String cards = api("GET", "/users/" + uid + "/feeds/cards?page=1&per_page=50", null);
        assertTrue(cards.contains("\"title\":\"Comets\"") && cards.contains("\"expression\":\"comet\"") && cards.contains("\"title\":\"Space\""));
    }

    /** Job 32: a custom topic from My topics, edited on its feed (name and keywords), then unfollowed there, which removes it. */
    @Test
    public void customInterestEditedAndDeleted() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        String card = api("POST", "/users/" + uid + "/feeds/by_query", "{\"en_name\":\"Comets\",\"search_query\":{\"query\":\"comet\"}}");
        String topicId = JsonParser.parseString(card).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("subject").get("_id").getAsString();
        signIn(EMAIL, PASSWORD);
        skipStartupPrompt();
        AppHost.click(R.id.navigation_interests);
        AppHost.await("the custom topic", () -> AppHost.texts().contains("Comets"));

        tap(R.id.cvInterest);
        AppHost.awaitFragment(InterestFeedFragment.class);
        AppHost.click(R.id.ivEditCustomInterest);
        AppHost.awaitFragment(CreateEditInterestDialogFragment.class);
        assertTrue(AppHost.texts().contains(text(R.string.edit_topic)));
        AppHost.type(R.id.etInterestName, "Comet watch");
        AppHost.type(R.id.etInterestDescription, "comet astronomers");
        AppHost.click(R.id.tvAction);
        AppHost.await("the preview", () -> logHas("GET /search/articles?s=comet%20astronomers&page=1&per_page=50 -> 200"));
        AppHost.click(R.id.tvAction);
        AppHost.await("the edit", () -> logHas("PATCH /users/" + uid + "/topics/" + topicId + " -> 200"));
        AppHost.await("the renamed feed", () -> textContaining("Comet watch") != null);
        JsonObject topic = JsonParser.parseString(api("GET", "/topics/" + topicId, null)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("Comet watch", topic.getAsJsonArray("names").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("comet astronomers", topic.get("search_query").getAsString());

        AppHost.click(R.id.navigation_interests);
        AppHost.await("the renamed topic", () -> AppHost.texts().contains("Comet watch"));
        near(textContaining("Comet watch"), R.id.ivAdd).performClick();
        AppHost.await("the unfollow", () -> server.log().stream().anyMatch(l -> l.matches("DELETE /users/" + uid + "/feeds/\\d+ -> 204")));
        AppHost.await("the empty My topics", () -> AppHost.texts().contains(text(R.string.empty_view_topics_sub_msg)));
        assertFalse(api("GET", "/users/" + uid + "/feeds/cards", null).contains("Comet watch"));
    }

    /** Job 55: the system delivers a SEARCH intent with the spoken query; the Explore screen searches it and keeps it. */
    @Test
    public void voiceSearchReachesExplore() throws Exception {
        signInOnboarded();
        openExplore();
        AppHost.launch(new Intent(Intent.ACTION_SEARCH).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra(SearchManager.QUERY, "orbit"));
        AppHost.await("the voice search", () -> AppHost.texts().contains("Orbit Weekly") && "orbit".equals(searchField().getText().toString()));
        AppHost.await("the search and its history", () -> logHas("GET /search/channels?s=orbit&page=1&per_page=50 -> 200")
                && logHas("POST /history/" + uid + "/search/channels -> 200"));
        assertFalse(AppHost.texts().contains("Northwind Gazette"));
        assertEquals("orbit", history("channels").get(0).getAsJsonObject().get("expression").getAsString());
    }

    // ---- rules and error paths ----

    /** The create sheet's checks: no keywords (blank ones on the keyboard's Done too) and no name send nothing. */
    @Test
    public void customInterestNameAndKeywordChecks() throws Exception {
        signInOnboarded();
        AppHost.click(R.id.navigation_interests);
        AppHost.click(R.id.fab);
        AppHost.awaitFragment(CreateEditInterestDialogFragment.class);
        int requests = server.log().size();
        AppHost.click(R.id.tvAction);
        assertEquals(text(R.string.custom_topic_no_keywords_display_msg), toast());
        ShadowToast.reset();
        AppHost.type(R.id.etInterestDescription, "   ");
        AppHost.<TextView>view(R.id.etInterestDescription).onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.settle();
        assertEquals(text(R.string.custom_topic_no_keywords_display_msg), toast());
        assertEquals("", AppHost.<TextView>view(R.id.etInterestDescription).getText().toString());
        assertEquals(requests, server.log().size());

        AppHost.type(R.id.etInterestDescription, "comet");
        AppHost.click(R.id.tvAction);
        AppHost.await("the preview", () -> text(R.string.save).equals(AppHost.<TextView>view(R.id.tvAction).getText().toString()));
        AppHost.click(R.id.tvAction);
        assertEquals(text(R.string.custom_topic_no_name_error_msg), toast());
        assertFalse(logHas("/feeds/by_query"));
        AppHost.awaitFragment(CreateEditInterestDialogFragment.class);
    }

    /** Searches below two letters ask nothing, a search without a match shows the empty view, a blank submit keeps no history. */
    @Test
    public void shortEmptyAndBlankSearches() throws Exception {
        signInOnboarded();
        openExplore();
        long requests = searchRequests();
        search("h");
        AppHost.settle();
        assertEquals(requests, searchRequests());
        assertTrue(AppHost.texts().contains("Featured publishers"));

        search("zebra");
        AppHost.await("the empty result", () -> logHas("GET /search/channels?s=zebra&page=1&per_page=50 -> 200"));
        AppHost.await("the empty view", () -> AppHost.texts().contains(text(R.string.no_search_results_found)));
        assertFalse(AppHost.texts().contains("Orbit Weekly"));

        search("  ");
        submit();
        assertFalse(logHas("POST /history/"));
        assertTrue(history("channels").isEmpty());
    }

    /** History is kept per search type, lists the latest ten (page 1 of 10), and "Clear all" empties only the current type. */
    @Test
    public void historyPerTypePagingAndClearAll() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        for (int i = 1; i <= 11; i++) {
            api("POST", "/history/" + uid + "/search/channels", "{\"expression\":\"query " + i + "\"}");
        }
        api("POST", "/history/" + uid + "/search/writers", "{\"expression\":\"mara\"}");
        signIn(EMAIL, PASSWORD);
        skipStartupPrompt();
        openExplore();
        AppHost.await("the history load", () -> logHas("GET /history/" + uid + "/search/channels?page=1&per_page=10 -> 200"));

        searchField().requestFocus();
        AppHost.settle();
        AppHost.await("the recent searches", () -> AppHost.texts().contains("query 11"));
        assertTrue(AppHost.texts().contains("query 2"));
        assertFalse(AppHost.texts().contains("query 1"));
        assertFalse(AppHost.texts().contains("mara"));

        tap(R.id.tvClear);
        AppHost.click(android.R.id.button1);
        AppHost.await("the clearing", () -> text(R.string.recent_searches_clear_successfully).equals(toast()));
        assertTrue(logHas("DELETE /history/" + uid + "/search/channels/all -> 200"));
        assertTrue(history("channels").isEmpty());
        assertEquals(1, history("writers").size());
    }

    // ---- helpers ----

    /** The onboarded account signed in on the main screen, the start-up permission prompt skipped. */
    private void signInOnboarded() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        skipStartupPrompt();
    }

    /** "Skip" on the first run's prompt for notification and location access, which the feed shows. */
    private static void skipStartupPrompt() {
        AppHost.awaitFragment(NewsFeedFragment.class);
        AppHost.await("the permission dialog", () -> AppHost.texts().contains(text(R.string.enhance_your_spotlight_experience)));
        AppHost.click(android.R.id.button2);
    }

    private void openExplore() {
        AppHost.click(R.id.navigation_explore);
        AppHost.awaitFragment(ExploreFragment.class);
        AppHost.await("the featured sections", () -> AppHost.texts().contains("Featured publishers"));
    }

    /** The server's search history of this type. */
    private JsonArray history(String type) throws Exception {
        return JsonParser.parseString(api("GET", "/history/" + uid + "/search/" + type + "?page=1&per_page=50", null))
                .getAsJsonObject().getAsJsonArray("data");
    }

    private long searchRequests() {
        return server.log().stream().filter(l -> l.startsWith("GET /search/")).count();
    }

    /** The Explore screen's own search field (the toolbar holds another search view with the same ids). */
    private static TextView searchField() {
        return shown(R.id.exploreSearchView).findViewById(R.id.search_src_text);
    }

    /** Opens the Explore search field and types the text, as a person would. */
    private static void search(String text) {
        View button = shown(R.id.exploreSearchView).findViewById(R.id.search_button);
        if (button.isShown()) {
            button.performClick();
        }
        searchField().setText(text);
        AppHost.settle();
    }

    /** The keyboard's search key. */
    private static void submit() {
        searchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    /** Taps the tab at this position of the current screen's tab bar. */
    private static void tab(int position) {
        AppHost.<com.google.android.material.tabs.TabLayout>view(R.id.tlView).getTabAt(position).view.performClick();
        AppHost.settle();
    }

    /** Taps the shown view with this id once it shows. */
    private static void tap(int id) {
        AppHost.await("a shown " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> shown(id) != null);
        shown(id).performClick();
        AppHost.settle();
    }

    private static String shownText(int id) {
        TextView view = shown(id);
        return view == null ? null : view.getText().toString();
    }

    /** The first shown view with this id in the dialog or the screen (ids repeat across pages, rows and the toolbar). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(int id) {
        for (View window : AppHost.windows()) {
            T found = find(window, v -> v.getId() == id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view whose text contains this. */
    private static TextView textContaining(String text) {
        return find(AppHost.current().getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** The shown view with this id in the nearest row (ancestor) of the given view. */
    private static View near(View view, int id) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = find(v, x -> x.getId() == id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + id + " near " + view);
    }
}
