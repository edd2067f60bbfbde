/*
 * Shows the dialog for editing the logged-in user's profile: username, email, current and new
 * password, and avatar. onCreateDialog inflates the layout, runs init and then handleDisplay,
 * which reads the user from UserRepository, fills the fields and stores the original username and
 * email in the view model. handleDisplay uses viewModel and the view fields, so it must run after
 * init. onStart needs the dialog to be showing: it takes the positive button, lets the view model
 * decide whether saving is enabled, and attaches the text watchers once. Results posted by the
 * view model are handled in setObservables, and the getters give collaborators access to these
 * views and the image launcher.
 */
package net.selrara.spotlight.main_screen.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.view.BaseDialogFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SnackBarContainer;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.EditProfileFieldTextWatcher;
import net.selrara.spotlight.main_screen.model.EditProfileFieldType;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.main_screen.model.ProfileUpdatePojo;
import net.selrara.spotlight.main_screen.viewmodel.EditProfileViewModel;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class EditProfileFragment extends BaseDialogFragment {

    /**
     * The logged-in user captured by handleDisplay; onStart reads its username and email as the
     * original text for the watchers, so onStart depends on handleDisplay having run first.
     */
    private User user;

    /**
     * No arguments are attached; everything the dialog shows comes from UserRepository at creation
     * time.
     */
    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    private EditProfileViewModel viewModel;

    /**
     * Assigned in onCreateDialog from the host activity cast to MainActivity, so hosting this
     * dialog in any other activity fails with ClassCastException.
     */
    private Context context;
    /**
     * Null until onStart, because an AlertDialog only creates its buttons once it is shown.
     */
    private Button positiveButton;

    private ImageView ivProfilePic;

    private ProgressBar pbView;

    private FloatingActionButton fab;
    private LoadingAspect ivLoadingAspect;

    private TextInputLayout usernameTextInputLayout;
    private TextInputEditText etUsername;

    private TextInputLayout emailTextInputLayout;
    private TextInputEditText etEmail;

    private TextInputLayout passwordTextInputLayout;
    private TextInputEditText etPassword;

    private TextInputLayout changedPasswordTextInputLayout;
    private TextInputEditText etChangedPassword;

    /**
     * Prevents a second set of watchers being added each time onStart runs again for the same
     * views; onCreateDialog resets it because a fresh inflation has no watchers.
     */
    private boolean textListenersSet;

    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * before it reaches the started state, which the Activity Result API requires.
     */
    private final ActivityResultLauncher<String> imageResultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // No image was picked
                    if (uri == null) return;

                    // The URI string serves as both the source to load and the value later
                    // recorded as the pending avatar change.
                    String avatarSrc = uri.toString();
                    // The modified source is recorded inside the callback given to
                    // loadAndSetAvatar rather than straight away.
                    viewModel.loadAndSetAvatar(context, avatarSrc, ivProfilePic, () -> {
                        viewModel.setModifiedAvatarSource(avatarSrc);
                    });
                    ivLoadingAspect.displayContent();
                    // A newly picked image counts as a change on its own, so saving is enabled
                    // even if no text field was edited.
                    viewModel.handleSaveButtonFunctionality(EditProfileFragment.this, true);


                }
            });

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = (MainActivity) getBaseFragActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.SpotlightDialogStyle);


        // The null parent is acceptable because the builder's setView supplies the container.
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.edit_profile_frag, null);
        init((ViewGroup) view);
        // The views were just inflated and carry no watchers yet, so onStart must attach them
        // again.
        textListenersSet = false;
        handleDisplay();
        // The buttons have to be declared here for dialog.getButton in onStart to return them.
        builder.setView(view)
                .setTitle(R.string.edit_profile)
                .setPositiveButton(R.string.save, DialogUtils.bareDismissListener())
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
            // This runs after super.onStart, so while the dialog is showing, back presses and
            // outside taps do not close it; only its buttons do.
            dialog.setCancelable(false);

            // This must come after super.onStart, which shows the dialog; before that getButton
            // returns null.
            positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);


            // Saving starts enabled only if an avatar change is already pending. For example, a
            // picked image still held by the fragment-scoped view model after recreation gives a
            // non-empty source, so this passes true.
            viewModel.handleSaveButtonFunctionality(this, !TextUtils.isEmpty(viewModel.getModifiedAvatarSource()));


        }
        if (textListenersSet) return;
        textListenersSet = true;
        String username = user.getUsername();
        setTextListener(EditProfileFieldType.USERNAME, usernameTextInputLayout, etUsername, username);

        String email = user.getEmail();
        setTextListener(EditProfileFieldType.EMAIL, emailTextInputLayout, etEmail, email);


        // Both password fields use an empty original, so any text typed into either counts as a
        // change.
        setTextListener(EditProfileFieldType.PASSWORD, passwordTextInputLayout, etPassword, "");

        setTextListener(EditProfileFieldType.PASSWORD, changedPasswordTextInputLayout, etChangedPassword, "");


    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so pending edits such as the modified avatar source survive
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(EditProfileViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        ivLoadingAspect = view.findViewById(R.id.loading_aspect);
        ivProfilePic = view.findViewById(R.id.ivProfilePic);
        fab = view.findViewById(R.id.fabEditProfile);
        usernameTextInputLayout = view.findViewById(R.id.usernameTextInputLayout);
        etUsername = view.findViewById(R.id.etUsername);
        emailTextInputLayout = view.findViewById(R.id.emailTextInputLayout);
        etEmail = view.findViewById(R.id.etEmail);
        passwordTextInputLayout = view.findViewById(R.id.passwordTextInputLayout);
        etPassword = view.findViewById(R.id.etPassword);

        changedPasswordTextInputLayout = view.findViewById(R.id.changedPasswordTextInputLayout);
        etChangedPassword = view.findViewById(R.id.etChangedPassword);
        pbView = view.findViewById(R.id.pbView);


    }

    @SuppressWarnings("unchecked")
    @Override
    public void setObservables() {
        viewModel.getUpdatedUserResult().observe(EditProfileFragment.this, (LiveDataEvent<Result<Pair<User, ProfileUpdatePojo>>> event) -> {
            // getContentIfNotHandled yields null once the event has been consumed, so a
            // re-delivered event after re-observing does nothing.
            Result<Pair<User, ProfileUpdatePojo>> result = event.getContentIfNotHandled();
            if (result != null) {
                // The dialog is dismissed before the outcome is handled; the toasts use the
                // activity context, which stays valid afterwards.
                dismiss();
                UtilsForViews.handleViewDisplays(View.GONE, pbView);
                if (result instanceof Result.Success) {
                    Pair<User, ProfileUpdatePojo> profileUpdatePojoPair = (Pair<User, ProfileUpdatePojo>) ((Result.Success) result).getData();
                    ProfileUpdateEnum profileUpdateEnum = profileUpdatePojoPair.second.getProfileUpdateEnum();
                    // Email, password and mixed updates go to password confirmation along with the
                    // returned user. Avatar and username updates are applied straight away. Any
                    // other value goes through the switch with no action.
                    switch (profileUpdateEnum) {

                        case MIXED_UPDATE:
                        case PASSWORD_UPDATE:
                        case EMAIL_UPDATE:
                            viewModel.goToPasswordConfirmationDialog(this, profileUpdatePojoPair.first, profileUpdateEnum);
                            break;

                        case USER_AVY_UPDATE:
                            viewModel.updateUserNameAndAvatarInActivity(getBaseFragActivity());
                            SnackAndToastUtils.showLongToast(context, context.getString(R.string.profile_updated_successfully));
                            // Stores the returned user so that later reads, such as handleDisplay
                            // in a reopened dialog, show the new values.
                            UserRepository.getInstance().setLoggedInUser(profileUpdatePojoPair.first);
                            break;
                    }
                } else {
                    Exception e = ((Result.Error) result).getError();
                    // The network-down snack bar is tried first; the generic error toast appears
                    // only when it reports that it did not handle the error.
                    if (!SnackAndToastUtils.displayNetworkDownSnackBar(e, (SnackBarContainer) getBaseFragActivity())) {
                        SnackAndToastUtils.showErrorToast(context, getString(R.string.profile_update_error));
                    }
                }
            }
        });


    }


    /**
     * Requires a logged-in user in UserRepository, since its username, email and avatar are read
     * without checks.
     */
    private void handleDisplay() {
        user = UserRepository.getInstance().getLoggedInUser();
        String username = user.getUsername();
        String email = user.getEmail();

        // These originals are what the view model compares edits against when deciding whether
        // anything changed.
        viewModel.setOriginalUsername(username);
        viewModel.setOriginalEmail(email);
        UtilsForViews.handleProfileImageDisplay(ivProfilePic, ivLoadingAspect, user.getAvatar());
        ivLoadingAspect.displayContent();
        // The email field starts hidden; handleEmailDisplay shows it again only for native,
        // non-guest accounts.
        UtilsForViews.handleViewDisplays(View.GONE, emailTextInputLayout);

        etUsername.setText(username);

        handleEmailDisplay(email);

        // The email text is set whether or not the field is visible, so a hidden field still holds
        // the current email.
        etEmail.setText(email);


        fab.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                viewModel.changeAvatarClick(imageResultLauncher);
            }
        });


    }

    private void handleEmailDisplay(String email) {
        // A null or empty stored auth type becomes "", so the comparison below safely yields false
        // instead of calling a method on null.
        String authType = !TextUtils.isEmpty(SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs()) ? SharedPrefsUtils.getLastKnownUserAuthTypeFromSharedPrefs() : "";
        boolean isThisUserNative = authType.equalsIgnoreCase(AuthType.NATIVE.toString());
        boolean isGuest = UserRepository.getInstance().isGuest();
        // Only a native account that is not a guest may see or edit the email, and it is matched
        // case-insensitively against AuthType.NATIVE.
        if (isThisUserNative && !isGuest) {

            UtilsForViews.handleViewDisplays(View.VISIBLE, emailTextInputLayout);
            etEmail.setText(email);

        } else UtilsForViews.handleViewDisplays(View.GONE, emailTextInputLayout);
    }


    /**
     * Each watcher gets the field type, this fragment, the layout that shows its errors and the
     * text counted as unchanged.
     */
    private void setTextListener(EditProfileFieldType editProfileFieldType, TextInputLayout textInputLayout, EditText editText, String originalText) {
        editText.addTextChangedListener(new EditProfileFieldTextWatcher(editProfileFieldType, this, textInputLayout, originalText));
    }


    /**
     * ==========================================
     * Getters
     * ==========================================
     */


    public ImageView getIvProfilePic() {
        return ivProfilePic;
    }

    public ProgressBar getPbView() {
        return pbView;
    }

    /**
     * Returns null if called before onStart has run.
     */
    public Button getPositiveButton() {
        return positiveButton;
    }

    public TextInputLayout getUsernameTextInputLayout() {
        return usernameTextInputLayout;
    }

    public TextInputLayout getEmailTextInputLayout() {
        return emailTextInputLayout;
    }

    public TextInputLayout getPasswordTextInputLayout() {
        return passwordTextInputLayout;
    }


    public TextInputLayout getChangedPasswordTextInputLayout() {
        return changedPasswordTextInputLayout;
    }


    public EditProfileViewModel getViewModel() {
        return viewModel;
    }

    public ActivityResultLauncher<String> getImageResultLauncher() {
        return imageResultLauncher;
    }
}
