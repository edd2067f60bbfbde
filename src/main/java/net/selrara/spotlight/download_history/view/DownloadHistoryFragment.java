/*
 * Shows the download history as a list that loads more entries as the user scrolls. Tapping a row
 * fetches the article PDF and saves it through a file chooser. The first onCreateView inflates the
 * layout, keeps it, and through init, setUpRecyclerView and loadDownloadHistory prepares the
 * views, wires the adapter and requests the first page; later calls only detach the cached view.
 * The ViewModel holds the PDF result LiveData, the loading views and the snackbar shown while a
 * PDF is prepared, which clearPdfLoadingIndicators tears down. Scroll position and list contents
 * are saved into the ViewModel and replayed into a new adapter when the list is set up again.
 */
package net.selrara.spotlight.download_history.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.model.LoadingPojo;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.RvFrag;
import net.selrara.spotlight.download_history.viewmodel.DownloadHistoryViewModel;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.UtilsForFiles;
import net.selrara.spotlight.utils.UtilsForViews;

import okhttp3.ResponseBody;

/**
 * The Fragment for the Download History.
 */
public class DownloadHistoryFragment extends RvFrag {
    /**
     * The Download History Adapter.
     */
    private DownloadHistoryAdapter adapter;
    /**
     * The Fragment View.
     */
    private ViewGroup view;
    /**
     * A loading box that appears in the center of the screen.
     */
    private LoadingAspect loadingAspect;
    /**
     * The ProgressBar.
     */
    private ProgressBar progressBar;
    /**
     * The RecyclerView of the download history.
     */
    private RecyclerView rvDownloadHistory;
    /**
     * SwipeRefreshLayout instance.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Instance of the Context.
     */
    private Context context;
    /**
     * Instance of the Download History ViewModel.
     */
    private DownloadHistoryViewModel viewModel;
    /**
     * Instance of the ActivityResultLauncher.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        // Runs when the activity started by startPdfFileChooser returns. The
                        // result goes to handlePdfDownloading along with the ViewModel and the
                        // context field, which is only set once onCreateView has inflated the
                        // view.
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            UtilsForFiles.handlePdfDownloading(context, result, viewModel);
                        }
                    }
            );

    /**
     * Override the onCreateView of the Fragment.
     * If the instance view hasn't been created yet, it's inflated and set up.
     * If it's already present, it's removed from its previous parent.
     *
     * @param inflater           the LayoutInflater
     * @param container          the ViewGroup
     * @param savedInstanceState the Bundle containing any saved state
     * @return the View to be displayed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached in a field, a recreated fragment view reuses the same
        // hierarchy, adapter and list instead of inflating and requesting the first page again.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.fragment_download_history, container, false);
            context = view.getContext();
            // context is assigned before init. setUpRecyclerView dereferences viewModel and
            // rvDownloadHistory, so both must be filled by the time it runs.
            init(view);
            setUpRecyclerView();
            loadDownloadHistory();
        } else {
            // A cached view may still belong to the previous container, and adding a view that
            // already has a parent throws. It is therefore detached before being returned.
            UtilsForViews.removeParent(view);
        }

        return view;
    }

    @Override
    public void setViewModel() {
        // The ViewModel is scoped to this fragment, so it and the list state saved in it outlive
        // the fragment's view.
        viewModel = new ViewModelProvider(this).get(DownloadHistoryViewModel.class);
        viewModel.setProgressBar(progressBar);
        viewModel.setContext(context);
    }

    /**
     * Finds the views used by the Fragment.
     */
    @Override
    public void setViews(ViewGroup view) {
        loadingAspect = view.findViewById(R.id.loading_aspect);
        progressBar = view.findViewById(R.id.pbView);
        rvDownloadHistory = view.findViewById(R.id.rvDownloadHistory);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void setObservables() {
        // A null from getContentIfNotHandled means there is nothing to act on. Otherwise a Success
        // opens the file chooser with the fetched pair, and both outcomes end by clearing the
        // progress bar and snackbar.
        viewModel.getArticlePdfResultPair().observe(this, pairResponseBody -> {
            Result<Pair<String, ResponseBody>> pair = pairResponseBody.getContentIfNotHandled();
            if (pair != null) {
                if (pair instanceof Result.Success) {
                    UtilsForFiles.startPdfFileChooser(viewModel, ((Result.Success<Pair<String, ResponseBody>>) pair).getData(), activityResultLauncher);
                } else {
                    // Any result that is not a Success is cast to Result.Error, and its message is
                    // shown as a toast.
                    Exception e = ((Result.Error)pair).getError();
                    SnackAndToastUtils.showErrorToast(context, e.getMessage());
                }
                clearPdfLoadingIndicators();
            }
        });
    }

    @Override
    public void saveRecyclerViewState() {
        if (rvDownloadHistory != null && viewModel != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvDownloadHistory.getLayoutManager();
            if (layoutManager != null) {
                // Saves the layout manager's scroll state together with the adapter's current
                // list; setUpRecyclerView replays both when the list is built again.
                viewModel.setRecyclerViewStatePair(new Pair<>(layoutManager.onSaveInstanceState(), adapter.getData()));
            }
        }
    }

    /**
     * Override the onResume() of the Fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning from the file chooser resumes the fragment, so leftover PDF indicators are
        // cleared here. The shared floating button is also hidden and the toolbar is set for this
        // screen.
        clearPdfLoadingIndicators();
        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        if (mainActivity != null) {
            UtilsForViews.handleViewDisplays(View.GONE, mainActivity.getFab());
            UtilsForViews.setScreenToolbarAndBottomNav(mainActivity, ActionBarEnum.DOWNLOAD_HISTORY, null);
            UtilsForViews.ensureToolbarBackArrowDisplayAndFunctionality(mainActivity);
        }
    }

    /**
     * Setup the RecyclerView's set-ups.
     */
    private void setUpRecyclerView() {
        RecyclerView.LayoutManager layoutManager;
        Context context = rvDownloadHistory.getContext();
        rvDownloadHistory.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        rvDownloadHistory.setLayoutManager(layoutManager);
        // A null FloatingActionButton is passed, so the adapter's branch for upward or zero
        // scrolls changes nothing.
        adapter = new DownloadHistoryAdapter(rvDownloadHistory, viewModel, progressBar, null);
        if (viewModel.getRecyclerViewStatePair() != null) {
            // Posted so that it runs after the adapter is attached below. The saved list is
            // swapped in before the layout state, so the restored position has items to point at.
            // The empty view appears only if the adapter holds no items and has recorded a
            // completed load.
            rvDownloadHistory.post(() -> {
                adapter.swapData(viewModel.getRecyclerViewStatePair().second);
                rvDownloadHistory.getLayoutManager().onRestoreInstanceState(viewModel.getRecyclerViewStatePair().first);
                if (adapter.getItemCount() == 0 && adapter.dataHasBeenLoaded()) {
                    viewModel.displayEmptyView();
                }
            });
        }
        rvDownloadHistory.setAdapter(adapter);
        // Hands the adapter and loading views to the ViewModel, which fills the adapter as results
        // arrive; a pull to refresh calls viewModel.refresh.
        viewModel.setRecyclerViewAdapterAndObservables(this, adapter, new LoadingPojo(loadingAspect, progressBar, refreshLayout));
        UtilsForViews.setRefreshLayout(refreshLayout, () -> viewModel.refresh());
    }

    private void loadDownloadHistory() {
        viewModel.getDownloadHistory();
    }

    private void clearPdfLoadingIndicators() {
        UtilsForViews.handleViewDisplays(View.GONE, progressBar);
        // The snackbar reference is cleared after dismissing it, so repeated calls from onResume
        // and from each PDF result do nothing further.
        Snackbar snackBar = viewModel.getSnackBar();
        if (snackBar != null) {
            snackBar.dismiss();
            viewModel.setSnackBar(null);
        }
    }
}
