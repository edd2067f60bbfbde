/*
 * Holds the state behind the authentication activity: one LiveData of one-shot events per sign-in
 * outcome (Google, Twitter, Apple, email login, sign-up confirmation, user lookup) plus the
 * deep-link data to forward to the main screen. Sign-in methods either hand a repository call the
 * LiveData it must fill, or set an event directly with setValue, which LiveData requires on the
 * main thread. handleActivityRouting reads the launching intent and picks the first screen:
 * sign-up confirmation over the network, the welcome fragment, or guest account creation.
 * setArticleUri and setNotificationId must be called before getMainIntent for their values to
 * reach the main activity's extras.
 */
package net.selrara.spotlight.login.viewmodel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.auth.api.identity.SignInCredential;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.ExceptionPair;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.view.AccountCreationStartFragment;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.login.view.WelcomeSignInFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

public class UserAuthViewModel extends ViewModel {

    /**
     * getClass() is evaluated at runtime, so a subclass logs under its own class name.
     */
    protected String TAG = getClass().getSimpleName();
    private UserRepository userRepository;

    private MutableLiveData<LiveDataEvent<Boolean>> signInTypeEvent;
    private MutableLiveData<LiveDataEvent<ExceptionPair>> googleLoginErrorEvent;
    /**
     * Result-carrying streams filled by UserRepository or network callbacks; several getters below
     * expose them as MutableLiveData, so callers can also write into them.
     */
    private MutableLiveData<LiveDataEvent<Result<String>>> googleAuthTokenEvent, googleUpdateTokenEvent,
            twitterAccountAuthenticatedResult, twitterAsGuestResult, appleAuthTokenEvent, appleGuestTokenEvent;
    private MutableLiveData<LiveDataEvent<ExceptionPair>> twitterSignInErrorEvent;
    private MutableLiveData<LiveDataEvent<Result<Pair<User, AuthType>>>> userPairResult;
    private MutableLiveData<LiveDataEvent<SignInCredential>> googleSignInEvent, googleUpdateEvent;
    private MutableLiveData<LiveDataEvent<Result<String>>> signUpConfirmationResult;
    private MutableLiveData<LiveDataEvent<Result<String>>> logInResult;

    /**
     * Deep-link state kept across the auth screens and read only by getMainIntent.
     */
    private Uri articleUri;
    private String notificationId;
    /**
     * Set only by getUserInfo and null until then.
     */
    private AuthType authType;

    /**
     * Package-private, so code outside this package obtains instances through the factories, which
     * supply the UserRepository. Every LiveData starts without a value, so observers receive
     * nothing until a first event is set.
     */
    UserAuthViewModel(UserRepository userRepository) {
        signInTypeEvent = new MutableLiveData<>();
        googleLoginErrorEvent = new MutableLiveData<>();
        googleSignInEvent = new MutableLiveData<>();
        googleUpdateEvent = new MutableLiveData<>();
        googleAuthTokenEvent = new MutableLiveData<>();
        googleUpdateTokenEvent = new MutableLiveData<>();
        twitterAccountAuthenticatedResult = new MutableLiveData<>();
        twitterAsGuestResult = new MutableLiveData<>();
        appleAuthTokenEvent = new MutableLiveData<>();
        appleGuestTokenEvent = new MutableLiveData<>();
        twitterSignInErrorEvent = new MutableLiveData<>();
        userPairResult = new MutableLiveData<>();
        signUpConfirmationResult = new MutableLiveData<>();
        logInResult = new MutableLiveData<>();
        this.userRepository = userRepository;
    }

    public LiveData<LiveDataEvent<Boolean>> getSignInTypeEvent() {
        return signInTypeEvent;
    }

    public LiveData<LiveDataEvent<ExceptionPair>> getGoogleLoginErrorEvent() {
        return googleLoginErrorEvent;
    }

    public LiveData<LiveDataEvent<SignInCredential>> getGoogleSignInEvent() {
        return googleSignInEvent;
    }

    public LiveData<LiveDataEvent<Result<String>>> getGoogleAuthTokenEvent() {
        return googleAuthTokenEvent;
    }

    public MutableLiveData<LiveDataEvent<SignInCredential>> getGoogleUpdateEvent() {
        return googleUpdateEvent;
    }

    public MutableLiveData<LiveDataEvent<Result<String>>> getGoogleUpdateTokenEvent() {
        return googleUpdateTokenEvent;
    }

    public MutableLiveData<LiveDataEvent<Result<String>>> getTwitterAccountAuthenticatedResult() {
        return twitterAccountAuthenticatedResult;
    }

    public MutableLiveData<LiveDataEvent<Result<String>>> getTwitterAsGuestResult() {
        return twitterAsGuestResult;
    }

    public MutableLiveData<LiveDataEvent<Result<String>>> getAppleAuthTokenEvent() {
        return appleAuthTokenEvent;
    }

    public MutableLiveData<LiveDataEvent<Result<String>>> getAppleGuestTokenEvent() {
        return appleGuestTokenEvent;
    }

    public MutableLiveData<LiveDataEvent<ExceptionPair>> getTwitterSignInErrorEvent() {
        return twitterSignInErrorEvent;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<User, AuthType>>>> getUserPairResult() {
        return userPairResult;
    }

    public LiveData<LiveDataEvent<Result<String>>> getSignUpConfirmationResult() {
        return signUpConfirmationResult;
    }

    public LiveData<LiveDataEvent<Result<String>>> getLogInResult() {
        return logInResult;
    }

    /**
     * The result is delivered into googleAuthTokenEvent rather than returned; the update and
     * Twitter methods below follow the same pattern, each with its own stream.
     */
    public void handleGoogleAuth(String name, String email) {
        userRepository.handleGoogleAuth(name, email, googleAuthTokenEvent);
    }

    public void handleGoogleGuestUpdate(String name, String email) {
        userRepository.handleGoogleGuestUpdate(name, email, googleUpdateTokenEvent);
    }

    public void handleTwitterSignIn(String username, String email, String consumerKey) {
        userRepository.handleTwitterSignIn(username, email, consumerKey,
                twitterAccountAuthenticatedResult);
    }

    public void handleTwitterSignInAsGuest(String username, String email, String consumerKey) {
        userRepository.handleTwitterSignInAsGuest(username, email, consumerKey,
                twitterAsGuestResult);
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    /**
     * setValue delivers synchronously to active observers and must be called on the main thread,
     * so these setters are meant for UI callbacks.
     */
    public void handleSignIn(boolean isSignIn) {
        signInTypeEvent.setValue(new LiveDataEvent<>(isSignIn));
    }

    public void handleGoogleSignInErrorDisplay(ExceptionPair pair) {
        googleLoginErrorEvent.setValue(new LiveDataEvent<>(pair));
    }

    public void handleTwitterSignInErrorDisplay(ExceptionPair pair) {
        twitterSignInErrorEvent.setValue(new LiveDataEvent<>(pair));
    }

    public void handleGoogleSignInEvent(SignInCredential credential) {
        this.googleSignInEvent.setValue(new LiveDataEvent<>(credential));
    }

    public void handleGoogleUpdateEvent(SignInCredential credential) {
        this.googleUpdateEvent.setValue(new LiveDataEvent<>(credential));
    }

    /**
     * Keys are added only when there is a value: a null articleUri or a null or empty
     * notificationId is left out, yet the Bundle is attached even when empty. For example, a set
     * articleUri and a notificationId of "" give an intent carrying only "articleUriKey".
     */
    public Intent getMainIntent(UserAuthActivity userAuthActivity) {
        Intent intent = new Intent(userAuthActivity, MainActivity.class);
        Bundle extras = new Bundle();
        if (articleUri != null) {
            extras.putParcelable("articleUriKey", articleUri);
        }
        if (!TextUtils.isEmpty(notificationId)) {
            extras.putString("notificationIdKey", notificationId);
        }
        intent.putExtras(extras);
        return intent;
    }

    public void setArticleUri(Uri articleUri) {
        this.articleUri = articleUri;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Remembers the auth type for getAuthType, then lets SpotlightActionUtils deliver the
     * signed-in user into userPairResult.
     */
    public void getUserInfo(AuthType authType) {
        this.authType = authType;
        SpotlightActionUtils.getSignedInUserInfo(userPairResult, authType, TAG);
    }

    /**
     * No intent or no extras leads to the welcome screen; an "articleUriKey" leads to sign-up
     * confirmation or the welcome screen; failing that, a true "isGuestCreateAccount" leads to
     * guest account creation, and extras with neither key route nowhere from here.
     */
    public void handleActivityRouting(UserAuthActivity userAuthActivity) {
        Intent intent = userAuthActivity.getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (intent != null && bundle != null) {
            if (bundle.getParcelable("articleUriKey") != null) {
                String articleUriString = Objects.requireNonNull(intent.getExtras().getParcelable(
                        "articleUriKey")).toString();
                // Only URIs containing the users path prefix resource are treated as sign-up
                // confirmation links; any other article URI goes to the welcome screen.
                if (articleUriString.contains(ContextUtils.getString(R.string.users_path_prefix))) {
                    userAuthActivity.showSpotlightLoading();
                    // The token is whatever follows the last '=': for "confirm?token=abc123" the
                    // split gives ["confirm?token", "abc123"] and the token is "abc123", while a
                    // URI with no '=' yields the whole string.
                    String[] split = articleUriString.split("=");
                    String token = split[split.length - 1];
                    Single<ResponseBody> confirmSignUp = RestClient.getInstance().getSpotlightBaseService().getSignUpConfirmation(
                            token);
                    // Results are written with postValue inside the observer, which works from any
                    // thread; a successful body becomes a Success holding the response text.
                    UtilsForData.doNetworkCall(signUpConfirmationResult, confirmSignUp, new SingleObserver<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            try {
                                // Reading the body can throw IOException, which goes through the
                                // same error path as a failed request, with its own log message.
                                String response = responseBody.string();
                                signUpConfirmationResult.postValue(new LiveDataEvent<>(new Result.Success<>(response)));
                            } catch (IOException ioException) {
                                handleSignUpConfirmationError(userAuthActivity, articleUriString, ioException,
                                        " while reading confirmation data given by confirmation token");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleSignUpConfirmationError(userAuthActivity, articleUriString, e,
                                    " while confirming user via confirmation token");
                        }
                    });
                } else {
                    goToWelcomeScreen(userAuthActivity);
                }
            } else if (bundle.getBoolean("isGuestCreateAccount")) {
                goToAccountCreationStartForGuest(userAuthActivity);
            }
        } else {
            goToWelcomeScreen(userAuthActivity);
        }
    }

    /**
     * Runs two transactions: swapFragments with a new WelcomeSignInFragment, passing false and
     * zero animation ids, then a replace of R.id.container with the fragment created on the first
     * line, committed through FragActivityUtils.
     */
    public void goToWelcomeScreen(UserAuthActivity activity) {
        WelcomeSignInFragment fragment = new WelcomeSignInFragment();
        FragmentManager fragManager = activity.getSupportFragmentManager();
        FragActivityUtils.swapFragments(activity, new WelcomeSignInFragment(), false, 0, 0);
        FragmentTransaction fragTransaction = fragManager.beginTransaction()
                .replace(R.id.container, fragment);
        FragActivityUtils.commitTransaction(activity, fragManager, fragTransaction);
    }

    /**
     * The outcome is delivered into logInResult instead of being returned.
     */
    public void login(String identifier, String password) {
        userRepository.login(identifier, password, logInResult);
    }

    public AuthType getAuthType() {
        return authType;
    }

    /**
     * Each confirmation failure logs the cause, posts an Error whose message is the
     * user_confirmation_error string and whose extra data is the failing URL, hides the activity's
     * progress bar and falls back to the welcome screen.
     */
    private void handleSignUpConfirmationError(UserAuthActivity userAuthActivity, String url,
                                               Throwable e, String initialMessage) {
        LoggingUtils.logError(TAG, "SignUpConfirmation err", e, initialMessage);
        Result<String> errorResult = new Result.Error(new SpotlightAndroidException(
                ContextUtils.getString(R.string.user_confirmation_error)), new String[]{url});
        // postValue is used because this runs from the network observer's callbacks, and unlike
        // setValue it may be called from any thread.
        signUpConfirmationResult.postValue(new LiveDataEvent<>(errorResult));
        UtilsForViews.handleViewDisplays(View.GONE, userAuthActivity.getProgressBar());
        goToWelcomeScreen(userAuthActivity);
    }

    /**
     * Passes the same "isGuestCreateAccount" flag the launching intent carried on to
     * AccountCreationStartFragment as a fragment argument.
     */
    private void goToAccountCreationStartForGuest(UserAuthActivity activity) {
        AccountCreationStartFragment fragment = new AccountCreationStartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGuestCreateAccount", true);
        fragment.setArguments(bundle);
        FragmentManager fragManager = activity.getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction()
                .replace(R.id.container, fragment);
        FragActivityUtils.commitTransaction(activity, fragManager, fragTransaction);
    }
}
