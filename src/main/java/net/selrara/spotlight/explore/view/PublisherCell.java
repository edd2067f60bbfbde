/*
 * A relative layout that inflates publisher_cell into itself and keeps references to its image,
 * text, card and inner layout, so all of them exist as soon as any constructor returns.
 */
package net.selrara.spotlight.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import net.selrara.spotlight.R;

public class PublisherCell extends RelativeLayout {
    private ImageView ivPublisher;
    private TextView tvPublisher;
    private CardView cvPublisherCell;
    private RelativeLayout rvPublisherCell;

    public PublisherCell(Context context) {
        super(context);
        init();
    }

    public PublisherCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublisherCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, and the inflated views become children of this layout.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.publisher_cell, this);
        ivPublisher = view.findViewById(R.id.ivPublisher);
        tvPublisher = view.findViewById(R.id.tvPublisher);
        cvPublisherCell = view.findViewById(R.id.cvPublisherCell);
        rvPublisherCell = view.findViewById(R.id.rvPublisherCell);
    }
}
