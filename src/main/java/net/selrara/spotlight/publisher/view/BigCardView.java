/*
 * Card view that inflates the big_card_view layout into itself and keeps references to its child
 * cards: one BigInnerCardView, two VerticalInnerCardViews and four HorizontalInnerCardView rows.
 * Every constructor runs init, so the references are set whether the view is created from code or
 * from XML.
 */
package net.selrara.spotlight.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.explore.view.HorizontalInnerCardView;

public class BigCardView extends CardView {

    private BigInnerCardView bigInnerView;
    private VerticalInnerCardView verticalInnerView1;
    private VerticalInnerCardView verticalInnerView2;
    private HorizontalInnerCardView cardRow1;
    private HorizontalInnerCardView cardRow2;
    private HorizontalInnerCardView cardRow3;
    private HorizontalInnerCardView cardRow4;

    public BigCardView(Context context) {
        super(context);
        init();
    }

    public BigCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this card and the returned
        // view is the card itself, so the lookups below search its subtree.
        View view = inflater.inflate(R.layout.big_card_view, this, /* attachToRoot */true);

        bigInnerView = view.findViewById(R.id.bigInnerView);
        verticalInnerView1 = view.findViewById(R.id.verticalInnerView1);
        verticalInnerView2 = view.findViewById(R.id.verticalInnerView2);
        cardRow1 = view.findViewById(R.id.horizontalInnerView1);
        cardRow2 = view.findViewById(R.id.horizontalInnerView2);
        cardRow3 = view.findViewById(R.id.horizontalInnerView3);
        cardRow4 = view.findViewById(R.id.horizontalInnerView4);
    }
}
