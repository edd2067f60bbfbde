/*
 * Inflates one row of the recent-searches list and exposes its query text and clear icon, which
 * RecentSearchView fills with a saved expression and wires to run or delete that search.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.selrara.spotlight.R;

public class RecentSearchViewRow extends RelativeLayout {

    //Instance variables
    //Views
    private TextView tvQuery;
    private ImageView ivClear;

    public RecentSearchViewRow(Context context) {
        super(context);
        init();
    }

    public RecentSearchViewRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentSearchViewRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecentSearchViewRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Each constructor calls this, and the layout is inflated with this row as its parent, so both
     * views are found once and live inside the row.
     */
    public void init() {
        //Regular inflate
        View root = inflate(getContext(), R.layout.recent_search_row_layout, this);

        //Get views
        tvQuery = root.findViewById(R.id.tvQuery);
        ivClear = root.findViewById(R.id.ivClear);
    }

    /**
     * A public utility getter
     *
     * @return the query TextView
     */
    public TextView getQueryView() {
        return tvQuery;
    }

    /**
     * RecentSearchView sets the delete listener here; each redisplay replaces the previous
     * listener rather than adding another.
     */
    public ImageView getClearView() {
        return ivClear;
    }

}
