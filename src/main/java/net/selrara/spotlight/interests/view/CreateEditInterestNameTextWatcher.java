package net.selrara.spotlight.interests.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Clears the error outline of the interest name field's container when typing in that field.
 */
public class CreateEditInterestNameTextWatcher implements TextWatcher {

    private EditText etInterestName;

    public CreateEditInterestNameTextWatcher(EditText etInterestName) {
        this.etInterestName = etInterestName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not needed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not needed
    }

    /**
     * The name field's direct parent (llInterestName) carries the error outline.
     */
    @Override
    public void afterTextChanged(Editable s) {
        UtilsForViews.removeErrorOnView((ViewGroup) etInterestName.getParent());
    }
}
