/*
 * Binds a list of SpotlightPremiumOffering cards to the premium_option_card layout, giving each
 * holder the whole list, the shared NonPlayStoreObject and its position. The constructor copies
 * the list it is given, whereas swapData adopts the caller's list as is and redraws everything.
 * getData returns the live list, which the fragment saves and later swaps back in.
 */
package net.selrara.spotlight.billing.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.billing.model.NonPlayStoreObject;
import net.selrara.spotlight.billing.model.SpotlightPremiumOffering;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "FieldMayBeFinal"})
public class PremiumOptionsFragmentAdapter extends RecyclerView.Adapter<PremiumOptionsFragmentViewHolder> {
    private NonPlayStoreObject nonPlayStoreObject;
    private List<SpotlightPremiumOffering> data;

    // The list must be non-null; its items are copied into a new ArrayList, so later changes to
    // the caller's list do not reach the adapter.
    public PremiumOptionsFragmentAdapter(List<SpotlightPremiumOffering> data, NonPlayStoreObject nonPlayStoreObject) {
        initAndSetData(data);
        this.nonPlayStoreObject = nonPlayStoreObject;
    }

    @NonNull
    @Override
    public PremiumOptionsFragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.premium_option_card, parent, false);
        return new PremiumOptionsFragmentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PremiumOptionsFragmentViewHolder holder, int position) {
        // The holder gets the full list plus the position and picks its own entry.
        holder.bindCard(this.data, nonPlayStoreObject, position);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    // Keeps the given reference without copying and calls notifyDataSetChanged, so every visible
    // card rebinds.
    public void swapData(List<SpotlightPremiumOffering> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<SpotlightPremiumOffering> getData() {
        return this.data;
    }

    private void initAndSetData(List<SpotlightPremiumOffering> list) {
        this.data = new ArrayList<>();
        this.data.addAll(list);
    }
}
