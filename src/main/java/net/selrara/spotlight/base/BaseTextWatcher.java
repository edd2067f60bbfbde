/*
 * A TextWatcher whose only working callback, onTextChanged, passes the layouts stored at
 * construction to UtilsForViews.removeErrorOnFields on every edit; the before and after callbacks
 * do nothing.
 */
package net.selrara.spotlight.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Removes the error messages of the given input layouts as soon as the watched text changes.
 */
public class BaseTextWatcher implements TextWatcher {

    /**
     * The varargs array is kept as given; with no layouts passed it is empty, not null.
     */
    private final TextInputLayout[] inputLayouts;

    public BaseTextWatcher(TextInputLayout... inputLayouts) {
        this.inputLayouts = inputLayouts;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        UtilsForViews.removeErrorOnFields(inputLayouts);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
