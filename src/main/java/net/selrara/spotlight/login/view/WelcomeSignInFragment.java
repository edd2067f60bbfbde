/*
 * Shows the welcome screen with three actions: two buttons swap in the email sign-in or
 * account-creation fragments, and the guest button starts a chain of view-model calls. The guest
 * chain runs the captcha configuration, then either the captcha step or a guest-token request,
 * then a login with that token, then a user lookup whose result starts the main screen with the
 * user's auth type. Each step's outcome arrives as a one-shot event on a UserViewModel LiveData
 * observed here, so the observers together drive the flow from one step to the next. Failures
 * share one pattern: a NetworkUnavailableException becomes a snackbar on the host activity, and
 * any other error restores the content view and shows a toast.
 */
package net.selrara.spotlight.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.Configurations;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.login.viewmodel.BaseUserViewModelFactory;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;

public class WelcomeSignInFragment extends BaseFragment {

    private MaterialButton spotlightSignInButton;
    private MaterialButton registerButton;
    private MaterialButton continueAsGuestButton;
    private LoadingAspect loadingAspect;
    private UserViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_welcome_sign_in,
                container, false);
        // setOnClickHandles reads the three button fields, which are only assigned in setViews, so
        // setViews must have run on this root before this call or the listeners would be attached
        // to null.
        init(root);
        setOnClickHandles();
        return root;
    }

    @Override
    public void setViewModel() {
        // The view model is scoped to this fragment rather than the activity, so its LiveData and
        // the guest flow belong to this screen; the factory hands it the shared UserRepository
        // instance.
        BaseUserViewModelFactory factory = new BaseUserViewModelFactory(UserRepository.getInstance());
        viewModel = new ViewModelProvider(this, factory).get(UserViewModel.class);
    }

    @Override
    public void setViews(ViewGroup root) {
        loadingAspect = root.findViewById(R.id.loading_aspect);
        spotlightSignInButton = root.findViewById(R.id.spotlight_sign_in_button);
        registerButton = root.findViewById(R.id.register_button);
        continueAsGuestButton = root.findViewById(R.id.continue_as_guest_button);
        // Starts in the content state; the button handlers switch to loading and the toast
        // branches below switch back.
        loadingAspect.displayContent();
    }

    @Override
    public void setObservables() {
        // First step of the guest flow, fired by the guest button: the captcha configuration
        // decides whether a captcha is needed before a guest token can be requested.
        viewModel.getGuestCaptchaResult().observe(this, event -> {
            // Each observer acts only when getContentIfNotHandled returns non-null, so an event
            // already consumed is not handled again.
            Result<Configurations> result = event.getContentIfNotHandled();
            if (result != null) {
                Context context = loadingAspect.getContext();
                if (result instanceof Result.Success) {
                    Configurations configurations = ((Result.Success<Configurations>) result).getData();
                    // A null configuration is treated the same as one with no captcha required and
                    // goes straight to the guest token request.
                    if (configurations != null && configurations.isCaptchaRequired()) {
                        //get captcha token
                        viewModel.handleGuestCaptcha(context, configurations);
                    } else {
                        //get guest token
                        viewModel.getGuestToken();
                    }
                } else {
                    Exception e = ((Result.Error) result).getError();
                    FragmentActivity parentActivity = getBaseFragActivity();
                    // The snackbar path needs the host to implement SnackBarContainer; otherwise a
                    // network error falls through to the toast branch like any other error. The
                    // snackbar path leaves the loading state as it is, and only the toast branch
                    // calls displayContent.
                    if (e instanceof NetworkUnavailableException && parentActivity instanceof SnackBarContainer) {
                        SnackBarContainer container = (SnackBarContainer) getBaseFragActivity();
                        if (container != null) {
                            SnackAndToastUtils.displayNetworkDownSnackBar(e, container);
                        }
                    } else {
                        loadingAspect.displayContent();
                        SnackAndToastUtils.showErrorToast(context,
                                getString(R.string.guest_configure_error_occurred));
                    }
                }
            }
        });

        // Second step: the token, obtained with or without a captcha, is used to log in as guest,
        // and that outcome arrives on getLogInResult.
        viewModel.getGuestTokenResult().observe(this, event -> {
            Result<String> result = event.getContentIfNotHandled();
            if (result != null) {
                Context context = loadingAspect.getContext();
                if (result instanceof Result.Success) {
                    String token = ((Result.Success<String>) result).getData();
                    viewModel.loginWithGuestToken(token);
                } else {
                    Exception e = ((Result.Error) result).getError();
                    if (e instanceof NetworkUnavailableException && getBaseFragActivity() instanceof SnackBarContainer) {
                        SnackBarContainer container = (SnackBarContainer) getBaseFragActivity();
                        if (container != null) {
                            SnackAndToastUtils.displayNetworkDownSnackBar(e, container);
                        }
                    } else {
                        loadingAspect.displayContent();
                        SnackAndToastUtils.showErrorToast(context,
                                getString(R.string.guest_error_occurred));
                    }
                }
            }
        });

        // Third step: a successful guest login asks SpotlightActionUtils to fetch the signed-in
        // user as AuthType.GUEST and deliver it into the view model's getUserPairResult, which the
        // next observer handles.
        viewModel.getLogInResult().observe(this, event -> {
            Result<String> result = event.getContentIfNotHandled();
            if (result != null) {
                Context context = loadingAspect.getContext();
                if (result instanceof Result.Success) {
                    SpotlightActionUtils.getSignedInUserInfo(viewModel.getUserPairResult(),
                            AuthType.GUEST, TAG);
                } else {
                    Exception e = ((Result.Error) result).getError();
                    if (e instanceof NetworkUnavailableException && getBaseFragActivity() instanceof SnackBarContainer) {
                        SnackBarContainer container = (SnackBarContainer) getBaseFragActivity();
                        if (container != null) {
                            SnackAndToastUtils.displayNetworkDownSnackBar(e, container);
                        }
                    } else {
                        loadingAspect.displayContent();
                        SnackAndToastUtils.showErrorToast(context,
                                getString(R.string.guest_sign_in_error_occurred));
                    }
                }
            }
        });

        // Final step: the host is cast to UserAuthActivity, whose view model builds the main
        // intent with any article URI or notification id extras, and userPair.second, the
        // AuthType, is passed along to start MainActivity.
        viewModel.getUserPairResult().observe(this, event -> {
            Result<Pair<User, AuthType>> result = event.getContentIfNotHandled();
            if (result != null) {
                Context context = loadingAspect.getContext();
                if (result instanceof Result.Success) {
                    Pair<User, AuthType> userPair = ((Result.Success<Pair<User, AuthType>>) result).getData();
                    UserAuthActivity userAuthActivity = (UserAuthActivity) getBaseFragActivity();
                    Intent intent = userAuthActivity.getViewModel().getMainIntent(userAuthActivity);
                    FragActivityUtils.startMainActivity(userAuthActivity, intent, userPair.second);
                } else {
                    Exception e = ((Result.Error) result).getError();
                    if (e instanceof NetworkUnavailableException) {
                        SnackBarContainer container = (SnackBarContainer) getBaseFragActivity();
                        SnackAndToastUtils.displayNetworkDownSnackBar(e, container);
                    } else {
                        loadingAspect.displayContent();
                        SnackAndToastUtils.showErrorToast(context, getString(
                                R.string.signing_in_as_guest_error_occurred));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so RestClient's defaultApiServices is invoked each time this
        // screen becomes active again, not only when it is first created.
        RestClient.getInstance().defaultApiServices();
    }

    /**
     * Gives code outside this fragment access to the view that switches between loading and
     * content.
     */
    public LoadingAspect getLoadingAspect() {
        return loadingAspect;
    }

    private void setOnClickHandles () {
        setEmailSignInButtonOnClick();
        setRegisterNowButtonOnClick();
        setContinueAsGuestButtonOnClick();
    }

    private void setEmailSignInButtonOnClick() {
        spotlightSignInButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Loading is shown before EmailSignInFragment is swapped in; the register button
                // uses the same true flag and up/down animations.
                loadingAspect.displayLoading();
                FragActivityUtils.swapFragments(getBaseFragActivity(), new EmailSignInFragment(),
                        true, R.anim.up_enter, R.anim.down_exit);
            }
        });
    }

    private void setRegisterNowButtonOnClick() {
        registerButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                loadingAspect.displayLoading();
                FragActivityUtils.swapFragments(getBaseFragActivity(), new AccountCreationStartFragment(),
                        true, R.anim.up_enter, R.anim.down_exit);
            }
        });
    }

    private void setContinueAsGuestButtonOnClick() {
        continueAsGuestButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                loadingAspect.displayLoading();
                // Only starts the guest flow; every later step is triggered by the observers in
                // setObservables, beginning with the result on getGuestCaptchaResult.
                viewModel.getGuestCaptchaConfig();
            }
        });
    }
}
