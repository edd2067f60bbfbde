package net.selrara.spotlight.jobs;

import android.content.Intent;

import net.selrara.spotlight.R;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.view.EmailSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;
import robohost.AppHost;

/** Base of the job tests: a fresh API replacement per test, and the app started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** Where the string settings point (18089); a private copy of the tree may move both. */
    protected static final int PORT = Integer.getInteger("api.port", 18089);
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(PORT);
    }

    @After
    public void stopAll() {
        AppHost.reset();
        // The app's singletons outlive a test in Robolectric's sandbox: end the session as log-out does.
        UserRepository.getInstance().clearForLogout();
        server.stop();
    }

    /** Taps the launcher icon. */
    protected void launchApp() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /** A confirmed account, made as a person would: sign up through the API, then open the mailed link. */
    protected void createAccount(String email, String password) throws Exception {
        http("POST", "/users", "{\"username\":\"" + email.split("@")[0] + "\",\"email\":\"" + email
                + "\",\"password\":\"" + password + "\"}");
        String token = lastConfirmationToken();
        http("GET", "/users/confirmation?confirmation_token=" + token, null);
    }

    /** The confirmation token that the API replacement last mailed (written to its log). */
    protected String lastConfirmationToken() {
        String token = null;
        for (String line : server.log()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("confirmation_token=(\\w+)").matcher(line);
            if (m.find()) {
                token = m.group(1);
            }
        }
        return token;
    }

    /** Signs in through the welcome and e-mail sign-in screens and waits for the main screen. */
    protected void signIn(String email, String password) {
        launchApp();
        AppHost.click(R.id.spotlight_sign_in_button);
        AppHost.awaitFragment(EmailSignInFragment.class);
        AppHost.type(R.id.etEmail, email);
        AppHost.type(R.id.etPassword, password);
        AppHost.click(R.id.signInBtn);
        AppHost.await("the main screen", () -> AppHost.current() instanceof MainActivity);
    }

    protected static String http(String method, String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://localhost:" + PORT + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    protected boolean logHas(String text) {
        return server.log().stream().anyMatch(line -> line.contains(text));
    }
}
