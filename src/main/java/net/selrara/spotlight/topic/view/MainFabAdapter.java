package net.selrara.spotlight.topic.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.topic.model.Topic;

/**
 * Adapts pseudo type data to main fab interests and publishers ui
 */
public class MainFabAdapter extends RecyclerView.Adapter<MainFabViewHolder> {
    /**
     * The pseudo types displayed in the list
     */
    private List<PseudoType> pseudoTypes;
    /**
     * Used for indicating user selected interest from the overall list
     */
    private Topic selectedTopic;
    /**
     * The log tag
     */
    private final String TAG = getClass().getSimpleName();

    public MainFabAdapter(Topic selectedTopic, List<PseudoType> pseudoTypes) {
        this.pseudoTypes = pseudoTypes;
        this.selectedTopic = selectedTopic;
    }

    @NonNull
    @Override
    public MainFabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainFabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fab_row, parent, false));
    }

    /**
     * Each bind wraps the same selectedTopic in a new PseudoTopic. The selection is fixed at
     * construction, and swapData does not change it.
     */
    @Override
    public void onBindViewHolder(@NonNull MainFabViewHolder holder, final int position) {
        // pass in selected topic to handle view selection for user
        PseudoTopic pseudoTopic = new PseudoTopic(selectedTopic);

        holder.bindRow(position, pseudoTypes, pseudoTopic);
    }

    @Override
    public int getItemCount() {
        return pseudoTypes.size();
    }

    /**
     * Get the adapter's current list of pseudo types
     *
     * @return - the adapter's current list of pseudo types
     */
    public List<PseudoType> getPseudoTypes() {
        // Returns the held list itself, which the fragment saves for restoring after recreation.
        return pseudoTypes;
    }

    /**
     * Replaces the adapter's data and refreshes the list
     *
     * @param pseudoTypes - the new list of pseudo types
     */
    public void swapData(List<PseudoType> pseudoTypes) {
        this.pseudoTypes = pseudoTypes;
        // Rebinds every row, with no item-level animation.
        notifyDataSetChanged();
    }
}
