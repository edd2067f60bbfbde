/*
 * Drives the notification and settings screens end to end under Robolectric, using AppHost to tap,
 * wait and launch, and helpers such as api, logHas and toast from the JobTest base. Nearly every
 * test starts with signInOnboarded, walks through the screens, and then checks both the visible
 * result and the requests that logHas finds or that api reads back. The tests tap text through
 * clickText, which asks shown() on each poll: shown() searches the latest showing dialog first,
 * then the current activity's window, and scrolls any visible RecyclerView when the text is
 * missing. The push tests call the messaging service directly and read what it posted from
 * Robolectric's shadow NotificationManager.
 */
package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.view.ArticleContainerFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.notifications.SpotlightFirebaseMessagingService;
import net.selrara.spotlight.notifications.view.NotificationsListFragment;
import net.selrara.spotlight.settings.view.InviteFragment;
import net.selrara.spotlight.settings.view.NotificationsFragment;
import net.selrara.spotlight.settings.view.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import robohost.AppHost;

/** Notifications and settings jobs 35-37 and 39-41: inbox, notification settings, push, settings, report an issue, invite. */
public class NotificationJobsTest extends JobTest {

    /**
     * signInOnboarded always uses these credentials, so every test in this class acts on the same
     * account.
     */
    private static final String EMAIL = "reader@example.com";
    private static final String PASSWORD = "longpassword";
    /**
     * The title of the account's first notification, with id 1. It is tapped in the inbox, sent as
     * the push body, and searched for in the notification list after it is read.
     */
    private static final String FIRST = "Watch: a weather balloon's trip to the edge of space";

    /** Job 35: the bell dot, the profile sheet's count, the inbox; a tap marks the notification read and opens its article. */
    @Test
    public void notificationsInbox() throws Exception {
        signInOnboarded();
        // Waits for the profile tab's badge before opening the sheet, so the counter row is only
        // read after the badge shows.
        AppHost.await("the bell dot", NotificationJobsTest::bellDot);
        AppHost.click(R.id.navigation_profile);
        View row = AppHost.view(R.id.btnNotifications);
        assertEquals("4", ((TextView) row.findViewById(R.id.tvNotificationCount)).getText().toString());
        AppHost.click(R.id.btnNotifications);
        AppHost.awaitFragment(NotificationsListFragment.class);
        clickText(FIRST);
        AppHost.awaitFragment(ArticleContainerFragment.class);
        // The tapped row is notification 1, so the read mark goes to /1/read. The article is then
        // fetched by its slug.
        assertTrue(logHas("PUT /notifications/" + uid + "/1/read -> 200"));
        assertTrue(logHas("GET /articles/weather-balloon-edge-of-space -> 200"));
        // Reading the notification takes it out of the account's listing, not just flags it, so
        // the title no longer appears in the response.
        assertFalse(api("GET", "/notifications/" + uid, null).contains(FIRST));
    }

    /**
     * Job 36: Settings, Notifications; a followed publisher's switch off, All topics off and the evening
     * digest on, then back: the settings are saved.
     */
    @Test
    public void notificationSettings() throws Exception {
        // Follows channel 102 and topic 402, so the publisher row and the topic switch exist. The
        // assertions below expect exactly these two ids to be disabled.
        signInOnboarded("channels/102", "topics/402");
        openSettings();
        clickText(text(R.string.notifications));
        AppHost.awaitFragment(NotificationsFragment.class);
        // Turns off the followed publisher's own switch. The check below expects this to put
        // channel 102 in disabled_channels.
        clickSwitchOfRow("Northwind Gazette");
        AppHost.click(R.id.switchEnableDisableAllInterestNotifications);
        AppHost.click(R.id.switchSpotlightDailyEvening);
        AppHost.click(R.id.ivBack);
        AppHost.awaitFragment(SettingsFragment.class);
        // The toast is awaited on the settings screen, after leaving the notifications screen, and
        // before the saved state is read back.
        AppHost.await("the saved toast", () -> text(R.string.notifications_successfully_updated).equals(toast()));
        com.google.gson.JsonObject settings = data(api("GET", "/notifications/" + uid + "/settings", null)).getAsJsonObject();
        // Compares the JSON array as text, so an extra id or a different order fails the check.
        assertEquals("[102]", settings.get("disabled_channels").toString());
        assertEquals("[402]", settings.get("disabled_topics").toString());
        // The evening digest is stored with the user's settings, not the notification settings, so
        // it is read from a second endpoint.
        assertTrue(data(api("GET", "/users/" + uid + "/settings", null)).getAsJsonObject().get("evening_digest").getAsBoolean());
    }

    /** Job 37: the host hands the service a new token and a push; the posted notification's tap opens the article. */
    @Test
    public void pushNotification() throws Exception {
        signInOnboarded();
        // Creates the messaging service outside any activity, so the test can call its FCM
        // callbacks directly.
        SpotlightFirebaseMessagingService service = Robolectric.setupService(SpotlightFirebaseMessagingService.class);
        service.onNewToken("device-token-1");
        // The token is saved as a path segment under devices/android. The save happens off the
        // calling thread, so it is awaited rather than asserted at once.
        AppHost.await("the token save", () -> logHas("PUT /users/" + uid + "/devices/android/device-token-1 -> 200"));
        // The url points at article 1014 on the local server, and id "1" is the notification whose
        // read mark is checked below.
        service.onMessageReceived(push("Breaking news", FIRST, "http://localhost:" + PORT + "/articles/1014", "1"));
        // Takes the first posted notification, which is this push because nothing else was posted
        // in this test.
        Notification shown = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals(FIRST, shown.extras.getString(Notification.EXTRA_TEXT));
        // Launches the intent saved in the notification's content PendingIntent, which is what a
        // tap in the tray would send.
        AppHost.launch(shadowOf(shown.contentIntent).getSavedIntent());
        AppHost.awaitFragment(ArticleContainerFragment.class);
        AppHost.await("the read mark", () -> logHas("PUT /notifications/" + uid + "/1/read -> 200"));
        assertTrue(logHas("GET /articles/1014 -> 200"));
    }

    /** Job 39: the settings rows: appearance, rate, terms, privacy, licences, permissions. */
    @Test
    public void settings() throws Exception {
        signInOnboarded();
        openSettings();
        // Each of these four taps sends an intent out of the app. AppHost.OUTSIDE records them in
        // tap order, so the indices 0 to 3 below follow this order.
        clickText(text(R.string.rate_us));
        clickText(text(R.string.terms_of_use));
        clickText(text(R.string.privacy_policy));
        clickText(text(R.string.permission_settings));
        assertEquals("market://details?id=net.selrara.spotlight", AppHost.OUTSIDE.get(0).getDataString());
        assertEquals("http://localhost:" + PORT + "/terms", AppHost.OUTSIDE.get(1).getDataString());
        assertEquals("http://localhost:" + PORT + "/privacy", AppHost.OUTSIDE.get(2).getDataString());
        // The permission settings row opens the system screen for this package, named by a
        // package: URI.
        assertEquals("package:net.selrara.spotlight", AppHost.OUTSIDE.get(3).getDataString());
        clickText(text(R.string.licenses));
        assertTrue(AppHost.texts().contains(text(R.string.licenses_body)));
        // Closes the licences dialog, so it is no longer the latest showing dialog when the
        // appearance row is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        clickText(text(R.string.appearance));
        clickText("Dark");
        // Waits for the settings screen after the theme choice before reading the dark mode flag
        // from whatever activity is current.
        AppHost.awaitFragment(SettingsFragment.class);
        assertTrue(((MainActivity) AppHost.current()).isDarkMode());
    }

    /** Job 40: Report an issue writes the log file and hands it, through the FileProvider, to an e-mail app. */
    @Test
    public void reportAnIssue() throws Exception {
        signInOnboarded();
        openSettings();
        clickText(text(R.string.report_issue));
        // Report an issue sends exactly one outside intent here, so it is the first recorded one.
        Intent mail = AppHost.OUTSIDE.get(0);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@spotlight.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The stream is a content URI from the FileProvider, whose authority is the package name
        // plus ".provider", pointing at the file under the files path.
        assertEquals("content://net.selrara.spotlight.provider/files/spotlight_logs.txt",
                String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "spotlight_logs.txt").exists());
    }

    /** Job 41: Settings, Invite friends; the referral link is shared, then copied. */
    @Test
    public void inviteFriends() throws Exception {
        // Registers an activity that accepts ACTION_SEND with text/plain before the app starts, so
        // the invite's share intent has an app to resolve to.
        installApp("com.example.messages", Intent.ACTION_SEND, "text/plain");
        signInOnboarded();
        openSettings();
        clickText(text(R.string.invite_friends));
        AppHost.awaitFragment(InviteFragment.class);
        // The referral code is "SPOT" followed by the user id. For example, uid 12 gives
        // referral_code=SPOT12.
        String link = "http://localhost:" + PORT + "/invite?referral_code=SPOT" + uid;
        AppHost.click(R.id.sendInviteBtn);
        // The share is sent only after the referral link is fetched, so the test waits until an
        // outside intent is recorded.
        AppHost.await("the share", () -> !AppHost.OUTSIDE.isEmpty());
        assertEquals(Intent.ACTION_SEND, AppHost.OUTSIDE.get(0).getAction());
        assertTrue(AppHost.OUTSIDE.get(0).getStringExtra(Intent.EXTRA_TEXT).contains(link));
        AppHost.click(R.id.copyInviteBtn);
        AppHost.await("the copy", () -> text(R.string.invite_copied).equals(toast()));
        android.content.ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Confirms that the link came from the referral endpoint.
        assertTrue(logHas("GET /users/" + uid + "/referral -> 200"));
    }

    // ---- rules ----

    /** A tap on a push the system tray showed while the app was closed: the launcher opens the article and marks it read. */
    @Test
    public void trayTapWhileClosed() throws Exception {
        signInOnboarded();
        // Clears the running app, so the launch below starts with no open activity.
        AppHost.reset();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Uses the launcher intent with the same url and notification_id extras that push() puts
        // in the data map.
        Intent tap = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                .putExtra("url", "http://localhost:" + PORT + "/articles/1014").putExtra("notification_id", "1");
        AppHost.launch(tap);
        AppHost.awaitFragment(ArticleContainerFragment.class);
        AppHost.await("the read mark", () -> logHas("PUT /notifications/" + uid + "/1/read -> 200"));
    }

    /** Clear all marks every notification read and clears the new count: the list empties and the dot goes. */
    @Test
    public void countAndDotAfterClearAll() throws Exception {
        signInOnboarded();
        AppHost.await("the bell dot", NotificationJobsTest::bellDot);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnNotifications);
        AppHost.awaitFragment(NotificationsListFragment.class);
        clickText(text(R.string.clear_all));
        // button1 is the positive button of the confirmation dialog.
        AppHost.click(android.R.id.button1);
        AppHost.await("the cleared count", () -> logHas("DELETE /notifications/" + uid + "/new/counter -> 204"));
        assertTrue(logHas("PUT /notifications/" + uid + "/read -> 200"));
        assertEquals(text(R.string.all_notification_clear_successfully), toast());
        assertFalse(bellDot());
        // This counter response is a plain object with count, not wrapped in data, so it is parsed
        // directly.
        assertEquals(0, JsonParser.parseString(api("GET", "/notifications/" + uid + "/new/counter", null))
                .getAsJsonObject().get("count").getAsInt());
        assertEquals(0, data(api("GET", "/notifications/" + uid, null)).getAsJsonArray().size());
    }

    /** No notification for a push while no one is signed in, nor for one missing its url or its id. */
    @Test
    public void pushesNotShown() throws Exception {
        SpotlightFirebaseMessagingService service = Robolectric.setupService(SpotlightFirebaseMessagingService.class);
        String url = "http://localhost:" + PORT + "/articles/1014";
        // Sent before anyone is signed in, so nothing may be posted.
        service.onMessageReceived(push("Breaking news", FIRST, url, "1"));
        signInOnboarded();
        // A push without a url, then one without an id. Both come from a signed-in user and must
        // still not be shown.
        service.onMessageReceived(push("Breaking news", FIRST, null, "1"));
        service.onMessageReceived(push("Breaking news", FIRST, url, null));
        assertEquals(0, shadowOf(notificationManager()).getAllNotifications().size());
        // The same complete push, after sign-in, is the only one that posts a notification.
        service.onMessageReceived(push("Breaking news", FIRST, url, "1"));
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
    }

    /** The weather switch, kept in the default preferences: turned back off when location is refused, kept on once granted. */
    @Test
    public void weatherSwitchSaved() throws Exception {
        signInOnboarded();
        openSettings();
        // The weather switch is stored under a key equal to the weather string resource.
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        clickText(text(R.string.weather));
        MainActivity main = (MainActivity) AppHost.current();
        // Reads the permission request that the weather tap made and answers it as denied, as the
        // system dialog would.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        AppHost.settle();
        assertTrue(AppHost.texts().contains(text(R.string.no_weather_access_display_title)));
        // The default here is true, so the check passes only if false was stored.
        assertFalse(prefs.getBoolean(text(R.string.weather), true));
        ShadowDialog.getLatestDialog().dismiss();
        // With coarse location granted, the second tap needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        clickText(text(R.string.weather));
        // The default here is false, so the check passes only if true was stored.
        assertTrue(prefs.getBoolean(text(R.string.weather), false));
    }

    // ---- helpers ----

    /**
     * A confirmed account that has finished onboarding (as the app's PUT /users/{uid}/onboarding marks it,
     * following the given "type/id" subjects), signed in on the main screen.
     */
    private void signInOnboarded(String... follows) throws Exception {
        // Creates the onboarded account before signing in.
        onboardedAccount(EMAIL, PASSWORD, follows);
        signIn(EMAIL, PASSWORD);
    }

    /**
     * Settings is reached from the profile tab's sheet.
     */
    private void openSettings() {
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnSettings);
        AppHost.awaitFragment(SettingsFragment.class);
    }

    /** The device's part: another app that takes this action and type. */
    private static void installApp(String pkg, String action, String type) throws Exception {
        // The activity is named after the package plus ".Main".
        android.content.ComponentName app = new android.content.ComponentName(pkg, pkg + ".Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        // The activity is added before its filter, because the shadow package manager attaches
        // filters to a known activity; this is why the method throws Exception.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** A push as FCM delivers it: a notification (title, body) plus the data map. */
    private static RemoteMessage push(String title, String body, String url, String notificationId) {
        // The gcm.n.e flag makes RemoteMessage report a notification part built from the
        // gcm.notification title and body keys, as FCM does for notification messages.
        RemoteMessage.Builder message = new RemoteMessage.Builder("spotlight@fcm.googleapis.com")
                .addData("gcm.n.e", "1")
                .addData("gcm.notification.title", title)
                .addData("gcm.notification.body", body);
        // A null url or id leaves the key out entirely, so the service sees a missing key rather
        // than an empty value.
        if (url != null) {
            message.addData("url", url);
        }
        if (notificationId != null) {
            message.addData("notification_id", notificationId);
        }
        return message.build();
    }

    private static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** The dot on the profile tab of the bottom navigation. */
    private static boolean bellDot() {
        MainActivity main = (MainActivity) AppHost.current();
        BadgeDrawable badge = main.getBottomNavView().getBottomNavigationView().getBadge(R.id.navigation_profile);
        // getBadge returns null if no badge was ever created for the tab, which counts as no dot.
        return badge != null && badge.isVisible();
    }

    /** Taps the shown text (scrolling lists to it, as a person would): its clickable row, or its list item. */
    private static void clickText(String text) {
        // A one-element array lets the lambda hand back the view it found.
        View[] found = new View[1];
        // Each failing poll goes through shown(), which scrolls lists, so a row below the fold
        // comes into view after a few polls.
        AppHost.await("text " + text, () -> (found[0] = shown(text)) != null);
        View v = found[0];
        // Climbs to the first clickable ancestor, but stops at a direct child of an AdapterView,
        // because list items react to item clicks and not to performClick.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            // Fires the list's OnItemClickListener with the row's position and id. A single-choice
            // dialog entry such as "Dark" is tapped this way.
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // Lets the work posted by the tap run before the next step.
        AppHost.settle(java.time.Duration.ofMillis(1500));
    }

    private static void clickSwitchOfRow(String title) {
        View[] found = new View[1];
        // Waits for the row's title, scrolling as clickText does.
        AppHost.await("row " + title, () -> (found[0] = shown(title)) != null);
        ((View) found[0].getParent()).findViewById(R.id.notiSwitch).performClick();
        AppHost.settle(java.time.Duration.ofMillis(1500));
    }

    /**
     * The latest showing dialog is searched first, so text in a dialog wins over the same text on
     * the screen behind it.
     */
    private static View shown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        if (found == null && AppHost.current() != null) {
            View root = AppHost.current().getWindow().getDecorView();
            found = find(root, text);
            // Lists are scrolled only when the text was not found, so the next poll sees new rows.
            if (found == null) {
                scrollLists(root);
            }
        }
        // Returns null when no activity is current and no dialog holds the text.
        return found;
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly. String.valueOf turns a null text into "null" instead of
        // throwing.
        return find(view, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
    }

    private static void scrollLists(View view) {
        // Only visible RecyclerViews are scrolled, and the recursion does not go inside them.
        if (view instanceof RecyclerView && view.isShown()) {
            if (view.canScrollVertically(1)) {
                // Scrolls down by half the list's height, for example 500 pixels for a 1000-pixel
                // list. At the bottom, the list jumps back to the top, so repeated polls cycle
                // through all rows.
                view.scrollBy(0, view.getHeight() / 2);
            } else {
                ((RecyclerView) view).scrollToPosition(0);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
