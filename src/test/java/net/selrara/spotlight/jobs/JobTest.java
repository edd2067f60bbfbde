package net.selrara.spotlight.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.Period;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;
import com.google.gson.JsonParser;

import net.selrara.spotlight.R;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.view.EmailSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;
import robohost.AppHost;

/** Base of the job tests: a fresh API replacement per test, and the app started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** Where the string settings point (18089); a private copy of the tree may move both. */
    protected static final int PORT = Integer.getInteger("api.port", 18089);
    protected ApiServer server;
    /** The account's token and id, for the test's own calls through api() (see session()). */
    protected String token, uid;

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

    /** Signs the account in through the API for the test's own calls: its token and id. */
    protected void session(String email, String password) throws Exception {
        token = data(http("POST", "/users/token", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}"))
                .getAsJsonObject().get("jwt").getAsString();
        uid = data(api("GET", "/users/me", null)).getAsJsonObject().get("_id").getAsString();
    }

    /** Onboarding finished with these "type/id" follows, as the app's PUT /users/{uid}/onboarding records them. */
    protected void onboard(String email, String password, String... follows) throws Exception {
        session(email, password);
        StringBuilder feeds = new StringBuilder();
        for (String f : follows) {
            String[] p = f.split("/");
            feeds.append(feeds.length() == 0 ? "" : ",").append("{\"subject_type\":\"").append(p[0])
                    .append("\",\"subject_id\":\"").append(p[1]).append("\"}");
        }
        api("PUT", "/users/" + uid + "/onboarding", "{\"user_feeds\":[" + feeds + "]}");
    }

    /** A confirmed account that finished onboarding with these "type/id" follows, signed in through the API. */
    protected void onboardedAccount(String email, String password, String... follows) throws Exception {
        createAccount(email, password);
        onboard(email, password, follows);
    }

    /** A call with the account's token, as the app makes it. */
    protected String api(String method, String path, String json) throws Exception {
        java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder(
                        java.net.URI.create("http://localhost:" + PORT + path))
                .header("Authorization", token).header("Content-Type", "application/json")
                .method(method, json == null ? java.net.http.HttpRequest.BodyPublishers.noBody()
                        : java.net.http.HttpRequest.BodyPublishers.ofString(json))
                .build();
        return java.net.http.HttpClient.newHttpClient().send(request, java.net.http.HttpResponse.BodyHandlers.ofString()).body();
    }

    protected static JsonElement data(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("data");
    }

    /** The text of the latest toast; the app's toasts carry their own view (SnackAndToastUtils). */
    protected static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        TextView tv = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tvToast);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static boolean shows(String text) {
        return AppHost.texts().stream().anyMatch(t -> t.contains(text));
    }

    /** The store's offerings, as RevenueCat's host would hand them over, for the plans the server offers. */
    protected static void storeOfferings() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                offerings.getAll().put("premium_regular", offering("premium", "$4.99", "$49.99"));
                offerings.getAll().put("premium_student", offering("premium_student", "$2.49", "$24.99"));
                offerings.getAll().put("premium_plus_regular", offering("premium_plus", "$7.99", "$79.99"));
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
    }

    private static Offering offering(String product, String monthly, String yearly) {
        return new Offering(
                new Package(new StoreProduct(product + "_monthly:monthly", new Price(monthly), new Period(Period.Unit.MONTH))),
                new Package(new StoreProduct(product + "_yearly:yearly", new Price(yearly), new Period(Period.Unit.YEAR))));
    }

    /** The first view in the tree that shows and passes the test, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, java.util.function.Predicate<View> test) {
        if (!v.isShown()) {
            return null;
        }
        if (test.test(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
