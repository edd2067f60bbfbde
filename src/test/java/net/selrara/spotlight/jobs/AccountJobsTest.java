package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.selrara.spotlight.R;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.view.AccountCreationStartFragment;
import net.selrara.spotlight.login.view.CheckEmailFragment;
import net.selrara.spotlight.login.view.EmailOperationFragment;
import net.selrara.spotlight.login.view.EmailSignInFragment;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.login.view.WelcomeSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import robohost.AppHost;

/** Account jobs 4-13 and 44: sign-up, confirmation, sign-in (e-mail, guest, Google, Twitter, Apple), guest upgrade, log-out. */
public class AccountJobsTest extends JobTest {

    private static final String EMAIL = "reader@example.com";
    private static final String PASSWORD = "longpassword";

    /** Job 5: the welcome screen's Register, the form, the check-your-e-mail screen; the server mails a link. */
    @Test
    public void signUpByEmail() {
        signUpThroughApp(EMAIL, PASSWORD);
        assertTrue(logHas("signed up as " + EMAIL + " (unconfirmed)"));
        assertTrue(logHas("MAIL to " + EMAIL + ": confirm with confirmation_token="));
    }

    /** Job 6: the mailed link opens the app, which confirms the account and signs in with the sign-up data. */
    @Test
    public void confirmByLinkSignsIn() {
        signUpThroughApp(EMAIL, PASSWORD);
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(confirmationLink())));
        awaitMain();
        assertTrue(logHas("confirmed " + EMAIL));
        assertTrue(logHas("POST /users/token -> 200"));
    }

    /** Job 4: e-mail sign-in of a confirmed account reaches the main screen, which loads /users/me. */
    @Test
    public void signInByEmail() throws Exception {
        createAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.await("the user load", () -> logHas("GET /users/me -> 200"));
    }

    /** Job 7: "need confirmation" on the sign-in screen, then the check-e-mail screen's resend button. */
    @Test
    public void resendConfirmation() throws Exception {
        http("POST", "/users", "{\"username\":\"reader\",\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        openEmailSignIn();
        AppHost.click(R.id.needConfirmationBtn);
        AppHost.awaitFragment(EmailOperationFragment.class);
        AppHost.type(R.id.etEmail, EMAIL);
        AppHost.click(R.id.actionBtn);
        AppHost.awaitFragment(CheckEmailFragment.class);
        assertEquals(2, mailsTo(EMAIL));
        AppHost.click(R.id.resendConfirmationBtn);
        AppHost.await("the second resend", () -> mailsTo(EMAIL) == 3);
        assertEquals(text(R.string.confirmation_email_successful), toast());
    }

    /** Job 8: "forgot password", the e-mail, the check-e-mail screen; the server mails a reset token. */
    @Test
    public void passwordReset() throws Exception {
        createAccount(EMAIL, PASSWORD);
        openEmailSignIn();
        AppHost.click(R.id.forgotPasswordBtn);
        AppHost.awaitFragment(EmailOperationFragment.class);
        AppHost.type(R.id.etEmail, EMAIL);
        AppHost.click(R.id.actionBtn);
        AppHost.awaitFragment(CheckEmailFragment.class);
        assertTrue(logHas("MAIL to " + EMAIL + ": reset your password with reset_password_token="));
    }

    /** Job 9: "Continue as guest" gets a guest token and reaches the main screen. */
    @Test
    public void continueAsGuest() {
        launchApp();
        AppHost.click(R.id.continue_as_guest_button);
        awaitMain();
        assertTrue(logHas("POST /users/token/guest -> 200"));
        AppHost.await("the guest's user load", () -> logHas("GET /users/me -> 200"));
    }

    /** Job 44: the profile sheet's log-out, confirmed, returns to the welcome screen signed out. */
    @Test
    public void logOut() throws Exception {
        createAccount(EMAIL, PASSWORD);
        signIn(EMAIL, PASSWORD);
        AppHost.click(R.id.btnContinue);
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnLogOut);
        AppHost.click(android.R.id.button1);
        AppHost.await("the welcome screen", () -> AppHost.current() instanceof UserAuthActivity);
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        assertTrue(!UserRepository.getInstance().isLoggedIn());
    }

    /** Job 10: Google's sign-in result (an id token) is traded for the server's token; the main screen follows. */
    @Test
    public void signInWithGoogle() throws Exception {
        openEmailSignIn();
        googleAnswers(AppHost.awaitFragment(EmailSignInFragment.class), "g-100", "reader@gmail.example");
        awaitMain();
        assertTrue(logHas("created by google sign-in"));
        AppHost.await("the user load", () -> logHas("GET /users/me -> 200"));
    }

    /** Job 11: Twitter's authorize step answers with the account's token and secret; the app signs in with them. */
    @Test
    public void signInWithTwitter() {
        openEmailSignIn();
        AppHost.click(R.id.twitter_sign_in_button);
        twitterAnswers("tw-token-1");
        awaitMain();
        assertTrue(logHas("created by twitter sign-in"));
        AppHost.await("the user load", () -> logHas("GET /users/me -> 200"));
    }

    /** Job 12: the Apple page's redirect carries the server's token, which the app's WebView client picks up. */
    @Test
    public void signInWithApple() throws Exception {
        openEmailSignIn();
        AppHost.click(R.id.apple_sign_in_button);
        appleAnswers("");
        awaitMain();
        assertTrue(logHas("created by apple sign-in"));
        AppHost.await("the user load", () -> logHas("GET /users/me -> 200"));
    }

    /** Job 13 by e-mail: the guest banner, the account form, PUT registration; the mailed link confirms it. */
    @Test
    public void upgradeGuestByEmail() throws Exception {
        openGuestUpgrade();
        AppHost.type(R.id.etUsername, "Reader");
        AppHost.type(R.id.etEmail, EMAIL);
        AppHost.type(R.id.etPassword, PASSWORD);
        AppHost.click(R.id.nextBtn);
        AppHost.awaitFragment(CheckEmailFragment.class);
        assertTrue(logHas("registering as " + EMAIL + " (unconfirmed)"));
        http("GET", "/users/confirmation?confirmation_token=" + lastConfirmationToken(), null);
        assertTrue(http("POST", "/users/token", "{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}").contains("jwt"));
    }

    /** Job 13 with Google, Twitter and Apple: each upgrades a new guest in place and returns to the main screen. */
    @Test
    public void upgradeGuestWithThirdParties() throws Exception {
        openGuestUpgrade();
        googleAnswers(AppHost.awaitFragment(AccountCreationStartFragment.class), "g-200", "guest@gmail.example");
        awaitMain();
        assertTrue(logHas("registered with google"));

        openGuestUpgrade();
        AppHost.click(R.id.twitter_sign_in_button);
        twitterAnswers("tw-token-2");
        awaitMain();
        assertTrue(logHas("registered with twitter"));

        openGuestUpgrade();
        AppHost.click(R.id.apple_sign_in_button);
        appleAnswers(SharedPrefsUtils.getGuestTokenFromSharedPrefs());
        awaitMain();
        assertTrue(logHas("registered with apple"));
    }

    // ---- rules and error paths ----

    /** Wrong password, unknown and unconfirmed accounts (412), malformed and empty e-mails on sign-in. */
    @Test
    public void signInRefusals() throws Exception {
        createAccount(EMAIL, PASSWORD);
        http("POST", "/users", "{\"username\":\"new\",\"email\":\"new@example.com\",\"password\":\"" + PASSWORD + "\"}");
        openEmailSignIn();
        EmailSignInFragment screen = AppHost.awaitFragment(EmailSignInFragment.class);

        tryEmailSignIn(EMAIL, "wrongpassword");
        AppHost.await("the 401", () -> logHas("POST /users/token -> 401"));
        AppHost.await("its crash report", () -> logHas("bugsnag event: "));
        assertEquals(text(R.string.invalid_log_in_credentials), String.valueOf(
                ((TextInputLayout) AppHost.view(R.id.passwordTextInputLayout)).getError()));

        tryEmailSignIn("new@example.com", PASSWORD);
        AppHost.await("the 412", () -> logHas("POST /users/token -> 412"));
        AppHost.await("the confirmation toast", () -> text(R.string.account_confirmation_needed).equals(toast()));

        int requests = server.log().size();
        tryEmailSignIn("not-an-email", PASSWORD);
        assertEquals(text(R.string.invalid_log_in_credentials), toast());
        tryEmailSignIn("", PASSWORD);
        tryEmailSignIn(EMAIL, "short");
        assertEquals(requests, server.log().size());
        assertTrue(screen.isVisible() && AppHost.current() instanceof UserAuthActivity);

        AppHost.click(R.id.forgotPasswordBtn);
        AppHost.awaitFragment(EmailOperationFragment.class);
        AppHost.type(R.id.etEmail, "");
        AppHost.click(R.id.actionBtn);
        assertEquals(text(R.string.invalid_email), error(R.id.emailTextInputLayout));
        assertEquals(requests, server.log().size());
    }

    /** The sign-up form's rules (name, e-mail, password length) and a taken e-mail. */
    @Test
    public void signUpRefusals() throws Exception {
        createAccount(EMAIL, PASSWORD);
        launchApp();
        AppHost.click(R.id.register_button);
        AppHost.awaitFragment(AccountCreationStartFragment.class);
        int requests = server.log().size();
        AppHost.type(R.id.etEmail, "reader.example.com");
        AppHost.type(R.id.etPassword, "short");
        AppHost.click(R.id.nextBtn);
        assertEquals(text(R.string.invalid_name), error(R.id.userTextInputLayout));
        assertEquals(text(R.string.invalid_email), error(R.id.emailTextInputLayout));
        assertEquals(text(R.string.invalid_password), error(R.id.passwordTextInputLayout));
        assertEquals(requests, server.log().size());

        AppHost.type(R.id.etUsername, "Reader");
        AppHost.type(R.id.etEmail, EMAIL);
        AppHost.type(R.id.etPassword, PASSWORD);
        AppHost.click(R.id.nextBtn);
        AppHost.await("the refused sign-up", () -> logHas("POST /users -> 422"));
        AppHost.await("the toast", () -> text(R.string.sign_up_failed).equals(toast()));
        AppHost.awaitFragment(AccountCreationStartFragment.class);
    }

    /** An unknown and an already used confirmation link: back to the welcome screen with the server's message. */
    @Test
    public void badConfirmationLinks() throws Exception {
        String base = "http://localhost:" + PORT + "/users/confirmation?confirmation_token=";
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "unknown")));
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        AppHost.await("the server's message", () -> "This confirmation link is invalid or has expired.".equals(toast()));
        assertTrue(logHas("GET /users/confirmation?confirmation_token=unknown -> 412"));

        createAccount(EMAIL, PASSWORD);
        String used = lastConfirmationToken();
        AppHost.reset();
        ShadowToast.reset();
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(base + used)));
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        AppHost.await("the server's message", () -> "This confirmation link is invalid or has expired.".equals(toast()));
        assertTrue(logHas("GET /users/confirmation?confirmation_token=" + used + " -> 412"));
    }

    /** A guest's limits: the profile sheet offers the upgrade and no log-out or profile edit; download history is refused. */
    @Test
    public void guestLimits() {
        launchApp();
        AppHost.click(R.id.continue_as_guest_button);
        awaitMain();
        AppHost.click(R.id.btnContinue);
        AppHost.click(R.id.navigation_profile);
        assertTrue(AppHost.shown(R.id.btnUpdateGuestAccount) && !AppHost.shown(R.id.btnLogOut) && !AppHost.shown(R.id.ivEdit));
        int requests = server.log().size();
        AppHost.click(R.id.btnDownloadHistory);
        assertEquals(text(R.string.non_guest_feature_message), toast());
        assertTrue(server.log().subList(requests, server.log().size()).stream().noneMatch(l -> l.contains("download_history")));
        AppHost.click(R.id.btnUpdateGuestAccount);
        AppHost.awaitFragment(AccountCreationStartFragment.class);
        assertTrue(AppHost.texts().contains(text(R.string.updateSpotlightGuestAccountTitle)));
    }

    // ---- helpers ----

    /** A new guest, through the welcome screen and the first-run screen, then the guest banner's upgrade. */
    private void openGuestUpgrade() {
        AppHost.reset();
        UserRepository.getInstance().clearForLogout();
        launchApp();
        AppHost.click(R.id.continue_as_guest_button);
        awaitMain();
        AppHost.click(R.id.btnContinue);
        AppHost.click(R.id.tvGuestNotificationView);
        AppHost.awaitFragment(AccountCreationStartFragment.class);
    }

    /**
     * Google's part. Its sign-in activity comes from Google Play services, which this host doesn't have (the served
     * client's getSignInIntent fails without them), so the test hands the screen's launcher a PendingIntent as that
     * call's success would, then answers it as Google's activity does: a success Status and a SignInCredential
     * carrying an id token (sub, email, name), both parcelled with the served classes.
     */
    @SuppressWarnings("unchecked")
    private void googleAnswers(Fragment screen, String subject, String email) throws Exception {
        Field field = screen.getClass().getDeclaredField("googleSignInHandler");
        field.setAccessible(true);
        PendingIntent pending = PendingIntent.getActivity(screen.requireContext(), 0,
                new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
        ((ActivityResultLauncher<IntentSenderRequest>) field.get(screen))
                .launch(new IntentSenderRequest.Builder(pending).build());
        String claims = "{\"sub\":\"" + subject + "\",\"email\":\"" + email + "\",\"name\":\"Reader\"}";
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        Constructor<SignInCredential> make =
                SignInCredential.class.getDeclaredConstructor(String.class,
                        String.class, String.class, String.class, Uri.class, String.class, String.class, String.class,
                        PublicKeyCredential.class);
        make.setAccessible(true);
        Intent result = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(
                Status.RESULT_SUCCESS, result, "status");
        SafeParcelableSerializer.serializeToIntentExtra(
                make.newInstance(email, "Reader", null, null, null, null, idToken, null, null), result, "sign_in_credential");
        ComponentActivity activity = (ComponentActivity) AppHost.current();
        activity.getActivityResultRegistry().dispatchResult(
                shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
        AppHost.settle();
    }

    /** Twitter's part: its authorize activity answers OK with the account's token, secret, id and screen name. */
    private void twitterAnswers(String token) {
        Intent request = AppHost.OUTSIDE.stream()
                .filter(i -> "com.twitter.sdk.android.core.identity.AUTHORIZE".equals(i.getAction()))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError("no Twitter authorize step"));
        shadowOf(AppHost.current()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("tk", token).putExtra("ts", token + "-secret")
                .putExtra("user_id", 42L).putExtra("screen_name", "reader"));
        AppHost.settle();
    }

    /**
     * The Apple page's part: the WebView doesn't load pages here, so the test posts what the app's WebView posts
     * (the guest token for an upgrade), follows the page's link to the server's redirect, and hands that URL to the
     * app's WebView client as the WebView would.
     */
    private void appleAnswers(String guestToken) throws Exception {
        String page = form("/auth/apple", guestToken.isEmpty() ? "" : "guest_token="
                + URLEncoder.encode(guestToken, "UTF-8"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        HttpURLConnection c = (HttpURLConnection) new URL(link.group(1).replace("&amp;", "&"))
                .openConnection();
        c.setInstanceFollowRedirects(false);
        String redirect = c.getHeaderField("Location");
        WebView webView = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(redirect); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        AppHost.settle();
    }

    private static String form(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection)
                new URL("http://localhost:" + PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void signUpThroughApp(String email, String password) {
        launchApp();
        AppHost.click(R.id.register_button);
        AppHost.awaitFragment(AccountCreationStartFragment.class);
        AppHost.type(R.id.etUsername, "Reader");
        AppHost.type(R.id.etEmail, email);
        AppHost.type(R.id.etPassword, password);
        AppHost.click(R.id.nextBtn);
        AppHost.awaitFragment(CheckEmailFragment.class);
    }

    private void openEmailSignIn() {
        launchApp();
        AppHost.click(R.id.spotlight_sign_in_button);
        AppHost.awaitFragment(EmailSignInFragment.class);
    }

    private void tryEmailSignIn(String email, String password) {
        AppHost.type(R.id.etEmail, email);
        AppHost.type(R.id.etPassword, password);
        AppHost.click(R.id.signInBtn);
    }

    private void awaitMain() {
        AppHost.await("the main screen", () -> AppHost.current() instanceof MainActivity);
    }

    private String confirmationLink() {
        return "http://localhost:" + PORT + "/users/confirmation?confirmation_token=" + lastConfirmationToken();
    }

    private long mailsTo(String email) {
        return server.log().stream().filter(l -> l.startsWith("MAIL to " + email + ": confirm")).count();
    }

    private static String error(int layoutId) {
        return String.valueOf(((TextInputLayout) AppHost.view(layoutId)).getError());
    }
}
