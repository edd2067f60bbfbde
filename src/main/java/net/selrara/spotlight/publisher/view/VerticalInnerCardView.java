/*
 * Groups two article parts in one view, so one list item can show two articles. The parts are
 * found in the inflated layout during init, which each constructor runs. Each part is filled on
 * its own through its own populate method, and the caller picks the positions.
 */
package net.selrara.spotlight.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.feed.model.Article;

public class VerticalInnerCardView extends LinearLayout {

    private final String TAG = getClass().getSimpleName();

    /**
     * Both come from the layout and must be VerticalInnerCardPart views with the ids firstItem and
     * secondItem.
     */
    private VerticalInnerCardPart firstItem;
    private VerticalInnerCardPart secondItem;

    public VerticalInnerCardView(Context context) {
        super(context);
        init();
    }

    public VerticalInnerCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalInnerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VerticalInnerCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {

        View view = inflate(getContext(), R.layout.vertical_inner_card_view, this);

        firstItem = view.findViewById(R.id.firstItem);
        secondItem = view.findViewById(R.id.secondItem);

    }

    /**
     * Forwards to the first part unchanged; for example, positions 0 here and 1 for the second
     * part show two consecutive articles of the same list.
     */
    public void populateFirstPartWithArticleData(final List<Article> articles, final int articlePosition,
                                        final boolean isPublisherClickable, final boolean isPublisherClick) {
        firstItem.populateWithArticleData(articles, articlePosition, isPublisherClickable, isPublisherClick);
    }

    /**
     * A position that the part rejects leaves this second part showing its previous article and
     * keeping its old click handlers.
     */
    public void populateSecondPartWithArticleData(final List<Article> articles, final int articlePosition,
                                                 final boolean isPublisherClickable, final boolean isPublisherClick) {
        secondItem.populateWithArticleData(articles, articlePosition, isPublisherClickable, isPublisherClick);
    }

}
