/*
 * Turns text edits in the search dialog into debounced article queries through the view model,
 * showing loading while a query is pending.
 */
package net.selrara.spotlight.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.viewmodel.SearchDialogFragmentViewModel;
import net.selrara.spotlight.utils.UtilsForViews;

public class SearchDialogTextWatcher implements TextWatcher {

  private SearchDialogFragmentViewModel viewModel;

  private LoadingAspect loadingAspect;

  public SearchDialogTextWatcher(SearchDialogFragmentViewModel viewModel, LoadingAspect loadingAspect) {
    this.viewModel = viewModel;
    this.loadingAspect = loadingAspect;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable charSequence) {

    // At two or more characters, any pending query is dropped and a new one is posted 500 ms
    // later. Fast typing therefore yields one query, for the final text.
    if (charSequence.toString().length() >= 2) {
      UtilsForViews.handleViewDisplays(View.VISIBLE, loadingAspect);
      loadingAspect.displayLoading();
      viewModel.clearDebounceHandler();
      viewModel.setQueryRunnable(() -> viewModel.getArticlesByQuery(charSequence.toString()));
      viewModel.getDebounceHandler().postDelayed(viewModel.getQueryRunnable(), 500);
    } else {
      // Shorter text cancels in-flight work and any pending query, and hides the loading view.
      viewModel.disposeDisposables();
      viewModel.clearDebounceHandler();
      loadingAspect.goInvisible();
    }
  }
}
