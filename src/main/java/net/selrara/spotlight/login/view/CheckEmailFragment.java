/*
 * Shows the check-your-email screen after a password reset, a sign-up or a resent confirmation.
 * The variant comes from the fragment arguments and defaults to SIGN_UP. setViews wires the views:
 * a subtitle chosen per type, a button that opens the device's email app, a resend-confirmation
 * button fed by the email in the arguments, and a close button. The resend result arrives through
 * the activity-scoped UserViewModel, whose observer hides the progress bar and toasts success or
 * failure. A parent fragment implementing EmailOperationContainer is asked to change its
 * background, and a logged-in user is cleared from the repository when this screen pauses.
 */
package net.selrara.spotlight.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.SentStatus;
import net.selrara.spotlight.login.viewmodel.BaseUserViewModelFactory;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class CheckEmailFragment extends BaseFragment {

    private UserViewModel viewModel;

    /**
     * Argument keys: the Type to show, and the email address that the resend button sends the
     * confirmation to.
     */
    public static final String CHECK_EMAIL_TYPE_KEY = "checkEmailType";
    public static final String EMAIL_KEY = "emailKey";

    public enum Type {
        FORGOT,
        SIGN_UP,
        RESEND_CONFIRMATION
    }
    private Type type;

    private ImageView ivClose;
    private MaterialButton goToEmailButton;
    private MaterialButton resendConfirmationBtn;
    private TextView tvSubtitle;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup frameLayout = (ViewGroup) inflater.inflate(R.layout.fragment_check_your_email, container, false);

        Fragment parent = getParentFragment();
        // A parent that implements EmailOperationContainer, such as EmailOperationFragment, gets
        // to restyle itself behind this screen.
        if (parent instanceof EmailOperationContainer) {
            ((EmailOperationContainer) parent).setEmailOperationBackground();
        }

        init(frameLayout);
        // Relies on type having been set from the arguments, which setViews does. Only the SIGN_UP
        // variant replaces back navigation with a return to the welcome screen, and the callback
        // is tied to the view lifecycle so it is dropped with the view.
        if (type == Type.SIGN_UP) {
            getBaseFragActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackToWelcomeFragment();
                }
            });
        }
        return frameLayout;
    }

    @Override
    public void setViewModel() {
        // Scoped to the activity rather than to this fragment, so the instance is shared with
        // other fragments of the same activity.
        viewModel = new ViewModelProvider(getBaseFragActivity(), new BaseUserViewModelFactory(UserRepository.getInstance())).get(UserViewModel.class);
    }

    @Override
    public void setViews(ViewGroup root) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = (Type) arguments.getSerializable(CHECK_EMAIL_TYPE_KEY);
        }
        // Missing arguments and a missing type both fall back to SIGN_UP.
        if (type == null) {
            type = Type.SIGN_UP;
        }
        goToEmailButton = root.findViewById(R.id.goToEmailBtn);
        goToEmailButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
                // The email app is launched as a new task rather than inside this app's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = requireContext();
                if (context != null) {
                    context.startActivity(intent);
                }
            }
        });
        resendConfirmationBtn = root.findViewById(R.id.resendConfirmationBtn);
        handleResendConfirmationButton();
        ivClose = root.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A logged-in user is logged out on close. Otherwise FORGOT and
                // RESEND_CONFIRMATION go back to the previous screen, and SIGN_UP swaps in the
                // welcome screen.
                if (UserRepository.getInstance().isLoggedIn()) {
                    UserRepository.getInstance().logout(getBaseFragActivity());
                } else {
                    switch (type) {
                        case FORGOT:
                        case RESEND_CONFIRMATION:
                            FragActivityUtils.handleBackAction(getBaseFragActivity());
                            break;
                        case SIGN_UP:
                            handleBackToWelcomeFragment();
                            break;
                    }
                }
            }
        });
        tvSubtitle = root.findViewById(R.id.tvSubtitle);
        switch (type) {
            case FORGOT:
                tvSubtitle.setText(root.getContext().getString(R.string.checkYourEmailSubTitle));
                break;
            case SIGN_UP:
                tvSubtitle.setText(root.getContext().getString(R.string.checkYourEmailSubTitleForConfirmation));
                break;
            case RESEND_CONFIRMATION:
                tvSubtitle.setText(root.getContext().getString(R.string.checkYourEmailSubTitleForSentConfirmation));
                break;
        }
        progressBar = root.findViewById(R.id.pbView);
    }

    @Override
    public void setObservables() {
        // A null content is treated as nothing new to report, so the observer returns before
        // touching the progress bar or showing a toast.
        viewModel.getReconfirmationResult().observe(this, (LiveDataEvent<Result<SentStatus>> event) -> {
            Result<SentStatus> result = event.getContentIfNotHandled();
            if (result == null) return;
            UtilsForViews.handleViewDisplays(View.GONE, progressBar);
            Context context = requireContext();
            if (result instanceof Result.Success) {
                SnackAndToastUtils.showToast(context, getString(R.string.confirmation_email_successful));
            } else {
                SnackAndToastUtils.showErrorToast(context, getString(R.string.confirmation_email_unsuccessful));
            }
        });
    }

    @Override
    public void onPause() {
        // A pause while logged in calls clearForLogout on the repository, and this happens before
        // the base onPause runs.
        UserRepository userRepository = UserRepository.getInstance();
        if (userRepository.isLoggedIn()) {
            userRepository.clearForLogout();
        }
        super.onPause();
    }

    private void handleBackToWelcomeFragment() {
        FragActivityUtils.swapFragments(getBaseFragActivity(), new WelcomeSignInFragment(), false, 0, 0);
    }

    private void handleResendConfirmationButton() {
        // FORGOT hides the resend button; the other two types show it.
        UtilsForViews.handleViewDisplays(type.equals(Type.FORGOT)? View.GONE : View.VISIBLE, resendConfirmationBtn);
        Bundle arguments = getArguments();
        String signedUpEmail = null;
        if (arguments != null && arguments.containsKey(EMAIL_KEY)) {
            signedUpEmail = arguments.getString(EMAIL_KEY);
        }
        // The email is read once here and captured, so the click handler sends to the address that
        // was present when the views were set up.
        final String email = signedUpEmail;
        resendConfirmationBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.handleViewDisplays(View.VISIBLE, progressBar);
                // Without an email, the spinner is hidden again and the failure is logged and
                // toasted instead of calling the view model.
                if (!TextUtils.isEmpty(email)) {
                    viewModel.resendConfirmation(email);
                } else {
                    UtilsForViews.handleViewDisplays(View.GONE, progressBar);
                    String message = CheckEmailFragment.this.getString(R.string.confirmation_email_not_sent);
                    LoggingUtils.logError(TAG, new SpotlightAndroidException(message));
                    SnackAndToastUtils.showErrorToast(requireContext(), message);
                }
            }
        });
    }
}
