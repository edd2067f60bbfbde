package net.selrara.spotlight.download_history.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.download_history.model.DownloadHistoryEntity;
import net.selrara.spotlight.download_history.viewmodel.DownloadHistoryViewModel;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * The adapter for the Download History RecyclerView.
 */
public class DownloadHistoryAdapter extends RecyclerView.Adapter<DownloadHistoryViewHolder> {
    /**
     * The Download History ViewModel.
     */
    private DownloadHistoryViewModel viewModel;
    /**
     * The data to be displayed.
     */
    private List<DownloadHistoryEntity> data;
    /**
     * The data in a set, which keeps out duplicate entities while keeping their order.
     */
    private LinkedHashSet<DownloadHistoryEntity> dataSet;
    /**
     * The variable to take note initially if any data has already been loaded or not.
     */
    private boolean dataHasBeenLoaded;
    /**
     * The variable to manually control the SnackBar for network error.
     */
    private Snackbar snack;
    /**
     * The number of visible items in the RecyclerView.
     */
    private int visibleItemCount;
    /**
     * The Total number of items in the RecyclerView.
     */
    private int totalItemCount;
    /**
     * The number of items that have been scrolled past.
     */
    private int pastVisibleItems;
    /**
     * Instance of the RecyclerView.
     */
    private RecyclerView recyclerView;

    /**
     * Instantiates a new Download History adapter.
     *
     * @param recyclerView the RecyclerView
     * @param viewModel    the Download History ViewModel
     * @param progressBar  the ProgressBar
     * @param fab          the FloatingActionButton
     */
    protected DownloadHistoryAdapter(final RecyclerView recyclerView, DownloadHistoryViewModel viewModel, ProgressBar progressBar, FloatingActionButton fab) {
        this.viewModel = viewModel;
        data = new ArrayList<>();
        dataSet = new LinkedHashSet<>();
        this.recyclerView = recyclerView;
        dataHasBeenLoaded = false;
        // Cast assumes the RecyclerView already has a LinearLayoutManager set; the fragment sets
        // it before building this adapter.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Network is back, so any indefinite offline SnackBar is dismissed on the next
                // scroll.
                if (UtilsForData.isNetworkAvailable()) {
                    snack = viewModel.getIndefiniteNetworkSnackBar();
                    if (snack != null) {
                        snack.dismiss();
                    }
                }

                // Paging only runs on downward scrolls; any scroll with dy of zero or less hides
                // the FAB instead.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Prefetch starts once the first visible row passes 12.5% of the list, for
                    // example row 5 of 40 items. The silent-loading flag keeps repeated scroll
                    // events from requesting the same page twice.
                    if (!viewModel.isSilentlyLoading() && (pastVisibleItems >= (int) (totalItemCount * .125))) {
                        viewModel.setSilentlyLoading(true);
                        viewModel.getDownloadHistory();
                    }
                    // Reached the end of the list: the progress bar is shown, and it is hidden
                    // again at once if a load is already running.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);
                        if (!viewModel.isSilentlyLoading()) {
                            viewModel.setSilentlyLoading(true);
                            viewModel.getDownloadHistory();
                        } else {
                            UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                        }
                    }
                } else {
                    if (fab != null) {
                        fab.hide();
                    }
                }
            }
        });
    }

    /**
     * Loads the entities into the datasets and marks the data as loaded.
     *
     * @param entities the entities
     */
    public void loadEntityData(List<DownloadHistoryEntity> entities) {
        // The LinkedHashSet drops entities equal to ones already shown while keeping arrival
        // order; data is rebuilt from it so both stay in step.
        dataSet.addAll(entities);
        data = new ArrayList<>(dataSet);
        dataHasBeenLoaded = true;
        notifyDataSetChanged();
    }

    /**
     * The method to swap the data.
     *
     * @param entities the entities
     */
    public void swapData(List<DownloadHistoryEntity> entities) {
        // Replaces rather than appends, and leaves dataHasBeenLoaded unchanged.
        dataSet.clear();
        dataSet.addAll(entities);
        data = new ArrayList<>(dataSet);
        notifyDataSetChanged();
    }

    /**
     * Empties both collections without notifying the RecyclerView, so the next load or swap has to
     * call notify.
     */
    public void clearForRefresh() {
        dataSet.clear();
        data.clear();
    }

    /**
     * The RecyclerView native method to create ViewHolder.
     *
     * @param parent   the ViewGroup
     * @param viewType the int
     * @return the Download History ViewHolder
     */
    @NonNull
    @Override
    public DownloadHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_article_row_view, parent, false);
        return new DownloadHistoryViewHolder(view, viewModel);
    }

    /**
     * The RecyclerView native method to bind the ViewHolder data.
     *
     * @param holder   the Download History ViewHolder
     * @param position the int
     */
    @Override
    public void onBindViewHolder(@NonNull DownloadHistoryViewHolder holder, int position) {
        // Binds from the list held at this moment; data is replaced wholesale, never edited in
        // place, except in clearForRefresh.
        holder.bindRow(position, data);
    }

    /**
     * The RecyclerView native method to get the size of the data.
     *
     * @return the item count
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Tells if the data has already been loaded.
     *
     * @return the boolean
     */
    public boolean dataHasBeenLoaded() {
        return dataHasBeenLoaded;
    }

    /**
     * Gets data.
     *
     * @return the data
     */
    public List<DownloadHistoryEntity> getData() {
        // Returns the live list rather than a copy; the fragment stores this reference when saving
        // scroll state.
        return data;
    }
}
