package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.view.InterestFeedFragment;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.feed.view.ReorderFeedFragment;
import net.selrara.spotlight.feed.view.WriterFeedFragment;
import net.selrara.spotlight.feed.viewmodel.NewsFeedViewModel;
import net.selrara.spotlight.login.view.EmailSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.onboarding.view.PostOnboardingFragment;
import net.selrara.spotlight.publisher.view.PublisherFragment;
import net.selrara.spotlight.settings.view.SettingsFragment;
import net.selrara.spotlight.topic.view.MainDetailsActivity;
import net.selrara.spotlight.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import robohost.AppHost;

/** Feed jobs 2, 14-16, 33, 38 and 52: update check, first-run picks, news feed, weather, reorder, deep links, feed switcher. */
public class FeedJobsTest extends JobTest {

    private static final String EMAIL = "feeder@example.com";
    private static final String PASSWORD = "longpassword";
    private static final String SCIENCE = "topic/401", HARBOR = "channel/101", MARA = "writer/201";

    /** Job 2: a forced update (level 2 above 1.19.0) blocks the start; its button opens the store and closes the app. */
    @Test
    public void forcedUpdate() throws Exception {
        server.clientBuilds().asList().add(0, build("1.20.0", 2));
        createAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.await("the update dialog", () -> AppHost.texts().contains(text(R.string.client_build_title)));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable() || AppHost.texts().contains(text(R.string.dont_update)));
        Activity main = AppHost.current();
        AppHost.click(android.R.id.button1);
        assertEquals("market://details?id=net.selrara.spotlight", AppHost.OUTSIDE.get(0).getDataString());
        assertTrue(main.isFinishing());
        assertTrue(logHas("GET /client_builds/Android?page=1&per_page=50 -> 200"));
        assertFalse(logHas("GET /users/me"));
    }

    /** Job 14: the picks of a new user's post-onboarding screen become follows, then the news feed shows them. */
    @Test
    public void postOnboardingPicks() throws Exception {
        createAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.awaitFragment(PostOnboardingFragment.class);
        AppHost.click(R.id.cvSecondItem);
        int[] button = new int[2], bar = new int[2];
        AppHost.view(R.id.btnContinue).getLocationOnScreen(button);
        AppHost.view(R.id.nav_view).getLocationOnScreen(bar);
        assertTrue("Continue lies above the bottom bar", button[1] + AppHost.view(R.id.btnContinue).getHeight() <= bar[1]);
        AppHost.click(R.id.btnContinue);
        AppHost.awaitFragment(NewsFeedFragment.class);
        AppHost.await("the feed cards", () -> feedNames().contains("Space"));
        assertTrue(AppHost.texts().contains("🔬 Science"));
        assertTrue(logHas("follows topic 401") && logHas("follows topic 402") && logHas("follows channel 101"));
        assertTrue(logHas("PUT /users/" + uid() + "/onboarding -> 204"));
        assertTrue(data(api("GET", "/users/me", null)).getAsJsonObject().get("is_onboarded").getAsBoolean());
    }

    /** Job 15: the news feed shows one card per follow, in the order the server keeps, with their articles. */
    @Test
    public void newsFeedOfFollows() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE, HARBOR, MARA);
        signIn(EMAIL, PASSWORD);
        openFeed();
        assertEquals(List.of("Science", "Harbor Ledger", "Mara Ellison"), feedNames());
        assertTrue(AppHost.texts().contains("Watch: a weather balloon's trip to the edge of space"));
        assertTrue(logHas("GET /users/" + uid + "/feeds/cards?page=1"));
    }

    /** Job 33: the reorder screen: a drag puts Harbor Ledger first, a swipe unfollows Mara Ellison; back on the feed the order is saved. */
    @Test
    public void reorderAndPrune() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE, HARBOR, MARA);
        signIn(EMAIL, PASSWORD);
        openFeed();
        RecyclerView rows = openReorder();
        drag(rows, 0, 1);
        swipe(rows, 2);
        AppHost.await("the unfollow", () -> logHas("unfollowed feed"));
        AppHost.current().onBackPressed();
        AppHost.awaitFragment(NewsFeedFragment.class);
        AppHost.await("the saved order", () -> logHas("PUT /users/" + uid + "/feeds/order -> 200"));
        AppHost.await("the reloaded feed", () -> feedNames().equals(List.of("Harbor Ledger", "Science")));
        assertEquals(List.of("Harbor Ledger", "Science"), serverCards());
    }

    /** Job 52: the feed menu opens the feed switcher; picking a followed publisher opens its feed. */
    @Test
    public void feedSwitcher() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE, HARBOR, MARA);
        signIn(EMAIL, PASSWORD);
        openFeed();
        AppHost.click(R.id.flMenu);
        AppHost.await("the feed switcher", () -> AppHost.current() instanceof MainDetailsActivity);
        clickText("Harbor Ledger");
        AppHost.await("the main screen", () -> AppHost.current() instanceof MainActivity);
        PublisherFragment publisher = AppHost.awaitFragment(PublisherFragment.class);
        AppHost.await("the publisher", () -> publisher.getPublisher() != null);
        assertEquals("Harbor Ledger", publisher.getPublisher().getTitle());
        assertTrue(logHas("GET /channels/101"));
    }

    /** Job 16: the settings' weather switch and the location grant; on the next start, the card of the nearest seed place. */
    @Test
    public void weatherCard() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE);
        signIn(EMAIL, PASSWORD);
        openFeed();
        weatherOnAfterRestart();
        assertTrue(AppHost.texts().contains("48˚"));
        assertTrue(logHas("GET /locations/v1/cities/geoposition/search?apikey=local-accuweather-key&q=41.6%2C-70.5 -> 200"));
        assertTrue(logHas("GET /currentconditions/v1/900101?apikey=local-accuweather-key&details=true -> 200"));
    }

    /** Job 38: an article link opened as a VIEW intent (as ./start URI does) while signed out shows the article after sign-in. */
    @Test
    public void articleDeepLink() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE);
        AppHost.launch(link("/articles/1002"));
        AppHost.click(R.id.spotlight_sign_in_button);
        AppHost.awaitFragment(EmailSignInFragment.class);
        AppHost.type(R.id.etEmail, EMAIL);
        AppHost.type(R.id.etPassword, PASSWORD);
        AppHost.click(R.id.signInBtn);
        AppHost.awaitFragment(ArticleContainerFragment.class);
        AppHost.await("the article's body", () -> articleBody().contains("rebuild the north seawall"));
        assertTrue(logHas("GET /articles/1002 -> 200"));
    }

    // ---- rules ----

    /** Update levels: recommended can be declined; a low level waits four days before it asks; an equal version never asks. */
    @Test
    public void updateLevels() throws Exception {
        createAccount(EMAIL, PASSWORD);
        server.clientBuilds().asList().add(0, build("1.20.0", 1));
        signIn(EMAIL, PASSWORD);
        AppHost.await("the recommended update", () -> AppHost.texts().contains(text(R.string.dont_update)));
        AppHost.click(android.R.id.button2);
        AppHost.awaitFragment(PostOnboardingFragment.class);

        server.clientBuilds().asList().set(0, build("1.20.0", 0));
        restart();
        AppHost.awaitFragment(PostOnboardingFragment.class);
        assertFalse(AppHost.texts().contains(text(R.string.client_build_title)));
        long firstSeen = SharedPrefsUtils.getLowUpdateDateStartToSharedPrefs();
        assertTrue(firstSeen > 0);
        SharedPrefsUtils.writeLowUpdateDateStartToSharedPrefs(firstSeen - Duration.ofDays(4).toMillis());
        restart();
        AppHost.await("the delayed update", () -> AppHost.texts().contains(text(R.string.dont_update)));
        AppHost.click(android.R.id.button2);
        AppHost.awaitFragment(PostOnboardingFragment.class);

        server.clientBuilds().asList().set(0, build("1.19.0", 2));
        restart();
        AppHost.awaitFragment(PostOnboardingFragment.class);
        assertFalse(AppHost.texts().contains(text(R.string.client_build_title)));
        assertEquals(-1L, SharedPrefsUtils.getLowUpdateDateStartToSharedPrefs());
    }

    /** The switcher's topic and writer rows open their feeds. */
    @Test
    public void switcherRows() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE, HARBOR, MARA);
        signIn(EMAIL, PASSWORD);
        openFeed();
        switchTo("🔬 Science");
        AppHost.awaitFragment(InterestFeedFragment.class);
        AppHost.current().onBackPressed();
        AppHost.awaitFragment(NewsFeedFragment.class);
        switchTo("Mara Ellison");
        AppHost.awaitFragment(WriterFeedFragment.class);
        assertTrue(logHas("GET /topics/401 -> 200") && logHas("GET /writers/201 -> 200"));
    }

    /** Links wait for onboarding; then links to a publisher, a writer and a topic open them, an unknown article gets a message. */
    @Test
    public void deepLinkRouting() throws Exception {
        createAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.awaitFragment(PostOnboardingFragment.class);
        AppHost.launch(link("/publishers/harbor-ledger"));
        AppHost.awaitFragment(PostOnboardingFragment.class);
        assertFalse(logHas("GET /channels/harbor-ledger"));
        onboard(EMAIL, PASSWORD, SCIENCE);
        restart();
        openFeed();
        AppHost.launch(link("/publishers/harbor-ledger"));
        AppHost.awaitFragment(PublisherFragment.class);
        AppHost.launch(link("/writers/mara-ellison"));
        AppHost.awaitFragment(WriterFeedFragment.class);
        AppHost.launch(link("/topics/402"));
        AppHost.awaitFragment(InterestFeedFragment.class);
        AppHost.launch(link("/articles/9999"));
        AppHost.await("the message", () -> text(R.string.article_load_err).equals(toast()));
        assertTrue(logHas("GET /channels/harbor-ledger -> 200") && logHas("GET /writers/mara-ellison -> 200")
                && logHas("GET /topics/402 -> 200") && logHas("GET /articles/9999 -> 404"));
    }

    /** The feed's order is kept: leaving the reorder screen unchanged sends none; a new order outlives a restart. */
    @Test
    public void feedOrderKept() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE, HARBOR, MARA);
        signIn(EMAIL, PASSWORD);
        openFeed();
        openReorder();
        AppHost.current().onBackPressed();
        AppHost.awaitFragment(NewsFeedFragment.class);
        AppHost.settle();
        assertFalse(logHas("/feeds/order"));
        drag(openReorder(), 0, 2);
        AppHost.current().onBackPressed();
        AppHost.await("the saved order", () -> logHas("PUT /users/" + uid + "/feeds/order -> 200"));
        restart();
        openFeedCards();
        assertEquals(List.of("Harbor Ledger", "Mara Ellison", "Science"), feedNames());
    }

    /** Weather on and the feed scrolled down: made again by a turn of the device, each row shows its own card. */
    @Test
    public void weatherFeedRowsAfterTurn() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE, HARBOR, MARA, "topic/402", "topic/403", "topic/404");
        signIn(EMAIL, PASSWORD);
        openFeed();
        weatherOnAfterRestart();
        NewsFeedFragment feed = AppHost.awaitFragment(NewsFeedFragment.class);
        feed.getRvNewsFeed().scrollToPosition(feed.getAdapter().getItemCount() - 1);
        AppHost.settle();
        AppHost.current().recreate();
        AppHost.settle();
        RecyclerView rows = AppHost.awaitFragment(NewsFeedFragment.class).getRvNewsFeed();
        AppHost.await("the rows", () -> rows.getChildCount() > 0);
        List<String> names = feedNames();
        int checked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            int position = rows.getChildAdapterPosition(rows.getChildAt(i));
            TextView title = rows.getChildAt(i).findViewById(R.id.cardTitle);
            if (position >= 2 && title != null) {
                assertTrue("'" + title.getText() + "' at row " + position, title.getText().toString().endsWith(names.get(position - 2)));
                checked++;
            }
        }
        assertTrue(checked > 0);
    }

    /** A refused location turns the weather switch off again; with weather off the feed asks for no location and shows no card. */
    @Test
    public void weatherOffOrRefused() throws Exception {
        onboardedAccount(EMAIL, PASSWORD, SCIENCE);
        signIn(EMAIL, PASSWORD);
        openFeed();
        openSettings();
        clickText(text(R.string.weather));
        answerLocationPrompt(false);
        AppHost.await("the refusal", () -> AppHost.texts().contains(text(R.string.no_weather_access_display_title)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(text(R.string.weather), true));
        restart();
        openFeedCards();
        assertFalse(AppHost.texts().contains(text(R.string.enable_location)) || logHas("/locations/v1"));
    }

    // ---- helpers ----

    /** The account's id, signed in through the API for the test's own calls. */
    private String uid() throws Exception {
        if (uid == null) {
            session(EMAIL, PASSWORD);
        }
        return uid;
    }

    private static JsonObject build(String version, int level) {
        JsonObject b = new JsonObject();
        b.addProperty("version", version);
        b.addProperty("upgrade_level", level);
        b.addProperty("platform", "Android");
        return b;
    }

    /** The app closed and started again from its launcher icon. */
    private void restart() {
        AppHost.reset();
        launchApp();
    }

    /** The settings' weather switch with location granted, then a new start, until the feed's weather card shows. */
    private void weatherOnAfterRestart() {
        openSettings();
        clickText(text(R.string.weather));
        answerLocationPrompt(true);
        deviceLocation(41.6, -70.5);
        restart();
        AppHost.await("the weather card", () -> AppHost.texts().contains("Partly sunny"));
    }

    /** A link as a browser (or ./start URI) opens it. */
    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:" + PORT + path)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Waits for the news feed's cards, past the first-start permission dialog (skipped). */
    private void openFeed() {
        AppHost.awaitFragment(NewsFeedFragment.class);
        AppHost.await("the permission dialog", () -> AppHost.texts().contains(text(R.string.enhance_your_spotlight_experience)));
        AppHost.click(android.R.id.button2);
        openFeedCards();
    }

    private void openFeedCards() {
        AppHost.awaitFragment(NewsFeedFragment.class);
        AppHost.await("the feed cards", () -> !feedNames().isEmpty());
    }

    private void openSettings() {
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnSettings);
        AppHost.awaitFragment(SettingsFragment.class);
    }

    /** The toolbar's reorder icon, then the reorder screen's rows. */
    private static RecyclerView openReorder() {
        AppHost.click(R.id.reorder_loading_aspect);
        AppHost.awaitFragment(ReorderFeedFragment.class);
        RecyclerView rows = AppHost.view(R.id.rvUserCards);
        AppHost.await("the rows", () -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount()
                && rows.getChildCount() > 0);
        return rows;
    }

    /** The names of the news feed's cards, top to bottom. */
    private static List<String> feedNames() {
        List<String> names = new ArrayList<>();
        NewsFeedFragment feed = (NewsFeedFragment) ((MainActivity) AppHost.current()).getSupportFragmentManager()
                .findFragmentByTag("NewsFeedFragment");
        if (feed != null && feed.getAdapter() != null) {
            for (FeedCard card : feed.getAdapter().getFeedCards()) {
                names.add(card.getName());
            }
        }
        return names;
    }

    /** The names of the cards the server answers, in its order. */
    private List<String> serverCards() throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonElement card : JsonParser.parseString(api("GET", "/users/" + uid + "/feeds/cards", null))
                .getAsJsonObject().getAsJsonArray("data")) {
            names.add(card.getAsJsonObject().getAsJsonArray("names").get(0).getAsJsonObject().get("title").getAsString());
        }
        return names;
    }

    /** The feed menu, then the switcher's row with this title. */
    private void switchTo(String title) {
        AppHost.click(R.id.flMenu);
        AppHost.await("the feed switcher", () -> AppHost.current() instanceof MainDetailsActivity);
        clickText(title);
        AppHost.await("the main screen", () -> AppHost.current() instanceof MainActivity);
    }

    /** The system's permission prompt, answered as the person would (the host's part). */
    private static void answerLocationPrompt(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(AppHost.current()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        AppHost.current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        AppHost.settle();
    }

    /**
     * The device's fused location provider (the host's part). Google Play services' client can't be bound under
     * Robolectric, so each new main screen's feed view model is handed a client that knows this last location.
     */
    private static void deviceLocation(double lat, double lon) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        Object client = java.lang.reflect.Proxy.newProxyInstance(FeedJobsTest.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class},
                (proxy, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(location)
                        : method.getReturnType() == Task.class ? Tasks.forResult(null) : null);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                if (activity instanceof MainActivity) {
                    try {
                        java.lang.reflect.Field field = NewsFeedViewModel.class.getDeclaredField("locationClient");
                        field.setAccessible(true);
                        field.set(new ViewModelProvider((MainActivity) activity).get(NewsFeedViewModel.class), client);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** A person's drag of a row down: press, hold past the long-press time, move onto the target row, release. */
    private static void drag(RecyclerView rv, int from, int to) {
        View a = rv.getLayoutManager().findViewByPosition(from), b = rv.getLayoutManager().findViewByPosition(to);
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, target = b.getTop() + b.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        touch(rv, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        for (int i = 1; i <= 10; i++) {
            touch(rv, down, MotionEvent.ACTION_MOVE, x, y + (target - y) * i / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(rv, down, MotionEvent.ACTION_UP, x, target);
        AppHost.settle();
    }

    /** A person's swipe of a row to the right. */
    private static void swipe(RecyclerView rv, int position) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rv, down, MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 1; i <= 10; i++) {
            touch(rv, down, MotionEvent.ACTION_MOVE, 10 + rv.getWidth() * 0.09f * i, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        touch(rv, down, MotionEvent.ACTION_UP, rv.getWidth() * 0.95f, y);
        AppHost.settle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the shown text's clickable row (in the latest dialog or the current activity). */
    private static void clickText(String text) {
        View[] found = new View[1];
        AppHost.await("text " + text, () -> (found[0] = shown(text)) != null);
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle(Duration.ofMillis(1500));
    }

    /** The shown text; when it isn't, the shown lists are scrolled on, as a person would look for it. */
    private static View shown(String text) {
        View found = null;
        for (View window : AppHost.windows()) {
            if ((found = find(window, text)) != null) {
                break;
            }
        }
        if (found == null && AppHost.current() != null) {
            List<RecyclerView> lists = new ArrayList<>();
            collect(AppHost.current().getWindow().getDecorView(), RecyclerView.class, lists);
            for (RecyclerView list : lists) {
                if (list.isShown()) {
                    list.scrollBy(0, Math.max(1, list.getHeight() / 2));
                }
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** The HTML the article screen's web view was given. */
    private static String articleBody() {
        List<WebView> found = new ArrayList<>();
        collect(AppHost.current().getWindow().getDecorView(), WebView.class, found);
        return found.isEmpty() || shadowOf(found.get(0)).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(found.get(0)).getLastLoadDataWithBaseURL().data;
    }
}
