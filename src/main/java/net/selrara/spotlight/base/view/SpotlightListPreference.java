/*
 * A ListPreference that recolours its row each time it is bound: the title takes the theme's
 * primaryTextColor and the summary takes its secondaryTextColor. The four constructors only
 * forward to the superclass, so every way of creating it gets the same colouring.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.UtilsForViews;

public class SpotlightListPreference extends ListPreference {
    public SpotlightListPreference(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpotlightListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpotlightListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpotlightListPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Runs after the superclass bind, and each TextView is found by the platform ids and left
        // alone when the row layout has no such view.
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(UtilsForViews.getColorIntFromTheme(getContext(), R.attr.primaryTextColor));
        }
        TextView summary = (TextView) holder.itemView.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setTextColor(UtilsForViews.getColorIntFromTheme(getContext(), R.attr.secondaryTextColor));
        }
    }
}
