package net.selrara.spotlight.login.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GsonProvider;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ChannelsCollection;
import net.selrara.spotlight.explore.model.ChannelsSection;
import net.selrara.spotlight.explore.model.ViewAllType;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthToken;
import net.selrara.spotlight.login.model.AuthTokenElement;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.CaptchaCredentials;
import net.selrara.spotlight.login.model.College;
import net.selrara.spotlight.login.model.CollegeCollection;
import net.selrara.spotlight.login.model.Configurations;
import net.selrara.spotlight.login.model.ConfigurationsElement;
import net.selrara.spotlight.login.model.EmailOperationForm;
import net.selrara.spotlight.login.model.SentStatus;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.model.UserAuthForm;
import net.selrara.spotlight.login.model.UserElement;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.topic.model.Topic;
import net.selrara.spotlight.topic.model.TopicElement;
import net.selrara.spotlight.utils.ContextUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserViewModel extends ViewModel {

    /**
     * Log tag passed to LoggingUtils by most callbacks, resolved at runtime from the concrete
     * class.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the ViewModel. The UI schedules queryRunnable on it, and clearDebounceHandler
     * removes pending posts of that runnable.
     */
    private final Handler debounceHandler = new Handler();
    private Runnable queryRunnable;
    private List<Channel> collegePublications = new ArrayList<>();
    /**
     * Collects every page fetched by getLocalPublishers. The same list object is posted in the
     * success result and returned by getLocalPublications, so both views share one instance.
     */
    private List<Channel> localPublications = new ArrayList<>();
    private College college;

    /**
     * name, email and password are the sign-up credentials read by both signUp overloads. They
     * must be filled first, either through the setters or by doCaptcha's success listener.
     */
    private String name;
    private String email;
    private String password;
    /**
     * Keyed by each college's exact name, while lowerCaseCollegeHashMap is keyed by the lowercased
     * name. Both stay null until buildAndGetCollegesMap runs.
     */
    private HashMap<String, College> collegeHashMap;
    private HashMap<String, College> lowerCaseCollegeHashMap;
    /**
     * Sets, so adding a Channel or Topic that is already present (by its equals/hashCode) leaves
     * one entry. Callers change them directly through the getters.
     */
    private HashSet<Channel> publishersToFollow = new HashSet<>();
    private HashSet<Topic> interestsToFollow = new HashSet<>();
    /**
     * Subscriptions of college queries, recorded in getCollegesByQuery's onSubscribe and handed to
     * disposeDisposables.
     */
    private List<Disposable> queryDisposables = new ArrayList<>();
    /**
     * Pairs a saved Parcelable state with the channel list it belongs to, kept here so the UI can
     * restore both together.
     */
    private Pair<Parcelable, List<Channel>> recyclerViewStatePair;

    private UserRepository userRepository;

    private MutableLiveData<LiveDataEvent<Result<UserAuthForm>>> userAuthFormResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<EmailOperationForm>>> emailOperationFormResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<User>>> signUpResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<String>>> logInResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<String>>> emailOperationResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<CollegeCollection>>> collegesResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<TopicElement>>> onboardingInterestsResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Channel>>>> onboardingPublishersResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<List<Channel>>>> localPublishersResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<User>>> updatedUserResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Pair<User, AuthType>>>> userPairResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<CaptchaCredentials>>> captchaCredentialsResult =
            new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<String>>> guestTokenResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<User>>> guestUserResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<Configurations>>> guestCaptchaResult = new MutableLiveData<>();
    private MutableLiveData<LiveDataEvent<Result<SentStatus>>> reconfirmationResult = new MutableLiveData<>();

    /**
     * Package-private, so only code in this package can construct the ViewModel. The repository
     * serves login, both sign-up paths, guest update and forgot password.
     */
    UserViewModel(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * Typed as MutableLiveData rather than LiveData, so observers may also post to it. The getters
     * for onboarding publishers, user pair, guest token and reconfirmation results are exposed the
     * same way.
     */
    public MutableLiveData<LiveDataEvent<Result<User>>> getUpdatedUserResult() {
        return updatedUserResult;
    }

    public LiveData<LiveDataEvent<Result<UserAuthForm>>> getUserAuthFormResult() {
        return userAuthFormResult;
    }

    public LiveData<LiveDataEvent<Result<EmailOperationForm>>> getEmailOperationFormResult() {
        return emailOperationFormResult;
    }

    public LiveData<LiveDataEvent<Result<User>>> getSignUpResult() {
        return signUpResult;
    }

    public LiveData<LiveDataEvent<Result<String>>> getEmailOperationResult() {
        return emailOperationResult;
    }

    public LiveData<LiveDataEvent<Result<String>>> getLogInResult() {
        return logInResult;
    }

    public LiveData<LiveDataEvent<Result<CollegeCollection>>> getCollegesResult() {
        return collegesResult;
    }

    public LiveData<LiveDataEvent<Result<TopicElement>>> getOnboardingInterestsResult() {
        return onboardingInterestsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<List<Channel>>>> getOnboardingPublishersResult() {
        return onboardingPublishersResult;
    }

    public LiveData<LiveDataEvent<Result<List<Channel>>>> getLocalPublishersResult() {
        return localPublishersResult;
    }

    public LiveData<LiveDataEvent<Result<CaptchaCredentials>>> getCaptchaCredentialsResult() {
        return captchaCredentialsResult;
    }

    public MutableLiveData<LiveDataEvent<Result<Pair<User, AuthType>>>> getUserPairResult() {
        return userPairResult;
    }

    public MutableLiveData<LiveDataEvent<Result<String>>> getGuestTokenResult() {
        return guestTokenResult;
    }

    public LiveData<LiveDataEvent<Result<Configurations>>> getGuestCaptchaResult() {
        return guestCaptchaResult;
    }

    public MutableLiveData<LiveDataEvent<Result<SentStatus>>> getReconfirmationResult() {
        return reconfirmationResult;
    }

    /**
     * The repository posts the outcome to logInResult.
     */
    public void login(String email, String password) {
        userRepository.login(email, password, logInResult);
    }

    /**
     * Does not sign up yet: it only fetches the captcha configuration and posts CaptchaCredentials
     * to captchaCredentialsResult. The observer of that result must call doCaptcha to continue.
     */
    public void beginSignUpProcess(String name, String email, String password) {
        getCaptchaConfig(name, email, password);
    }

    /**
     * Requests a reCAPTCHA token with the site key from the credentials' configuration. The
     * disposables list is not used here and is passed through signUp to the repository.
     */
    public void doCaptcha(Context context, CaptchaCredentials captchaCredentials,
                          List<Disposable> disposables) {
        Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet.getClient(context)
                .verifyWithRecaptcha(captchaCredentials.getCaptchaConfig().getRecaptchaKey());
        task.addOnSuccessListener(response -> {
            String successResultToken = response.getTokenResult();
            // The fields are filled before signUp because that overload reads name, email and
            // password from them rather than taking them as arguments.
            name = captchaCredentials.getName();
            email = captchaCredentials.getEmail();
            password = captchaCredentials.getPassword();
            signUp(successResultToken, disposables);
        })
                .addOnFailureListener(e -> {
                    // For an ApiException, the numeric status is logged with its readable name
                    // from CommonStatusCodes. Both branches then post the original exception as an
                    // Error.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        int statusCode = apiException.getStatusCode();
                        String errorMessage = "Captcha Error from code " + statusCode + " "
                                + CommonStatusCodes.getStatusCodeString(statusCode);
                        LoggingUtils.logError(TAG, "Captcha err", e, errorMessage);
                    } else {
                        LoggingUtils.logError(TAG, "Captcha fail", e, "Captcha Error: " + e.getMessage());
                    }
                    // The failure goes to signUpResult, so the same observer that waits for the
                    // sign-up outcome also sees a failed captcha.
                    signUpResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                });
    }

    /**
     * Guest variant of the captcha step. On success it requests a guest token with a null app id
     * and the fixed platform "android_v2", and that result arrives on guestTokenResult. Failures
     * are posted to logInResult instead.
     */
    public void handleGuestCaptcha(Context context, Configurations captchaConfig) {
        Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet.getClient(context)
                .verifyWithRecaptcha(captchaConfig.getRecaptchaKey());
        task.addOnSuccessListener(response -> {
            String successResultToken = response.getTokenResult();
            getGuestToken(null, successResultToken, "android_v2");
        })
                .addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        int statusCode = apiException.getStatusCode();
                        String errorMessage = "Captcha Error from code " + statusCode + " "
                                + CommonStatusCodes.getStatusCodeString(statusCode);
                        LoggingUtils.logError(TAG, "Guest captcha api err", e,
                                errorMessage);
                    } else {
                        LoggingUtils.logError(TAG, "Guest captcha err", e, "Captcha Error: " + e.getMessage());
                    }
                    logInResult.postValue(new LiveDataEvent<>(new Result.Error(e)));
                });
    }

    /**
     * Fetches the captcha configuration and posts its unwrapped Configurations, which the UI then
     * passes to handleGuestCaptcha. Errors are wrapped in a SpotlightAndroidException with a fixed
     * message.
     */
    public void getGuestCaptchaConfig() {
        Single<ConfigurationsElement> getGuestCaptchaConfig =
                RestClient.getInstance().getApiService().getCaptchaConfig();
        UtilsForData.doNetworkCall(guestCaptchaResult, getGuestCaptchaConfig,
                new SingleObserver<ConfigurationsElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ConfigurationsElement configurationsElement) {
                        guestCaptchaResult.postValue(new LiveDataEvent<>(
                                new Result.Success<>(configurationsElement.getData())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Guest captcha config error", e,
                                " while getting Captcha configuration");
                        guestCaptchaResult.postValue(new LiveDataEvent<>(
                                new Result.Error(new SpotlightAndroidException("Guest captcha config error",
                                        e))));
                    }
                });
    }

    /**
     * Sends the three values to the guest-token endpoint as given, any of them possibly null, and
     * posts only the token's string value on success.
     */
    public void getGuestToken(String appId, String responseToken, String platform) {
        Single<AuthTokenElement> getGuestTokenCall =
                RestClient.getInstance().getApiService().getGuestToken(appId,
                        responseToken, platform);
        UtilsForData.doNetworkCall(guestTokenResult, getGuestTokenCall,
                new SingleObserver<AuthTokenElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AuthTokenElement authTokenElement) {
                        AuthToken authToken = authTokenElement.getToken();
                        guestTokenResult.postValue(new LiveDataEvent<>(new Result.Success<>(
                                authToken.getTokenStringVal())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Guest token error", e, " while getting Guest token");
                        guestTokenResult.postValue(new LiveDataEvent<>(
                                new Result.Error(new SpotlightAndroidException("Guest token error", e))));
                    }
                });
    }

    /**
     * Uses whatever API service RestClient currently holds, so it must run after
     * buildApiServiceWithTokenAuth has installed the guest token, as handleGuestUserInfo arranges.
     */
    public void getGuestUserInfo() {
        Single<UserElement> getGuestUserInfoCall =
                RestClient.getInstance().getApiService().getUserInfo();
        UtilsForData.doNetworkCall(guestUserResult, getGuestUserInfoCall,
                new SingleObserver<UserElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserElement userElement) {
                        User guestUser = userElement.getData();
                        guestUserResult.setValue(new LiveDataEvent<>(new Result.Success<>(guestUser)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Info load for guest user", e,
                                " while loading info for guest user");
                        // The error carries a localized message from string resources instead of
                        // the original throwable, which is only logged.
                        guestUserResult.postValue(new LiveDataEvent<>(new Result.Error(
                                new SpotlightAndroidException(
                                        ContextUtils.getString(R.string.user_info_load_err)))));
                    }
                });
    }

    /**
     * Order matters: the service is rebuilt with the token before getGuestUserInfo creates its
     * request.
     */
    public void handleGuestUserInfo(String guestToken) {
        RestClient.getInstance().buildApiServiceWithTokenAuth(guestToken);
        getGuestUserInfo();
    }

    /**
     * Requests a token with all three parameters null, that is, without any captcha response.
     */
    public void getGuestToken() {
        getGuestToken(null, null, null);
    }

    /**
     * Installs the token for later requests, persists it to shared preferences, then reports it
     * through logInResult. setValue delivers immediately and must be called on the main thread.
     */
    public void loginWithGuestToken(String guestToken) {
        RestClient.getInstance().buildApiServiceWithTokenAuth(guestToken);
        SharedPrefsUtils.writeGuestTokenToSharedPrefs(guestToken);
        logInResult.setValue(new LiveDataEvent<>(new Result.Success<>(guestToken)));
    }

    /**
     * Overload without a captcha response. Both overloads report to signUpResult.
     */
    public void signUp(List<Disposable> disposables) {
        userRepository.signUp(name, email, password, disposables, signUpResult);
    }

    public void signUp(String captchaResponse, List<Disposable> disposables) {
        userRepository.signUp(name, email, password, captchaResponse, disposables, signUpResult);
    }

    /**
     * Reports to signUpResult too, so updating a guest account reuses the sign-up observer.
     */
    public void updateGuestUser(String appId, String responseToken,
                                String platform, List<Disposable> disposables) {
        userRepository.updateGuestUser(appId, responseToken, platform, disposables, signUpResult);
    }

    public void executeForgotPassword(String email) {
        userRepository.executeForgotPassword(email, emailOperationResult);
    }

    /**
     * Reports through emailOperationResult, the LiveData used by executeForgotPassword, and posts
     * only sentStatus.getStatus(). The resendConfirmation method calls the same endpoint but posts
     * the whole SentStatus to reconfirmationResult.
     */
    public void executeResendConfirmation(String email) {
        Single<SentStatus> getData = RestClient.getInstance().getApiService().resendConfirmation(email);
        UtilsForData.doNetworkCall(reconfirmationResult, getData, new SingleObserver<SentStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SentStatus sentStatus) {
                emailOperationResult.setValue(new LiveDataEvent<>(new Result.Success<>(sentStatus.getStatus())));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError("UserViewModel", "Resend confirmation execution error", e,
                        " while trying to resend confirmation email to user with email: " + email);
                emailOperationResult.postValue(new LiveDataEvent<>(
                        new Result.Error(new SpotlightAndroidException("Resend confirmation execution error", e))));
            }
        });
    }

    /**
     * Validates the sign-up fields and always posts a Success holding a UserAuthForm. Invalid
     * input is reported as string-resource ids inside the form, not as an Error result.
     */
    public void userDataFieldsChanged(String name, String email, String password, String zipText,
                                      String secondaryAddressText, String cityText, College college,
                                      boolean needsName, boolean needsAddress, boolean needsCollege) {
        // Slots flag the failures: 0 name, 1 email, 2 password, 3 address. The email and password
        // checks always run, while the name and address checks run only when their flags are set.
        boolean[] validityArray = new boolean[4];
        Boolean isInvalid = false;
        if (needsName && !isNameValid(name)) {
            validityArray[0] = true;
            isInvalid = true;
        }
        if (!isEmailValid(email)) {
            validityArray[1] = true;
            isInvalid = true;
        }
        if (!isPasswordValid(password)) {
            validityArray[2] = true;
            isInvalid = true;
        }
        // The address passes only when both the secondary address and the city are non-empty. The
        // zip text and the college are never checked. For example, needsAddress with an empty city
        // and everything else valid makes the input invalid while all three message ids stay null.
        if (needsAddress  && (!isFieldNotEmpty(secondaryAddressText) || !isFieldNotEmpty(cityText))) {
            validityArray[3] = true;
            isInvalid = true;
        }
        if (!isInvalid) {
            UserAuthForm userAuthForm = new UserAuthForm(name, email, password, zipText,
                    secondaryAddressText, cityText, college, needsCollege, true);
            userAuthFormResult.setValue(new LiveDataEvent<>(new Result.Success<>(userAuthForm)));
        } else {
            // Only slots 0 to 2 map to messages. With needsName false, an empty name, a valid
            // email and an invalid password, the form gets passwordMessage =
            // R.string.invalid_password and two null messages.
            Integer nameMessage = null;
            Integer emailMessage = null;
            Integer passwordMessage = null;
            if (validityArray[0]) {
                nameMessage = R.string.invalid_name;
            }
            if (validityArray[1]) {
                emailMessage = R.string.invalid_email;
            }
            if (validityArray[2]) {
                passwordMessage = R.string.invalid_password;
            }
            UserAuthForm userAuthForm = new UserAuthForm(nameMessage, emailMessage, passwordMessage,
                    needsCollege);
            userAuthFormResult.setValue(new LiveDataEvent<>(new Result.Success<>(userAuthForm)));
        }
    }

    /**
     * Posts a form holding R.string.invalid_email when the email fails validation, otherwise a
     * form holding the email and true. Both cases are posted as Success.
     */
    public void emailOperationFieldChanged(String email) {
        if (!isEmailValid(email)) {
            EmailOperationForm emailOperationForm =
                    new EmailOperationForm(R.string.invalid_email);
            emailOperationFormResult.setValue(new LiveDataEvent<>(new Result.Success<>(emailOperationForm)));
        } else {
            EmailOperationForm emailOperationForm = new EmailOperationForm(email, true);
            emailOperationFormResult.setValue(new LiveDataEvent<>(new Result.Success<>(emailOperationForm)));
        }
    }

    /**
     * Calls the same endpoint as executeResendConfirmation but reports the full SentStatus on
     * reconfirmationResult.
     */
    public void resendConfirmation(final String email) {
        Single<SentStatus> getData = RestClient.getInstance().getApiService().resendConfirmation(email);
        UtilsForData.doNetworkCall(reconfirmationResult, getData, new SingleObserver<SentStatus>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(SentStatus sentStatus) {
                reconfirmationResult.setValue(new LiveDataEvent<>(new Result.Success<>(sentStatus)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError("UserViewModel", "Resend confirmation error", e,
                        " while trying to resend confirmation email to user with email: " + email);
                reconfirmationResult.postValue(new LiveDataEvent<>(
                        new Result.Error(new SpotlightAndroidException("Resend confirmation error", e))));
            }
        });
    }

    /**
     * Requests one page of colleges matching the query, with the page size fixed at 50.
     */
    public void getCollegesByQuery(String query, int pageNumber) {
        Single<CollegeCollection> getData = RestClient.getInstance().getApiService().getColleges(query, pageNumber,
                50);
        UtilsForData.doNetworkCall(collegesResult, getData, new SingleObserver<CollegeCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Before recording the new subscription, the previously recorded query
                // subscriptions are passed to disposeDisposables, so the list tracks the latest
                // query.
                UserViewModel.this.disposeDisposables();
                if (d != null) {
                    queryDisposables.add(d);
                }
            }

            @Override
            public void onSuccess(CollegeCollection collegeCollection) {
                collegesResult.postValue(new LiveDataEvent<>(new Result.Success<>(collegeCollection)));
            }

            @Override
            public void onError(Throwable e) {
                LoggingUtils.logError(TAG, "CollegeNames err", e,
                        " while getting collegeNames for sign-up");
                // Only the throwable's message is kept in the posted exception; the cause is
                // dropped.
                collegesResult.postValue(
                        new LiveDataEvent<>(new Result.Error(new SpotlightAndroidException(e.getMessage()))));
            }
        });
    }

    /**
     * The method fetches pages recursively, 50 per page, until the page number reaches the server's
     * total page count. Every page is gathered into localPublications, and the combined list is
     * posted once. For example, starting at page 1 with 3 total pages, it requests pages 1, 2 and
     * 3 and posts after page 3.
     */
    public void getLocalPublishers(String location, int page) {
        // Each recursive call is a separate request using the same fixed page size of 50.
        Single<ChannelsCollection> getData = RestClient.getInstance().getApiService().getLocalPublishers(location,
                page, 50);
        UtilsForData.doNetworkCall(localPublishersResult, getData, new SingleObserver<ChannelsCollection>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ChannelsCollection channelsCollection) {
                // The chain stops once the requested page reaches or passes the total page
                // count.
                boolean shouldStopExecution = page >= channelsCollection.getTotalPages();
                // An empty page adds nothing but does not stop the chain; only the page count
                // does. With totalPages 0 and a start at page 1, the chain stops at once and posts
                // the list as it already is.
                if (channelsCollection.getData().size() >= 1) {
                    localPublications.addAll(channelsCollection.getData());
                }
                if (!shouldStopExecution) {
                    getLocalPublishers(location, page + 1);
                } else {
                    localPublishersResult.postValue(new LiveDataEvent<>(new Result.Success<>(localPublications)));
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure on any page ends the chain and posts an Error. Pages added before it
                // remain in localPublications.
                LoggingUtils.logError(TAG, "Local publishers err", e,
                        " while getting local publishers");
                localPublishersResult.postValue(new LiveDataEvent<>(
                        new Result.Error(new SpotlightAndroidException(e.getMessage()))));
            }
        });
    }

    /**
     * Rebuilds both maps from scratch, sized to the list, and returns the exact-name map. When two
     * colleges share a name, the later one wins; names differing only in case also collide in the
     * lowercased map. toLowerCase uses the default locale.
     */
    public HashMap<String, College> buildAndGetCollegesMap(List<College> collegesList) {
        lowerCaseCollegeHashMap = new HashMap<>(collegesList.size());
        collegeHashMap = new HashMap<>(collegesList.size());
        for (College temp : collegesList) {
            collegeHashMap.put(temp.getName(), temp);
            lowerCaseCollegeHashMap.put(temp.getName().toLowerCase(), temp);
        }
        return collegeHashMap;
    }

    /**
     * Returns the lowercased-key map, not the one buildAndGetCollegesMap returns, so lookups must
     * lowercase their key first. It is null until that method has run.
     */
    public HashMap<String, College> getCollegeHashMap() {
        return lowerCaseCollegeHashMap;
    }

    public College getCollege() {
        return college;
    }

    public Handler getDebounceHandler() {
        return debounceHandler;
    }

    public void setQueryRunnable(Runnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    public Runnable getQueryRunnable() {
        return queryRunnable;
    }

    /**
     * Removes only pending posts of the runnable stored now. A runnable replaced through
     * setQueryRunnable before this call is not removed.
     */
    public void clearDebounceHandler() {
        debounceHandler.removeCallbacks(queryRunnable);
    }

    public void setCollege(College college) {
        this.college = college;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public HashSet<Channel> getPublishersToFollow() {
        return publishersToFollow;
    }

    public HashSet<Topic> getInterestsToFollow() {
        return interestsToFollow;
    }

    public List<Channel> getCollegePublications() {
        return collegePublications;
    }

    public List<Channel> getLocalPublications() {
        return localPublications;
    }

    /**
     * Only the college query subscriptions are tracked here. Disposables of the sign-up calls
     * belong to the lists that callers pass in.
     */
    public void disposeDisposables() {
        SpotlightActionUtils.disposeDisposables(queryDisposables);
    }

    public Pair<Parcelable, List<Channel>> getRecyclerViewStatePair() {
        return recyclerViewStatePair;
    }

    public void setRecyclerViewStatePair(
            Pair<Parcelable, List<Channel>> recyclerViewStatePair) {
        this.recyclerViewStatePair = recyclerViewStatePair;
    }

    /**
     * TextUtils.isEmpty is true for null or length zero, so a whitespace-only name such as " "
     * counts as valid.
     */
    private boolean isNameValid(String name) {
        return isFieldNotEmpty(name);
    }

    /**
     * The email and password rules live in SpotlightActionUtils; these wrappers only keep the
     * checks in userDataFieldsChanged uniform.
     */
    private boolean isEmailValid(String email) {
        return SpotlightActionUtils.isValidEmail(email);
    }

    private boolean isPasswordValid(String password) {
        return SpotlightActionUtils.isValidPassword(password);
    }

    private boolean isFieldNotEmpty(String field) {
        return !TextUtils.isEmpty(field);
    }

    /**
     * The credentials are captured from the parameters into the callbacks; the name, email and
     * password fields stay unchanged until doCaptcha succeeds.
     */
    private void getCaptchaConfig(String name, String email, String password) {
        Single<ConfigurationsElement> getCaptchaConfig =
                RestClient.getInstance().getApiService().getCaptchaConfig();
        UtilsForData.doNetworkCall(captchaCredentialsResult, getCaptchaConfig,
                new SingleObserver<ConfigurationsElement>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ConfigurationsElement configurationsElement) {
                        postCaptchaCredentialsResult(captchaCredentialsResult,
                                name, email, password, configurationsElement.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggingUtils.logError(TAG, "Captcha configuration fail", e,
                                " while getting Captcha configuration");
                        // Credentials are still posted, just without a captcha configuration
                        postCaptchaCredentialsResult(captchaCredentialsResult,
                                name, email, password, null);
                    }
                });
    }

    /**
     * Always posts a Success. The configurations argument is null when the configuration fetch
     * failed.
     */
    private void postCaptchaCredentialsResult(
            MutableLiveData<LiveDataEvent<Result<CaptchaCredentials>>> captchaCredentialsResultLiveData,
            String name, String email, String password, Configurations configurations) {
        captchaCredentialsResultLiveData.postValue(new LiveDataEvent<>(new Result.Success<>(
                new CaptchaCredentials(name, email, password, configurations))));
    }

    /**
     * Parses a JSON body whose "data" array holds typed sections, and considers only those whose
     * type maps to ViewAllType.CHANNELS. A missing "data" key makes get throw JSONException.
     */
    @SuppressWarnings("unused")
    private List<Channel> getChannelsFromResponse(String value) throws JSONException {
        Gson gson = GsonProvider.getInstance().getGson();
        JSONObject outerJsonObject = new JSONObject(value);
        JSONArray outerJsonArray = (JSONArray) outerJsonObject.get("data");
        // A set, so a channel appearing in several sections is kept once. The returned list
        // follows the set's iteration order, not the order in the response.
        Set<Channel> channels = new HashSet<>();
        for (int i = 0; i < outerJsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) outerJsonArray.get(i);
            String dataType = jsonObject.getString("type");
            ViewAllType viewAllType = ViewAllType.get(dataType);
            if (viewAllType == ViewAllType.CHANNELS) {
                ChannelsSection section = gson.fromJson(
                        jsonObject.toString(), ChannelsSection.class);
                // When a section's name matches the string resource regardless of case, everything
                // gathered so far is dropped and only that section's channels are returned. For
                // sections A with channels x and y, then B matching with z, the result is [z].
                if (section.getName().equalsIgnoreCase(
                        ContextUtils.getString(R.string.may_be_interested_publishers_name))) {
                    channels.clear();
                    channels.addAll(section.getChannels());
                    break;
                } else {
                    channels.addAll(section.getChannels());
                }
            }
        }
        return new ArrayList<>(channels);
    }
}
