/*
 * Card view that inflates hero_card_view into itself and keeps references to a network image
 * inside a relative layout and to a horizontal scroll view with its inner container. Every
 * constructor calls init, so the lookups happen for both code-created and XML-inflated instances.
 */
package net.selrara.spotlight.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import net.selrara.spotlight.R;

public class HeroCardView extends CardView {

    private RelativeLayout rlNetworkImage;
    private ImageView ivNetwork;
    private HorizontalScrollView svHero;
    private LinearLayout llScrollContainer;

    public HeroCardView(Context context) {
        super(context);
        init();
    }

    public HeroCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeroCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflation attaches the layout to this card, so findViewById on the returned view searches
     * the card's own children.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hero_card_view, this, /* attachToRoot */true);

        rlNetworkImage = view.findViewById(R.id.rlNetworkImage);
        ivNetwork = view.findViewById(R.id.ivNetwork);
        svHero = view.findViewById(R.id.svHero);
        llScrollContainer = view.findViewById(R.id.llScrollContainer);
    }
}
