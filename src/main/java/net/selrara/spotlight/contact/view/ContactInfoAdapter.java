/*
 * Feeds a RecyclerView with one ContactInfoView per Channel. onCreateViewHolder builds each view
 * in code rather than from a layout. onBindViewHolder fills the view from the channel at that
 * position. swapData replaces the whole list and redraws every row.
 */
package net.selrara.spotlight.contact.view;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.explore.model.Channel;

class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoViewHolder> {

    /**
     * The adapter owns this list. swapData copies the caller's elements into it, so later changes
     * to the caller's list don't reach the adapter; a null argument throws.
     */
    private List<Channel> publishers = new ArrayList<>();

    public ContactInfoAdapter() {

    }

    @Override
    public ContactInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ContactInfoView contactInfoView = new ContactInfoView(parent.getContext());
        return new ContactInfoViewHolder(contactInfoView);
    }

    @Override
    public void onBindViewHolder(ContactInfoViewHolder holder, int position) {

        // The item view's context is cast to FragmentActivity, so the cast fails unless the list's
        // context is one.
        holder.bindContactInfo(((FragmentActivity) holder.itemView.getContext()),
                publishers.get(position));
    }

    @Override
    public int getItemCount() {
        return publishers.size();
    }

    public void swapData(List<Channel> publishers) {

        this.publishers.clear();
        this.publishers.addAll(publishers);
        notifyDataSetChanged();
    }

}
