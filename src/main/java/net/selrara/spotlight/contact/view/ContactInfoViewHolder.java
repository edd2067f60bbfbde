/*
 * Wraps one ContactInfoView for the contact list and binds a Channel into it, passing this class's
 * simple name as the tag for the card's tap actions.
 */
package net.selrara.spotlight.contact.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.explore.model.Channel;

public class ContactInfoViewHolder extends RecyclerView.ViewHolder {

    private final String TAG = this.getClass().getSimpleName();

    private ContactInfoView contactInfoView;

    public ContactInfoViewHolder(View itemView) {
        super(itemView);

        // The cast requires itemView to be a ContactInfoView, which holds for the views the
        // adapter creates.
        contactInfoView = (ContactInfoView) itemView;

    }

    public void bindContactInfo(FragmentActivity activity, Channel publisher) {

        contactInfoView.set(publisher, activity, TAG);
    }
}
