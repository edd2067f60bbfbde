/*
 * Drives the profile, premium, contest, help and saved-list screens end to end under Robolectric
 * through AppHost and the JobTest base. Most tests create an onboarded account, sign in, and act
 * from the profile tab's sheet. Each outcome is checked on the screen, in the request and mail log
 * that logHas searches, and in what api returns afterwards. The premium tests prepare the store's
 * offerings with storeOfferings before opening the plans screen, and one of them also changes the
 * Purchases customer. This file's clickText searches only the current activity's window, and its
 * scrollLists scrolls down without returning to the top.
 */
package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.Store;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import net.selrara.spotlight.R;
import net.selrara.spotlight.billing.view.CancelSubscriptionFragment;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.billing.view.PremiumOptionsFragment;
import net.selrara.spotlight.bookmarks.view.BookmarkFragment;
import net.selrara.spotlight.liked_articles.view.LikedArticleFragment;
import net.selrara.spotlight.login.view.AccountCreationStartFragment;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.login.view.WelcomeSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.recently_read.view.RecentlyReadFragment;
import net.selrara.spotlight.settings.view.SettingsFragment;
import net.selrara.spotlight.special.view.BracketsFragment;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import robohost.AppHost;

/** Profile, premium and list jobs 42, 43, 45, 46, 48-51: account deletion, profile edit, plans, brackets, help, lists. */
public class ProfileJobsTest extends JobTest {

    /**
     * Every test in this class uses this account, except the guest test, which signs in as no one.
     */
    private static final String EMAIL = "profile@example.com";
    private static final String PASSWORD = "longpassword";
    /**
     * The title the lists are expected to show for article 1001, which the tests like, bookmark or
     * record as read.
     */
    private static final String TITLE = "Ferry schedule expands as waterfront traffic grows";

    /** Job 42: Settings' "delete account", confirmed, signs out; the next sign-in undoes the deletion ("welcome back"). */
    @Test
    public void deleteAccountAndUndoOnNextSignIn() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnSettings);
        AppHost.awaitFragment(SettingsFragment.class);
        clickText(text(R.string.delete_account));
        // Confirms the deletion in the dialog.
        AppHost.click(android.R.id.button1);
        AppHost.await("the deletion mail", () -> logHas("MAIL to " + EMAIL + ": account " + uid + " will be deleted"));
        AppHost.await("the goodbye", () -> shows(text(R.string.check_email_for_delete_account)));
        // Dismisses the goodbye dialog, which takes the user back to the welcome sign-in screen in
        // UserAuthActivity.
        AppHost.click(android.R.id.button1);
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        assertTrue(AppHost.current() instanceof UserAuthActivity);

        // Clears the app so that the next sign-in starts fresh, as after a restart.
        AppHost.reset();
        signIn(EMAIL, PASSWORD);
        AppHost.await("the undo", () -> logHas("account " + uid + " cancelled its deletion"));
        AppHost.await("the welcome back", () -> shows(text(R.string.account_no_longer_deleted)));
        // Cancelling the deletion removes the deletion timestamp from the user, so the field is
        // absent.
        assertFalse(data(api("GET", "/users/me", null)).getAsJsonObject().has("account_deletion_asked_at"));
    }

    /** Job 43: the edit dialog saves name and avatar (from the host's photo picker), then e-mail and password confirmed by the current one. */
    @Test
    public void editProfile() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.ivEdit);
        AppHost.type(R.id.etUsername, "Renamed Reader");
        AppHost.click(R.id.fabEditProfile);
        // The photo picker is the latest outside intent.
        Intent picker = AppHost.OUTSIDE.get(AppHost.OUTSIDE.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Hands the picked photo's URI back to the current activity, as the picker would.
        shadowOf(AppHost.current()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo()));
        AppHost.settle();
        AppHost.click(android.R.id.button1);
        AppHost.await("the saved profile", () -> text(R.string.profile_updated_successfully).equals(toast()));
        JsonObject me = data(api("GET", "/users/me", null)).getAsJsonObject();
        assertEquals("Renamed Reader", me.get("username").getAsString());
        // The avatar is stored under avatars/<uid>/ on the local server. Only this prefix is
        // checked.
        assertTrue(me.get("avatar").getAsString().startsWith("http://localhost:" + PORT + "/avatars/" + uid + "/"));

        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.ivEdit);
        AppHost.type(R.id.etEmail, "renamed@example.com");
        AppHost.type(R.id.etPassword, "newpassword1");
        AppHost.type(R.id.etChangedPassword, "newpassword1");
        AppHost.click(android.R.id.button1);
        // Changing the e-mail or the password asks for the current password first.
        AppHost.await("the confirmation dialog", () -> shows(text(R.string.confirm_your_password)));
        // The current password goes into R.id.etPassword again, now with the confirmation dialog
        // showing.
        AppHost.type(R.id.etPassword, PASSWORD);
        AppHost.click(android.R.id.button1);
        AppHost.await("the pending e-mail toast", () -> String.valueOf(toast()).contains("renamed@example.com"));
        assertTrue(logHas("MAIL to renamed@example.com: confirm with confirmation_token=") && logHas("account " + uid + " changed its password"));
        // The new password works together with the old e-mail, so the password change is already
        // applied while the e-mail change waits for its confirmation mail.
        assertTrue(http("POST", "/users/token", "{\"email\":\"" + EMAIL + "\",\"password\":\"newpassword1\"}").contains("jwt"));
    }

    /** Job 45: the profile sheet's upgrade shows the server's plans; a select reports the intent and the store refuses the unpaid purchase. */
    @Test
    public void premiumPlansAndRefusedPurchase() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        // The store's offerings must be in place before the plans screen opens, or the screen
        // closes with an error, as in premiumGateUnpaid.
        storeOfferings();
        openPlans();
        AppHost.await("the plans", () -> shows("Premium Plus") && shows("$7.99/month") && shows(text(R.string.select_plan)));
        AppHost.click(R.id.selectBtn);
        AppHost.await("the refusal", () -> text(R.string.premium_subscription_error_msg).equals(toast()));
        // After the refusal, the plans activity closes and the main screen is current again.
        AppHost.await("the plans screen closing", () -> AppHost.current() instanceof MainActivity);
        assertTrue(logHas("POST /subscriptions/" + uid + "/intents -> 200"));
        assertTrue(logHas("purchase intent of user " + uid + ": select premium_plus_monthly"));
        // The refused purchase leaves the user without premium.
        assertFalse(data(api("GET", "/users/me", null)).getAsJsonObject().getAsJsonObject("subscription").get("premium").getAsBoolean());
    }

    /** Job 45, paid branch (set only here, in the store stand-in's customer): the current plan's "cancel" leads to the cancel screen. */
    @Test
    public void premiumCancelScreenForPaidCustomer() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        storeOfferings();
        // Adds an active "premium" entitlement to the customer info passed to the callback. The
        // plans screen opened next is expected to see this customer as paid and offer "cancel".
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                customerInfo.getEntitlements().getActive().put("premium",
                        new EntitlementInfo("premium", true, Store.PLAY_STORE, "premium_monthly", "monthly"));
            }

            // Errors are ignored; the test then fails on the cancel screen instead.
            @Override
            public void onError(PurchasesError error) {
            }
        });
        openPlans();
        clickText(text(R.string.cancel_plan));
        AppHost.awaitFragment(CancelSubscriptionFragment.class);
        assertTrue(shows(text(R.string.finish_cancelling_android_sub_msg)));
        // The cancel intent names premium_monthly, the product id given in the entitlement above.
        assertTrue(logHas("purchase intent of user " + uid + ": cancel premium_monthly"));
        AppHost.click(R.id.goToSubscriptionsBtn);
        // The store's subscription page is the latest outside intent.
        Intent store = AppHost.OUTSIDE.get(AppHost.OUTSIDE.size() - 1);
        assertTrue(String.valueOf(store.getData()).contains("subscriptions"));
    }

    /** Job 46: the toolbar's brackets icon opens the contest page with the user's referral parameter. */
    @Test
    public void bracketsChallenge() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.ivBrackets);
        BracketsFragment brackets = AppHost.awaitFragment(BracketsFragment.class);
        WebView web = brackets.getView().findViewById(R.id.wvBrackets);
        // The page loads after the bracket challenge request, so the test waits until the WebView
        // has a loaded url.
        AppHost.await("the contest page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The referral parameter is "SPOT" plus the user id, the same code the invite link uses.
        assertEquals("http://localhost:" + PORT + "/contests/bracket?tref=SPOT" + uid, shadowOf(web).getLastLoadedUrl());
        assertTrue(logHas("GET /contests/" + uid + "/bracket_challenge -> 200"));
    }

    /** Job 48: the profile sheet's help opens the mail app addressed to support. */
    @Test
    public void helpMail() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnHelp);
        Intent mail = AppHost.OUTSIDE.get(AppHost.OUTSIDE.size() - 1);
        // A SENDTO intent with a bare mailto: URI lets only mail apps answer it. The address
        // travels in EXTRA_EMAIL.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", String.valueOf(mail.getData()));
        assertEquals(text(R.string.spotlight_support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Job 49: recently read shows the server's reads; "clear all" empties it. */
    @Test
    public void recentlyReadShownAndCleared() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        // Records a half-read visit to article 1001 before sign-in, so the list has one entry when
        // it opens.
        api("PATCH", "/history/" + uid + "/read_articles/read-1001", "{\"article_id\":\"1001\",\"reading_time\":\"30\","
                + "\"scrollness\":\"0.5\",\"current_scrollness\":\"0.5\",\"finished\":\"false\",\"instance_id\":\"instance-1001\"}");
        listShownAndCleared(R.id.btnRecentlyRead, RecentlyReadFragment.class, "/users/" + uid + "/read_articles",
                R.string.all_recently_read_clear_successfully);
    }

    /** Job 50: the liked list shows the server's likes; "clear all" empties it, for good, and leaves the bookmarks. */
    @Test
    public void likedShownAndCleared() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        // Both likes and bookmarks article 1001, so the test can check that clearing likes leaves
        // the bookmark in place.
        api("PUT", "/articles/1001/like", null);
        api("PUT", "/users/" + uid + "/bookmarks/articles/1001", null);
        listShownAndCleared(R.id.btnLiked, LikedArticleFragment.class, "/users/" + uid + "/liked_articles",
                R.string.all_liked_articles_clear_successfully);
        // Leaves the list and opens it again, so the empty view must come from the cleared server
        // state, not the list already on screen.
        AppHost.click(R.id.ivBack);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnLiked);
        AppHost.await("the empty list", () -> shows(text(R.string.empty_view_liked_button_text)));
        assertTrue(api("GET", "/users/" + uid + "/bookmarks/articles", null).contains(TITLE));
    }

    /** Job 51: the bookmarks list shows the server's bookmarks; "clear all" empties it. */
    @Test
    public void bookmarksShownAndCleared() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        api("PUT", "/users/" + uid + "/bookmarks/articles/1001", null);
        listShownAndCleared(R.id.btnBookmarks, BookmarkFragment.class, "/users/" + uid + "/bookmarks/articles",
                R.string.all_bookmarked_articles_clear_successfully);
    }

    /** Text typed into the bookmarks' search that is no pattern, such as a lone "(", is matched as typed. */
    @Test
    public void bookmarksSearchedAsTyped() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        api("PUT", "/users/" + uid + "/bookmarks/articles/1001", null);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnBookmarks);
        AppHost.awaitFragment(BookmarkFragment.class);
        AppHost.await("the article", () -> shows(TITLE));
        ((MainActivity) AppHost.current()).getToolbar().getToolbarSearchView().setQuery("(", false);
        AppHost.await("no match", () -> shows(text(R.string.no_search_results_found)) && !shows(TITLE));
    }

    // ---- rules ----

    /** The server refuses an e-mail change confirmed with a wrong current password, and one to a taken e-mail; a wrong one keeps the old password. */
    @Test
    public void profileChangeRefusals() throws Exception {
        createAccount("taken@example.com", PASSWORD);
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);

        // A wrong current password is refused with 403.
        editAndConfirm(R.id.etEmail, "new@example.com", null, "wrongpassword");
        AppHost.await("the refusal", () -> text(R.string.profile_email_update_error).equals(toast()));
        assertTrue(logHas("PATCH /users/" + uid + "/email -> 403"));

        editAndConfirm(R.id.etEmail, "taken@example.com", null, PASSWORD);
        AppHost.await("the refusal", () -> logHas("PATCH /users/" + uid + "/email -> 422"));
        AppHost.await("the toast", () -> text(R.string.profile_email_update_error).equals(toast()));

        // A wrong current password for a password change is also refused with 403.
        editAndConfirm(R.id.etPassword, "newpassword1", "newpassword1", "wrongpassword");
        AppHost.await("the refusal", () -> logHas("PATCH /users/" + uid + "/password -> 403"));
        AppHost.await("the toast", () -> text(R.string.profile_password_update_error).equals(toast()));
        // None of the refusals sends a confirmation mail or logs a password change.
        assertFalse(logHas("MAIL to new@example.com") || logHas("changed its password"));
        assertEquals(EMAIL, data(api("GET", "/users/me", null)).getAsJsonObject().get("email").getAsString());
        // The original password still works.
        assertTrue(http("POST", "/users/token", "{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}").contains("jwt"));
    }

    /** A guest has no profile edit or log-out, gets the account dialog in place of the brackets (its update button opens account creation), and can't buy a plan. */
    @Test
    public void guestsKeptFromProfileScreens() throws Exception {
        launchApp();
        AppHost.click(R.id.continue_as_guest_button);
        // Passes the guest notice that follows continue_as_guest_button.
        AppHost.click(R.id.btnContinue);
        AppHost.click(R.id.ivBrackets);
        AppHost.await("the account dialog", () -> shows(text(R.string.guest_message_for_brackets)));
        // The dialog's positive button leads to account creation.
        AppHost.click(android.R.id.button1);
        AppHost.awaitFragment(AccountCreationStartFragment.class);
        // Goes back to the main screen so the profile tab can be checked.
        AppHost.current().onBackPressed();
        AppHost.click(R.id.navigation_profile);
        // A guest sees neither the edit icon nor log-out.
        assertFalse(AppHost.shown(R.id.ivEdit) || AppHost.shown(R.id.btnLogOut));
        storeOfferings();
        openPlans();
        AppHost.click(R.id.selectBtn);
        AppHost.await("the account dialog", () -> shows(text(R.string.guest_premium_message)));
        // Guests never reach the server for the contest or a purchase intent.
        assertFalse(logHas("/bracket_challenge") || logHas("/intents"));
    }

    /** Unpaid: the sheet offers the upgrade, not a subscription status; with no plans from the store the plans screen closes. */
    @Test
    public void premiumGateUnpaid() throws Exception {
        onboardedAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        // storeOfferings is not called here, so the plans screen gets no plans.
        AppHost.click(R.id.navigation_profile);
        assertFalse(AppHost.shown(R.id.btnSubscriptionStatus));
        AppHost.click(R.id.btnUpgrade);
        AppHost.await("the refusal", () -> text(R.string.premium_subscription_error_msg).equals(toast()));
        AppHost.await("the plans screen closing", () -> AppHost.current() instanceof MainActivity);
        // Without plans, no subscription request is made.
        assertFalse(logHas("/subscriptions/"));
    }

    // ---- helpers ----

    /** Opens the profile editor, types into one field (and the repeat of a new password), saves and confirms with a password. */
    private void editAndConfirm(int field, String value, String repeat, String currentPassword) {
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.ivEdit);
        AppHost.type(field, value);
        // A null repeat skips the repeat field, which e-mail changes leave empty.
        if (repeat != null) AppHost.type(R.id.etChangedPassword, repeat);
        // Saves the edit, which opens the confirmation dialog awaited next.
        AppHost.click(android.R.id.button1);
        AppHost.await("the confirmation dialog", () -> shows(text(R.string.confirm_your_password)));
        AppHost.type(R.id.etPassword, currentPassword);
        AppHost.click(android.R.id.button1);
    }

    private void listShownAndCleared(int row, Class<? extends Fragment> screen, String path, int clearedToast) throws Exception {
        // Signs in here, so callers seed the list through api before calling.
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(row);
        AppHost.awaitFragment(screen);
        AppHost.await("the article", () -> shows(TITLE));
        // The icon at the end of the search opens the clear-all confirmation, which button1
        // accepts.
        AppHost.click(R.id.ivIconToEndOfSearch);
        AppHost.click(android.R.id.button1);
        AppHost.await("the clear", () -> logHas("DELETE " + path + " -> 204"));
        AppHost.await("the toast", () -> text(clearedToast).equals(toast()));
        assertFalse(shows(TITLE));
        // Matches the compact JSON text, so an empty list reads exactly "data":[].
        assertTrue(api("GET", path, null).contains("\"data\":[]"));
    }

    private void openPlans() {
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnUpgrade);
        // Waits for the plans activity and then for its fragment, because the fragment is attached
        // after the activity becomes current.
        AppHost.await("the plans screen", () -> AppHost.current() instanceof PremiumOptionsActivity);
        AppHost.awaitFragment(PremiumOptionsFragment.class);
    }

    /** A picture in the device's storage, as the photo picker hands it back. */
    private static Uri photo() throws Exception {
        // createTempFile gives a new unique file for each call.
        File file = File.createTempFile("avatar", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the shown text, scrolling lists to it as a person would. */
    private static void clickText(String text) {
        // Searches only the current activity's window, not dialogs. Lists are scrolled before a
        // failing poll returns, so the next poll sees new rows.
        AppHost.await("text " + text, () -> {
            if (textView(AppHost.current().getWindow().getDecorView(), text) != null) return true;
            scrollLists(AppHost.current().getWindow().getDecorView());
            return false;
        });
        // Finds the view again after the wait, because the lambda keeps no reference to it.
        View v = textView(AppHost.current().getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // Uses performClick on the nearest clickable ancestor. Unlike the notifications tests'
        // clickText, there is no item-click path for AdapterView rows.
        v.performClick();
        AppHost.settle(Duration.ofMillis(1500));
    }

    /**
     * Exact match on the whole text.
     */
    private static TextView textView(View view, String text) {
        return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    private static void scrollLists(View view) {
        // Scrolls half the height plus one, so even a list 0 or 1 pixel high moves: height 1 gives
        // 0 + 1 = 1 pixel. It never scrolls back up, and unlike the notifications tests' version
        // it also recurses into the RecyclerView's children.
        if (view instanceof RecyclerView && view.isShown()) ((RecyclerView) view).scrollBy(0, view.getHeight() / 2 + 1);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
    }
}
