/*
 * Finishes a sensitive profile change after the user re-enters their password. It reads the
 * arguments written by EditProfileViewModel.goToPasswordConfirmationDialog and chooses a password
 * or an email update call. The result reaches observers through updatedFieldResult.
 */
package net.selrara.spotlight.main_screen.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.main_screen.model.ProfileUpdateEnum;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class PasswordConfirmationViewModel extends ViewModel {

    private MutableLiveData<LiveDataEvent<Result<String>>> updatedFieldResult = new MutableLiveData<>();
    public LiveData<LiveDataEvent<Result<String>>> getUpdatedFieldResult() {
        return updatedFieldResult;
    }

    /**
     * password is the value just typed in the confirmation dialog. PASSWORD_KEY holds what was
     * typed in the edit dialog's password field. Without arguments, an error toast is shown and
     * the progress bar is hidden, with no call made.
     */
    public void doUpdateCall(Bundle args, String password, ProgressBar pbView) {
        if (args != null) {
            UtilsForViews.handleProgressBarDisplay(pbView, View.VISIBLE);
            String newEmail = args.getString(EditProfileViewModel.EMAIL_KEY);
            String originalPassword = args.getString(EditProfileViewModel.PASSWORD_KEY);
            ProfileUpdateEnum updateEnum = (ProfileUpdateEnum) args.getSerializable(EditProfileViewModel.PROFILE_UPDATE_ENUM_KEY);
            // A password update runs only when a password was stored and no changed email was
            // stored. For example, an unchanged email with a new password takes the password
            // branch. A changed email always takes the email branch, even if a password was also
            // typed, and so does the case where both are empty.
            if (!TextUtils.isEmpty(originalPassword) && TextUtils.isEmpty(newEmail)) {
                // update password call
                SpotlightActionUtils.updatePasswordCall(newEmail, password, originalPassword, updateEnum, false, updatedFieldResult);
            } else {
                // update email call (but in this case: call it with originalPassword)
                SpotlightActionUtils.updateEmailCall(newEmail, password, originalPassword, updateEnum, updatedFieldResult);
            }
        } else {
            Context context = pbView.getContext();
            SnackAndToastUtils.showErrorToast(context, context.getString(R.string.profile_update_error));
            UtilsForViews.handleProgressBarDisplay(pbView, View.GONE);
        }
    }
}
