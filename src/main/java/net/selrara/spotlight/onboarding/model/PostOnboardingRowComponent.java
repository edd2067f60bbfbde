package net.selrara.spotlight.onboarding.model;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Holds the views and data of a row so they are retained past the initial assembly.
 */
public class PostOnboardingRowComponent {

    private CardView cvItem; //from base layout
    private ImageView ivItem; //from icon_template layout
    private ImageView ivBorder; //from icon_template layout
    private TextView tvTitle; //from icon_template layout
    /**
     * Stays null until setData is called.
     */
    private PostOnboardingGroupData data; //fed by view model
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isHighlighted;
    private boolean isInitialized;

    public PostOnboardingRowComponent(CardView cvItem, ImageView ivItem, ImageView ivBorder, TextView tvTitle){
        this.cvItem = cvItem;
        this.ivItem = ivItem;
        this.ivBorder = ivBorder;
        this.tvTitle = tvTitle;
    }

    public void setHighlighted(boolean highlighted) { isHighlighted = highlighted; }

    public void setInitialized(boolean initialized) { isInitialized = initialized; }

    public void setData(PostOnboardingGroupData data) {
        this.data = data;
    }

    public PostOnboardingGroupData getData() {
        return data;
    }

    public ImageView getIvItem() {
        return ivItem;
    }

    public ImageView getIvBorder() {
        return ivBorder;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public CardView getCvItem() {return cvItem; }

    public boolean isHighlighted() { return isHighlighted; }

    public boolean isInitialized() { return isInitialized; }
}
