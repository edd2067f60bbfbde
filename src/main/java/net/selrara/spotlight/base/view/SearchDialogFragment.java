/*
 * Shows a bottom-sheet dialog where the user types a query and browses matching articles in a
 * paged list. onCreateView builds the view once: init(view) runs first, then setUpViews reads the
 * arguments into the view model and wires the search input, and setUpRecyclerView creates the
 * adapter, which in turn installs the scroll paging. Results arrive as one-shot events on the view
 * model's article data, and setObservables either swaps them into the adapter or turns the
 * LoadingAspect into an empty or error view. The view model's silent-loading flag is shared with
 * the adapter and is cleared here whenever a result settles.
 */
package net.selrara.spotlight.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.SearchDialogTextWatcher;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.viewmodel.SearchDialogFragmentViewModel;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

public class SearchDialogFragment extends BaseBottomSheetDialogFragment implements AppFragInterface, ProgressBarContainer {
    /**
     * Cached root; once set, later onCreateView calls return it without rebuilding, so views,
     * listeners and the adapter persist.
     */
    private ViewGroup view;
    private Context context;
    private EditText etSearch;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;
    private RecyclerView rvResults;
    private SearchDialogFragmentAdapter adapter;
    private TextView tvCancel;
    private SearchDialogFragmentViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.search_bottom_sheet_view, container, false);
            context = getBaseFragActivity();
            init(view);
            setUpViews();
            setUpRecyclerView();
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Takes the plain context for the dialog; onCreateView later replaces the field with the
        // base activity when it builds the view.
        context = requireContext();
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        // The listener reads view, which onCreateView has set by the time the dialog shows.
        dialog.setOnShowListener(di -> {
            // When the layout is laid out we can accurately refer to the measured height
            dialog.getBehavior().setPeekHeight(view.getHeight());
            // Make the bottom sheet drag down handle dismiss the entire dialog from any position
            UtilsForViews.handleBottomSheetDragDismiss(dialog);
        });
        return dialog;
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchDialogFragmentViewModel.class);
    }

    @Override
    public void setViews(ViewGroup view) {
        etSearch = view.findViewById(R.id.etSearch);
        loadingAspect = view.findViewById(R.id.loading_aspect);
        rvResults = view.findViewById(R.id.rvResults);
        tvCancel = view.findViewById(R.id.tvCancel);
        progressBar = view.findViewById(R.id.pbView);

    }

    @Override
    public void setObservables() {
        viewModel.getArticleDataResult().observe(this, event -> {
            // A null here means there is nothing to handle, and the whole event is skipped.
            Result<List<Article>> result = event.getContentIfNotHandled();

            if (result != null) {
                if (result instanceof Result.Success) {
                    List<Article> articles = ((Result.Success<List<Article>>) result).getData();
                    if (!UtilsForCollections.isEmpty(articles)) {
                        // swapData replaces the adapter's whole list with this result before the
                        // indicators are hidden.
                        adapter.swapData(articles);
                        removeLoadingIndicators();
                    } else {
                        // An empty list leaves the adapter holding its previous results, under the
                        // empty view shown after the indicators are removed.
                        removeLoadingIndicators();
                        loadingAspect.setEmptyMessage(R.string.currently_no_articles);
                        loadingAspect.setAndTintEmptyIcon(R.drawable.ic_news, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                        loadingAspect.setEmptyMessageTint(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                        loadingAspect.displaySimpleEmptyView();
                    }
                } else {
                    // Any result that is not a Success counts as a failure; clearing the flag lets
                    // the next downward scroll request again, and the paging bar is hidden while
                    // the empty view shows the error instead of the content.
                    viewModel.setSilentlyLoading(false);
                    UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                    loadingAspect.setEmptyMessage(R.string.error_fetching_publisher_article);
                    loadingAspect.setAndTintEmptyIcon(R.drawable.ic_error, UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                    loadingAspect.setEmptyMessageTint(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));
                    loadingAspect.displaySimpleEmptyView();
                    // The logged publisher id was set only if the arguments carried a publisher in
                    // setUpViews.
                    LoggingUtils.logError(TAG, new SpotlightAndroidException("Error getting articles for publisher with id: " + viewModel.getPublisherId()));
                }
            }
        });
    }


    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public SearchDialogFragmentViewModel getViewModel() {
        return viewModel;
    }

    public RecyclerView getRv() {
        return rvResults;
    }

    public boolean isPublisherContext() {
        return viewModel.isPublisherContext();
    }

    private void setUpViews() {
        // Missing arguments fall back to an empty Bundle, so the lookups below return their
        // defaults: no publisher and a false publisher-context flag.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        if (bundle.containsKey("publisherKey")) {
            Channel channel = (Channel) bundle.getSerializable("publisherKey");
            viewModel.setPublisher(channel);
            etSearch.setHint(context.getString(R.string.search_publisher_arg_articles, channel.getTitle()));
            // The text watcher is attached only when a publisher was passed; otherwise searching
            // runs only through the keyboard Done action below.
            etSearch.addTextChangedListener(new SearchDialogTextWatcher(viewModel, loadingAspect));
        }
        viewModel.setPublisherContext(bundle.getBoolean("isPublisherContextKey", false));

        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            // Done runs the query, drops focus and hides the keyboard; returning true consumes the
            // action, while any other action returns false and gets default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.getArticlesByQuery(etSearch.getText().toString());
                etSearch.clearFocus();
                UtilsForViews.hideKeyboard(etSearch);
                return true;
            }
            return false;
        });

        tvCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    public void displayLoadingAspectLoading() {
        loadingAspect.displayLoading();
    }

    /**
     * Called on a successful result: clears the silent-loading flag so paging can resume, switches
     * LoadingAspect to content and hides the paging bar.
     */
    public void removeLoadingIndicators() {
        viewModel.setSilentlyLoading(false);
        loadingAspect.displayContent();
        UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
    }

    public Context getFragmentContext() {
        return context;
    }

    private void setUpRecyclerView() {
        // The guard keeps one adapter, and so one scroll listener, per fragment instance.
        if (adapter == null) {
            rvResults.setHasFixedSize(true);
            // The layout manager must be set before the adapter is built, because the adapter
            // constructor casts rv.getLayoutManager() to LinearLayoutManager to compute scroll
            // positions.
            rvResults.setLayoutManager(new LinearLayoutManager(context));

            adapter = new SearchDialogFragmentAdapter(this);
            rvResults.setAdapter(adapter);
        }
    }
}
