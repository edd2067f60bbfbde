/*
 * Runs an email-and-password sign-in screen that also offers Google, Twitter and Apple sign-in.
 * For email sign-in, handleSignInAction passes the typed fields to userDataFieldsChanged. The
 * form-result observer then checks validity and calls login, and the login-result observer starts
 * the main activity or shows the error. Social sign-ins send their credentials and errors to the
 * hosting UserAuthActivity's own view model instead. Every sign-in path shows the progress bar
 * when it starts. The bar is hidden by the login observer, the error helpers, the Apple dialog's
 * dismissal or the last Twitter failure.
 */
package net.selrara.spotlight.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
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
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.UserAuthForm;
import net.selrara.spotlight.login.viewmodel.BaseUserViewModelFactory;
import net.selrara.spotlight.login.viewmodel.UserAuthViewModel;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.network.twitter_kit.SpotlightTwitterAuthClient;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Several handlers cast the host activity to UserAuthActivity, so this fragment must be hosted by
 * that activity.
 */
public class EmailSignInFragment extends BaseFragment {
	private ImageView ivClose;
	private TextView title;
	private TextView tvEduCopy;
	private TextInputEditText etEmail;
	private TextInputLayout emailLayout;
	private TextInputEditText etPassword;
	private TextInputLayout passwordLayout;
	private MaterialButton signInBtn;
	private MaterialButton forgotPasswordButton;
	private MaterialButton needConfirmationButton;
	private CardView googleSignInButton;
	private CardView twitterSignInButton;
	private CardView appleSignInButton;
	private ProgressBar progressBar;
	private UserViewModel viewModel;
	/**
	 * Created in onCreateView. Both the Twitter launcher callback and the retry path use it, so it
	 * must exist before the Twitter button can be clicked.
	 */
	private SpotlightTwitterAuthClient twitterAuthClient;

    @Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_account_sign_in,
				container, false);

		init(view);
		// Runs before initButtons, so the Twitter client is set before its click listener is
		// installed.
		initTwitterAuthClient();
		initButtons();
		initTextWatchers();
		initOnFocusChangeListeners();

		return view;
	}

	@Override
	public void setViewModel() {
		// The view model is scoped to this fragment through ViewModelProvider(this). The social
		// sign-in handlers instead use the UserAuthViewModel held by the activity.
		final BaseUserViewModelFactory factory =
				new BaseUserViewModelFactory(UserRepository.getInstance());
		viewModel = new ViewModelProvider(this, factory)
				.get(UserViewModel.class);
	}

	@Override
	public void setViews(final ViewGroup view) {
        ivClose = view.findViewById(R.id.ivClose);
		title = view.findViewById(R.id.tvTitle);
		tvEduCopy = view.findViewById(R.id.tvEduCopy);
        etEmail = view.findViewById(R.id.etEmail);
		emailLayout = view.findViewById(R.id.emailTextInputLayout);
		etPassword = view.findViewById(R.id.etPassword);
		passwordLayout = view.findViewById(R.id.passwordTextInputLayout);
		signInBtn = view.findViewById(R.id.signInBtn);
		forgotPasswordButton = view.findViewById(R.id.forgotPasswordBtn);
		needConfirmationButton = view.findViewById(R.id.needConfirmationBtn);
        googleSignInButton = view.findViewById(R.id.google_sign_in_button);
        twitterSignInButton = view.findViewById(R.id.twitter_sign_in_button);
		appleSignInButton = view.findViewById(R.id.apple_sign_in_button);
		progressBar = view.findViewById(R.id.progressbar);
		title.setText(R.string.welcomeBack);

		// Prefills the email only when a stored value is non-empty, leaving the field as inflated
		// otherwise.
		String lastKnownUserEmail = SharedPrefsUtils.getLastKnownUserEmailFromSharedPrefs();
		if(!TextUtils.isEmpty(lastKnownUserEmail)){
			etEmail.setText(lastKnownUserEmail);
		}

		// The keyboard's Done action on the password field takes the same path as the sign-in
		// button. Returning true consumes it, and any other action returns false so it gets
		// default handling.
		etPassword.setOnEditorActionListener((v, actionId, event) -> {
			// Listen for the 'Done' button pressed
			if(actionId == EditorInfo.IME_ACTION_DONE){
				handleSignInAction();
				return true;
			}
			return false;
		});

		UtilsForViews.handleViewDisplays(View.GONE, tvEduCopy);
	}

	@Override
	public void setObservables() {
		// Second stage of email sign-in: receives the form built from the fields. Null content is
		// skipped, so nothing is shown for it.
		viewModel.getUserAuthFormResult().observe(this, userAuthEventEvent -> {
			Result<UserAuthForm> result = userAuthEventEvent.getContentIfNotHandled();
			if(result != null){
				if(result instanceof Result.Success){
					UserAuthForm authForm = ((Result.Success<UserAuthForm>) result).getData();
					// kick off the login attempt
					if(authForm.isDataValid()){
						viewModel.login(authForm.getEmail(), authForm.getPassword());
					}
					else {
						handleSignInErrorDisplay(R.string.invalid_log_in_credentials);
					}
				}
				else{
					Exception e = ((Result.Error) result).getError();
					// The log and toast run only when this call returns false, so a shown network
					// snackbar replaces the toast.
					if(!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())){
						// log the error and then display the error in a toast
						LoggingUtils.logError(TAG, "Sign-in err", e, " occurred at sign-in");
						handleSignInErrorDisplay(R.string.sign_in_error);
					}
				}
			}
		});
		viewModel.getLogInResult().observe(this, event -> {
            // Hides the progress bar for every emitted event, before its content is checked, so
            // even null content clears it.
            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);

			Result<String> result = event.getContentIfNotHandled();
			if(result != null){
				if(result instanceof Result.Success){
					// AuthType.NATIVE marks this as the email-and-password path when the main
					// activity is started.
					UserAuthActivity activity = (UserAuthActivity) getBaseFragActivity();
					FragActivityUtils.startMainActivity(activity,
							activity.getViewModel().getMainIntent(activity),
							AuthType.NATIVE);
				}
				else {
					Result.Error error = (Result.Error) result;
					Exception e = error.getError();
					// Errors are checked in this order: network-unavailable gets a snackbar, other
					// SpotlightAndroidException instances get a toast with their message, and
					// everything else falls through.
					if(e instanceof NetworkUnavailableException){
						SnackAndToastUtils
								.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity());
					} else if (e instanceof SpotlightAndroidException){
						SnackAndToastUtils
								.showErrorToast(getBaseFragActivity(), e.getMessage());
					} else{
						// Any other error is logged, wrapped with its message. Both fields are
						// then marked with the invalid-credentials text, which the focus listeners
						// clear.
						LoggingUtils.logError(TAG, new SpotlightAndroidException(error.getError().getMessage()));
						UtilsForViews.setErrorOnFields(getString(R.string.invalid_log_in_credentials),
								emailLayout, passwordLayout);
					}
				}
			}
		});
	}

	private void initButtons(){
		hideCloseButton();
		initSignInButton();
		initForgotPasswordButton();
		initNeedConfirmationButton();
		setGoogleSignInButtonOnClick();
        setTwitterSignInButtonOnClick();
		setAppleSignInButtonOnClick();
	}

	private void hideCloseButton(){
		// INVISIBLE hides the close icon but keeps its layout space, unlike GONE.
		UtilsForViews.handleViewDisplays(View.INVISIBLE, ivClose);
	}

	/**
	 * Registered as a field initializer because AndroidX requires result launchers to be
	 * registered before the fragment is created.
	 */
	private final ActivityResultLauncher<IntentSenderRequest> googleSignInHandler = registerForActivityResult(
			new ActivityResultContracts.StartIntentSenderForResult(),
			(ActivityResult result) -> {
				UserAuthActivity activity = (UserAuthActivity) getBaseFragActivity();
				UserAuthViewModel viewModel = activity.getViewModel();

				// Only RESULT_OK with non-null data reaches the credential lookup. A missing
				// intent and a non-OK result each report their own message string, and an
				// ApiException is reported as-is.
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent intent = result.getData();
					if (intent != null) {
						try {
							SignInCredential credential = Identity.getSignInClient(activity)
									.getSignInCredentialFromIntent(intent);
							viewModel.handleGoogleSignInEvent(credential);
						} catch (ApiException e) {
							ExceptionPair exPair = new ExceptionPair(e, "");
							viewModel.handleGoogleSignInErrorDisplay(exPair);
						}
					}
					else{
						ExceptionPair exPair = new ExceptionPair(
								new SpotlightAndroidException(getString(R.string.google_sign_in_data_error_failed)),
								"");
						viewModel.handleGoogleSignInErrorDisplay(exPair);
					}
				}
				else {
					ExceptionPair exPair = new ExceptionPair(
							new SpotlightAndroidException(getString(R.string.google_sign_in_result_failed)),
							"");
					viewModel.handleGoogleSignInErrorDisplay(exPair);
				}
			});

	private void setGoogleSignInButtonOnClick(){
		googleSignInButton.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				final UserAuthActivity activity = (UserAuthActivity) getBaseFragActivity();
				UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

				// The request carries the server client id from resources. The Identity client
				// returns a PendingIntent asynchronously, which is launched through
				// googleSignInHandler on success; on failure the error goes to the activity's view
				// model.
				GetSignInIntentRequest request = GetSignInIntentRequest.builder()
						.setServerClientId(getString(R.string.google_oauth_client_id)).build();
				Identity.getSignInClient(activity).getSignInIntent(request)
						.addOnSuccessListener(pendingIntent -> {
							googleSignInHandler.launch(
									new IntentSenderRequest.Builder(pendingIntent).build());
						})
						.addOnFailureListener(e -> {
							ExceptionPair exPair = new ExceptionPair(
									new SpotlightAndroidException(getString(R.string.google_sign_in_data_failed)),
									"");
							activity.getViewModel().handleGoogleSignInErrorDisplay(exPair);
						});
			}
		});
	}

	private void setAppleSignInButtonOnClick(){
		appleSignInButton.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				final Context context = v.getContext();
				UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
				// The sign-in URL comes from string resources, so changing the endpoint needs no
				// code change.
				String appleAuthUrl = context.getString(R.string.apple_auth_url);
				displayAppleSignInDialog(appleAuthUrl);
			}
		});
	}

	private void setTwitterSignInButtonOnClick(){
		twitterSignInButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Every click starts a fresh attempt with a retry count of zero.
                handleTwitterSignInClick(0);
            }
        });
	}

	/**
	 * Sets the listener on the sign in button to start the sign in attempt
     */
	private void initSignInButton(){
		// Enabled here explicitly before the click listener is attached.
		signInBtn.setEnabled(true);
		signInBtn.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				handleSignInAction();
			}
		});
	}

	/**
	 * Sets the listener on the forget password btn
     */
	private void initForgotPasswordButton(){
		forgotPasswordButton.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// Opens EmailOperationFragment in forgot-password mode. The need-confirmation
				// button opens it in resend mode.
				advanceToEmailOperationFragment(EmailOperationFragment.Type.FORGOT_PASSWORD);
			}
		});
	}

	/**
	 * Sets the listener on the need confirmation button
	 */
	private void initNeedConfirmationButton(){
		needConfirmationButton.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				advanceToEmailOperationFragment(EmailOperationFragment.Type.RESEND_CONFIRMATION);
			}
		});
	}

	/**
	 * Starts the login attempt
     */
	private void handleSignInAction(){
		UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
		// Only the email and password are supplied; the other parameters are null or false. The
		// outcome arrives through the getUserAuthFormResult observer, not as a return value.
		viewModel.userDataFieldsChanged(
				null,
				etEmail.getText().toString(),
				etPassword.getText().toString(),
				null,
				null,
				null,
				null,
				false,
				false,
			    false);
	}

	/**
	 * Hides the progress bar and displays an error toast
	 * @param errorMsg the string resource id of the error message to display
     */
	private void handleSignInErrorDisplay(int errorMsg){
		// kill the progress bar
		Context context = progressBar.getContext();
		// The context is taken from the progress bar view, so a toast can be shown without
		// querying the fragment.
		UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
		SnackAndToastUtils.showErrorToast(context, context.getString(errorMsg));
	}

	/**
	 * Sets up the watchers to detect input in the associated fields
	 */
	private void initTextWatchers(){
		// set up password text input listeners
		BaseTextWatcher emailPasswordWatcher = new BaseTextWatcher(passwordLayout, emailLayout);
		// One watcher instance is shared by both fields and was built with both input layouts.
		etPassword.addTextChangedListener(emailPasswordWatcher);
		etEmail.addTextChangedListener(emailPasswordWatcher);
	}

	private void initOnFocusChangeListeners(){
		// Any focus change, gained or lost, on either field clears errors on both layouts,
		// including the credential errors set after a failed login.
		Runnable onFocusChanged = () -> {
			// remove any error messages
			UtilsForViews.removeErrorOnFields(passwordLayout, emailLayout);
		};

		etEmail.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged.run());
		etPassword.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged.run());
	}

	/**
	 * Swaps the fragments over to the email operation frag with the specified mode
	 * @param type The type of operation this fragment will handle
	 */
	private void advanceToEmailOperationFragment(EmailOperationFragment.Type type){
		EmailOperationFragment fragment = new EmailOperationFragment();

		Bundle args = new Bundle();
		// The operation type travels as a serializable argument under this key, so the receiving
		// fragment must read the same key.
		args.putSerializable("emailOperationType", type);
		fragment.setArguments(args);
		// show the progress bar
        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
		FragActivityUtils.swapFragments(getBaseFragActivity(), fragment,
				true, R.anim.left_enter, R.anim.left_exit);
	}

	private void displayAppleSignInDialog(final String url){
		// set up the web view
		final FragmentActivity activity = getBaseFragActivity();
		final Dialog dialog = new Dialog(activity);
		// However the dialog is dismissed, the progress bar is hidden again.
		dialog.setOnDismissListener(dialog1 -> UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE));
		final WebView signInWebView = new WebView(activity);
		signInWebView.setVerticalScrollBarEnabled(false);
		signInWebView.setHorizontalScrollBarEnabled(false);
		// The client receives the SIGN_IN action, the dialog, the activity's view model and the
		// progress bar, so it can finish the flow from page loads.
		signInWebView.setWebViewClient(new AppleWebViewClient(AppleWebViewAction.SIGN_IN, dialog,
				((UserAuthActivity)getBaseFragActivity()).getViewModel(), progressBar));
		// JavaScript is enabled so the sign-in page can run its scripts inside the dialog.
		signInWebView.getSettings().setJavaScriptEnabled(true);
		// postUrl with an empty body makes the first load a POST request rather than a GET.
		signInWebView.postUrl(url,"".getBytes());
		dialog.setContentView(signInWebView);

		// start the dialog
		dialog.show();
	}

	private void initTwitterAuthClient(){
		twitterAuthClient = new SpotlightTwitterAuthClient();
	}

	/**
	 * Receives the result of the activity started by twitterAuthClient.authorize, which is given
	 * this launcher.
	 */
	private final ActivityResultLauncher<Intent> twitterSignInHandler = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult o) {
                    UserAuthViewModel viewModel = ((UserAuthActivity) getBaseFragActivity()).getViewModel();

                    final int resultCode = o.getResultCode();
                    // RESULT_OK with non-null data is handed back to the auth client. A missing
                    // intent and a non-OK code each report their own message.
                    if (o.getResultCode() == Activity.RESULT_OK) {
                        Intent result = o.getData();
                        if(result != null){
                            twitterAuthClient.onActivityResult(resultCode, result);
                        }
                        else{
                            ExceptionPair exPair = new ExceptionPair(
                                    new SpotlightAndroidException(getString(R.string.twitter_sign_in_data_error_failed)),
                                    "");
                            viewModel.handleTwitterSignInErrorDisplay(exPair);
                        }
                    }
                    else {
                        ExceptionPair exPair = new ExceptionPair(
                                new SpotlightAndroidException(getString(R.string.twitter_sign_in_result_failed)),
                                "");
                        viewModel.handleTwitterSignInErrorDisplay(exPair);
                    }
                }
            });

	private void handleTwitterSignInClick(int retryCount){
		// A one-element array lets the anonymous callback raise the count, because a captured
		// local must be effectively final.
		final int[] retries = {retryCount};
		// Counts above 3 do nothing at all, which ends the retry chain.
		if(retryCount <= 3) {
			final UserAuthActivity activity = (UserAuthActivity) getBaseFragActivity();
			UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

			// kick off the sign in process
			twitterAuthClient.authorize(activity, twitterSignInHandler,
					new Callback<TwitterSession>() {
				@Override
				public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
					// The session is read from TwitterCore's session manager rather than from
					// result. Its user name, token and secret are passed to the activity's view
					// model.
					final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
					TwitterAuthToken authToken = session.getAuthToken();
					String userName = session.getUserName();
					String token = authToken.token;
					String secret = authToken.secret;
					// log in with Spotlight via the view model
					activity.getViewModel().handleTwitterSignIn(userName, token, secret);
				}

				@Override
				public void failure(TwitterException exception) {
					// Trace: the click starts with 0; failures retry with 1, then 2, then 3. When
					// the attempt at 3 fails, the bar is hidden and the error reported, after four
					// attempts in all.
					if (retryCount >= 3) {
						UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
						ExceptionPair exPair = new ExceptionPair(exception,
								activity.getString(R.string.twitter_sign_in_error_occurred));
						activity.getViewModel().handleTwitterSignInErrorDisplay(exPair);
					} else {
						// The pending authorization is cancelled before the next attempt starts a
						// new one.
						twitterAuthClient.cancelAuthorize();
						handleTwitterSignInClick(++retries[0]);
					}
				}
			});
		}
	}
}
