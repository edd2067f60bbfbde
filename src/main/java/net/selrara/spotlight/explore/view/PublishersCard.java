/*
 * A card that inflates publishers_card and holds six publisher rows, a fitted title and a "more"
 * container. The rows go into a map keyed 0 to 5 in layout order, so callers can fetch a row by
 * position with getPublisherRow and set how many are visible with showPublisherRows. init runs
 * from every constructor, so all fields are set before other calls. setTitle resets the title's
 * size before setting new text.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.HashMap;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.FontFitTextView;
import net.selrara.spotlight.utils.UtilsForViews;

public class PublishersCard extends CardView {
    private FontFitTextView tvPublishersTitle;
    private PublishersRow publishersRow1;
    private PublishersRow publishersRow2;
    private PublishersRow publishersRow3;
    private PublishersRow publishersRow4;
    private PublishersRow publishersRow5;
    private PublishersRow publishersRow6;
    private TextView tvMorePublishers;
    private RelativeLayout rlMorePublishers;
    /**
     * Zero-based position to row, holding keys 0 to 5 only; any other index gives null from
     * getPublisherRow.
     */
    private HashMap<Integer, PublishersRow> publishersRowMap;

    public PublishersCard(Context context) {
        super(context);
        init();
    }

    public PublishersCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishersCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this card, then looks up its views and builds the row map in layout
     * order.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.publishers_card, this);
        tvPublishersTitle = view.findViewById(R.id.tvPublishersTitle);
        publishersRow1 = view.findViewById(R.id.publishersRow1);
        publishersRow2 = view.findViewById(R.id.publishersRow2);
        publishersRow3 = view.findViewById(R.id.publishersRow3);
        publishersRow4 = view.findViewById(R.id.publishersRow4);
        publishersRow5 = view.findViewById(R.id.publishersRow5);
        publishersRow6 = view.findViewById(R.id.publishersRow6);
        // TOP6 is only the starting capacity of the map; the puts below fill it.
        publishersRowMap = new HashMap<>(ExploreFragment.TOP6);
        publishersRowMap.put(0, publishersRow1);
        publishersRowMap.put(1, publishersRow2);
        publishersRowMap.put(2, publishersRow3);
        publishersRowMap.put(3, publishersRow4);
        publishersRowMap.put(4, publishersRow5);
        publishersRowMap.put(5, publishersRow6);
        tvMorePublishers = view.findViewById(R.id.tvMorePublishers);
        rlMorePublishers = view.findViewById(R.id.rlMorePublishers);
        // The localized "more" string gets a trailing space before it goes to
        // showSpotlightMoreText.
        String text = tvMorePublishers.getContext().getString(R.string.more) + " ";
        UtilsForViews.showSpotlightMoreText(tvMorePublishers, text);
    }

    public void setTitle(String title) {
        // Resetting first makes each title start from the original size, not from one an earlier
        // title left.
        tvPublishersTitle.resetToOriginalSize();
        tvPublishersTitle.setText(title);
    }

    public PublishersRow getPublisherRow(int index) {
        return publishersRowMap.get(index);
    }

    /**
     * Rows below maxCollapsedRows are made visible and the rest, up to the map size, gone. With 2,
     * rows 0 and 1 show and rows 2 to 5 are hidden; with 6, all show.
     */
    public void showPublisherRows(int maxCollapsedRows) {
        for (int i = 0; i < maxCollapsedRows; i++) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, publishersRowMap.get(i));
        }
        for (int i = maxCollapsedRows; i < publishersRowMap.size(); i++) {
            UtilsForViews.handleViewDisplays(View.GONE, publishersRowMap.get(i));
        }
    }

    /**************************************
     * GETTER METHODS
     *************************************/

    public PublishersRow getPublishersRow1() {
        // Same object as getPublisherRow(0); each numbered getter matches map key n - 1.
        return publishersRow1;
    }

    public PublishersRow getPublishersRow2() {
        return publishersRow2;
    }

    public PublishersRow getPublishersRow3() {
        return publishersRow3;
    }

    public PublishersRow getPublishersRow4() {
        return publishersRow4;
    }

    public PublishersRow getPublishersRow5() {
        return publishersRow5;
    }

    public PublishersRow getPublishersRow6() {
        return publishersRow6;
    }

    public RelativeLayout getMorePublishersView() {
        return rlMorePublishers;
    }
}
