/*
 * Drives the account creation and guest account update screen. The user's name, email and password
 * go to an activity-scoped UserViewModel, and three observers react in turn. A valid form is saved
 * to shared preferences and sent on as a sign-up or a guest update. A captcha result leads to
 * either the captcha UI or the sign-up call. A successful sign-up swaps in CheckEmailFragment. The
 * Google, Twitter and Apple buttons start their own flows, and those report to the parent
 * UserAuthActivity's view model rather than to this fragment's. One disposable list is created in
 * onCreateView, handed to the view model's network calls, and disposed in onDestroyView.
 */
package net.selrara.spotlight.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.BaseTextWatcher;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.ExceptionPair;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AppleWebViewAction;
import net.selrara.spotlight.login.model.CaptchaCredentials;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.model.UserAuthForm;
import net.selrara.spotlight.login.viewmodel.BaseUserViewModelFactory;
import net.selrara.spotlight.login.viewmodel.UserAuthViewModel;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.network.twitter_kit.SpotlightTwitterAuthClient;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * The account creation screen
 */
public class AccountCreationStartFragment extends BaseFragment implements EmailOperationContainer {

    // Local / global program constants
    public static final String DASH = " - ";

    /**
     * container is the root background; setEmailOperationBackground hides rlViewContainer inside
     * it and paints container black.
     */
    private RelativeLayout container, rlViewContainer;
    private NestedScrollView scrollView;
    private TextInputEditText etEmail, etName, etPassword;
    private MaterialButton nextBtn;
    private TextInputLayout userLayout, emailLayout, passwordLayout;
    private TextView tvEduCopy, tvTerms, tvTitle, tvSubTitle, tvPasswordRequirement;
    private LinearLayout llSubTitle;
    private CardView googleSignInButton, twitterSignInButton, appleSignInButton;
    /**
     * Created in onCreateView; the Twitter launcher forwards activity results to it, so it must
     * exist before any Twitter result is delivered.
     */
    private SpotlightTwitterAuthClient twitterAuthClient;
    private ProgressBar progressBar;
    private RelativeLayout rlThirdParties;
    private View titleDivider;
    /**
     * Obtained with the host activity as the ViewModelProvider owner, so other fragments of the
     * same activity share this instance and its LiveData.
     */
    private UserViewModel viewModel;
    /**
     * Created in onCreateView and passed to updateGuestUser, doCaptcha and signUp. The sign-up
     * observer navigates only when it holds exactly one entry, and onDestroyView disposes it.
     */
    private List<Disposable> signUpDisposables;

    // Third-party (account) sign-in intent launchers
    private final ActivityResultLauncher<Intent> twitterSignInHandler =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {

                        // Receives the result of the Twitter authorization activity started by
                        // twitterAuthClient.authorize in handleTwitterSignInClick.
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // The cast requires the host to be a UserAuthActivity; the spinner
                            // hidden here is the activity's progress bar, not this fragment's.
                            UserAuthActivity parent = (UserAuthActivity) getBaseFragActivity();

                            final int resCode = result.getResultCode();
                            // Only an OK result that carries data is passed to twitterAuthClient,
                            // which then completes the Callback given to authorize. Every other
                            // outcome hides the spinner and shows a toast.
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                final Intent data = result.getData();
                                if (data != null) {
                                    twitterAuthClient.onActivityResult(resCode, data);
                                } else {
                                    UtilsForViews.handleViewDisplays(View.GONE, parent.getProgressBar());

                                    SnackAndToastUtils.showToast(parent, getString(R.string.twitter_sign_in_guest_data_error_failed));
                                }
                            } else {
                                UtilsForViews.handleViewDisplays(View.GONE, parent.getProgressBar());
                                SnackAndToastUtils.showToast(parent, getString(R.string.twitter_sign_in_guest_failed));
                            }

                        }
                    });

    /**
     * Receives the IntentSender result that the Google button's getSignInIntent success listener
     * launches.
     */
    private final ActivityResultLauncher<IntentSenderRequest> googleSignInHandler =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                    result -> {
                        final UserAuthActivity parent = (UserAuthActivity) getBaseFragActivity();
                        // This local UserAuthViewModel is the activity's view model and shadows
                        // the fragment's UserViewModel field, so Google outcomes are handled at
                        // activity level.
                        final UserAuthViewModel viewModel = parent.getViewModel();

                        if (result.getResultCode() == Activity.RESULT_OK) {
                            final Intent data = result.getData();

                            if (data != null) {
                                try {
                                    SignInClient clientId = Identity.getSignInClient(parent);
                                    // getSignInCredentialFromIntent throws ApiException when the
                                    // returned intent carries an error status; the catch block
                                    // routes that to the view model's error display.
                                    SignInCredential signInCredential = clientId.getSignInCredentialFromIntent(data);
                                    viewModel.handleGoogleUpdateEvent(signInCredential);
                                } catch (ApiException e) {
                                    // One-tap API error
                                    viewModel.handleGoogleSignInErrorDisplay(new ExceptionPair(e, ""));
                                }
                            } else {
                                UtilsForViews.handleViewDisplays(View.GONE, parent.getProgressBar());
                                SnackAndToastUtils.showToast(parent, getString(R.string.data_error_failure_for_guest_google_sign_in));
                            }
                        } else {
                            UtilsForViews.handleViewDisplays(View.GONE, parent.getProgressBar());
                            SnackAndToastUtils.showToast(parent, getString(R.string.sign_in_as_guest_google_error_occurred));
                        }

                    });

    /**
     * Views are bound by init before the watchers, focus listeners and click handlers are
     * attached, because all of those read the view fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_account_creation, container, false);

        init(rootView);
        initTextWatchers();
        initFocusChangeListeners();
        initNextButton();
        initTwitterAuthClient();
        set3rdPartyOnClickHandles();

        signUpDisposables = new ArrayList<>();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposing before super releases the pending sign-up calls while the view still exists.
        SpotlightActionUtils.disposeDisposables(signUpDisposables);
        super.onDestroyView();
    }

    @Override
    public void setViewModel() {
        // The factory wraps the UserRepository singleton, so every view model it builds works
        // against the same repository.
        BaseUserViewModelFactory factory = new BaseUserViewModelFactory(UserRepository.getInstance());

        viewModel = new ViewModelProvider(getBaseFragActivity(), factory).get(UserViewModel.class);
    }

    @Override
    public void setViews(ViewGroup rootView) {
        container = rootView.findViewById(R.id.container);
        rlViewContainer = rootView.findViewById(R.id.rlViewContainer);
        scrollView = rootView.findViewById(R.id.svView);
        nextBtn = rootView.findViewById(R.id.nextBtn);
        tvEduCopy = rootView.findViewById(R.id.tvEduCopy);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        etEmail = rootView.findViewById(R.id.etEmail);
        userLayout = rootView.findViewById(R.id.userTextInputLayout);
        etName = rootView.findViewById(R.id.etUsername);
        emailLayout = rootView.findViewById(R.id.emailTextInputLayout);
        etPassword = rootView.findViewById(R.id.etPassword);
        passwordLayout = rootView.findViewById(R.id.passwordTextInputLayout);
        tvPasswordRequirement = rootView.findViewById(R.id.tvPasswordRequirement);
        progressBar = rootView.findViewById(R.id.progressbar);
        rlThirdParties = rootView.findViewById(R.id.rlThirdParties);
        googleSignInButton = rootView.findViewById(R.id.google_sign_in_button);
        twitterSignInButton = rootView.findViewById(R.id.twitter_sign_in_button);
        appleSignInButton = rootView.findViewById(R.id.apple_sign_in_button);

        // rlThirdParties is assigned above because handleTitleAndSubTitleViewDisplays may make it
        // visible.
        handleTitleAndSubTitleViewDisplays(rootView);

        // The hint is cleared on the EditText so that only the TextInputLayout's hint is shown for
        // the name field.
        etName.setHint(null);
        userLayout.setHint(getString(R.string.display_name));

        passwordLayout.setHint(R.string.create_password);
        // The keyboard's Done action on the password field submits the form, just as the next
        // button does.
        etPassword.setOnEditorActionListener((v, action, ev) -> {
            if (action == EditorInfo.IME_ACTION_DONE) {
                validateAndContinue();
                // Returning true consumes the Done action, so the default IME handling does not
                // run as well.
                return true;
            }

            return false;
        });

        setTermsText(rootView);
        setEduCopy(rootView);

        // Show the username field and the password requirement text
        UtilsForViews.handleViewDisplays(View.VISIBLE,
                userLayout,
                tvPasswordRequirement);
    }

    @Override
    public void setObservables() {
        // Listen for user-related auth form validation results
        viewModel.getUserAuthFormResult().observe(this, event -> {
            // An already handled event yields null, and null fails the instanceof check below, so
            // a repeated delivery does nothing.
            final Result<UserAuthForm> result = event.getContentIfNotHandled();

            if (result instanceof Result.Success) {
                final UserAuthForm data = (UserAuthForm) ((Result.Success) result).getData();

                if (data.isDataValid()) {
                    final String email = data.getEmail();
                    final String password = data.getPassword();

                    // Save the last sign-up data to shared preferences for later use
                    SharedPrefsUtils.writeLastKnownSignUpEmail(email);
                    // Email and password are written before the request starts, so they are stored
                    // even if sign-up later fails.
                    SharedPrefsUtils.writeLastKnownSignUpPassword(password);


                    // The guest flag comes from validateAndContinue, which sets it when the
                    // fragment arguments contain isGuestCreateAccount.
                    if (!data.isGuestUpdate()) {
                        viewModel.beginSignUpProcess(data.getName(), email, password);
                    } else {
                        viewModel.updateGuestUser(data.getName(), data.getEmail(), data.getPassword(), signUpDisposables);
                    }

                } else {
                    // Otherwise, hide the ProgressBar and show error(s) if any
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                    // Tracks whether any field error was shown; each field layout receives its own
                    // error message resource.
                    boolean hasErrors = false;

                    if (data.getNameError() != null) {
                        UtilsForViews.setErrorOnFields(getString(data.getNameError()), userLayout);
                        hasErrors = true;
                    }
                    if (data.getEmailError() != null) {
                        UtilsForViews.setErrorOnFields(getString(data.getEmailError()), emailLayout);
                        hasErrors = true;
                    }

                    if (data.getPasswordError() != null) {
                        UtilsForViews.setErrorOnFields(getString(data.getPasswordError()), passwordLayout);
                        hasErrors = true;
                    }

                    // The form was reported invalid but no field carries an error, so a generic
                    // toast is shown and the case is logged.
                    if (!hasErrors) {
                        SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.initial_sign_up_failed));
                        LoggingUtils.logError(TAG, new SpotlightAndroidException(getString(R.string.user_sign_up_invalid_reach)));
                    }
                }
            }
        });

        // Listen for sign-up results
        viewModel.getSignUpResult().observe(this, (event) -> {
                    final Result<User> result = event.getContentIfNotHandled();
                    // A null result means the event was already consumed, so the spinner and
                    // result handling are skipped.
                    if (result == null) return;

                    RestClient.getInstance().defaultApiServices();
                    // The spinner is hidden for both success and error before branching.
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);

                    if (result instanceof Result.Success) {
                        final User user = (User) ((Result.Success) result).getData();
                        UtilsForViews.hideKeyboard(getBaseFragActivity());

                        // The check email screen opens only when the disposable list holds exactly
                        // one entry.
                        if (signUpDisposables.size() == 1) {
                            // Launch Fragment allowing user to check their email for verification link
                            final CheckEmailFragment fragment = SpotlightActionUtils.returnCheckEmailFragment(CheckEmailFragment.Type.SIGN_UP);
                            final Bundle extra = new Bundle();
                            // The new account's email is passed under emailKey in the arguments of
                            // the check email fragment.
                            extra.putString("emailKey", user.getEmail());
                            fragment.setArguments(extra);

                            // This fragment is replaced by the check email screen, using the
                            // up_enter and down_exit animations.
                            FragActivityUtils.swapFragments(this, fragment, true, R.anim.up_enter, R.anim.down_exit);
                        }

                    } else {
                        final Result.Error error = (Result.Error) result;

                        // If this is a network connectivity issue, display a SnackBar to notify
                        // user of network down. If this is a server-side error, log and
                        // display a Toast message.
                        if (!SnackAndToastUtils.displayNetworkDownSnackBar(error.getError(), (SnackBarContainer) getBaseFragActivity())) {
                            SnackAndToastUtils.showErrorToast(getContext(), getString(R.string.sign_up_failed));
                            LoggingUtils.logError(TAG, new SpotlightAndroidException(error.getError().getMessage()));
                        }
                    }
                }
        );

        // Listen for captcha results
        viewModel.getCaptchaCredentialsResult().observe(this, (event) -> {
                    final Result<CaptchaCredentials> result = event.getContentIfNotHandled();

                    if (result == null) return;

                    // The progress bar's context is captured for the error toast in the failure
                    // branch.
                    final Context context = progressBar.getContext();


                    if (result instanceof Result.Success) {
                        final CaptchaCredentials credentials = (CaptchaCredentials) ((Result.Success) result).getData();

                        // Save the user auth credentials in case they might be needed
                        viewModel.setName(credentials.getName());
                        viewModel.setEmail(credentials.getEmail());
                        viewModel.setPassword(credentials.getPassword());

                        // Show the captcha UI
                        if (credentials.getCaptchaConfig() != null && credentials.getCaptchaConfig().isCaptchaRequired()) {
                            viewModel.doCaptcha(getBaseFragActivity(), credentials, signUpDisposables);
                        } else {
                            viewModel.signUp(signUpDisposables);
                        }
                    } else {
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);

                        final Result.Error error = (Result.Error) result;
                        final Exception exception = error.getError();
                        if (exception instanceof NetworkUnavailableException) {
                            // A network error shows a snackbar only when the host is present; any
                            // other error shows the sign_up_error toast.
                            final SnackBarContainer parent = (SnackBarContainer) getBaseFragActivity();

                            if (parent != null) {
                                SnackAndToastUtils.displayNetworkDownSnackBar(exception, parent);
                            }
                        } else {
                            SnackAndToastUtils.showErrorToast(context, getString(R.string.sign_up_error));
                        }
                    }
                }
        );

    }

    @Override
    public void setEmailOperationBackground() {
        // INVISIBLE keeps the form's layout space while hiding it against the black background.
        UtilsForViews.handleViewDisplays(View.INVISIBLE, rlViewContainer);
        container.setBackgroundColor(ContextCompat.getColor(getBaseFragActivity(), android.R.color.black));
    }

    //******************************************************************
    //                        HELPER METHODS
    //******************************************************************

    /**
     * Initializes the {@code BaseTextWatcher} for various text input fields
     */
    private void initTextWatchers() {
        // A single watcher is shared by all three fields and receives all three layouts.
        BaseTextWatcher textWatcher = new BaseTextWatcher(passwordLayout, emailLayout, userLayout);

        etPassword.addTextChangedListener(textWatcher);
        etEmail.addTextChangedListener(textWatcher);
        etName.addTextChangedListener(textWatcher);
    }

    /**
     * Initializes the {@code OnFocusChangeListener} for various text input fields
     */
    private void initFocusChangeListeners() {

        // Any focus change, whether gained or lost, clears the errors on all three layouts, not
        // just the field's own.
        Runnable runnable = () -> UtilsForViews.removeErrorOnFields(passwordLayout, userLayout, emailLayout);

        etPassword.setOnFocusChangeListener((v, focused) -> {
            runnable.run();

            // Posting defers the scroll to a later pass, so getBottom and getTop read the
            // positions after the layout has settled.
            scrollView.post(() -> {
                scrollView.smoothScrollTo(0, passwordLayout.getBottom());
            });
        });

        etEmail.setOnFocusChangeListener((v, focused) -> {
            runnable.run();

            scrollView.post(() -> {
                // The email field scrolls to its layout's bottom plus the padding offset, the name
                // field to its top plus that offset, and the password field to its bottom with no
                // offset.
                scrollView.smoothScrollTo(0, emailLayout.getBottom() + returnScrollToYIntPadding());
            });
        });

        etName.setOnFocusChangeListener((v, focused) -> {
            runnable.run();

            scrollView.post(() -> {
                scrollView.smoothScrollTo(0, userLayout.getTop() + returnScrollToYIntPadding());
            });
        });
    }

    private void initNextButton() {
        nextBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                validateAndContinue();
            }
        });
    }

    private void initTwitterAuthClient() {
        twitterAuthClient = new SpotlightTwitterAuthClient();
    }

    private void set3rdPartyOnClickHandles() {
        setGoogleButtonOnClick();
        setTwitterButtonOnClick();
        setAppleButtonOnClick();
    }

    /**
     * Assigns an {@code OnClickListener} to the Google sign-in button
     */
    private void setGoogleButtonOnClick() {
        googleSignInButton.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View view) {
                // Shows the activity's spinner; the failure listener below or the
                // googleSignInHandler callback hides it again.
                final UserAuthActivity parent = (UserAuthActivity) getBaseFragActivity();

                UtilsForViews.handleViewDisplays(View.VISIBLE, parent.getProgressBar());

                // The request carries the OAuth client id from resources as the server client id.
                final GetSignInIntentRequest data = GetSignInIntentRequest.builder()
                        .setServerClientId(getString(R.string.google_oauth_client_id))
                        .build();

                // The request is asynchronous. On success the returned PendingIntent is launched
                // through googleSignInHandler; on failure the spinner is hidden and an error toast
                // is shown.
                Identity.getSignInClient(parent)
                        .getSignInIntent(data)
                        .addOnSuccessListener(result ->
                                googleSignInHandler.launch(new IntentSenderRequest.Builder(result).build()))
                        .addOnFailureListener(result -> {
                            UtilsForViews.handleViewDisplays(View.GONE, parent.getProgressBar());

                            SnackAndToastUtils.showErrorToast(parent, getString(R.string.google_sign_in_data_failed));
                        });
            }
        });
    }

    /**
     * Assigns an {@code OnClickListener} to the Twitter sign-in button
     */
    private void setTwitterButtonOnClick() {
        twitterSignInButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Starts the Twitter attempt counter at 0; handleTwitterSignInClick retries from
                // there.
                handleTwitterSignInClick(0);
            }
        });
    }

    /**
     * Assigns an {@code OnClickListener} to the Apple sign-in button
     */
    private void setAppleButtonOnClick() {
        appleSignInButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                final UserAuthActivity parent = (UserAuthActivity) getBaseFragActivity();

                UtilsForViews.handleViewDisplays(View.VISIBLE, parent.getProgressBar());

                try {
                    // The auth URL comes from resources and is passed to the dialog, which posts
                    // the guest token to it.
                    final String BASE_URL_AUTH_PATH = getString(R.string.apple_auth_url);

                    displayAppleSignInForGuestDialog(BASE_URL_AUTH_PATH);

                } catch (UnsupportedEncodingException ex) {
                    LoggingUtils.logError(TAG, "Apple unsupported encoding", ex);
                    SnackAndToastUtils.showErrorToast(getBaseFragActivity(), getString(R.string.apple_sign_in_guest_load_failed));
                }
            }
        });
    }

    /**
     * Submits the user-entered name, email and password to the view model for validation,
     * flagging whether this is a guest account update
     */
    private void validateAndContinue() {
        // The spinner shown here is hidden by the form observer on invalid input or by the sign-up
        // and captcha observers.
        UtilsForViews.hideKeyboard(getBaseFragActivity());
        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

        final String name = etName.getText().toString();
        final String email = etEmail.getText().toString();
        final String password = etPassword.getText().toString();

        // If this fragment was opened as a result of the user taking guest actions, the Bundle
        // will contain a key value
        boolean isGuestAction = false;
        // Only the presence of the isGuestCreateAccount key matters; its value is never read.
        final Bundle extra = getArguments();
        if (extra != null && extra.containsKey("isGuestCreateAccount")) {
            isGuestAction = true;
        }

        // Only the three field values and the last guest flag vary here. The outcome arrives
        // asynchronously through the getUserAuthFormResult observer.
        viewModel.userDataFieldsChanged(name, email, password, null, null,
                null, null, true, false, isGuestAction);
    }

    /**
     * Returns a vertical scroll offset derived from the username bottom padding dimension,
     * converted to density independent pixels and scaled by -8. Used when vertically
     * scrolling to one of the {@code TextInputLayout}s.
     *
     * @return the scroll offset, or 0 if the parent activity is unavailable
     */
    private int returnScrollToYIntPadding() {
        // The offset is computed only while attached to an activity, since the resources are
        // needed; otherwise no offset is applied.
        if (getBaseFragActivity() != null) {
            final Resources resources = obtainResources();

            final float minBottomPadding = resources.getDimension(R.dimen.username_bottom_pad);
            final float dpi = resources.getDisplayMetrics().density;

            // The dimension in pixels is divided by the density, truncated to an int and
            // multiplied by -8. For example, 48px at density 3.0 gives 16, and the result is -128,
            // which moves the scroll target upward.
            return ((int) (minBottomPadding / dpi)) * -8;
        }

        return 0;
    }

    private void handleTitleAndSubTitleViewDisplays(View rootView) {
        // tvTitle was already bound in setViews with the same id; binding it again here gives the
        // same view.
        tvTitle = rootView.findViewById(R.id.tvTitle);
        llSubTitle = rootView.findViewById(R.id.llSubTitle);
        tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
        titleDivider = rootView.findViewById(R.id.titleDivider);

        final UserRepository repository = UserRepository.getInstance();

        // With no logged-in user, the new account title is shown without a subtitle. Otherwise the
        // guest update title and subtitle are shown, the third-party buttons are revealed and the
        // divider is hidden.
        if (!repository.isLoggedIn()) {
            UtilsForViews.handleViewDisplays(View.GONE, llSubTitle);

            tvTitle.setText(R.string.createSpotlightAccountTitle);
        } else {
            UtilsForViews.handleViewDisplays(View.VISIBLE, llSubTitle, rlThirdParties);
            UtilsForViews.handleViewDisplays(View.GONE, titleDivider);

            tvTitle.setText(R.string.updateSpotlightGuestAccountTitle);
            tvSubTitle.setText(R.string.updateSpotlightGuestAccountSubTitle);
        }
    }

    /**
     * Displays the terms of use and privacy policy clickable link spannable TextView component.
     *
     * @param rootView the root view of this {@code Fragment}
     */
    private void setTermsText(ViewGroup rootView) {
        tvTerms = rootView.findViewById(R.id.tvTerms);

        // TAG is passed so the helper can log under this fragment's tag.
        SpotlightActionUtils.displayTermsOfUseAndPrivacyPolicyLink(getBaseFragActivity(), tvTerms, TAG);
    }

    /**
     * Sets the optional edu email copy and bolds the student question mark text
     *
     * @param rootView the root view of this {@code Fragment}
     */
    private void setEduCopy(ViewGroup rootView) {
        final String EDU_QUESTION_MARK = getString(R.string.student_question_mark);

        tvEduCopy = rootView.findViewById(R.id.tvEduCopy);
        // The question mark string is inserted into the format string first; the bold span below
        // matches that same text.
        tvEduCopy.setText(getString(R.string.optional_edu_copy_suffix, EDU_QUESTION_MARK));

        // Bold the question mark text
        UtilsForViews.boldSpecificText(tvEduCopy, Collections.singletonList(EDU_QUESTION_MARK));

        UtilsForViews.handleViewDisplays(View.VISIBLE, tvEduCopy);
    }

    private void handleTwitterSignInClick(final int iteration) {

        // A single-element array lets the anonymous callback change the counter from inside, since
        // captured locals must be effectively final.
        final int retries[] = { iteration };

        // Attempts start at 0. Each failure below 3 cancels the attempt and recurses with the next
        // number, so at most four authorize calls (0 to 3) run before the final failure toast.
        if (retries[0] <= 3) {
            final UserAuthActivity parent = (UserAuthActivity) getBaseFragActivity();
            UtilsForViews.handleViewDisplays(View.VISIBLE, parent.getProgressBar());

            twitterAuthClient.authorize(parent, twitterSignInHandler, new Callback<TwitterSession>() {

                @Override
                public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                    // The session is read from TwitterCore's active session rather than from the
                    // callback result, so the success path relies on the SDK having stored that
                    // session.
                    final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    final TwitterAuthToken token = session.getAuthToken();
                    final String username = session.getUserName();
                    final String oauthToken = token.token;
                    final String oauthTokenSecret = token.secret;

                    // Username, token and secret go to the activity's view model, which handles
                    // the rest of the guest sign-in.
                    parent.getViewModel().handleTwitterSignInAsGuest(username, oauthToken, oauthTokenSecret);
                }

                @Override
                public void failure(TwitterException cause) {
                    // Show a Toast alerting user to twitter login failure once retries are used up;
                    // otherwise cancel the authorization process and retry
                    if (iteration >= 3) {
                        UtilsForViews.handleViewDisplays(View.GONE, parent.getProgressBar());

                        SnackAndToastUtils.showToast(parent, getString(R.string.signing_in_as_guest_twitter_error_occurred));
                    } else {
                        // The pending authorization is cancelled before the retry starts a new
                        // one.
                        twitterAuthClient.cancelAuthorize();

                        retries[0] = retries[0] + 1;
                        handleTwitterSignInClick(retries[0]);
                    }
                }
            });
        }
    }

    private void displayAppleSignInForGuestDialog(final String authUrl) throws UnsupportedEncodingException {
        final UserAuthActivity parent = (UserAuthActivity) getBaseFragActivity();
        final ProgressBar progressBar = parent.getProgressBar();

        final Dialog appleSignInDialog = new Dialog(parent);
        // Any dismissal of the dialog, by the user or by the web client, hides the activity's
        // spinner.
        appleSignInDialog.setOnDismissListener(dialogInterface ->
                UtilsForViews.handleViewDisplays(View.GONE, progressBar));
        final WebView sourceWebView = new WebView(parent);

        sourceWebView.setVerticalScrollBarEnabled(false);
        sourceWebView.setHorizontalScrollBarEnabled(false);
        // The client receives the dialog, the activity's view model and the spinner so it can
        // finish the GUEST_UPDATE action and close the dialog itself.
        sourceWebView.setWebViewClient(new AppleWebViewClient(
                AppleWebViewAction.GUEST_UPDATE, appleSignInDialog, ((UserAuthActivity) getBaseFragActivity()).getViewModel(), progressBar));
        sourceWebView.getSettings().setJavaScriptEnabled(true);

        // The POST body is the token parameter prefix from resources followed by the URL-encoded
        // guest token from shared preferences.
        final String postUrlPayload = getString(R.string.apple_guest_token_param)
                + URLEncoder.encode(SharedPrefsUtils.getGuestTokenFromSharedPrefs(), "UTF-8");
        // The URL-encoded payload contains only ASCII characters, so getBytes with the default
        // charset sends it unchanged as the POST body.
        sourceWebView.postUrl(authUrl, postUrlPayload.getBytes());

        appleSignInDialog.setContentView(sourceWebView);
        // The WebView is created fresh for each click, so every dialog starts a new page load.
        appleSignInDialog.show();
    }
}
