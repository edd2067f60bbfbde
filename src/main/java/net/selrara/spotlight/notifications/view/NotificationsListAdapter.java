/*
 * Shows a paged list of notification entities and requests more pages as the user scrolls down.
 * Loaded entities accumulate in a LinkedHashSet, which drops entries that are equal to ones
 * already held and keeps insertion order. data is rebuilt from that set as a fresh list for
 * binding. The scroll listener is registered once in the constructor and uses the view model's
 * silent-loading flag as a guard, so a fetch is not started while one is flagged. This class only
 * ever sets that flag to true and never clears it.
 */
package net.selrara.spotlight.notifications.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.notifications.model.NotificationEntity;
import net.selrara.spotlight.notifications.viewmodel.NotificationsListViewModel;
import net.selrara.spotlight.utils.UtilsForData;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 *
 * Class for RecyclerView list adapter for creating rows for notification items
 *
 */
public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationRowViewHolder> {

    protected NotificationsListViewModel viewModel;

    private RecyclerView recyclerView;
    private Snackbar snack;

    protected List<NotificationEntity> data;

    /**
     * Deduplicates by equals and hashCode across all loads.
     */
    private LinkedHashSet<NotificationEntity> dataSet;

    /**
     * When false, the scroll listener does nothing at all.
     */
    private boolean isInfiniteScrolledEnabled;

    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    /**
     * Set to true by loadData only; neither clear method resets it.
     */
    private boolean dataHasBeenLoaded;

    public NotificationsListAdapter(RecyclerView recyclerView, NotificationsListViewModel viewModel, ProgressBar progressBar) {
        this.viewModel = viewModel;
        this.data = new ArrayList<>();
        this.dataSet = new LinkedHashSet<>();
        this.recyclerView = recyclerView;
        this.isInfiniteScrolledEnabled = true;
        this.dataHasBeenLoaded = false;


        // Assumes the RecyclerView already has a LinearLayoutManager. If none is set, this is null
        // and the listener would throw on the first downward scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // If this is disabled we do not load new data when scrolled to the bottom
                if (isInfiniteScrolledEnabled) {

                    // Once the network is available again, any indefinite network snackbar is
                    // dismissed on scroll.
                    if (UtilsForData.isNetworkAvailable()) {
                        snack = viewModel.getIndefiniteNetworkSnackBar();

                        if (snack != null) {
                            snack.dismiss();
                        }
                    }

                    // Only downward scrolls count toward loading more.
                    if (dy > 0) {

                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();

                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        // Prefetch threshold: the first visible position must be at least one
                        // eighth of the item total, truncated. With 40 items the threshold is
                        // (int) 5.0 = 5; with 7 or fewer items it is 0, so any downward scroll
                        // triggers a fetch.
                        if (!viewModel.isSilentlyLoading() && pastVisibleItems >= (int) (totalItemCount * 0.125)) {

                            viewModel.setSilentlyLoading(true);
                            
                            viewModel.getNotificationList();
                        }

                        // The bottom has been reached, for example 8 visible items starting at
                        // position 32 out of 40. If the prefetch above already fired in this
                        // callback, the flag is set and the progress bar is hidden again straight
                        // away.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {

                            UtilsForViews.handleProgressBarDisplay(progressBar, View.VISIBLE);

                            if (!viewModel.isSilentlyLoading()) {
                                viewModel.setSilentlyLoading(true);
                                viewModel.getNotificationList();

                            } else {
                                UtilsForViews.handleProgressBarDisplay(progressBar, View.GONE);
                            }
                        }
                    }
                }
            }
        });

    }

    @NonNull
    @Override
    public NotificationRowViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        int rowView = R.layout.notification_entity_row_view;

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowView, viewGroup, false);

        return new NotificationRowViewHolder(view, viewModel);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationRowViewHolder viewHolder, int position) {
        // The holder receives the whole list and resolves its entity by position.
        viewHolder.bindRow(position, data);
    }

    /**
     * Loads notification data into recycler view adapter and sets flag that data has been loaded
     */
    public void loadData(List<NotificationEntity> dataToLoad) {

        // New entities are appended at the end, while entities equal to ones already held keep
        // their earlier position.
        this.dataSet.addAll(dataToLoad);

        // data is replaced by a new list, so any list obtained earlier from getData no longer
        // reflects the adapter.
        this.data = new ArrayList<>(dataSet);

        dataHasBeenLoaded = true;

        notifyDataSetChanged();
    }

    /**
     * Unlike clearData, this does not call notifyDataSetChanged, so the rows on screen stay until
     * a later notify.
     */
    public void clearDataForRefresh() {
        this.dataSet.clear();
        this.data.clear();
    }

    /**
     * Clears Dataset container and resets data container used in RecyclerView's Adapter
     */
    public void clearData() {

        this.dataSet.clear();
        this.data.clear();

        notifyDataSetChanged();
    }

    /**
     * Replaces the data in the recycler view adapter with the given list
     */
    public void swapData(List<NotificationEntity> swapData) {

        // Duplicates within swapData collapse, keeping the order of their first occurrence.
        this.dataSet.clear();
        this.dataSet.addAll(swapData);

        this.data = new ArrayList<>(dataSet);

        notifyDataSetChanged();
    }

    public void setInfiniteScrolledEnabled(boolean isInfiniteScrolledEnabled) {
        this.isInfiniteScrolledEnabled = isInfiniteScrolledEnabled;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns the live list, which loadData and swapData replace.
     */
    public List<NotificationEntity> getData() {
        return data;
    }

    public boolean dataHasBeenLoaded() {
        return dataHasBeenLoaded;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }
}
