/*
 * A plain Preference whose title colour is chosen on each bind from the title text. A title equal
 * to the invite_friends string gets the colorPrimary resource, and any other title gets the
 * theme's primaryTextColor. The summary colour is not changed, and the constructors only forward
 * to the superclass.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.UtilsForViews;

public class SpotlightPreference extends Preference {
    public SpotlightPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpotlightPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpotlightPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpotlightPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
        if (title != null) {
            Context context = getContext();
            // Matching is by the displayed text, so renaming that row, or giving another row the
            // same text, changes which colour each one gets.
            if (!title.getText().equals(context.getString(R.string.invite_friends))) {
                title.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));
            } else {
                // use the primary color for the invite friends row
                title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
    }
}
