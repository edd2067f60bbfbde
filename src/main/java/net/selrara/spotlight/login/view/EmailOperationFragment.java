/*
 * Runs the email form used to request a password reset or to resend a sign-up confirmation. The
 * choice comes from the arguments and defaults to FORGOT_PASSWORD. The action button or the
 * keyboard Done key shows the progress bar and hands the typed email to the fragment-scoped
 * UserViewModel for validation. The form-result observer either runs the matching request or puts
 * the validation error on the email field. The request-result observer then swaps in a
 * CheckEmailFragment, or shows a network snackbar or an error toast. It also implements
 * EmailOperationContainer so that a CheckEmailFragment whose parent is this fragment can hide this
 * form.
 */
package net.selrara.spotlight.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.BaseTextWatcher;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.EmailOperationForm;
import net.selrara.spotlight.login.viewmodel.BaseUserViewModelFactory;
import net.selrara.spotlight.login.viewmodel.UserViewModel;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class EmailOperationFragment extends BaseFragment implements EmailOperationContainer {

    public enum Type {
        FORGOT_PASSWORD,
        RESEND_CONFIRMATION
    }
    /**
     * Arguments key holding the Type, read back with getSerializable.
     */
    public static final String EMAIL_OPERATION_TYPE_KEY = "emailOperationType";
    private Type type;

    private UserViewModel viewModel;

    private RelativeLayout container;
    private ScrollView svView;
    private ImageView ivBack;
    private TextInputEditText etEmail;
    private TextInputLayout emailLayout;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private MaterialButton actionBtn;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup frameLayout = (ViewGroup) inflater.inflate(R.layout.fragment_email_operation, container, false);
        // The views must be looked up before the next two calls, which use etEmail, emailLayout,
        // ivBack and actionBtn.
        init(frameLayout);
        initTextWatcherAndFocusChangeListener();
        initButtons();
        return frameLayout;
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, unlike CheckEmailFragment's activity-scoped instance, so the
        // form and request results stay with this screen.
        viewModel = new ViewModelProvider(this,
                new BaseUserViewModelFactory(UserRepository.getInstance()))
                .get(UserViewModel.class);
    }

    @Override
    public void setViews(ViewGroup root) {
        container = root.findViewById(R.id.container);
        svView = root.findViewById(R.id.svView);
        ivBack = root.findViewById(R.id.ivBack);
        emailLayout = root.findViewById(R.id.emailTextInputLayout);
        actionBtn = root.findViewById(R.id.actionBtn);
        progressBar = root.findViewById(R.id.progressbar);
        etEmail = root.findViewById(R.id.etEmail);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvSubTitle = root.findViewById(R.id.tvSubtitle);

        // The type must be resolved before handleViewsForType picks the texts and before any
        // observer branches on it.
        setType();
        handleViewsForType();

        // Prefills the field with the last email saved on the device, when there is one.
        String lastEmailInputForUserOnDevice = SharedPrefsUtils.getLastKnownUserEmailFromSharedPrefs();
        if (!TextUtils.isEmpty(lastEmailInputForUserOnDevice)) {
            etEmail.setText(lastEmailInputForUserOnDevice);
        }

        // The Done key submits the same way as the action button and consumes the event. Other IME
        // actions fall through to the default handling.
        etEmail.setOnEditorActionListener((editText, action, keyEvent) -> {
            if (action == EditorInfo.IME_ACTION_DONE) {
                handleEmailOperation();
                return true;
            }
            return false;
        });
    }

    @Override
    public void setObservables() {
        viewModel.getEmailOperationFormResult().observe(this, (LiveDataEvent<Result<EmailOperationForm>> formEvent) -> {
            Result<EmailOperationForm> result = formEvent.getContentIfNotHandled();
            if (result == null) {
                return;
            }
            // The form result is cast straight to Success. Whether the email passed is read from
            // the form's own isDataValid, not from the Result type.
            EmailOperationForm form = ((Result.Success<EmailOperationForm>) result).getData();
            String email = form.getEmail();
            if (form.isDataValid()) {
                // Only RESEND_CONFIRMATION triggers the resend request; any other type, including
                // FORGOT_PASSWORD, triggers the password reset.
                switch (type) {
                    case RESEND_CONFIRMATION:
                        viewModel.executeResendConfirmation(email);
                        break;
                    default:
                        viewModel.executeForgotPassword(email);
                        break;
                }
            } else {
                // An invalid form stops the spinner here because no request follows. The error is
                // a string resource id and is shown only when it is set.
                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                Integer emailError = form.getEmailError();
                if (emailError != null) {
                    String emailErrMessage = getString(emailError);
                    UtilsForViews.setErrorOnFields(emailErrMessage, emailLayout);
                }
            }
        });
        viewModel.getEmailOperationResult().observe(this, (LiveDataEvent<Result<String>> event) -> {
            // The spinner is hidden before the consumed-event check, so it goes away even when the
            // content was already handled.
            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
            Result<String> result = event.getContentIfNotHandled();
            if (result == null) {
                return;
            }
            if (result instanceof Result.Success) {
                UtilsForViews.hideKeyboard(getBaseFragActivity());
                CheckEmailFragment fragment = null;
                switch (type) {
                    case RESEND_CONFIRMATION:
                        fragment = SpotlightActionUtils.returnCheckEmailFragment(CheckEmailFragment.Type.RESEND_CONFIRMATION);
                        // Passes the typed address on so the next screen's resend button can use
                        // it. This relies on the returned fragment already carrying an arguments
                        // bundle.
                        fragment.getArguments().putString(CheckEmailFragment.EMAIL_KEY, etEmail.getText().toString());
                        break;
                    case FORGOT_PASSWORD:
                    default:
                        fragment = SpotlightActionUtils.returnCheckEmailFragment(CheckEmailFragment.Type.FORGOT);
                        break;
                }
                FragActivityUtils.swapFragments(EmailOperationFragment.this, fragment, true,
                        R.anim.up_enter, R.anim.down_exit);
            } else {
                Result.Error errorResult = (Result.Error) result;
                // The activity must implement SnackBarContainer. When the error is shown as a
                // network-down snackbar, the type-specific toast and the logging are skipped.
                boolean didShowNetworkLevelError = SnackAndToastUtils.displayNetworkDownSnackBar(
                        errorResult.getError(), (SnackBarContainer) getBaseFragActivity());
                if (!didShowNetworkLevelError) {
                    String errMessage = null;
                    switch (type) {
                        case RESEND_CONFIRMATION:
                            errMessage = getString(R.string.resend_confirmation_failed);
                            break;
                        case FORGOT_PASSWORD:
                        default:
                            errMessage = getString(R.string.forgot_password_failed);
                            break;
                    }
                    SnackAndToastUtils.showErrorToast(requireContext(), errMessage);
                    // Only non-network failures are logged, with the error's message wrapped in a
                    // SpotlightAndroidException.
                    LoggingUtils.logError(TAG, new SpotlightAndroidException(errorResult.getError().getMessage()));
                }
            }
        });
    }

    @Override
    public void setEmailOperationBackground() {
        // Hides the form's scroll view while keeping its layout space, and paints the container
        // black as the backdrop for the check-email screen.
        UtilsForViews.handleViewDisplays(View.INVISIBLE, svView);
        container.setBackgroundColor(ContextCompat.getColor(getBaseFragActivity(),
                android.R.color.black));
    }

    private void setType() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.type = (Type) arguments.getSerializable(EMAIL_OPERATION_TYPE_KEY);
        }
        if (this.type == null) {
            this.type = Type.FORGOT_PASSWORD;
        }
    }

    private void handleViewsForType() {
        switch (type) {
            case RESEND_CONFIRMATION:
                tvTitle.setText(R.string.resendConfirmationEmail);
                tvSubTitle.setText(R.string.resendConfirmationEmailSubTitle);
                actionBtn.setText(R.string.sendConfirmationEmail);
                break;
            case FORGOT_PASSWORD:
            default:
                tvTitle.setText(R.string.forgotPassword);
                tvSubTitle.setText(R.string.forgotPasswordSubTitle);
                actionBtn.setText(R.string.recoverPassword);
                break;
        }
    }

    private void initTextWatcherAndFocusChangeListener() {
        // BaseTextWatcher is bound to emailLayout, and tapping the field clears any error shown on
        // that layout.
        BaseTextWatcher emailWatcher = new BaseTextWatcher(emailLayout);
        etEmail.addTextChangedListener(emailWatcher);
        etEmail.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UtilsForViews.removeErrorOnFields(emailLayout);
            }
        });
    }

    private void initButtons() {
        setBackButtonClickHandle();
        initActionButton();
    }

    private void setBackButtonClickHandle() {
        ivBack.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                FragActivityUtils.handleBackAction(getBaseFragActivity());
            }
        });
    }

    private void initActionButton() {
        actionBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                handleEmailOperation();
            }
        });
    }

    private void handleEmailOperation() {
        // Shows the spinner first; the observers on the form and request results are what hide it
        // again.
        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
        viewModel.emailOperationFieldChanged(etEmail.getText().toString());
    }
}
