/*
 * Derives the text, highlight and background colors of a floating action button, in its collapsed
 * and expanded states, from a publisher color. The activity's isToolbarOrFabLightColor test
 * chooses between a black-on-light and a white-on-dark scheme. Every value is fixed in the
 * constructor and only read back through getters. The publisher color and tint are kept unchanged.
 */
package net.selrara.spotlight.topic;

import androidx.core.content.ContextCompat;

import net.selrara.spotlight.R;
import net.selrara.spotlight.category.view.PublisherDetailsActivity;
import net.selrara.spotlight.utils.UtilsForViews;

public class FabColorPojo {
    private int collapsedTextColor;
    private int collapsedHighlightColor;
    private int expandedTextColor;
    private int expandedHighlightColor;
    private int expandedBackgroundColor;
    private int publisherColor;
    private int publisherColorTint;

    public FabColorPojo(PublisherDetailsActivity publisherDetailsActivity, int publisherColor, int publisherColorTint){
        this.publisherColorTint = publisherColorTint;
        this.publisherColor = publisherColor;

        // Resolved once from the activity's resources so that both branches below can share them.
        int blackColor = ContextCompat.getColor(publisherDetailsActivity, android.R.color.black);
        int dividerGrayColor = ContextCompat.getColor(publisherDetailsActivity, R.color.dividerGray);
        int whiteColor = ContextCompat.getColor(publisherDetailsActivity, android.R.color.white);


        // For a light publisher color, black text and a black highlight are used on the collapsed
        // button.
        if (publisherDetailsActivity.isToolbarOrFabLightColor(publisherColor)){
            collapsedTextColor = blackColor;
            collapsedHighlightColor = blackColor;
        }
        else {
            collapsedTextColor = whiteColor;
            // A second, separate lightness test picks the highlight here: blackFrost when it
            // reports light, divider gray otherwise.
            if(UtilsForViews.isLightColor(publisherColor)){
                collapsedHighlightColor = ContextCompat.getColor(publisherDetailsActivity, R.color.blackFrost);

            } else{
                collapsedHighlightColor = dividerGrayColor;
            }
        }

        // Same test as above; a light publisher color gets a divider-gray expanded background
        // instead of white.
        if(publisherDetailsActivity.isToolbarOrFabLightColor(publisherColor)){
            expandedTextColor = blackColor;
            expandedHighlightColor = blackColor;

            expandedBackgroundColor = dividerGrayColor;

        } else{
            // For a dark publisher color the expanded state sits on white, so the text stays black
            // and the publisher color itself becomes the highlight.
            expandedTextColor = blackColor;
            expandedHighlightColor = publisherColor;
            expandedBackgroundColor = whiteColor;
        }
    }

    public int getCollapsedTextColor() {
        return collapsedTextColor;
    }

    public int getCollapsedHighlightColor() {
        return collapsedHighlightColor;
    }

    public int getExpandedTextColor() {
        return expandedTextColor;
    }

    public int getExpandedHighlightColor() {
        return expandedHighlightColor;
    }

    public int getExpandedBackgroundColor() {
        return expandedBackgroundColor;
    }

    public int getPublisherColor() {
        return publisherColor;
    }

    public int getPublisherColorTint() {
        return publisherColorTint;
    }
}
