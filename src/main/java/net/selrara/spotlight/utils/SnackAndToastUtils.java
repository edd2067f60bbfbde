/*
 * Builds and shows the app's toasts and snackbars with their colours. Every toast method ends in
 * the four-argument getToast, which inflates a custom layout and picks theme colours, or white on
 * red for errors. Plain snackbars go through getSnackBarView, which also reads theme attributes.
 * Network-down snackbars use fixed black text on orange. The indefinite variants keep at most one
 * live snackbar per IndefiniteSnackBarContainer: they store it when they create it and clear it
 * from a dismiss callback, so a call made while one is tracked does nothing.
 */
package net.selrara.spotlight.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.exception.NetworkUnavailableException;
import net.selrara.spotlight.base.view.IndefiniteSnackBarContainer;
import net.selrara.spotlight.base.view.SnackBarContainer;

public class SnackAndToastUtils {

    public static void showToast(Context context, int stringId) {
        // The string resource is resolved before the toast is built, so a bad id throws from
        // getString and no toast appears.
        getToast(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        getToast(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        getToast(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(Context context, String message) {
        // Error toasts use the same layout as plain toasts, with white text on a red card instead
        // of theme colours.
        showErrorToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongErrorToast(Context context, String message) {
        showErrorToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showSnackbarNoti(View view, int stringId) {
        // Snackbar notifications always use the short duration, fixed inside getSnackBar.
        getSnackBar(view, view.getContext().getString(stringId)).show();
    }

    public static void showSnackbarNoti(View view, String message) {
        getSnackBar(view, message).show();
    }

    /**
     * Display the network down SnackBar if the throwable is a NetworkUnavailableException.
     *
     * @param throwable         - The exception that was raised
     * @param snackBarContainer - The container we're displaying the snackbar in. This might be null.
     * @return A boolean if the snackbar with our message was displayed or not.
     */
    public static boolean displayNetworkDownSnackBar(Exception throwable, SnackBarContainer snackBarContainer) {
        // Only a NetworkUnavailableException with a non-null container shows the snackbar. Any
        // other exception, or a null container, returns false so the caller can handle the error
        // another way.
        boolean displayedSnackbar = snackBarContainer != null &&
                throwable instanceof NetworkUnavailableException;

        if (displayedSnackbar) {
            displayNetworkDownSnackBar(snackBarContainer.getSnackBarView());
        }
        return displayedSnackbar;
    }

    public static void displayNetworkDownSnackBar(View snackBarView) {
        // Length 0 equals Snackbar.LENGTH_LONG in the Material library. The null label and null
        // runnable mean no action button is added.
        displayNetworkDownSnackBar(snackBarView, 0, null, null);
    }

    public static void displayNetworkDownSnackBar(View snackBarView, int lengthId, String actionText,
                                                  Runnable runnable) {
        // A null view makes the whole call a no-op, with no snackbar and no error.
        if (snackBarView != null) {
            Context context = snackBarView.getContext();
            Snackbar snackbar = Snackbar.make(snackBarView, R.string.network_down, lengthId);
            // Finds the message view by the Material snackbar's own text id so it can be
            // recoloured black.
            TextView messageText = snackbar.getView().findViewById(R.id.snackbar_text);
            messageText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_orange_light));
            snackbar.setActionTextColor(ContextCompat.getColor(context, android.R.color.black));
            // The action is added only when there is both a non-empty label and a runnable. If
            // either is missing, the snackbar shows with no button.
            if (!TextUtils.isEmpty(actionText) && runnable != null) {
                snackbar.setAction(actionText, new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // Runs the caller's work first, then dismisses the snackbar itself, so
                        // tapping the action also closes it.
                        runnable.run();
                        snackbar.dismiss();
                    }
                });
            }
            snackbar.show();
        }
    }

    public static void displayIndefiniteNetworkDownSnackBarForFeed(SnackBarContainer snackBarContainer,
                                                                   IndefiniteSnackBarContainer indefiniteSnackBarContainer) {
        // A non-null tracked snackbar means one is already showing, so nothing new is created. The
        // container supplies the single slot that both indefinite methods share.
        Snackbar snackbar = indefiniteSnackBarContainer.getIndefiniteNetworkSnackBar();
        if (snackBarContainer != null && snackbar == null) {
            View snackBarView = snackBarContainer.getSnackBarView();
            Context context = snackBarView.getContext();
            snackbar = Snackbar.make(snackBarView, R.string.network_down_cached_data, Snackbar.LENGTH_INDEFINITE);
            TextView messageText = snackbar.getView().findViewById(R.id.snackbar_text);
            messageText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_orange_light));
            // The dismiss callback clears the stored reference. Without it the container would
            // keep a dismissed snackbar, and every later call would return early without showing
            // anything.
            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    indefiniteSnackBarContainer.setIndefiniteNetworkSnackBar(null);
                }
            });
            // The reference is stored before show, so a second call made right after this one
            // already sees it and does nothing.
            indefiniteSnackBarContainer.setIndefiniteNetworkSnackBar(snackbar);
            snackbar.show();
        }
    }

    public static void displayIndefiniteNetworkDownSnackBarForArticles(SnackBarContainer snackBarContainer,
                                                                       IndefiniteSnackBarContainer indefiniteSnackBarContainer) {
        // Same flow as the feed variant, with the same message, colours and dismiss handling,
        // using the same container slot.
        Snackbar snackbar = indefiniteSnackBarContainer.getIndefiniteNetworkSnackBar();
        if (snackBarContainer != null && snackbar == null) {
            View snackBarView = snackBarContainer.getSnackBarView();
            Context context = snackBarView.getContext();
            snackbar = Snackbar.make(snackBarView, R.string.network_down_cached_data, Snackbar.LENGTH_INDEFINITE);
            TextView messageText = snackbar.getView().findViewById(R.id.snackbar_text);
            messageText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_orange_light));
            snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    indefiniteSnackBarContainer.setIndefiniteNetworkSnackBar(null);
                }
            });
            indefiniteSnackBarContainer.setIndefiniteNetworkSnackBar(snackbar);
            snackbar.show();
        }
    }

    /**
     * Colours come from the colorForSnackBar and snackBarTextColor theme attributes, so the look
     * follows the view context's theme. The message view is found by position: the root is cast to
     * FrameLayout, its first child to LinearLayout, and that child's first child to TextView. A
     * snackbar layout of any other shape would throw ClassCastException.
     */
    public static Snackbar getSnackBarView(View view, String message, int length) {
        Context context = view.getContext();
        Snackbar snackbar = Snackbar.make(view, message,
                length);
        snackbar.getView().setBackgroundColor(UtilsForViews.getColorIntFromTheme(context, R.attr.colorForSnackBar));
        TextView messageText = (TextView) ((LinearLayout) ((FrameLayout) snackbar.getView()).getChildAt(0)).getChildAt(0);
        messageText.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.snackBarTextColor));
        return snackbar;
    }

    //region Helper Methods
    private static void showErrorToast(Context context, String message, int length) {
        getToast(context, message, length, true).show();
    }

    private static Snackbar getSnackBar(View view, String message) {
        return getSnackBarView(view, message, Snackbar.LENGTH_SHORT);
    }

    /**
     * Inflates spotlight_toast with no parent and sets it as the toast's custom view. isError
     * picks the colours: false reads the text and card colours from theme attributes, true uses
     * white text on a holo_red_light card.
     */
    private static Toast getToast(Context context, String message, int length, boolean isError) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.spotlight_toast, null);
        toast.setView(v);
        toast.setDuration(length);
        TextView textView = v.findViewById(R.id.tvToast);

        textView.setText(message);
        textView.setTextColor(!isError ? UtilsForViews.getColorIntFromTheme(context, R.attr.snackBarTextColor) :
                ContextCompat.getColor(context, android.R.color.white));
        CardView cardView = v.findViewById(R.id.cvToast);
        cardView.setCardBackgroundColor(!isError ? UtilsForViews.getColorIntFromTheme(context, R.attr.colorForSnackBar) :
                ContextCompat.getColor(context, android.R.color.holo_red_light));
        return toast;
    }

    private static Toast getToast(Context context, String message, int length) {
        // Every non-error toast goes through here with isError set to false.
        return getToast(context, message, length, false);
    }
    //endregion
}
