/*
 * Shows one-time hint tooltips anchored to views, using the Balloon library. Each public method
 * builds a balloon through getTooltip with its own message, arrow side and arrow position. It then
 * hands the balloon to showToolTip with a ToolTipType, which records it in GlobalData so the same
 * type cannot show twice at once. On dismiss, showToolTip removes that record and runs a close
 * action. Each close action turns its shared-preference flag off. Some chain on to the next tip:
 * main menu leads to reorder, and reorder leads to brackets challenge.
 */
package net.selrara.spotlight.utils;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.SpotlightToolbar;

public class ToolTipUtils {
    /**
     * The fraction of the screen width the balloon takes, passed to setWidthRatio.
     */
    private static final float DEFAULT_TOOLTIP_WIDTH_RATIO = 0.8f;
    private static final float DEFAULT_TOOLTIP_CORNER_RADIUS = 4f;
    private static final int DEFAULT_ARROW_SIZE = 10;
    private static final int DEFAULT_TOOLTIP_PADDING = 12;
    private static final int DEFAULT_MARGIN_RIGHT = 6;
    private static final float DEFAULT_TOOLTIP_TEXT_SIZE = 16f;

    /**
     * Display the Main Menu Item tooltip
     *
     * @param fabMainMenu - The main menu item the tooltip is anchored to
     */
    public static void showMainMenuItemTooltip(View fabMainMenu, SpotlightToolbar spotlightToolbar) {
        final Context context = fabMainMenu.getContext();
        // Arrow on the END side, placed a quarter of the way along the balloon's edge. Arrow
        // positions here are ratios from 0 to 1.
        Balloon tooltip = getTooltip(context, context.getString(R.string.main_fab_tooltip), ArrowOrientation.END, 0.25f);
        // On dismiss, the main menu tip is first marked as seen. The reorder tip is offered only
        // when a toolbar was passed, its reorder aspect is strictly visible, and the reorder flag
        // is still set.
        showToolTip(tooltip, ToolTipType.MAIN_MENU, ToolTipAlignment.LEFT, fabMainMenu, () -> {
            SharedPrefsUtils.writeShowMainMenuItemToolTip(false);

            if (spotlightToolbar != null) {
                LoadingAspect reorderLoadingAspect = spotlightToolbar.getReorderLoadingAspect();
                boolean visibleStrict = UtilsForViews.isVisibleStrict(reorderLoadingAspect);
                boolean showReorderTooltip = SharedPrefsUtils.getShowReorderTooltip();
                if (visibleStrict && showReorderTooltip) {
                    showReorderTooltip(reorderLoadingAspect, spotlightToolbar);
                }
            }
        });
    }

    /**
     * Display writer's feed tooltip
     *
     * @param spotlightToolbar - The view the tooltip is anchored to
     */
    public static void showWriterFeedTooltip(View spotlightToolbar) {
        final Context context = spotlightToolbar.getContext();
        Balloon tooltip = getTooltip(context, context.getString(R.string.writer_feed_tooltip), ArrowOrientation.TOP,
                0.96f);
        // Aligned below the toolbar with a top arrow near the far end (0.96). Closing it only
        // clears the writer-feed flag.
        showToolTip(tooltip, ToolTipType.WRITER_FEED, ToolTipAlignment.BOTTOM, spotlightToolbar,
                () -> SharedPrefsUtils.writeShowWriterFeedToolTip(false));
    }

    /**
     * Display writer tooltip
     *
     * @param ivWriterProfile - The writer profile view the tooltip is anchored to
     */
    public static void showWriterTooltip(View ivWriterProfile) {
        final Context context = ivWriterProfile.getContext();
        // The arrow sits close to the start of the top edge (0.05).
        Balloon tooltip = getTooltip(context, context.getString(R.string.writer_tooltip), ArrowOrientation.TOP, 0.05f);

        showToolTip(tooltip, ToolTipType.WRITER, ToolTipAlignment.BOTTOM, ivWriterProfile, () ->
                SharedPrefsUtils.writeShowWriterToolTip(false));
    }

    /**
     * Display publisher + subs tooltip
     *
     * @param pubSubToolbar - The view the publisher subscribe tooltip is anchored to
     */
    public static void showPublisherFeedToolbarTooltip(View pubSubToolbar) {
        final Context context = pubSubToolbar.getContext();
        // The arrow sits on the END side at 0.3, with the balloon shown to the left of the anchor.
        Balloon tooltip = getTooltip(context, context.getString(R.string.pub_sub_tooltip), ArrowOrientation.END, 0.3f);
        showToolTip(tooltip, ToolTipType.PUB_FEED, ToolTipAlignment.LEFT, pubSubToolbar,
                () -> SharedPrefsUtils.writeShowPublisherSubscribeTooltip(false));
    }

    /**
     * Display publisher fab tooltip
     *
     * @param fabWriterPost - The fab the tooltip is anchored to
     */
    public static void showPublisherFabTooltip(View fabWriterPost) {
        final Context context = fabWriterPost.getContext();
        Balloon tooltip = getTooltip(context, context.getString(R.string.pub_fab_tooltip), ArrowOrientation.END, 0.5f);
        showToolTip(tooltip, ToolTipType.PUB_FAB, ToolTipAlignment.LEFT, fabWriterPost,
                () -> SharedPrefsUtils.writeShowPublisherFabTooltip(false));
    }

    /**
     * Display publisher section follow tooltip
     *
     * @param tvCurrentSection - The current section view the tooltip is anchored to
     */
    public static void showPublisherSectionFollowTooltip(View tvCurrentSection) {
        final Context context = tvCurrentSection.getContext();
        // The arrow sits on the top edge at 0.9, with the balloon shown below the section view.
        Balloon tooltip = getTooltip(context, context.getString(R.string.pub_section_add_tooltip),
                ArrowOrientation.TOP, 0.9f);
        showToolTip(tooltip, ToolTipType.PUB_SECTION, ToolTipAlignment.BOTTOM, tvCurrentSection,
                () -> SharedPrefsUtils.writeShowPubSectionToolTip(false));
    }

    /**
     * Display reorder pub tooltip
     *
     * @param reorderItem - The reorder view the tooltip is anchored to
     */
    public static void showReorderTooltip(View reorderItem, SpotlightToolbar spotlightToolbar) {
        final Context context = reorderItem.getContext();
        Balloon tooltip = getTooltip(context, context.getString(R.string.reorder_tooltip), ArrowOrientation.TOP,
                0.075f);
        // After the reorder tip closes, the brackets tip is attempted.
        // showBracketsChallengeTooltip does its own checks for visibility and the flag.
        showToolTip(tooltip, ToolTipType.REORDER, ToolTipAlignment.BOTTOM, reorderItem, () -> {
            SharedPrefsUtils.writeShowReorderToolTip(false);
            if (spotlightToolbar != null) {
                showBracketsChallengeTooltip(spotlightToolbar.getIvBrackets());
            }
        });
    }

    public static void showBracketsChallengeTooltip(View ivBrackets) {
        final Context context = ivBrackets.getContext();

        // Only this public method checks visibility and the stored flag itself. The others show
        // their tip unconditionally.
        if (UtilsForViews.isVisibleStrict(ivBrackets) && SharedPrefsUtils.getShowBracketsChallengeTooltip()) {
            Balloon tooltip = getTooltip(context, context.getString(R.string.brackets_challenge_tooltip),
                    ArrowOrientation.END, 0.25f);
            showToolTip(tooltip, ToolTipType.BRACKETS_CHALLENGE, ToolTipAlignment.LEFT, ivBrackets,
                    () -> SharedPrefsUtils.writeShowBracketsChallengeToolTip(false));
        }
    }

    /**
     * Display interest fab tooltip
     *
     * @param fabInterest - The fab interest item the tooltip is anchored to
     */
    public static void showInterestTooltip(View fabInterest) {
        final Context context = fabInterest.getContext();
        Balloon tooltip = getTooltip(context, context.getString(R.string.topic_tooltip), ArrowOrientation.END, 0.5f);
        showToolTip(tooltip, ToolTipType.INTEREST_FAB, ToolTipAlignment.LEFT, fabInterest,
                () -> SharedPrefsUtils.writeShowInterestToolTip(false));
    }

    private static void showToolTip(Balloon tooltip, ToolTipType toolTipType, ToolTipAlignment alignment, View anchor,
                                    Runnable onCloseFunction) {
        // If a tooltip of this type is already recorded, the new balloon is built but never shown,
        // and its close action never runs.
        if (!GlobalData.getInstance().isToolTipDisplaying(toolTipType)) {
            // The balloon is recorded before it is shown, so a repeated call for the same type is
            // turned away while it is displayed.
            GlobalData.getInstance().addDisplayingToolTip(toolTipType, tooltip);
            // Only LEFT and BOTTOM are handled, and every caller in this class passes one of these
            // two.
            switch (alignment) {
                case LEFT:
                    tooltip.showAlignLeft(anchor);
                    break;
                case BOTTOM:
                    tooltip.showAlignBottom(anchor);
                    break;
                default:
                    break;
            }
            // On dismiss, the record is removed before the close action runs, so the type is free
            // again before any chained tooltip starts.
            tooltip.setOnBalloonDismissListener(() -> {
                GlobalData.getInstance().removeDisplayingToolTip(toolTipType);
                onCloseFunction.run();
            });
        }
    }

    /**
     * Every tooltip shares the same size, padding, white text on colorPrimary and fade animation.
     * Only the message, arrow side and arrow position vary. setTextIsHtml means messages are read
     * as HTML markup.
     */
    private static Balloon getTooltip(Context context, String message, ArrowOrientation arrowOrientation,
                                      float arrowPosition) {
        // Integer.MIN_VALUE as height means wrap content
        return new Balloon.Builder(context).setArrowSize(DEFAULT_ARROW_SIZE).setArrowOrientation(arrowOrientation).
                setArrowPosition(arrowPosition).setPadding(DEFAULT_TOOLTIP_PADDING).
                setWidthRatio(DEFAULT_TOOLTIP_WIDTH_RATIO).setHeight(Integer.MIN_VALUE).setMarginRight(DEFAULT_MARGIN_RIGHT).
                setTextSize(DEFAULT_TOOLTIP_TEXT_SIZE).setCornerRadius(DEFAULT_TOOLTIP_CORNER_RADIUS).setText(message).
                setTextColor(ContextCompat.getColor(context, android.R.color.white)).
                setTextIsHtml(true).
                setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary)).
                setBalloonAnimation(BalloonAnimation.FADE).
                build();
    }

    /**
     * These values are the keys GlobalData uses to track which tooltips are on screen.
     */
    public enum ToolTipType {
        MAIN_MENU, REORDER, WRITER_FEED, WRITER, PUB_FEED, PUB_FAB, PUB_SECTION, INTEREST_FAB, BRACKETS_CHALLENGE
    }

    /**
     * The side of the anchor on which showToolTip places the balloon.
     */
    private enum ToolTipAlignment {
        TOP, RIGHT, BOTTOM, LEFT,
    }
}
