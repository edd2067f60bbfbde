/*
 * Supplies notification-switch rows to a RecyclerView. Followed channels and followed topics are
 * kept in two separate lists, and only one of them is shown at a time through data, chosen by the
 * tab mode. loadUserFeedCardData sorts feed cards into those two lists, and both it and setMode
 * rebuild data from the selected list and redraw everything. getItems returns both lists together
 * regardless of mode. Every holder shares the same view model and switch pojo.
 */
package net.selrara.spotlight.notifications.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.notifications.model.NotificationChannelAdapterItem;
import net.selrara.spotlight.notifications.model.NotificationRowType;
import net.selrara.spotlight.notifications.model.NotificationsTabMode;
import net.selrara.spotlight.settings.view.NotificationSwitchPojo;
import net.selrara.spotlight.settings.viewmodel.NotificationsViewModel;

/**
 * Class for RecyclerView list adapter for creating rows for notification switch preferences
 *
 */
public class NotificationSwitchesAdapter extends RecyclerView.Adapter<NotificationSwitchViewHolder> {

    private NotificationsViewModel viewModel;
    private NotificationSwitchPojo switchPojo;

    private Context context;

    private List<NotificationChannelAdapterItem> publishers;
    private List<NotificationChannelAdapterItem> interests;
    /**
     * The list actually displayed. It holds the same item references as publishers or interests,
     * so toggles made through a row also show up in getItems.
     */
    private List<NotificationChannelAdapterItem> data;

    /**
     * Initially taken from the index passed to the constructor.
     */
    private NotificationsTabMode mode;

    public NotificationSwitchesAdapter(NotificationsViewModel viewModel, NotificationSwitchPojo switchPojo, Context context, int modeIndex) {
        this.viewModel = viewModel;
        this.switchPojo = switchPojo;
        this.context = context;
        this.publishers = new ArrayList<>();
        this.interests = new ArrayList<>();
        this.data = new ArrayList<>();

        this.mode = NotificationsTabMode.get(modeIndex);
    }

    @NonNull
    @Override
    public NotificationSwitchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        NotificationRowType.get(i);

        // Every view type inflates the same switch-row layout.
        int rowView = R.layout.notification_switch_row;

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowView, viewGroup, false);

        return new NotificationSwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationSwitchViewHolder viewHolder, int position) {

        NotificationChannelAdapterItem row = data.get(position);

        viewHolder.bindRow(this, viewModel, switchPojo, row);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setMode(NotificationsTabMode mode) {
        this.mode = mode;

        handleDataByMode();
    }

    /**
     * Returns a new list with publishers first and then interests; the items themselves are the
     * same objects the adapter holds.
     */
    public List<NotificationChannelAdapterItem> getItems() {
        List<NotificationChannelAdapterItem> combinedList = new ArrayList<>();

        combinedList.addAll(publishers);
        combinedList.addAll(interests);

        return combinedList;
    }

    /*
    Load FeedCards into switches adapter to render in recycler view
     */
    public void loadUserFeedCardData(List<FeedCard> cardList) {

        // Cards are appended without clearing first, so loading the same cards twice produces
        // duplicate rows.
        for (FeedCard card : cardList) {

            FollowableType type = card.getType();

            // A card whose type is neither CHANNEL nor TOPIC is skipped, and a null type would
            // throw.
            if (type.equals(FollowableType.CHANNEL)) {
                publishers.add(new NotificationChannelAdapterItem(true, card));
            } else if (type.equals(FollowableType.TOPIC)) {
                interests.add(new NotificationChannelAdapterItem(true, card));
            }
        }

        handleDataByMode();
    }

    private void handleDataByMode() {
        data.clear();

        // Any mode other than PUBLISHERS, including null, shows the interests list.
        if (mode == NotificationsTabMode.PUBLISHERS) {
            data.addAll(publishers);
        } else {
            data.addAll(interests);
        }

        // Redraws every row, since data has been rebuilt completely.
        notifyDataSetChanged();
    }
}
