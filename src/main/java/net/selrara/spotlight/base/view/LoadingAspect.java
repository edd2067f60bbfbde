/*
 * Overlays one content view with a loading indicator and an empty-state layout inside one
 * RelativeLayout, showing one of the three at a time. The constructors inflate the built-in layout
 * and read the indicator color, and onFinishInflate then picks up the content child and fills the
 * set of switchable views. Each display method passes that set and one member to
 * UtilsForViews.onlyShow, while the empty variants also set the visibility of the button and
 * sub-message, and some set the icon and text. The setters and getters expose the inner views so
 * callers can restyle the empty state before or after switching.
 */
package net.selrara.spotlight.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.util.HashSet;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Custom view to display loading and empty aspect.
 */
public class LoadingAspect extends RelativeLayout {
    /**
     * Starts empty in init and gets content, emptyLayout and indicator only in onFinishInflate, so
     * a display call made before inflation finishes hands onlyShow an empty set.
     */
    private Set<View> aspectViews;
    private static final int CONTENT_CHILD_POSITION = 1;
    private View content;
    private ProgressBar indicator;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyMessage, emptySubMessage;
    private MaterialButton emptyButton;
    /**
     * Single slot run by displayContent after the switch; setting a new one replaces the old, and
     * null turns it off.
     */
    private Runnable onDisplayRunnable;

    public LoadingAspect(Context context) {
        super(context);
        init(null);
    }

    public LoadingAspect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LoadingAspect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public LoadingAspect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Every constructor routes here, so the inner views exist right after construction; attrs is
     * null only from the code-only constructor, which skips the styled color and keeps the
     * indicator's default tint.
     */
    public void init(AttributeSet attrs) {
        View rootView = inflate(getContext(), R.layout.loading_aspect, this);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        indicator = rootView.findViewById(R.id.loading_indicator);
        emptyIcon = rootView.findViewById(R.id.empty_icon);
        emptyMessage = rootView.findViewById(R.id.empty_message);
        emptySubMessage = rootView.findViewById(R.id.empty_sub_message);
        emptyButton = rootView.findViewById(R.id.empty_btn);

        aspectViews = new HashSet<>();

        if (attrs != null) {
            final Context context = getContext();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingAspect);

            // Index 0 is the first attribute of the LoadingAspect styleable, and when it is absent
            // the indicator falls back to colorPrimary; recycle afterwards returns the TypedArray,
            // which must not be read again.
            setProgressBarColor(a.getColor(0, ContextCompat.getColor(context, R.color.colorPrimary)));

            a.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are added after the constructor has inflated the built-in
        // layout, so they follow those views; index 1 is taken as the content, and with no child
        // there, content stays null and is left out of the set.
        content = getChildAt(CONTENT_CHILD_POSITION);
        if (content != null) {
            // Content starts hidden so that the first display call decides what appears.
            content.setVisibility(GONE);
            aspectViews.add(content);
        }

        aspectViews.add(emptyLayout);
        aspectViews.add(indicator);
    }

    public void displayLoading() {
        UtilsForViews.onlyShow(aspectViews, indicator);
    }

    /**
     * Unlike the display methods, hide and goInvisible change this whole view rather than one
     * member of the set, so the inner choice survives and comes back when the view is shown again.
     */
    public void hide() {
        UtilsForViews.handleViewDisplays(GONE, this);
    }

    public void goInvisible() {
        UtilsForViews.handleViewDisplays(INVISIBLE, this);
    }

    public void displayContent() {
        UtilsForViews.onlyShow(aspectViews, content);

        // Runs only after content has been switched in, so the callback sees content as the chosen
        // view.
        if (onDisplayRunnable != null) onDisplayRunnable.run();
    }

    public void displayEmptyView(OnClickListener action) {
        UtilsForViews.onlyShow(aspectViews, emptyLayout);
        // Turns the button and sub-message back on in case a simple variant hid them, then wires
        // the button; passing null leaves the button visible with no listener.
        UtilsForViews.handleViewDisplays(VISIBLE, emptyButton, emptySubMessage);
        emptyButton.setOnClickListener(action);
    }

    public void displaySimpleEmptyView() {
        UtilsForViews.onlyShow(aspectViews, emptyLayout);
        UtilsForViews.handleViewDisplays(GONE, emptyButton, emptySubMessage);
    }

    /**
     * Hides only the button; the sub-message keeps whatever visibility an earlier call left, so it
     * shows only if it was already visible.
     */
    public void displaySimpleEmptyViewWithSubMessage() {
        UtilsForViews.onlyShow(aspectViews, emptyLayout);
        UtilsForViews.handleViewDisplays(GONE, emptyButton);
    }

    /**
     * Same steps as displaySimpleEmptyViewWithSubMessage, so the sub-message visibility is
     * likewise left as it was.
     */
    public void displayEmptyViewNoEmptyButton() {
        UtilsForViews.onlyShow(aspectViews, emptyLayout);
        UtilsForViews.handleViewDisplays(GONE, emptyButton);
    }

    /**
     * Chains through the int overload to the String overload with the default no-results text.
     */
    public void displayEmptyViewFromSearch() {
        displayEmptyViewFromSearch(R.string.no_search_results_found);
    }

    public void displayEmptyViewFromSearch(int messageResult) {
        displayEmptyViewFromSearch(getContext().getString(messageResult));
    }

    public void displayEmptyViewFromSearch(String message) {
        // Text, icon and visibility are set before the layout is switched in, so the empty view
        // appears already updated rather than with the previous state's content.
        UtilsForViews.handleViewDisplays(GONE, emptyButton, emptySubMessage);
        setEmptyMessage(message);
        setEmptyIcon(R.drawable.ic_search);
        UtilsForViews.onlyShow(aspectViews, emptyLayout);
    }

    /**
     * Sub message text is set and made visible, even if an earlier call hid it.
     */
    public void displayViewFromApiError() {
        UtilsForViews.handleViewDisplays(GONE, emptyButton);
        setEmptyMessage(R.string.system_outage);
        setEmptySubMessage(R.string.system_outage_subtitle);
        UtilsForViews.handleViewDisplays(VISIBLE, emptySubMessage);
        setEmptyIcon(R.drawable.ic_error_red);
        UtilsForViews.onlyShow(aspectViews, emptyLayout);
    }

    public void setEmptyMessage(int message) {
        emptyMessage.setText(message);
    }

    public void setEmptyMessage(String message) {
        emptyMessage.setText(message);
    }

    public void setEmptySubMessage(int message) {
        emptySubMessage.setText(message);
    }

    public void setEmptySubMessage(String message) {
        emptySubMessage.setText(message);
    }

    public void setEmptyMessageTint(int color) {
        emptyMessage.setTextColor(color);
    }

    public void setEmptySubMessageTint(int color) {
        emptySubMessage.setTextColor(color);
    }

    public void setEmptyIcon(int drawableResId) {
        emptyIcon.setImageResource(drawableResId);
    }

    public void setEmptyIconTint(int color) {
        emptyIcon.setColorFilter(color);
    }

    /**
     * setColorFilter(int) takes a color value, not a resource id, so the second argument must
     * already be a resolved color, as SearchDialogFragment passes from getColorIntFromTheme.
     */
    public void setAndTintEmptyIcon(int drawableResId, int tintResId) {
        setEmptyIcon(drawableResId);
        emptyIcon.setColorFilter(tintResId);
    }

    public void setEmptyButtonMessage(String message) {
        emptyButton.setText(message);
    }

    public void setEmptyButtonMessage(int message) {
        emptyButton.setText(message);
    }

    public View getContent() {
        return content;
    }

    public ProgressBar getLoadingIndicator() {
        return indicator;
    }

    public MaterialButton getEmptyButton() {
        return emptyButton;
    }

    public LinearLayout getEmptyLayout() {
        return emptyLayout;
    }

    /**
     * Convenience method to set progress bar indicator color programmatically.
     *
     * @param resource Color int to tint the progress bar indicator with
     */
    public void setProgressBarColor(int resource) {
        // SRC_IN keeps the drawable's shape and paints it in the given color; only the
        // indeterminate drawable is tinted.
        indicator.getIndeterminateDrawable().setColorFilter(resource, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Checks whether this view and its loading indicator are visible.
     *
     * @return true if the loading indicator is showing false if it is not
     */
    public boolean isLoading() {
        return UtilsForViews.isVisibleStrict(this) && UtilsForViews.isVisibleStrict(indicator);
    }

    /**
     * Method to determine if emptyLayout is showing on screen.
     *
     * @return true if empty view is showing false if not
     */
    public boolean isEmptyShowing() {
        return UtilsForViews.isVisibleStrict(this) && UtilsForViews.isVisibleStrict(emptyLayout);
    }

    public void setOnDisplayRunnable(Runnable onDisplayRunnable) {
        this.onDisplayRunnable = onDisplayRunnable;
    }
}
