/*
 * Hosts the sign-in and sign-up screens and turns each authentication outcome into navigation,
 * toasts or snackbars. At creation it reads the launch intent's extras to pick the first route and
 * hands any article URI and notification id to the view model. It observes one event stream per
 * provider (Google, Twitter, Apple) and per native step (login, sign-up confirmation, user
 * lookup), and most successful paths meet at fetching user info and then starting the main
 * activity. Fragments change how loading is shown through setLoadingAspect, and the
 * confirmation-path flag set by one observer changes both login-failure handling and back
 * navigation.
 */
package net.selrara.spotlight.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.ExceptionPair;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.databinding.ActivityAuthBinding;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.ConfirmationLinkErrorResponse;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.viewmodel.BaseUserViewModelFactory;
import net.selrara.spotlight.login.viewmodel.UserAuthViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Activity for the authentication flow; as a SnackBarContainer it supplies its root coordinator
 * layout so network-down snackbars have a place to attach.
 */
public class UserAuthActivity extends BaseActivity implements SnackBarContainer {

    /**
     * Created by setViewModel through a factory that wraps the UserRepository singleton; every
     * observer and routing call depends on it.
     */
    private UserAuthViewModel viewModel;
    /**
     * Null until setBinding runs, which is why getProgressBar checks it.
     */
    private ActivityAuthBinding binding;
    /**
     * Starts false and is set to true only when a sign-up confirmation result arrives; after that,
     * a failed login goes back to email sign-in and back on EmailSignInFragment closes the whole
     * task.
     */
    private boolean isEmailSignUpConfirmationPath;
    /**
     * Optional fragment-supplied loading display; when it is null, displayContent does nothing.
     */
    private LoadingAspect loadingAspect;

    /**
     * handleSignIn checks only whether this key is present in the extras, never its value.
     */
    public static final String IS_GUEST_CREATE_ACCOUNT_KEY = "isGuestCreateAccount";

    public static final int MIN_PASSWORD_LENGTH = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the theme is in place before any views are
        // inflated.
        setAppTheme();
        super.onCreate(savedInstanceState);
        // The three calls after init all dereference viewModel, so it must already be assigned
        // when they run.
        init(savedInstanceState);
        handleSignIn();
        setArticleUri();
        setNotificationId();
    }

    @Override
    public void setViewModel() {
        BaseUserViewModelFactory factory = new BaseUserViewModelFactory(UserRepository.getInstance());
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        viewModel = provider.get(UserAuthViewModel.class);
    }

    @Override
    public void setBinding() {
        // Inflates the layout, sets it as the content view and keeps the generated binding;
        // initBackgroundColor must come after this because it reads binding.rlAuth.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auth);
        initBackgroundColor();
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public void setObservables() {
        viewModel.getSignInTypeEvent().observe(this, userAuthTypeEvent -> {
            // When isSavedInstanceStateReturn() is true, the event is returned unconsumed, so a
            // recreated activity does not route a second time.
            if (isSavedInstanceStateReturn()) {
                return;
            }

            Boolean success = userAuthTypeEvent.getContentIfNotHandled();
            if (success != null) {
                // True means the user can go straight to the main activity; false hands routing
                // back to the view model.
                if (success) {
                    FragActivityUtils.startMainActivity(this, viewModel.getMainIntent(this));
                } else {
                    viewModel.handleActivityRouting(this);
                }
            }
        });

        viewModel.getGoogleLoginErrorEvent().observe(this, errorPairEvent -> {
            // Restores the fragment's content first so no spinner is left showing behind the
            // toast; peekContent logs the exception and its extra text without marking the event
            // handled.
            displayContent();
            LoggingUtils.logError(TAG, "Google sign-in fail", errorPairEvent.peekContent().first,
                    errorPairEvent.peekContent().second);
            SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                    getString(R.string.google_sign_in_error_occurred));
        });

        // A credential is processed only once; a null credential is still reported as an error.
        viewModel.getGoogleSignInEvent().observe(this, signInCredentialEvent -> {
            if (signInCredentialEvent.getContentIfNotHandled() != null
                    || signInCredentialEvent.peekContent() == null) {
                handleGoogleSignInResult(signInCredentialEvent.peekContent());
            }
        });

        viewModel.getGoogleUpdateEvent().observe(this, signInCredentialEvent -> {
            // Same consume-once rule as the sign-in credential, but this credential upgrades a
            // guest account instead of signing in.
            if (signInCredentialEvent.getContentIfNotHandled() != null
                    || signInCredentialEvent.peekContent() == null) {
                handleGoogleUpdateResult(signInCredentialEvent.peekContent());
            }
        });

        viewModel.getGoogleAuthTokenEvent().observe(this, authTokenResultEvent -> {
            Result<String> result = authTokenResultEvent.getContentIfNotHandled();
            if (result != null) {
                // On success, handle3rdPartySignIn shows the welcome fragment's spinner and
                // requests user info, and the answer comes back through getUserPairResult.
                if (result instanceof Result.Success) {
                    handle3rdPartySignIn(AuthType.GOOGLE);
                } else {
                    Result.Error error = (Result.Error) result;
                    // The network-down snackbar takes precedence; the content view and the generic
                    // toast are used only when that helper returns false for this error.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        displayContent();
                        SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                                getString(R.string.google_sign_in_error_occurred));
                    }
                }
            }
        });

        viewModel.getTwitterAccountAuthenticatedResult().observe(this, tokenResultEvent -> {
            // Content is restored before the result is checked, so the spinner is cleared even
            // when the event was already handled.
            displayContent();
            Result<String> result = tokenResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    handle3rdPartySignIn(AuthType.TWITTER);
                } else {
                    Result.Error error = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                                getString(R.string.twitter_sign_in_error_occurred));
                        displayContent();
                    }
                }
            }
        });

        viewModel.getAppleAuthTokenEvent().observe(this, authResultEvent -> {
            Result result = authResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // The token is taken from the success data's toString and used to rebuild the
                    // API service with token auth; user info is requested only from the callback,
                    // after that rebuild.
                    String token = ((Result.Success<Object>) result).getData().toString();
                    RestClient.getInstance().buildApiServiceWithTokenAuth(token,
                            () -> handle3rdPartySignIn(AuthType.APPLE));
                } else {
                    Result.Error error = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                                getString(R.string.apple_sign_in_error_occurred));
                    }
                }
            }
        });

        viewModel.getTwitterSignInErrorEvent().observe(this, errorPairEvent -> {
            displayContent();
            LoggingUtils.logError(TAG, "Twitter sign-in fail", errorPairEvent.peekContent().first,
                    errorPairEvent.peekContent().second);
            SnackAndToastUtils.showErrorToast(this, getString(R.string.twitter_sign_in_error_occurred));
        });

        viewModel.getUserPairResult().observe(this, resultEvent -> {
            Result result = resultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // The auth type is the pair's second element and is written to shared
                    // preferences only on this success path.
                    AuthType authType = ((Result.Success<Pair<User, AuthType>>) result).getData().second;
                    SharedPrefsUtils.writeLastKnownUserAuthTypeToSharedPrefs(authType);
                    startMainActivityForAuthType(authType);
                } else {
                    // On an error, or when the event was already handled, the main activity is
                    // still started, using the view model's current auth type, and nothing is
                    // written to preferences.
                    startMainActivityForAuthType(viewModel.getAuthType());
                }
            } else {
                startMainActivityForAuthType(viewModel.getAuthType());
            }
        });

        viewModel.getSignUpConfirmationResult().observe(this, signUpConfirmationResultEvent -> {
            Result result = signUpConfirmationResultEvent.getContentIfNotHandled();
            if (result != null) {
                // Set before branching, so the flag holds for both success and error outcomes.
                isEmailSignUpConfirmationPath = true;
                UtilsForViews.handleViewDisplays(View.GONE, getProgressBar());
                if (result instanceof Result.Success) {
                    //Null check input
                    String email = SharedPrefsUtils.getLastKnownSignUpEmail();
                    String password = SharedPrefsUtils.getLastKnownSignUpPassword();

                    // The stored sign-up credentials are needed for an automatic login; if either
                    // is missing or empty, the user is sent to the email sign-in form instead.
                    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                        hideSpotlightLoading();
                        FragActivityUtils.swapFragments(this, new EmailSignInFragment(), true,
                                R.anim.up_enter, R.anim.down_exit);
                    } else {
                        // Its outcome arrives in the getLogInResult observer, which also relies on
                        // the confirmation flag set above.
                        viewModel.login(email, password);
                    }

                } else {
                    hideSpotlightLoading();
                    Result.Error error = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        try {
                            // The error's first extra object is read as the URL of a
                            // confirmation-link error endpoint; a GET with a JSON Accept header
                            // fetches the server's explanation.
                            String url = ((String[]) error.getErrorObjects())[0];
                            //noinspection ConstantConditions
                            Request request = new Request.Builder().addHeader("Accept", "application/json")
                                    .url(new URL(url.toString())).build();

                            // The call is enqueued and runs asynchronously, so goToWelcomeScreen
                            // below runs before any response arrives, and OkHttp delivers these
                            // callbacks off the main thread.
                            UtilsForData.INSTANCE.newCall(request).clone().enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Connection or timeout failures fall back to the generic
                                    // confirmation error toast.
                                    displayConfirmationLinkErrorFallbackToast(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    ResponseBody body = response.body();
                                    // body.string() reads the whole body and can throw
                                    // IOException, and Gson can throw JsonParseException; both are
                                    // caught below and lead to the fallback toast.
                                    try {
                                        ConfirmationLinkErrorResponse confirmationLinkErrorResponse =
                                                new Gson().fromJson(body.string(), ConfirmationLinkErrorResponse.class);

                                        // The server's own message is shown only for a
                                        // "precondition_failed" error with a non-empty message;
                                        // any other body, including an empty one that yields
                                        // null, gets the generic toast.
                                        if (confirmationLinkErrorResponse != null
                                                && "precondition_failed".equalsIgnoreCase(confirmationLinkErrorResponse.getError())
                                                && !TextUtils.isEmpty(confirmationLinkErrorResponse.getMessage())) {
                                            // The toast has to be posted to the UI thread because
                                            // this callback runs on an OkHttp worker thread.
                                            UtilsForViews.runOnUiThread(() ->
                                                    SnackAndToastUtils.showLongErrorToast(UserAuthActivity.this,
                                                            confirmationLinkErrorResponse.getMessage()));
                                        } else {
                                            displayConfirmationLinkErrorFallbackToast(new SpotlightAndroidException(
                                                    "Confirmation Link Error Response format exception"));
                                        }

                                    } catch (IOException | JsonParseException e) {
                                        displayConfirmationLinkErrorFallbackToast(e);
                                    }
                                }
                            });
                        } catch (MalformedURLException e) {
                            // Thrown by new URL when the extracted string is not a valid URL; no
                            // request is sent in that case.
                            displayConfirmationLinkErrorFallbackToast(e);
                        }
                    }
                    // Runs whether or not the error lookup is still pending, so the user always
                    // lands on the welcome screen after a failed confirmation.
                    viewModel.goToWelcomeScreen(this);
                }
            }
        });

        viewModel.getLogInResult().observe(this, logInResultEvent -> {
            Result result = logInResultEvent.getContentIfNotHandled();
            if (result != null) {
                // Hides both the progress bar and the auth image, whether the login succeeded or
                // failed.
                UtilsForViews.handleViewDisplays(View.GONE, getProgressBar(), binding.ivAuth);
                if (result instanceof Result.Success) {
                    // A native login success is followed by a user-info fetch whose result reaches
                    // the getUserPairResult observer with AuthType.NATIVE.
                    viewModel.getUserInfo(AuthType.NATIVE);
                } else {
                    Result.Error signInFail = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(signInFail.getError(), this)) {
                        LoggingUtils.logError(TAG,
                                new SpotlightAndroidException(signInFail.getError().getMessage()), "");
                        SnackAndToastUtils.showErrorToast(this, getString(R.string.log_in_failed));

                        // On the confirmation path the automatic login has no form behind it, so
                        // the email sign-in fragment is shown for a manual retry.
                        if (isEmailSignUpConfirmationPath) {
                            FragActivityUtils.swapFragments(this, new EmailSignInFragment(),
                                    true, R.anim.up_enter, R.anim.down_exit);
                        }
                    }
                }
            }
        });

        viewModel.getGoogleUpdateTokenEvent().observe(this, tokenResultEvent -> {
            Result<String> result = tokenResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // Guest upgrade succeeded: starts the main activity with the provider type and
                    // the extra true flag, not through getUserPairResult.
                    FragActivityUtils.startMainActivity(this, viewModel.getMainIntent(this),
                            AuthType.GOOGLE, true);
                } else {
                    Result.Error error = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        // The progress bar is hidden only when the error is not shown as a
                        // network-down snackbar.
                        UtilsForViews.handleViewDisplays(View.GONE, getProgressBar());
                        SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                                getString(R.string.signing_in_as_guest_google_error_occurred));
                    }
                }
            }
        });

        viewModel.getTwitterAsGuestResult().observe(this, tokenResultEvent -> {
            Result<String> result = tokenResultEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    FragActivityUtils.startMainActivity(this, viewModel.getMainIntent(this),
                            AuthType.TWITTER, true);
                } else {
                    Result.Error error = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        UtilsForViews.handleViewDisplays(View.GONE, getProgressBar());
                        SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                                getString(R.string.sign_in_as_guest_twitter_error_occurred));
                    }
                }
            }
        });

        viewModel.getAppleGuestTokenEvent().observe(this, authTokenEvent -> {
            Result<String> result = authTokenEvent.getContentIfNotHandled();
            if (result != null) {
                if (result instanceof Result.Success) {
                    // Apple guest path; unlike the Google and Twitter guest handlers, its error
                    // branch leaves the progress bar as it is.
                    FragActivityUtils.startMainActivity(this, viewModel.getMainIntent(this),
                            AuthType.APPLE, true);
                } else {
                    Result.Error error = (Result.Error) result;
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), this)) {
                        SnackAndToastUtils.showErrorToast(UserAuthActivity.this,
                                getString(R.string.apple_sign_in_guest_failed));
                    }
                }
            }
        });
    }

    @Override
    public CoordinatorLayout getSnackBarView() {
        return binding.activityCl;
    }

    @Override
    public void onBackPressed() {
        // Checks every attached fragment, so more than one branch can run in a single back press,
        // and super.onBackPressed still runs afterwards.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Because && binds tighter than ||, EmailSignInFragment closes the task only when it
            // is visible and the confirmation flag is set; a visible WelcomeSignInFragment always
            // does.
            if ((fragment instanceof WelcomeSignInFragment && fragment.isVisible())
                    || fragment instanceof EmailSignInFragment && fragment.isVisible()
                    && isEmailSignUpConfirmationPath) { // On welcome screen
                finishAffinity();
            }
            // Backing out of the check-email screen while logged in logs the user out.
            if (fragment instanceof CheckEmailFragment && fragment.isVisible()
                    && UserRepository.getInstance().isLoggedIn()) {
                UserRepository.getInstance().logout(this);
            }
            // Backing out of account-creation start while logged in finishes this activity rather
            // than leaving the session.
            if (fragment instanceof AccountCreationStartFragment && fragment.isVisible()
                    && UserRepository.getInstance().isLoggedIn()) {
                finish();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Runs before super so anything it writes into outState is saved with the activity state.
        FragActivityUtils.attemptBaseFragmentRecovery(this, outState);
        super.onSaveInstanceState(outState);
    }

    /*
     * Used when a fragment is using a different loading spinner than the activity, and should be
     * handled instead by the fragment
     */
    public void setLoadingAspect(LoadingAspect loadingAspect) {
        this.loadingAspect = loadingAspect;
    }

    public ProgressBar getProgressBar() {
        // Returns null before setBinding has run.
        return binding != null ? binding.pbAuth : null;
    }

    public void showSpotlightLoading() {
        // Shows the activity-level loading state: the auth image together with the progress bar.
        UtilsForViews.handleViewDisplays(
                View.VISIBLE, binding.ivAuth, binding.pbAuth);
    }

    public void hideSpotlightLoading() {
        UtilsForViews.handleViewDisplays(
                View.GONE, binding.ivAuth, binding.pbAuth);
    }

    public UserAuthViewModel getViewModel() {
        return viewModel;
    }

    private void initBackgroundColor() {
        // Light mode uses the accent color and dark mode the dark background color.
        binding.rlAuth.setBackgroundColor(ContextCompat.getColor(this, (!isDarkMode())
                ? R.color.colorAccent : R.color.backgroundColorDark));
    }

    private void handle3rdPartySignIn(AuthType authType) {
        // Shows loading on the welcome fragment before the user-info request, since the result
        // arrives later on an observer.
        displayWelcomeFragmentLoading();
        viewModel.getUserInfo(authType);
    }

    private void handleSignIn() {
        // Skipped when the activity is being recreated, so the initial routing decision runs only
        // on a fresh launch.
        if (isSavedInstanceStateReturn()) {
            return;
        }
        Intent intent = getIntent();
        Bundle userGuestArguments = intent != null ? intent.getExtras() : null;
        // With no intent, no extras or no guest key, the normal path checks login state; otherwise
        // it is a guest creating an account, and routing goes straight to the view model.
        if (intent == null || userGuestArguments == null
                || !userGuestArguments.containsKey(IS_GUEST_CREATE_ACCOUNT_KEY)) {
            UserRepository userRepository = viewModel.getUserRepository();
            // Uses the singleton when the view model has no repository.
            if (userRepository == null) {
                userRepository = UserRepository.getInstance();
            }
            viewModel.handleSignIn(userRepository.isLoggedIn());
        } else {
            viewModel.handleActivityRouting(this);
        }
    }

    private void setArticleUri() {
        Intent intent = getIntent();
        // The URI is forwarded only when the articleUriKey extra exists and is non-null.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getParcelable("articleUriKey") != null) {
            viewModel.setArticleUri(intent.getExtras().getParcelable("articleUriKey"));
        }
    }

    private void setNotificationId() {
        Intent intent = getIntent();
        // The id is forwarded only when the notificationIdKey string extra is non-null.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getString("notificationIdKey") != null) {
            viewModel.setNotificationId(intent.getExtras().getString("notificationIdKey"));
        }
    }

    private void handleGoogleSignInResult(SignInCredential googleAccount) {
        if (googleAccount != null) {
            // Passes the credential's id and Google ID token to the view model for server-side
            // auth.
            viewModel.handleGoogleAuth(googleAccount.getId(), googleAccount.getGoogleIdToken());
        } else {
            // A null credential becomes an error pair whose message comes from the string resource
            // and whose second element is empty.
            viewModel.handleGoogleSignInErrorDisplay(new ExceptionPair(
                    new SpotlightAndroidException(getString(R.string.returned_google_account_null)), ""));
        }
    }

    private void handleGoogleUpdateResult(SignInCredential googleAccount) {
        if (googleAccount != null) {
            // Passes the same two credential values, but for upgrading a guest account.
            viewModel.handleGoogleGuestUpdate(googleAccount.getId(), googleAccount.getGoogleIdToken());
        } else {
            // Only hides the progress bar and shows a plain toast; no error event is raised for
            // the update path.
            UtilsForViews.handleViewDisplays(View.GONE, getProgressBar());
            SnackAndToastUtils.showToast(UserAuthActivity.this,
                    getString(R.string.google_sign_in_results_error));
        }
    }

    private void startMainActivityForAuthType(AuthType authType) {
        // Uses the view model's main intent, with the auth type passed along.
        FragActivityUtils.startMainActivity(this, viewModel.getMainIntent(this), authType);
    }

    private void displayContent() {
        if (loadingAspect != null) {
            loadingAspect.displayContent();
        }
    }

    private void displayWelcomeFragmentLoading() {
        // Every attached WelcomeSignInFragment has its own loading aspect switched to loading;
        // this does not touch the activity's loadingAspect field.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WelcomeSignInFragment) {
                LoadingAspect loadingAspect = ((WelcomeSignInFragment) fragment).getLoadingAspect();
                loadingAspect.displayLoading();
            }
        }
    }

    /**
     * Called from both the main thread and OkHttp worker threads, so the toast is always posted
     * through runOnUiThread.
     */
    private void displayConfirmationLinkErrorFallbackToast(Exception e) {
        LoggingUtils.logError(TAG,
                "SignUpConfirmation Error Message Call exception", e);
        UtilsForViews.runOnUiThread(() -> SnackAndToastUtils
                .showLongErrorToast(this, getString(R.string.account_confirmation_error)));
    }
}
