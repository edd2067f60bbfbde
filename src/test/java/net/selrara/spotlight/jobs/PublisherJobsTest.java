package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.contact.view.ContactInfoFragment;
import net.selrara.spotlight.feed.view.InterestFeedFragment;
import net.selrara.spotlight.feed.view.MonthlyLimitDialogFragment;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.feed.view.WriterFeedFragment;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.publisher.view.PublisherFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import robohost.AppHost;

/** Publisher, writer, topic and library jobs 25-29, 34 and 47, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h780dp")
public class PublisherJobsTest extends JobTest {

    private static final String EMAIL = "reader@example.com";
    private static final String PASSWORD = "longpassword";

    /** Job 25: a feed card's title opens the publisher page; its menu turns the bell off, unfollows and follows again. */
    @Test
    public void publisherPage() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/101");
        openFromFeed("Harbor Ledger");
        AppHost.await("the publisher's articles", () -> shows("Ferry schedule expands"));
        assertTrue(logHas("GET /channels/101/cards?articles_count=5"));
        assertTrue(logHas("\"Publisher View\",\"publisher_id\":\"101\""));

        openPublisherDetails();
        clickText(text(R.string.disable_notifications_for, "Harbor Ledger"));
        AppHost.await("the bell turned off", () -> logHas("PATCH /notifications/" + uid + "/settings/channels/101 -> 200"));
        assertTrue(api("GET", "/channels/101", null).contains("\"is_notifiable\":false"));
        clickText(text(R.string.unsubscribe_from, "Harbor Ledger"));
        AppHost.await("the unfollow", () -> logHas("user " + uid + " unfollowed feed"));
        clickText(text(R.string.subscribe_to, "Harbor Ledger"));
        AppHost.await("the follow", () -> logHas("PUT /users/" + uid + "/feeds/channels/101 -> 200"));
        AppHost.await("the unsubscribe row", () -> shows(text(R.string.unsubscribe_from, "Harbor Ledger")));
        assertTrue(api("GET", "/users/" + uid + "/feeds/cards", null).contains(card("Harbor Ledger", "channel")));
    }

    /** Job 26: the publisher's details: its sections, what I read there, and a network's members and their articles. */
    @Test
    public void publisherDetails() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/101", "channels/105");
        read("1001");
        read("1002");
        openFromFeed("Harbor Ledger");
        openPublisherDetails();
        AppHost.await("the sections", () -> shows("Waterfront") && shows("City Hall"));
        clickText(text(R.string.recently_read));
        AppHost.await("the articles read there", () -> shows("Ferry schedule expands") && shows("seawall"));
        assertTrue(logHas("GET /users/" + uid + "/read_articles?publisher_id=101"));
        AppHost.launch(new Intent(Intent.ACTION_SEARCH).setClassName(RuntimeEnvironment.getApplication(),
                PublisherDetailsActivity.class.getName()).putExtra(SearchManager.QUERY, "seawall"));
        AppHost.await("the voice search's match alone", () -> shows("seawall") && !shows("Ferry schedule expands"));
        AppHost.current().onBackPressed();
        AppHost.await("the reads again", () -> shows("Ferry schedule expands") && shows("seawall"));

        AppHost.current().onBackPressed();
        AppHost.await("the publisher page", () -> AppHost.current() instanceof MainActivity);
        AppHost.current().onBackPressed();
        AppHost.awaitFragment(NewsFeedFragment.class);
        clickText("Lakeside Network");
        AppHost.await("the members' articles", () -> shows("Student union votes to extend library hours"));
        openPublisherDetails();
        clickText(text(R.string.members));
        AppHost.await("the network's members", () -> textView("Harbor Ledger") != null && textView("Campus Lantern") != null);
    }

    /** Job 27: the publisher's search row finds its articles by a word. */
    @Test
    public void searchWithinPublisher() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/102");
        openFromFeed("Northwind Gazette");
        openPublisherDetails();
        clickText(text(R.string.search_articles_in, "Northwind Gazette"));
        AppHost.type(R.id.etSearch, "budget");
        AppHost.await("the match", () -> shows("Budget talks stall over school funding"));
        assertTrue(logHas("GET /search/articles/?s=budget&channel_id=102"));
    }

    /** Job 28: an article's author link opens the writer's feed; following picks one of the writer's publications, whose feed opens. */
    @Test
    public void writerFeed() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/101");
        openFromFeed("Ferry schedule expands");
        AppHost.awaitFragment(net.selrara.spotlight.article_content.view.ArticleFragment.class);
        AppHost.await("the article body", () -> pagesLoaded() > 0);
        AppHost.await("the author link", () -> textView("Mara Ellison") != null);
        clickLink("Mara Ellison");
        AppHost.awaitFragment(WriterFeedFragment.class);
        AppHost.await("the writer's articles", () -> shows("Opinion: The river towns deserve better bridges"));
        assertTrue(logHas("GET /writers/201/articles"));

        ((MainActivity) AppHost.current()).getToolbar().getIvOptions().performClick();
        choose(text(R.string.subscribe));
        clickIn("Mara Ellison - Northwind Gazette", R.id.ivAdd);
        AppHost.await("the follow", () -> logHas("PUT /users/" + uid + "/feeds/writers_publishers/302 -> 200"));
        clickIn("Mara Ellison - Northwind Gazette", R.id.cvInterest);
        AppHost.await("the writer-publisher feed", () -> logHas("GET /writers/publishers/302/articles"));
        AppHost.await("its article", () -> shows("Opinion: The river towns deserve better bridges") && !shows("Ferry schedule expands"));
    }

    /** A followed writer-publisher's feed card opens that writer's feed, with no interest lookup under its id. */
    @Test
    public void writerPublisherCardOpensItsFeed() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "writers_publishers/302");
        openFromFeed("Mara Ellison");
        AppHost.awaitFragment(WriterFeedFragment.class);
        AppHost.await("the writer's articles", () -> shows("Opinion: The river towns deserve better bridges"));
        assertFalse(logHas("GET /topics/302"));
    }

    /** Job 29: an interest of the Interests tab opens its feed; its menu turns the bell off, unfollows and follows again. */
    @Test
    public void topicFeed() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "topics/401");
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_interests);
        clickText("Science");
        AppHost.awaitFragment(InterestFeedFragment.class);
        AppHost.await("the interest's articles", () -> shows("Amateur astronomers spot a new comet"));
        assertTrue(logHas("GET /topics/401/articles"));

        topicOption(text(R.string.notifications));
        AppHost.await("the bell turned off", () -> logHas("PATCH /notifications/" + uid + "/settings/topics/401 -> 200"));
        assertTrue(api("GET", "/topics/401", null).contains("\"is_notifiable\":false"));
        topicOption(text(R.string.subscribed));
        AppHost.await("the unfollow", () -> logHas("user " + uid + " unfollowed feed") && AppHost.texts().contains(text(R.string.unfollowed)));
        topicOption(text(R.string.subscribe));
        AppHost.await("the follow", () -> logHas("PUT /users/" + uid + "/feeds/topics/401 -> 200"));
    }

    /** Job 29, by query: a custom interest, unfollowed in its feed, is followed again by its query through the interest sheet. */
    @Test
    public void topicFeedByQuery() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        api("POST", "/users/" + uid + "/feeds/by_query", "{\"en_name\":\"Ferries\",\"search_query\":{\"query\":\"ferry\"}}");
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_interests);
        clickText("Ferries");
        AppHost.awaitFragment(InterestFeedFragment.class);
        AppHost.await("the query's articles", () -> shows("Ferry schedule expands"));
        topicOption(text(R.string.subscribed));
        AppHost.await("the unfollow", () -> logHas("user " + uid + " unfollowed feed") && AppHost.texts().contains(text(R.string.unfollowed)));
        topicOption(text(R.string.subscribe));
        AppHost.click(R.id.tvAction);
        AppHost.await("the follow by query", () -> logHas("POST /users/" + uid + "/feeds/by_query -> 200") && logHas("follows topic"));
        assertTrue(api("GET", "/users/" + uid + "/feeds/cards", null).contains(card("Ferries", "topic")));
    }

    /** Job 34: Your Library lists what I follow; its search adds a publisher, an interest and a writer, and a tap unfollows. */
    @Test
    public void yourLibrary() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/101");
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_your_library);
        AppHost.await("the followed publisher", () -> textView("Harbor Ledger") != null);
        search("Orbit");
        clickIn("Orbit Weekly", R.id.ivAdd);
        AppHost.await("the publisher follow", () -> logHas("PUT /users/" + uid + "/feeds/channels/106 -> 200"));
        search("");
        clickIn("Harbor Ledger", R.id.ivAdd);
        AppHost.await("the unfollow", () -> logHas("user " + uid + " unfollowed feed"));

        clickText(text(R.string.topics));
        search("Climate");
        clickIn("Climate", R.id.ivAdd);
        AppHost.await("the interest follow", () -> logHas("PUT /users/" + uid + "/feeds/topics/403 -> 200"));
        clickText(text(R.string.writers));
        search("Tobias");
        clickIn("Tobias Fenwick", R.id.ivAdd);
        AppHost.await("the writer follow", () -> logHas("PUT /users/" + uid + "/feeds/writers/202 -> 200"));
        String cards = api("GET", "/users/" + uid + "/feeds/cards", null);
        assertTrue(cards.contains(card("Orbit Weekly", "channel")) && cards.contains(card("Climate", "topic"))
                && cards.contains(card("Tobias Fenwick", "writer")) && !cards.contains(card("Harbor Ledger", "channel")));
    }

    /** Job 47: the profile sheet's contact info lists Spotlight's and each publisher's contacts; a publisher's e-mail opens the mail app. */
    @Test
    public void contactInfo() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnContactInfo);
        AppHost.awaitFragment(ContactInfoFragment.class);
        AppHost.await("the publishers' contacts", () -> textView("Harbor Ledger") != null);
        assertTrue(shows(text(R.string.spotlight_news_tm)));
        assertTrue(logHas("GET /discovery/channels?page=1&per_page=50 -> 200"));
        clickText("desk@harborledger.example");
        AppHost.await("the mail app", () -> AppHost.OUTSIDE.stream().anyMatch(i -> String.valueOf(i.getData()).contains("desk@harborledger.example")
                || String.valueOf(i.getExtras()).contains("desk@harborledger.example")));
        AppHost.await("the last publisher", () -> textView("Orbit Weekly") != null);
        assertTrue(textView("Lakeside Network") == null);
    }

    // ---- rules the jobs rest on ----

    /** A follow made on one screen shows on the others: the library's follow on the publisher's details, the details' unfollow in the library. */
    @Test
    public void followStateKeptAcrossScreens() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/101");
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_your_library);
        search("Orbit");
        clickIn("Orbit Weekly", R.id.ivAdd);
        AppHost.await("the follow", () -> logHas("PUT /users/" + uid + "/feeds/channels/106 -> 200"));
        clickText("Orbit Weekly");
        openPublisherDetails();
        clickText(text(R.string.unsubscribe_from, "Orbit Weekly"));
        AppHost.await("the unfollow", () -> logHas("user " + uid + " unfollowed feed"));
        AppHost.await("the subscribe row", () -> shows(text(R.string.subscribe_to, "Orbit Weekly")));
        AppHost.current().onBackPressed();
        AppHost.await("the publisher page", () -> AppHost.current() instanceof MainActivity);
        AppHost.current().onBackPressed();
        AppHost.await("the library's followed publishers", () -> row("Harbor Ledger", R.id.ivAdd) != null);
        assertEquals(null, row("Orbit Weekly", R.id.ivAdd));
    }

    /** After a log-out, the library of the account signed in next lists its own topics, not the last account's. */
    @Test
    public void libraryTopicsKeptToTheAccount() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "topics/402");
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_your_library);
        clickText(text(R.string.topics));
        AppHost.await("the followed topic", () -> row("Space", R.id.ivAdd) != null);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnLogOut);
        AppHost.click(android.R.id.button1);
        AppHost.await("the welcome screen", () -> AppHost.current() instanceof UserAuthActivity);

        onboardedAccount("other@example.com", PASSWORD, "topics/403");
        signIn("other@example.com", PASSWORD);
        AppHost.click(R.id.navigation_your_library);
        clickText(text(R.string.topics));
        AppHost.await("the other account's topic", () -> row("Climate", R.id.ivAdd) != null);
        assertEquals(null, row("Space", R.id.ivAdd));
    }

    /** The bell turns only for a followed subject: a publisher's details and a topic's menu refuse it otherwise, with no call. */
    @Test
    public void bellOnlyForFollowedSubjects() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_your_library);
        search("Orbit");
        clickText("Orbit Weekly");
        openPublisherDetails();
        AppHost.click(R.id.notiRow);
        assertEquals(text(R.string.disabled_notification_text), toast());
        AppHost.current().onBackPressed();
        AppHost.await("the publisher page", () -> AppHost.current() instanceof MainActivity);

        AppHost.click(R.id.navigation_your_library);
        clickText(text(R.string.topics));
        search("Climate");
        clickIn("Climate", R.id.cvInterest);
        AppHost.awaitFragment(InterestFeedFragment.class);
        ShadowToast.reset();
        topicOption(text(R.string.notifications));
        assertEquals(text(R.string.disabled_notification_text), toast());
        assertFalse(logHas("/settings/channels/") || logHas("/settings/topics/"));
    }

    /** A search with no match: the publisher's search and the library's show their empty views. */
    @Test
    public void searchWithNoMatch() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/102");
        openFromFeed("Northwind Gazette");
        openPublisherDetails();
        clickText(text(R.string.search_articles_in, "Northwind Gazette"));
        AppHost.type(R.id.etSearch, "volcano");
        AppHost.await("the empty result", () -> shows(text(R.string.currently_no_articles)));
        assertTrue(logHas("GET /search/articles/?s=volcano&channel_id=102"));
        AppHost.current().onBackPressed();
        AppHost.current().onBackPressed();
        AppHost.await("the publisher page", () -> AppHost.current() instanceof MainActivity);

        AppHost.click(R.id.navigation_your_library);
        search("volcano");
        AppHost.await("the library's empty result", () -> shows(text(R.string.no_search_results_found)));
        assertTrue(logHas("GET /search/channels?s=volcano&page=1"));
    }

    /** Paging: past the last page the server answers an empty page, the app asks no further and keeps what it shows. */
    @Test
    public void pagesPastTheLast() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "writers/202");
        openFromFeed("Tobias Fenwick");
        AppHost.awaitFragment(WriterFeedFragment.class);
        AppHost.await("the writer's articles", () -> shows("Northwind farmers brace for a dry summer"));
        AppHost.<WriterFeedFragment>awaitFragment(WriterFeedFragment.class).getRvFeed().scrollBy(0, 5000);
        AppHost.await("the page past the last", () -> logHas("GET /writers/202/articles?page=2&per_page=50 -> 200"));
        assertTrue(api("GET", "/writers/202/articles?page=2&per_page=50", null).contains("\"data\":[]"));
        AppHost.settle(Duration.ofSeconds(3));
        assertFalse(logHas("GET /writers/202/articles?page=3"));
        assertTrue(shows("Northwind farmers brace for a dry summer"));
    }

    /** The premium gates: past the monthly limit the publisher page shows the limit sheet; following a premium publisher shows the premium dialog. */
    @Test
    public void premiumGates() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, "channels/102");
        for (String article : new String[]{"1004", "1005", "1006"}) read(article);
        openFromFeed("Northwind Gazette");
        AppHost.awaitFragment(MonthlyLimitDialogFragment.class);
        AppHost.current().onBackPressed();

        AppHost.click(R.id.navigation_your_library);
        search("Quarry");
        clickIn("Quarry Street Journal", R.id.ivAdd);
        AppHost.await("the follow", () -> logHas("PUT /users/" + uid + "/feeds/channels/103 -> 200"));
        AppHost.await("the premium dialog", () -> shows(text(R.string.is_a_premium_publication, "Quarry Street Journal")));
    }

    // ---- helpers ----

    /** Signs in and opens the subject of the news feed's card with this title. */
    private void openFromFeed(String cardTitle) {
        signIn(EMAIL, PASSWORD);
        AppHost.awaitFragment(NewsFeedFragment.class);
        clickText(cardTitle);
    }

    /** The publisher page's menu icon opens its details screen. */
    private void openPublisherDetails() {
        AppHost.awaitFragment(PublisherFragment.class);
        AppHost.await("the loaded publisher", () -> AppHost.<PublisherFragment>awaitFragment(PublisherFragment.class).getPublisher() != null);
        ((MainActivity) AppHost.current()).getToolbar().getIvOptions().performClick();
        AppHost.await("the details screen", () -> AppHost.current() instanceof PublisherDetailsActivity);
    }

    /** A read of the article, as the article screen reports it. */
    private void read(String articleId) throws Exception {
        api("PATCH", "/history/" + uid + "/read_articles/read-" + articleId, null, "article_id=" + articleId
                + "&reading_time=30&scrollness=1.0&current_scrollness=1.0&finished=true&instance_id=instance-" + articleId);
    }

    private String api(String method, String path, String json, String form) throws Exception {
        okhttp3.RequestBody body = json != null ? okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))
                : form != null ? okhttp3.RequestBody.create(form, okhttp3.MediaType.get("application/x-www-form-urlencoded")) : null;
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://localhost:" + PORT + path)
                .header("Authorization", token).method(method, body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        }
    }

    /** Taps the first shown text view whose text starts with the given text. */
    private static void clickText(String text) {
        AppHost.await("text " + text, () -> textView(text) != null);
        View target = textView(text);
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        AppHost.settle(Duration.ofMillis(1500));
    }

    /** How a followed subject's card in /users/{uid}/feeds/cards begins. */
    private static String card(String name, String type) {
        return "\"names\":[{\"lang\":\"en\",\"title\":\"" + name + "\"}],\"type\":\"" + type + "\"";
    }

    /** Picks an option of the interest feed's menu. */
    private static void topicOption(String option) {
        ((MainActivity) AppHost.current()).getToolbar().getIvOptions().performClick();
        choose(option);
    }

    /** Types a query into the toolbar's search box and submits it (an empty one clears it). */
    private static void search(String query) {
        androidx.appcompat.widget.SearchView box = ((MainActivity) AppHost.current()).getToolbar().getToolbarSearchView();
        box.setIconified(false);
        box.setQuery(query, !query.isEmpty());
        AppHost.settle(Duration.ofMillis(1500));
    }

    /** The web engine's part: every web view of the screen finishes loading its page. Returns how many did. */
    private static int pagesLoaded() {
        List<android.webkit.WebView> views = new ArrayList<>();
        collect(AppHost.current().getWindow().getDecorView(), android.webkit.WebView.class, views);
        for (android.webkit.WebView web : views) {
            android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
            if (client != null) client.onPageFinished(web, "about:blank");
        }
        AppHost.settle(Duration.ofMillis(1000));
        return views.size();
    }

    /** Taps the link of this text inside a text view, as a finger on it would. */
    private static void clickLink(String text) {
        TextView view = textView(text);
        android.text.Spanned spanned = (android.text.Spanned) view.getText();
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
        AppHost.settle(Duration.ofMillis(1500));
    }

    /** Taps the view with this id in the row that shows this text. */
    private static void clickIn(String rowText, int id) {
        AppHost.await("row " + rowText, () -> textView(rowText) != null && row(rowText, id) != null);
        row(rowText, id).performClick();
        AppHost.settle(Duration.ofMillis(1500));
    }

    /** The view with this id in the list row that shows this text, or null. */
    private static View row(String rowText, int id) {
        for (View root : AppHost.windows()) {
            List<TextView> texts = new ArrayList<>();
            collect(root, TextView.class, texts);
            for (TextView text : texts) {
                if (!text.isShown() || !text.getText().toString().startsWith(rowText)) continue;
                View item = text;
                while (item.getParent() instanceof View && !(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                    item = (View) item.getParent();
                }
                if (item.getParent() instanceof androidx.recyclerview.widget.RecyclerView && item.findViewById(id) != null) {
                    return item.findViewById(id);
                }
            }
        }
        return null;
    }

    /** Picks the option with this text in the pop-up menu that shows. */
    private static void choose(String option) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) (popup.getContentView() instanceof android.widget.ListView
                ? popup.getContentView() : ((ViewGroup) popup.getContentView()).getChildAt(0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(option)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppHost.settle(Duration.ofMillis(1500));
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** The first shown text view whose text starts with the given text; else the lists scroll on, as a finger would. */
    private static TextView textView(String text) {
        List<View> roots = AppHost.windows();
        for (View root : roots) {
            TextView found = find(root, text);
            if (found != null) return found;
        }
        for (View root : roots) {
            List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
            collect(root, androidx.recyclerview.widget.RecyclerView.class, lists);
            for (androidx.recyclerview.widget.RecyclerView list : lists) {
                if (list.isShown() && list.canScrollVertically(1)) list.scrollBy(0, Math.max(100, list.getHeight() / 2));
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // A title may begin with an icon's placeholder character.
        return find(view, v -> v instanceof TextView
                && ((TextView) v).getText().toString().replaceAll("^[^\\p{L}\\p{N}]+", "").startsWith(text));
    }
}
