/*
 * Holds the signed-in user's state and runs the account network flows: email login and sign-up,
 * guest upgrade, password reset, and Google or Twitter sign-in and guest linking. Identity is
 * split between two places. Shared preferences hold the token and user id, which answer isLoggedIn
 * and getUserId. An in-memory User cached by setLoggedInUser answers the premium, guest and
 * onboarding checks, which fall back to false or null when no user is cached. Each flow builds a
 * Retrofit Single and attaches an observer that publishes a Result to the caller's LiveData;
 * sign-in flows also install the returned token in RestClient. clearForLogout undoes both layers.
 */
package net.selrara.spotlight.login.data;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.article_content.model.OkStatus;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.login.model.AuthTokenElement;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.OnboardedOrigin;
import net.selrara.spotlight.login.model.PostPasswordReset;
import net.selrara.spotlight.login.model.PostUser;
import net.selrara.spotlight.login.model.PostUserToken;
import net.selrara.spotlight.login.model.PostUserTokenData;
import net.selrara.spotlight.login.model.SentStatus;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.model.UserElement;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.UtilsForData;

import retrofit2.HttpException;

public class UserRepository {
    private static final String TWITTER_AUTH_ERR = " during Twitter authentication for user ";
    private static final String GOOGLE_AUTH_ERR = " during Google authentication for user ";
    private static final String GOOGLE_AUTH_RETRIEVE_ERR = " while retrieving Google authentication token for user ";
    private static final String APPLE_AUTH_ERR = " during Apple authentication for user ";
    private static final String GOOGLE_AUTH_ERR_DISPLAY_MSG = "Google Authentication failed. Please try again.";
    private static final String TWITTER_AUTH_ERR_DISPLAY_MSG = "Twitter Authentication failed. Please try again.";

    /**
     * Per-instance log tag taken from the runtime class name and passed to every
     * LoggingUtils.logError call.
     */
    private final String TAG = getClass().getSimpleName();

    private static volatile UserRepository instance;

    /**
     * In-memory copy of the current user. It is null until setLoggedInUser runs and is reset to
     * null by clearForLogout, so every reader must handle its absence.
     */
    private User loggedInUser;

    // private constructor : singleton access
    private UserRepository() {}

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // Login state depends only on the stored user token, not on whether a User has been
        // cached.
        return SharedPrefsUtils.getUserTokenFromSharedPrefs() != null;
    }

    public String getUserId() {
        return SharedPrefsUtils.getUserIdFromSharedPrefs();
    }

    public Boolean isPremiumUser() {
        // Returns a Boolean so that "no user loaded yet" (null) stays distinct from "not premium"
        // (false).
        return loggedInUser == null ? null : loggedInUser.isPremium();
    }

    public boolean isStandardPremiumUser() {
        return loggedInUser == null ? false : loggedInUser.isStandardPremiumUser();
    }

    public boolean isPremiumPlusUser() {
        return loggedInUser == null ? false : loggedInUser.isPremiumPlusUser();
    }

    public boolean isPremiumUserAndPublisherMatch(SubscriptionData subData) {
        // Boolean.TRUE.equals treats a null from isPremiumUser as not premium, and the channel
        // type must be non-empty.
        if (Boolean.TRUE.equals(isPremiumUser()) && subData != null && !TextUtils.isEmpty(subData.getPremiumChannelType())) {
            String userPremiumType = subData.getPremiumChannelType();
            // The channel type is compared case-insensitively with the premium and premium_plus
            // string resources, and the user's tier must match it. For example, a premium-plus
            // channel with a standard-premium user gives false, and so does any other channel
            // type.
            return
                    (userPremiumType.equalsIgnoreCase(ContextUtils.getString(R.string.premium))
                            && isStandardPremiumUser()) ||
                            (userPremiumType.equalsIgnoreCase(ContextUtils.getString(R.string.premium_plus))
                                    && isPremiumPlusUser());
        }

        return false;
    }

    public boolean isGuest() {
        if (loggedInUser == null) {
            // With no cached user, this falls back to the last auth type stored in preferences. A
            // null or empty value becomes "", which never matches GUEST.
            String userAuthType = !TextUtils.isEmpty(SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs())
                    ? SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs() : "";

            return userAuthType.equalsIgnoreCase(AuthType.GUEST.toString());
        }
        // With a cached user, any user not flagged as registered counts as a guest.
        return !loggedInUser.isRegistered();
    }

    public void logout(FragmentActivity fragmentActivity) {
        // State is cleared before the auth screen starts, so that screen opens with no token or
        // user id stored.
        clearForLogout();

        Intent intent = new Intent(fragmentActivity, UserAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        FragActivityUtils.startActivity(fragmentActivity, intent, true, null);
    }

    public void clearForLogout() {
        // Clears the token, the id and both premium start-up flags, then the remaining stored user
        // data and the serialized file. After that it drops the cached user and finally resets
        // RestClient through defaultApiServices.
        SharedPrefsUtils.writeUserTokenToSharedPrefs(null);
        SharedPrefsUtils.writeUserIdToSharedPrefs(null);
        SharedPrefsUtils.writePremiumOnStartUp(false);
        SharedPrefsUtils.writePremiumPlusOnStartUp(false);
        SharedPrefsUtils.clearUserData();
        SerializableHelper.wipeSerializableFile();

        loggedInUser = null;

        RestClient.getInstance().defaultApiServices();
    }

    public void login(String username, String password, MutableLiveData<LiveDataEvent<Result<String>>> logInResult) {

        Single<AuthTokenElement> authCall = RestClient.getInstance().getApiService()
                .authWithEmail(makePostUserToken(username, password));

        SingleObserver<AuthTokenElement> authObserver = new SingleObserver<AuthTokenElement>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(AuthTokenElement element) {
                // Installs the returned token in RestClient so that later API calls use it, and
                // sets the stored guest token to null.
                String token = element.getToken().getTokenStringVal();

                RestClient.getInstance().buildApiServiceWithTokenAuth(token);
                SharedPrefsUtils.writeGuestTokenToSharedPrefs(null);

                logInResult.setValue(new LiveDataEvent<>(new Result.Success<String>(token)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "User login fail", e, " during login for user " + username);
                // A 412 status gets the account-confirmation message. Any other failure, HTTP or
                // not, gets a generic login-failed IOException.
                if (e instanceof HttpException
                        && ((HttpException) e).code() == 412) {
                    logInResult.postValue(
                            new LiveDataEvent<>(
                                    new Result.Error(
                                            new SpotlightAndroidException(ContextUtils.getString(R.string.account_confirmation_needed)))));
                } else {
                    logInResult.postValue(new LiveDataEvent<>(new Result.Error(
                            new IOException("Login failed. Please try again."))));
                }
            }
        };

        UtilsForData.doNetworkCall(logInResult, authCall, authObserver);
    }

    public void signUp(String username, String email, String password, String captchaToken,
                       List<Disposable> disposables, MutableLiveData<LiveDataEvent<Result<User>>> result) {
        PostUser.PostUserBuilder builder = new PostUser.PostUserBuilder(username, email, password);
        // The captcha token is optional and is added to the request only when it is non-null and
        // non-empty.
        if (!TextUtils.isEmpty(captchaToken)) {
            builder.setCaptchaToken(captchaToken);
        }
        Single<UserElement> call = RestClient.getInstance().getApiService().registerUser(builder.build());
        SingleObserver<UserElement> observer = new SingleObserver<UserElement>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Records the subscription in the caller's list. The callbacks below check the
                // list size to decide whether to publish.
                if (d != null) {
                    disposables.add(d);
                }
            }

            @Override
            public void onSuccess(UserElement userElement) {
                // A result is published only while the list holds exactly one disposable. If the
                // caller passed a list that already had other entries, nothing is emitted.
                if (disposables.size() == 1) {
                    User user = userElement.getData();
                    result.setValue(new LiveDataEvent<>(new Result.Success<User>(user)));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (disposables.size() == 1) {
                    LoggingUtils.logError(TAG, "Email sign up err", e, " during Sign Up for user with email: " + email);
                    result.postValue(new LiveDataEvent<>(new Result.Error(new IOException(ContextUtils.getString(R.string.sign_up_failed)))));
                    // Clearing the list after an error means any later callback that shares this
                    // list sees size zero and stays silent.
                    disposables.clear();
                }
            }
        };

        UtilsForData.doNetworkCall(result, call, observer);
    }

    public void signUp(String username, String email, String password,
                       List<Disposable> disposables, MutableLiveData<LiveDataEvent<Result<User>>> result) {
        // Delegates with a null captcha token, which the full overload then skips.
        signUp(username, email, password, null, disposables, result);
    }

    public void updateGuestUser(String username, String email, String password,
                                List<Disposable> disposables, MutableLiveData<LiveDataEvent<Result<User>>> result) {
        // Upgrades the current guest account, identified by the user id stored in preferences,
        // with the new credentials.
        String guestId = UserRepository.getInstance().getUserId();

        Single<OkStatus> call = RestClient.getInstance().getApiService().registerUser(guestId, username, email, password);

        SingleObserver<OkStatus> observer =
                new SingleObserver<OkStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(OkStatus okStatus) {
                        if (disposables.size() == 1) {
                            // The success value is the cached User, not the response body. It is
                            // null if setLoggedInUser has not been called.
                            result.setValue((new LiveDataEvent<>(new Result.Success<>(UserRepository.getInstance().getLoggedInUser()))));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (disposables.size() == 1) {
                            LoggingUtils.logError(TAG, "Guest update err", e, " during Guest update to user with email: " + email);
                            result.postValue(new LiveDataEvent<>(new Result.Error(new IOException(ContextUtils.getString(R.string.sign_up_failed)))));
                            disposables.clear();
                        }
                    }
                };

        // This flow subscribes directly. The call runs on the io scheduler and callbacks arrive on
        // the main thread, where setValue is allowed. retry(3) resubscribes up to three more times
        // before onError is reached, so at most four requests are sent.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(observer);
    }

    public void executeForgotPassword(String email, MutableLiveData<LiveDataEvent<Result<String>>> result) {
        Single<SentStatus> call = RestClient.getInstance().getApiService()
                .sendResetPasswordEmail(new PostPasswordReset(email));

        SingleObserver<SentStatus> observer = new SingleObserver<SentStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SentStatus sentStatus) {
                // Success carries the status string from the response.
                result.setValue(new LiveDataEvent<>(new Result.Success<>(sentStatus.getStatus())));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "Forgot password err", e, " during Forgot Password for email " + email);
                result.postValue(new LiveDataEvent<>((new Result.Error(new IOException("Forgot Password operation failed. Please try again.")))));
            }
        };

        UtilsForData.doNetworkCall(result, call, observer);
    }

    public void handleGoogleAuth(String displayName, String idToken, MutableLiveData<LiveDataEvent<Result<String>>> result) {
        Single<AuthTokenElement> call = RestClient.getInstance().getApiService().authWithGoogle(idToken);
        SingleObserver<AuthTokenElement> observer = new SingleObserver<AuthTokenElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(AuthTokenElement element) {
                // Exchanges the Google id token for an app token, installs it in RestClient and
                // returns it. Failures go through handleAuthenticationFail.
                String token = element.getToken().getTokenStringVal();
                RestClient.getInstance().buildApiServiceWithTokenAuth(token);
                result.setValue(new LiveDataEvent<>(new Result.Success<String>(token)));
            }

            @Override
            public void onError(Throwable e) {
                handleAuthenticationFail(AuthType.GOOGLE, e, GOOGLE_AUTH_ERR + displayName, result);
            }
        };

        UtilsForData.doNetworkCall(result, call, observer);
    }

    public void handleGoogleGuestUpdate(String displayName, String idToken, MutableLiveData<LiveDataEvent<Result<String>>> result) {
        // Links the Google account to the current guest id instead of signing in. RestClient is
        // left unchanged, and success returns only the server's status string.
        Single<OkStatus> call = RestClient.getInstance().getApiService().updateGuestWithGoogle(idToken, getUserId());
        SingleObserver<OkStatus> observer = new SingleObserver<OkStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(OkStatus okStatus) {
                String status = okStatus.getStatus();
                result.setValue(new LiveDataEvent<>(new Result.Success<>(status)));
            }

            @Override
            public void onError(Throwable e) {
                handleAuthenticationFail(AuthType.GOOGLE, e, GOOGLE_AUTH_ERR + displayName, result);
            }
        };

        UtilsForData.doNetworkCall(result, call, observer);
    }

    public void handleTwitterSignIn(String displayName, String twitterToken, String twitterTokenSecret,
                                    MutableLiveData<LiveDataEvent<Result<String>>> result) {
        // Same steps as handleGoogleAuth, but with the Twitter token and secret.
        Single<AuthTokenElement> call = RestClient.getInstance().getApiService().authWithTwitter(twitterToken, twitterTokenSecret);
        SingleObserver<AuthTokenElement> observer = new SingleObserver<AuthTokenElement>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(AuthTokenElement authTokenElement) {
                String spotlightToken = authTokenElement.getToken().getTokenStringVal();
                RestClient.getInstance().buildApiServiceWithTokenAuth(spotlightToken);
                result.setValue(new LiveDataEvent<>(new Result.Success<>(spotlightToken)));
            }

            @Override
            public void onError(Throwable e) {
                handleAuthenticationFail(AuthType.TWITTER, e, TWITTER_AUTH_ERR + displayName, result);

            }
        };
        UtilsForData.doNetworkCall(result, call, observer);
    }

    public void handleTwitterSignInAsGuest(String displayName, String twitterToken, String twitterTokenSecret,
                                    MutableLiveData<LiveDataEvent<Result<String>>> result) {
        // Twitter counterpart of handleGoogleGuestUpdate; it links to the guest id read from
        // preferences.
        Single<OkStatus> call = RestClient.getInstance().getApiService().updateGuestWithTwitter(twitterToken, twitterTokenSecret, getUserId());
        SingleObserver<OkStatus> observer = new SingleObserver<OkStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(OkStatus okStatus) {
                String status = okStatus.getStatus();
                result.setValue(new LiveDataEvent<>(new Result.Success<>(status)));
            }

            @Override
            public void onError(Throwable e) {
                handleAuthenticationFail(AuthType.TWITTER, e, TWITTER_AUTH_ERR + displayName, result);
            }
        };
        UtilsForData.doNetworkCall(result, call, observer);
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }

    public void setLoggedInUser(User user) {
        // Persists the user's id and clears any stored sign-up email and password before caching
        // the user.
        SharedPrefsUtils.writeUserIdToSharedPrefs(user.getId());
        SharedPrefsUtils.writeLastKnownSignUpEmail(null);
        SharedPrefsUtils.writeLastKnownSignUpPassword(null);
        this.loggedInUser = user;
    }

    public void updateLoggedInUserAvatar(String url) {
        // Does nothing when no user is cached.
        if (loggedInUser != null) {
            loggedInUser.setAvatar(url);
        }
    }

    public boolean userIsOnboarded() {
        return loggedInUser != null ? loggedInUser.isOnboarded() : false;
    }

    public void setUserAsOnboarded(OnboardedOrigin origin) {
        // Precondition: a user must already be cached via setLoggedInUser, because loggedInUser is
        // dereferenced without a null check.
        loggedInUser.setOnboardedOrigin(origin);
        loggedInUser.setOnboarded(true);
    }

    public boolean onboardedFromExplore() {
        // Returns false when no user is cached or no onboarding origin was set; only an EXPLORE
        // origin gives true.
        if (loggedInUser != null && loggedInUser.getOnboardedOrigin() != null) {
            return loggedInUser.getOnboardedOrigin().equals(OnboardedOrigin.EXPLORE);
        }

        return false;
    }

    public static boolean isEmailValid(String email) {
        // A null string, or one without '@', fails fast. For example, "name.example.com" returns
        // false before the platform EMAIL_ADDRESS pattern is tried.
        if (email == null) {
            return false;
        } else if (!email.contains("@")) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    private void handleAuthenticationFail(AuthType authType, Throwable e, String err,
                                          MutableLiveData<LiveDataEvent<Result<String>>> resultLiveData) {
        String displayMsg = "";

        // GOOGLE and TWITTER each log under their own label and pick their own display message.
        // Any other AuthType logs nothing and posts an error with an empty message.
        switch (authType) {
            case GOOGLE:
                LoggingUtils.logError(TAG, "Google auth fail", e, err);
                displayMsg = GOOGLE_AUTH_ERR_DISPLAY_MSG;
                break;
            case TWITTER:
                LoggingUtils.logError(TAG, "Twitter auth fail", e, err);
                displayMsg = TWITTER_AUTH_ERR_DISPLAY_MSG;
                break;
            default:
                break;
        }

        // postValue is used so the error can be published from any thread.
        resultLiveData.postValue(new LiveDataEvent<>(new Result.Error(new IOException(displayMsg))));
    }

    private PostUserToken makePostUserToken(String username, String password) {
        // Wraps the credentials in the nested body shape that authWithEmail takes.
        PostUserTokenData postUserTokenData = new PostUserTokenData(username, password);
        return new PostUserToken(postUserTokenData);
    }


}
