/*
 * Feeds a RecyclerView from a list of pages, each a list of items, creating one row view holder
 * per page and giving each holder the shared view model so all selections are recorded in one
 * place.
 */
package net.selrara.spotlight.onboarding.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.onboarding.model.PostOnboardingGroupData;
import net.selrara.spotlight.onboarding.viewmodel.PostOnboardingViewModel;

public class PostOnboardingPagerAdapter extends RecyclerView.Adapter<PostOnboardingPagerViewHolder> {
    private PostOnboardingViewModel viewModel;
    private List<List<PostOnboardingGroupData>> data;

    public PostOnboardingPagerAdapter(Context context, PostOnboardingViewModel viewModel,
                                      List<List<PostOnboardingGroupData>> data) {
        this.viewModel = viewModel;
        this.data = data;
    }

    @NonNull
    @Override
    public PostOnboardingPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.post_onboarding_row_view, parent, false);
        return new PostOnboardingPagerViewHolder(rowView, viewModel);
    }

    @Override
    public void onBindViewHolder(@NonNull PostOnboardingPagerViewHolder holder, int position) {
        // Each position binds one whole page list; the holder spreads up to five of its items over
        // its slots.
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        // One item per page list.
        return data.size();
    }
}
