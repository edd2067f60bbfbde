/*
 * A card holding three reaction buttons (meh, like it, love it) of which at most one is
 * highlighted at a time. Each button is paired with its highlight colour resource. A button's tag
 * is its selection state: it holds the original background tint while the button is selected and
 * is null otherwise. Selecting a button restores the others from their tags; tapping the selected
 * button again restores it.
 */
package net.selrara.spotlight.article_content.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Article Reactions
 */
public class ArticleReactionView extends CardView {

    /**
     * Applied to the inflated view, which is this card, because inflate with this as root returns
     * the root.
     */
    private static final float ELEVATION = 20.0f;
    private Pair<MaterialButton, Integer> mehPair;
    private Pair<MaterialButton, Integer> likeItPair;
    private Pair<MaterialButton, Integer> loveItPair;
    /**
     * Lists all three pairs so resetOthers can loop over them.
     */
    private List<Pair<MaterialButton, Integer>> reactionButtonPairs;

    public ArticleReactionView(@NonNull Context context) {
        super(context);
        init();
    }

    public ArticleReactionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleReactionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor; it inflates the layout into this card and must run before any
     * click handler, since the handlers read reactionButtonPairs.
     */
    public void init() {
        View view = inflate(getContext(), R.layout.article_reaction, this);
        view.setElevation(ELEVATION);
        reactionButtonPairs = new ArrayList<>();
        mehPair = new Pair<>(view.findViewById(R.id.mehBtn), R.color.mehOrange);
        reactionButtonPairs.add(mehPair);
        likeItPair = new Pair<>(view.findViewById(R.id.likeItBtn), R.color.colorPrimary);
        reactionButtonPairs.add(likeItPair);
        loveItPair = new Pair<>(view.findViewById(R.id.loveItBtn), R.color.loveItRed);
        reactionButtonPairs.add(loveItPair);
        // requireNonNull fails at once if the layout lacks any of the three button ids.
        initButtonClickHandles();
    }

    private void initButtonClickHandles() {
        Objects.requireNonNull(mehPair.first).setOnClickListener(
                articleReactionButtonClickListener(mehPair)
        );
        Objects.requireNonNull(likeItPair.first).setOnClickListener(
                articleReactionButtonClickListener(likeItPair)
        );
        Objects.requireNonNull(loveItPair.first).setOnClickListener(
                articleReactionButtonClickListener(loveItPair)
        );
    }

    private OnOneClickListener articleReactionButtonClickListener(Pair<MaterialButton, Integer> pair) {
        return new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                MaterialButton button = (MaterialButton) view;
                Context context = button.getContext();
                // A colour resource id, resolved against the button's context each time it is
                // used.
                int buttonColor = pair.second;
                // button isn't currently selected
                // if it was, the tag would not be null
                if (button.getTag() == null) {
                    // Store the default button color so you can set it back
                    // when deselected.
                    button.setTag(button.getBackgroundTintList());
                    // The tint is saved in the tag before being overwritten, so deselecting can
                    // restore it exactly.
                    button.setBackgroundTintList(ContextCompat.getColorStateList(context, buttonColor));
                    // set button text and icon to white
                    button.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    button.setIconTint(ContextCompat.getColorStateList(context, android.R.color.white));
                    // deselect previously selected
                    resetOthers(pair);
                }
                // deselect selected button
                else {
                    // retrieve and set default color
                    button.setBackgroundTintList((ColorStateList) button.getTag());
                    // set text and icon
                    button.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.subTitleTextColor));
                    // In the unselected state the icon keeps the reaction colour while the text
                    // uses the theme's subtitle colour.
                    button.setIconTint(ContextCompat.getColorStateList(context, buttonColor));
                    // clear tag
                    button.setTag(null);
                }
            }
        };
    }

    /**
     * Resets every selected button other than the one passed in; the tapped button is skipped by
     * reference comparison.
     */
    private void resetOthers(Pair<MaterialButton, Integer> pair) {
        for (Pair<MaterialButton, Integer> tempPair : reactionButtonPairs) {
            // comparing references works in this scenario here
            if (pair.first != tempPair.first) {
                MaterialButton buttonInner = tempPair.first;
                // if it's the currently selected button, remove highlight
                if (Objects.requireNonNull(buttonInner).getTag() != null) {
                    // get button's context
                    Context context = buttonInner.getContext();
                    // retrieve data and set default colors
                    buttonInner.setBackgroundTintList((ColorStateList) buttonInner.getTag());
                    // restore button text and icon
                    buttonInner.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.subTitleTextColor));
                    // Restores the same unselected look as the deselect branch: original tint,
                    // subtitle text colour, reaction-coloured icon.
                    buttonInner.setIconTint(ContextCompat.getColorStateList(context, tempPair.second));
                    // prepare button for re-selection
                    buttonInner.setTag(null);
                }
            }
        }
    }

}
