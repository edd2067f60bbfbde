/*
 * Asks the user to re-enter their password before an email, password or mixed profile update is
 * sent. The caller must supply arguments: "profileUpdateEnumKey" chooses the dialog message, and
 * "avatarSrc" is passed to MainActivity once a result arrives. The confirm button or the
 * keyboard's Done action sends the whole argument bundle and the typed password to the view model.
 * The observer shows the outcome, restores the user stored under "userKey" and refreshes the
 * avatar on screen.
 */
package net.selrara.spotlight.main_screen.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseDialogFragment;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.main_screen.viewmodel.PasswordConfirmationViewModel;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class PasswordConfirmationFragment extends BaseDialogFragment {

    private PasswordConfirmationViewModel viewModel;
    private ProgressBar pbView;
    private Context context;
    private Button positiveButton;
    private TextInputEditText etPassword;

    private ProfileUpdateEnum profileUpdateEnum;


    /**
     * No arguments are attached here, but onCreateDialog and the observer call requireArguments,
     * which throws if the caller never set them.
     */
    public static PasswordConfirmationFragment newInstance() {
        return new PasswordConfirmationFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = (MainActivity) getBaseFragActivity();
        ProfileUpdateEnum profileUpdateEnum = (ProfileUpdateEnum) requireArguments().getSerializable("profileUpdateEnumKey");
        // The email text is the default. For example, PASSWORD_UPDATE picks the password text and
        // MIXED_UPDATE the general one, while EMAIL_UPDATE, a missing value or any other value
        // keeps the email text.
        int message = R.string.edit_email_confirmation;
        if (profileUpdateEnum != null) {

            if (!profileUpdateEnum.equals(ProfileUpdateEnum.EMAIL_UPDATE)) {

                if (profileUpdateEnum.equals(ProfileUpdateEnum.PASSWORD_UPDATE))
                    message = R.string.edit_password_confirmation;
                else if (profileUpdateEnum.equals(ProfileUpdateEnum.MIXED_UPDATE))
                    message = R.string.edit_profile_confirmation;
            }


        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SpotlightDialogStyle);


        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.password_confirmation_fragment, null);
        init((ViewGroup) view);

        builder.setView(view)
                .setTitle(R.string.confirm_your_password)

                .setMessage(message)

                .setPositiveButton(R.string.confirm, DialogUtils.bareDismissListener())
                .setNegativeButton(R.string.cancel, DialogUtils.bareDismissListener());


        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Once shown, the dialog ignores back presses and outside taps, so it closes through
            // its buttons or the result observer.
            dialog.setCancelable(false);

            // The standard AlertDialog message view exists only once the dialog is shown; it is
            // restyled in the theme's secondary text colour and in italics.
            TextView messageTextView = dialog.findViewById(android.R.id.message);
            if (messageTextView != null) {
                messageTextView.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.secondaryTextColor));
                messageTextView.setTypeface(null, Typeface.ITALIC);
            }

            positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

            // Replacing the click listener on the shown button bypasses the dismiss listener set
            // in the builder, so the dialog stays open while the update runs and is dismissed by
            // the observer.
            positiveButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    doUpdateCall();
                }
            });

            // Done on the keyboard does the same as Confirm; returning true consumes the action,
            // and other actions are passed on.
            etPassword.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doUpdateCall();
                    return true;
                }
                return false;
            });

        }
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(PasswordConfirmationViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        pbView = view.findViewById(R.id.pbView);
        etPassword = view.findViewById(R.id.etPassword);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setObservables() {
        viewModel.getUpdatedFieldResult().observe(PasswordConfirmationFragment.this, (LiveDataEvent<Result<String>> event) -> {
            Result<String> result = event.getContentIfNotHandled();
            if (result != null) {
                // Dismisses on both outcomes before reporting the result.
                dismiss();
                UtilsForViews.handleViewDisplays(View.GONE, pbView);
                if (result instanceof Result.Success) {
                    String message = ((Result.Success<String>) result).getData();
                    // On success the result data is itself the message to show.
                    SnackAndToastUtils.showLongToast(context, message);

                } else {
                    Exception e = ((Result.Error<String>) result).getError();
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {

                        SnackAndToastUtils.showErrorToast(context, e.getMessage());
                    }
                }
                // This runs after either outcome: a user saved under "userKey" replaces the
                // logged-in user, and if none was saved the repository is left unchanged.
                User user = SerializableHelper.readObject("userKey", User.class);
                if (user != null)
                    UserRepository.getInstance().setLoggedInUser(user);
                // The avatar from the arguments is pushed to MainActivity on both success and
                // failure.
                String avatarSrc = requireArguments().getString("avatarSrc");
                ((MainActivity) getBaseFragActivity()).updateAvatarOnScreen(avatarSrc);

            }

        });


    }


    private void doUpdateCall() {
        // requireNonNull throws if the field has no Editable, and the password is sent as plain
        // text along with the full argument bundle.
        viewModel.doUpdateCall(requireArguments(), Objects.requireNonNull(etPassword.getText()).toString(), pbView);
    }

}
