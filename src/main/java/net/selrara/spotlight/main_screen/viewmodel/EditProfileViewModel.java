/*
 * Backs the profile-editing dialog. It keeps the original username and email plus the avatar
 * source, and validates the dialog's fields when save is clicked. Valid edits go to
 * SpotlightActionUtils.updateUserCall, which receives updatedUserResult to report into.
 * setOriginalUsername and setOriginalEmail must run before handleUserEdit: with null originals the
 * case-insensitive comparison is false, so "no changes" is never detected.
 * handleSaveButtonFunctionality wires the save button to handleUserEdit.
 * goToPasswordConfirmationDialog closes the edit dialog and opens PasswordConfirmationFragment
 * with arguments under the keys below, which PasswordConfirmationViewModel reads back.
 */
package net.selrara.spotlight.main_screen.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SerializableHelper;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.login.model.User;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.main_screen.model.ProfileUpdatePojo;
import net.selrara.spotlight.main_screen.view.EditProfileFragment;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.view.PasswordConfirmationFragment;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class EditProfileViewModel extends ViewModel {

    //keys for PasswordConfirmationFragment's arguments
    public static final String USER_KEY = "userKey";
    /**
     * EMAIL_KEY is written only when the email actually changed, so its absence tells
     * PasswordConfirmationViewModel to run a password update. USER_KEY is not put in the bundle;
     * it is handed to SerializableHelper.writeObject with the user.
     */
    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password_key";
    public static final String AVATAR_SRC_KEY = "avatarSrc";
    public static final String PROFILE_UPDATE_ENUM_KEY = "profileUpdateEnumKey";

    /**
     * Only this class holds the mutable reference and passes it to updateUserCall. Observers get
     * it read-only through the getter, each result wrapped in a LiveDataEvent.
     */
    private MutableLiveData<LiveDataEvent<Result<Pair<User, ProfileUpdatePojo>>>> updatedUserResult = new MutableLiveData<>();
    public LiveData<LiveDataEvent<Result<Pair<User, ProfileUpdatePojo>>>> getUpdatedUserResult() {
        return updatedUserResult;
    }

    /**
     * Empty or null means the avatar was not changed. Any non-empty value counts as a change in
     * the no-change check and is sent on to the update call and the confirmation arguments.
     */
    private String modifiedAvatarSource;
    private String originalUsername;
    private String originalEmail;

    public EditProfileViewModel() {}

    public void changeAvatarClick(final ActivityResultLauncher<String> getContent) {
        getContent.launch("image/*");
    }

    /**
     * Besides displaying the image through GlideUtils, records the URI as the modified source, so
     * a later save no longer counts as "no changes".
     */
    public void loadAndSetAvatar(Context context, String avatarURI, ImageView ivPic, Runnable headerMenu) {
        GlideUtils.loadAvatar(context, avatarURI, ivPic, headerMenu);
        modifiedAvatarSource = avatarURI;
    }

    /**
     * Rules run as one else-if chain, so only the first failing rule shows an error. For example,
     * an empty username with a bad email marks only the username field. The progress bar is shown
     * up front and hidden again on any failure.
     */
    public void handleUserEdit(EditProfileFragment editProfileFragment) {
        boolean validationFailed = false;
        TextInputLayout usernameTextInputLayout = editProfileFragment.getUsernameTextInputLayout();
        TextInputLayout emailTextInputLayout = editProfileFragment.getEmailTextInputLayout();
        TextInputLayout passwordTextInputLayout = editProfileFragment.getPasswordTextInputLayout();
        TextInputLayout changedPasswordTextInputLayout = editProfileFragment.getChangedPasswordTextInputLayout();
        Context context = usernameTextInputLayout.getContext();
        EditText usernameEditText = usernameTextInputLayout.getEditText();
        EditText emailEditText = emailTextInputLayout.getEditText();
        String passwordTrimmed = Objects.requireNonNull(passwordTextInputLayout.getEditText()).getText().toString().trim();
        String newPasswordTrimmed = Objects.requireNonNull(changedPasswordTextInputLayout.getEditText()).getText().toString().trim();
        String editUserNameTrimmed = Objects.requireNonNull(usernameEditText).getText().toString().trim();
        String editEmailTrimmed = Objects.requireNonNull(emailEditText).getText().toString().trim();

        // Shown before validation; the failure path hides it again, while a successful path leaves
        // it visible during the update call.
        UtilsForViews.handleViewDisplays(View.VISIBLE, editProfileFragment.getPbView());

        //validate modified username
        if (TextUtils.isEmpty(editUserNameTrimmed)) {
            validationFailed = true;
            UtilsForViews.setErrorOnFields(context.getString(R.string.modified_username_error), usernameTextInputLayout);
        } else if (TextUtils.isEmpty(editEmailTrimmed) || !SpotlightActionUtils.isValidEmail(editEmailTrimmed)) {  //validate modified email
            validationFailed = true;
            UtilsForViews.setErrorOnFields(context.getString(R.string.modified_email_error), emailTextInputLayout);
        } else if (!TextUtils.isEmpty(passwordTrimmed) || !TextUtils.isEmpty(newPasswordTrimmed)) { //validate non-empty new password
            if (!newPasswordTrimmed.equals(passwordTrimmed)) {
                validationFailed = true;
                UtilsForViews.setErrorOnFields(context.getString(R.string.passwords_must_match), passwordTextInputLayout);
                UtilsForViews.setErrorOnFields(context.getString(R.string.passwords_must_match), changedPasswordTextInputLayout);
            } else if (!SpotlightActionUtils.isValidPassword(passwordTrimmed) || !SpotlightActionUtils.isValidPassword(newPasswordTrimmed)) {
                validationFailed = true;
                UtilsForViews.setErrorOnFields(context.getString(R.string.invalid_password), passwordTextInputLayout);
            }
        } else if (editUserNameTrimmed.equalsIgnoreCase(originalUsername) &&
                editEmailTrimmed.equalsIgnoreCase(originalEmail) &&
                TextUtils.isEmpty(modifiedAvatarSource) &&
                TextUtils.isEmpty(passwordTrimmed) &&
                TextUtils.isEmpty(newPasswordTrimmed)) { //no changes detected
            validationFailed = true;
            SnackAndToastUtils.showToast(context, R.string.no_changes_detected_for_profile);
            editProfileFragment.dismiss();
        }

        if (!validationFailed) { //do the user update process
            // Sends both original and edited values, the typed passwords, the avatar source and
            // the profile ImageView. The outcome is posted to updatedUserResult.
            SpotlightActionUtils.updateUserCall(originalUsername, editUserNameTrimmed, originalEmail, editEmailTrimmed,
                    passwordTrimmed, newPasswordTrimmed, modifiedAvatarSource, editProfileFragment.getIvProfilePic(), updatedUserResult);
        } else { //handle ProgressBar
            UtilsForViews.handleViewDisplays(View.GONE, editProfileFragment.getPbView());
        }
    }

    /**
     * Enabling attaches a new save listener and primary text color. Disabling greys the text and
     * sets the listener to null, so clicks do nothing.
     */
    public void handleSaveButtonFunctionality(EditProfileFragment editProfileFragment, boolean enable) {
        Button positiveButton = editProfileFragment.getPositiveButton();
        int btnColor = enable ? R.color.colorPrimary : R.color.disabledButtonTextColor;
        OnOneClickListener saveClickListener = enable ? saveClickListener(editProfileFragment) : null;
        positiveButton.setEnabled(enable);
        positiveButton.setTextColor(ContextCompat.getColor(positiveButton.getContext(), btnColor));
        positiveButton.setOnClickListener(saveClickListener);
    }

    /**
     * Returns a new listener on each call that captures the fragment and runs handleUserEdit with
     * it on click.
     */
    public OnOneClickListener saveClickListener(final EditProfileFragment editProfileFragment) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                handleUserEdit(editProfileFragment);
            }
        };
    }

    //accessors for the avatar source and the original field values that the edited fields are compared against

    public void setModifiedAvatarSource(String modifiedAvatarSource) {
        this.modifiedAvatarSource = modifiedAvatarSource;
    }

    public String getModifiedAvatarSource() {
        return modifiedAvatarSource;
    }

    public void setOriginalUsername(String originalUsername) {
        this.originalUsername = originalUsername;
    }

    public void setOriginalEmail(String originalEmail) {
        this.originalEmail = originalEmail;
    }

    /**
     * Passes only the avatar source, not the username, and does nothing for a null activity. A
     * non-null activity that is not a MainActivity throws ClassCastException from the cast.
     */
    public void updateUserNameAndAvatarInActivity(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null)
            ((MainActivity) fragmentActivity).updateAvatarOnScreen(modifiedAvatarSource);
    }

    /**
     * Captures the typed email and password before dismissing the edit dialog. It then builds the
     * arguments and shows the confirmation dialog with that fragment's own tag. The password is
     * always stored, even when empty, and the avatar source may be null.
     */
    public void goToPasswordConfirmationDialog(EditProfileFragment editProfileFragment, User user, ProfileUpdateEnum profileUpdateEnum) {
        FragmentManager fm = editProfileFragment.getBaseFragActivity().getSupportFragmentManager();
        PasswordConfirmationFragment pwdConfirmationDialogFragment = PasswordConfirmationFragment.newInstance();
        String modifiedEmail = Objects.requireNonNull(editProfileFragment.getEmailTextInputLayout().getEditText()).getText().toString().trim();
        String passwordText = Objects.requireNonNull(editProfileFragment.getPasswordTextInputLayout().getEditText()).getText().toString().trim();
        editProfileFragment.dismiss(); //dismiss the EditProfileFragment and pass arguments to the PasswordConfirmationFragment
        Bundle bundle = new Bundle();
        if (!user.getEmail().equalsIgnoreCase(modifiedEmail))
            bundle.putString(EMAIL_KEY, modifiedEmail);
        bundle.putString(PASSWORD_KEY, passwordText);
        bundle.putString(AVATAR_SRC_KEY, modifiedAvatarSource);
        SerializableHelper.writeObject(USER_KEY, user);
        bundle.putSerializable(PROFILE_UPDATE_ENUM_KEY, profileUpdateEnum);
        pwdConfirmationDialogFragment.setArguments(bundle);
        pwdConfirmationDialogFragment.show(fm, pwdConfirmationDialogFragment.getFragTag());
    }
}
