/*
 * A SwitchPreference that sets its title to the theme's primaryTextColor on each bind, after the
 * superclass has bound the row. The summary and the switch keep whatever the superclass gave them,
 * and the constructors only forward to super.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.UtilsForViews;

public class SpotlightSwitchPreference extends SwitchPreference {
    public SpotlightSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpotlightSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpotlightSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpotlightSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        // Skipped when the row layout has no view with the platform title id.
        if (title != null) {
            title.setTextColor(UtilsForViews.getColorIntFromTheme(getContext(), R.attr.primaryTextColor));
        }
    }
}
