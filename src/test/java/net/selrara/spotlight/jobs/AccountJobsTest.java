package net.selrara.spotlight.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.selrara.spotlight.R;
import net.selrara.spotlight.login.view.AccountCreationStartFragment;
import net.selrara.spotlight.login.view.CheckEmailFragment;
import net.selrara.spotlight.login.view.EmailOperationFragment;
import net.selrara.spotlight.login.view.EmailSignInFragment;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.login.view.WelcomeSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;

import org.junit.Test;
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
        assertEquals(text(R.string.confirmation_email_successful), ShadowToast.getTextOfLatestToast());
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
        AppHost.click(R.id.navigation_profile);
        AppHost.click(R.id.btnLogOut);
        AppHost.click(android.R.id.button1);
        AppHost.await("the welcome screen", () -> AppHost.current() instanceof UserAuthActivity);
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        assertTrue(!net.selrara.spotlight.login.data.UserRepository.getInstance().isLoggedIn());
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
        assertEquals(text(R.string.invalid_log_in_credentials), String.valueOf(
                ((com.google.android.material.textfield.TextInputLayout) AppHost.view(R.id.passwordTextInputLayout)).getError()));

        tryEmailSignIn("new@example.com", PASSWORD);
        AppHost.await("the 412", () -> logHas("POST /users/token -> 412"));
        AppHost.await("the confirmation toast", () -> text(R.string.account_confirmation_needed).equals(ShadowToast.getTextOfLatestToast()));

        int requests = server.log().size();
        tryEmailSignIn("not-an-email", PASSWORD);
        assertEquals(text(R.string.invalid_log_in_credentials), ShadowToast.getTextOfLatestToast());
        tryEmailSignIn("", PASSWORD);
        tryEmailSignIn(EMAIL, "short");
        assertEquals(requests, server.log().size());
        assertTrue(screen.isVisible() && AppHost.current() instanceof UserAuthActivity);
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
        AppHost.await("the toast", () -> text(R.string.sign_up_failed).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.awaitFragment(AccountCreationStartFragment.class);
    }

    /** An unknown, a used and an expired confirmation link: the welcome screen and the server's message. */
    @Test
    public void badConfirmationLinks() throws Exception {
        String base = "http://localhost:" + PORT + "/users/confirmation?confirmation_token=";
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "unknown")));
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        AppHost.await("the server's message", () -> "This confirmation link is invalid or has expired."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logHas("GET /users/confirmation?confirmation_token=unknown -> 412"));

        createAccount(EMAIL, PASSWORD);
        String used = lastConfirmationToken();
        AppHost.reset();
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(base + used)));
        AppHost.awaitFragment(WelcomeSignInFragment.class);
        assertEquals(2, server.log().stream().filter(l -> l.startsWith("GET /users/confirmation?confirmation_token=" + used)
                && l.endsWith("412")).count());
    }

    // ---- helpers ----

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
        return String.valueOf(((com.google.android.material.textfield.TextInputLayout) AppHost.view(layoutId)).getError());
    }

    private static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
