/*
 * A card that inflates interests_card and holds six interest rows, a fitted title and a "more"
 * container. The rows go into a map keyed 0 to 5 in layout order, so callers can fetch a row by
 * position with getInterestRow and choose how many show with showInterestRows. init must run
 * before any other method, and each constructor calls it first. The title is reset to its original
 * size before new text is set.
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

public class InterestsCard extends CardView {
    private InterestRow interestsRow1;
    private InterestRow interestsRow2;
    private InterestRow interestsRow3;
    private InterestRow interestsRow4;
    private InterestRow interestsRow5;
    private InterestRow interestsRow6;
    private FontFitTextView tvInterestsTitle;
    private RelativeLayout rlMoreInterests;
    private TextView tvMoreInterests;
    /**
     * Zero-based position to row, filled in init with keys 0 to 5 only, so getInterestRow returns
     * null for any other index.
     */
    private HashMap<Integer, InterestRow> interestsRowMap;

    public InterestsCard(Context context) {
        super(context);
        init();
    }

    public InterestsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterestsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this card as its child, then looks up every view; each constructor
     * calls it, so the fields are set before any other method runs.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.interests_card, this);
        interestsRow1 = view.findViewById(R.id.interestsRow1);
        interestsRow2 = view.findViewById(R.id.interestsRow2);
        interestsRow3 = view.findViewById(R.id.interestsRow3);
        interestsRow4 = view.findViewById(R.id.interestsRow4);
        interestsRow5 = view.findViewById(R.id.interestsRow5);
        interestsRow6 = view.findViewById(R.id.interestsRow6);
        tvInterestsTitle = view.findViewById(R.id.tvInterestsTitle);
        // The container is found under the id rlMoreTopics and handed out by getMoreInterestsView.
        rlMoreInterests = view.findViewById(R.id.rlMoreTopics);
        tvMoreInterests = view.findViewById(R.id.tvMoreInterests);
        // TOP6 only sets the map's starting capacity; the six puts below decide what it holds.
        interestsRowMap = new HashMap<>(ExploreFragment.TOP6);
        interestsRowMap.put(0, interestsRow1);
        interestsRowMap.put(1, interestsRow2);
        interestsRowMap.put(2, interestsRow3);
        interestsRowMap.put(3, interestsRow4);
        interestsRowMap.put(4, interestsRow5);
        interestsRowMap.put(5, interestsRow6);
        // The localized "more" string gets a trailing space before it goes to
        // showSpotlightMoreText.
        String text = tvMoreInterests.getContext().getString(R.string.more) + " ";
        UtilsForViews.showSpotlightMoreText(tvMoreInterests, text);
    }

    public InterestRow getInterestRow(int index) {
        return interestsRowMap.get(index);
    }

    /**
     * The first loop shows rows 0 to maxCollapsedRows - 1 and the second hides the rest up to the
     * map size. For example, 4 leaves rows 0 to 3 visible and rows 4 and 5 gone, and 0 hides all
     * six.
     */
    public void showInterestRows(int maxCollapsedRows) {
        for (int i = 0; i < maxCollapsedRows; i++) {
            UtilsForViews.handleViewDisplays(View.VISIBLE, interestsRowMap.get(i));
        }
        for (int i = maxCollapsedRows; i < interestsRowMap.size(); i++) {
            UtilsForViews.handleViewDisplays(View.GONE, interestsRowMap.get(i));
        }
    }

    public void setTitle(String title) {
        // Resetting first means each new title starts from the original size rather than one left
        // by an earlier title.
        tvInterestsTitle.resetToOriginalSize();
        tvInterestsTitle.setText(title);
    }

    /**************************************
     * GETTER METHODS
     *************************************/

    public InterestRow getInterestsRow1() {
        // Same object as getInterestRow(0); each numbered getter matches map key n - 1.
        return interestsRow1;
    }

    public InterestRow getInterestsRow2() {
        return interestsRow2;
    }

    public InterestRow getInterestsRow3() {
        return interestsRow3;
    }

    public InterestRow getInterestsRow4() {
        return interestsRow4;
    }

    public InterestRow getInterestsRow5() {
        return interestsRow5;
    }

    public InterestRow getInterestsRow6() {
        return interestsRow6;
    }

    public RelativeLayout getMoreInterestsView() {
        return rlMoreInterests;
    }
}
