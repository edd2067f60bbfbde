/*
 * Binds one notification-preference row: a title and a switch that mirrors the Notifiable's
 * current flag. Tapping the switch writes the new checked state back onto the Notifiable and asks
 * the settings view model to queue persistence, passing along the adapter and the shared switch
 * pojo. The title colour follows whether the switch is enabled.
 */
package net.selrara.spotlight.notifications.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.notifications.model.NotificationChannelAdapterItem;
import net.selrara.spotlight.settings.view.NotificationSwitchPojo;
import net.selrara.spotlight.settings.viewmodel.NotificationsViewModel;
import net.selrara.spotlight.utils.UtilsForViews;

class NotificationSwitchViewHolder extends RecyclerView.ViewHolder {
    private TextView tvNotiSwitchTitle;
    private SwitchCompat notiSwitch;

    public NotificationSwitchViewHolder(View view) {
        super(view);

        tvNotiSwitchTitle = view.findViewById(R.id.tvNotiSwitchTitle);
        notiSwitch = view.findViewById(R.id.notiSwitch);
    }

    public void bindRow(NotificationSwitchesAdapter adapter, NotificationsViewModel viewModel, NotificationSwitchPojo switchPojo, NotificationChannelAdapterItem row) {

        Notifiable notifiable = row.getNotifiable();

        tvNotiSwitchTitle.setText(notifiable.getTitle());

        notiSwitch.setChecked(notifiable.isNotifiable());
        notiSwitch.setEnabled(row.isEnabled());
        // The listener is replaced on every bind so that a recycled holder acts on the current
        // row's Notifiable and not a previous one.
        notiSwitch.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // CompoundButton toggles its checked state before click listeners run, so
                // isChecked already holds the new value.
                notifiable.setNotifiable(notiSwitch.isChecked());
                viewModel.queueNotificationSettingsPersistence(adapter, switchPojo);
            }
        });

        // Runs after setEnabled, so the colour reflects this row's enabled state: primary text
        // colour when enabled, the disabled colour otherwise.
        int colorInt = UtilsForViews.getColorIntFromTheme(
                tvNotiSwitchTitle.getContext(),
                notiSwitch.isEnabled() ? R.attr.primaryTextColor : R.attr.disabledColor
        );

        tvNotiSwitchTitle.setTextColor(colorInt);
    }

    public SwitchCompat getNotiSwitch() {
        return notiSwitch;
    }
}
