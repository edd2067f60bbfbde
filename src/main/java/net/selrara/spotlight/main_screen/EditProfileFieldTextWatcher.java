/*
 * Reacts to each edit of one Edit Profile input by clearing the field's error and deciding whether
 * the fragment's save button should be enabled. afterTextChanged picks the path by field type:
 * username and password go straight to the save decision, while email and any other type reach it
 * only when the text passes the email check. The decision compares the entered text with the
 * field's starting text and asks the fragment's view model to enable or disable saving.
 */
package net.selrara.spotlight.main_screen;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import net.selrara.spotlight.main_screen.model.EditProfileFieldType;
import net.selrara.spotlight.main_screen.view.EditProfileFragment;
import net.selrara.spotlight.main_screen.viewmodel.EditProfileViewModel;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Text Watcher for the Edit Profile fields
 *
 */
public class EditProfileFieldTextWatcher implements TextWatcher {

    private final EditProfileFieldType type;
    private final EditProfileFragment dialogFrag;
    private final TextInputLayout textInputLayout;
    /**
     * Value the field held when opened; the comparison ignores case, so typing "Bob" over "bob"
     * counts as unchanged.
     */
    private final String originalText;

    public EditProfileFieldTextWatcher(EditProfileFieldType type,
                                       EditProfileFragment dialogFrag, TextInputLayout textInputLayout, String originalText) {
        this.type = type;
        this.dialogFrag = dialogFrag;
        this.textInputLayout = textInputLayout;
        this.originalText = originalText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every change, so an error from an earlier attempt disappears as soon as the user
        // edits.
        UtilsForViews.removeErrorOnFields(textInputLayout);
        String currentEnteredValue = editable.toString();
        switch (type) {
            case USERNAME:
            case PASSWORD: {
                handleSaveButtonFunctionality(currentEnteredValue);
                break;
            }
            case EMAIL:
            default: {
                // Text that fails the check skips the save decision entirely, so the button keeps
                // whatever state it already had.
                if (SpotlightActionUtils.isValidEmail(currentEnteredValue)) {
                    handleSaveButtonFunctionality(currentEnteredValue);
                }
                break;
            }
        }
    }

    private void handleSaveButtonFunctionality(String enteredValue) {
        EditProfileViewModel viewModel = dialogFrag.getViewModel();
        textInputLayout.setErrorEnabled(false);
        // If the entered value is non-empty and differs from originalText, then the user should save the change;
        // otherwise saving is disabled unless an avatar change is pending
        if (TextUtils.isEmpty(enteredValue)
                || enteredValue.equalsIgnoreCase(originalText)) {
            // When the text is empty or reverted, saving is disabled only if no avatar change is
            // pending; a pending avatar leaves the button as it is.
            if (TextUtils.isEmpty(viewModel.getModifiedAvatarSource())) {
                viewModel.handleSaveButtonFunctionality(dialogFrag, false);
            }
        } else {
            viewModel.handleSaveButtonFunctionality(dialogFrag, true);
        }
    }
}
