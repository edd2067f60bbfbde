/*
 * Lists a writer's publishers in a RecyclerView, labelling each row with the writer's title joined
 * to the publisher's title, and keeps the enclosing LoadingAspect tall enough to show every row.
 * Rows arrive through swapData or are emptied by clear, and both refresh the whole list. The view
 * model, LoadingAspect and ProgressBar are shared with the owning dialog; each row receives this
 * adapter and the ProgressBar when it is bound.
 */
package net.selrara.spotlight.base.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.viewmodel.WritersPublisherSelectViewModel;
import net.selrara.spotlight.feed.model.WriterPublisher;

public class WritersPublisherSelectAdapter extends RecyclerView.Adapter<WritersPublisherSelectViewHolder> {


    private List<WriterPublisher> data;

    private WritersPublisherSelectViewModel viewModel;
    private LoadingAspect loadingAspect;
    private ProgressBar progressBar;

    public WritersPublisherSelectAdapter(WritersPublisherSelectViewModel viewModel, LoadingAspect loadingAspect, ProgressBar progressBar) {
        data = new ArrayList<>();
        this.viewModel = viewModel;
        this.loadingAspect = loadingAspect;
        this.progressBar = progressBar;
    }

    @Override
    public WritersPublisherSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.interests_row, parent, false);
        return new WritersPublisherSelectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WritersPublisherSelectViewHolder holder, int position) {
        String combinedWriterTitle;
        WriterPublisher currentItem = data.get(position);
        // Rewrites the stored item's title on every bind; for example, writer Ann and publisher
        // Daily give Ann - Daily. The view model must hold a writer, or getTitle throws.
        combinedWriterTitle = viewModel.getWriter().getTitle() + " - " + currentItem.getPublisherTitle();
        currentItem.setTitle(combinedWriterTitle);
        holder.bindRow(this, data.get(position), currentItem.getTitle(), progressBar);
    }

    @Override
    public int getItemCount() {
        int result = data.size();

        // getItemCount doubles as the hook that resizes the container: each call queues one
        // global-layout listener that reads the count captured here. With 4 rows and a 48 px row
        // height the container becomes 192 px tall, and with no rows it becomes 0.
        ViewTreeObserver vto = loadingAspect.getViewTreeObserver();
        if (vto.isAlive()) {
            final int resultCopy = result;
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // size the container to fit every row
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = loadingAspect.getLayoutParams();
                    int rowHeight = loadingAspect.getContext().getResources().getDimensionPixelSize(R.dimen.rv_writers_publishers_height);
                    // Set only on a change: a new layout pass calls getItemCount again, so setting an
                    // equal height would lay out and register another listener on every frame.
                    if (params.height != resultCopy * rowHeight) {
                        params.height = resultCopy * rowHeight;
                        loadingAspect.setLayoutParams(params);
                    }
                    // Removes itself after a single run so it does not fire on later layouts.
                    loadingAspect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        return result;
    }

    public WritersPublisherSelectViewModel getViewModel() {
        return viewModel;
    }

    public void swapData(List<WriterPublisher> list) {
        data.clear();
        // The copy keeps later changes to the caller's list from reaching the adapter without a
        // notify.
        data = new ArrayList<>(list); // use a copy of the list
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
