/*
 * Listens to the interest description field and acts only once each edit has been applied; the
 * other two callbacks do nothing. It passes the view model the action label, the loading aspect,
 * both text fields and the views to hide, so the action can be reset. Then it hides the loading
 * aspect and clears the error shown on the description field's parent layout. The views-to-hide
 * list is held by reference, so a caller's later changes to it are seen on the next edit.
 */
package net.selrara.spotlight.interests.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.interests.viewmodel.CreateEditInterestViewModel;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Resets the action to "Next" when typing in the interest description field.
 */
public class CreateEditInterestDescriptionTextWatcher implements TextWatcher {

    private CreateEditInterestViewModel viewModel;

    private LoadingAspect loadingAspect;

    private EditText etInterestDescription;

    private EditText etInterestName;

    private TextView tvAction;

    private List<View> viewsToHide;

    public CreateEditInterestDescriptionTextWatcher(CreateEditInterestViewModel viewModel, LoadingAspect loadingAspect,
                                                    EditText etInterestDescription, EditText etInterestName,
                                                    TextView tvAction, List<View> viewsToHide) {
        this.viewModel = viewModel;
        this.loadingAspect = loadingAspect;
        this.etInterestDescription = etInterestDescription;
        this.etInterestName = etInterestName;
        this.tvAction = tvAction;
        this.viewsToHide = viewsToHide;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not needed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The list is copied to an array on every edit because resetActionToNext takes the views
        // as an array.
        View[] views = viewsToHide.toArray(new View[0]);
        viewModel.resetActionToNext(tvAction, loadingAspect, etInterestDescription, etInterestName, views);
        UtilsForViews.handleViewDisplays(View.INVISIBLE, loadingAspect);
        // The parent is cast to LinearLayout, so the description field must sit directly inside
        // one or this throws ClassCastException.
        UtilsForViews.removeErrorOnView((LinearLayout) etInterestDescription.getParent());
    }
}
