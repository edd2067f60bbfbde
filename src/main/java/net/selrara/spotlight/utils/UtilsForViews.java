/*
 * Static helpers that screens call to set up Android views: visibility changes (floating action
 * buttons go through show and hide), toolbars, search views, buttons, badges, publisher banners,
 * spanned text, web content and article images. The class has no fields except constants, and each
 * method works on the views and data passed in plus theme attributes read from the view's context.
 * Article images go through displayImage, which picks image media and a source. It then falls back
 * through handleEmptyMediaDisplay to the publisher's default image and finally to a tinted
 * placeholder icon. Several helpers post work with new Handler(), so they must be called on a
 * thread that has a Looper.
 */
package net.selrara.spotlight.utils;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.CaseFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.databinding.ActivityMainBinding;
import net.selrara.spotlight.explore.model.Channel;
import net.selrara.spotlight.explore.model.ExploreInterestFlowView;
import net.selrara.spotlight.feed.model.Article;
import net.selrara.spotlight.feed.model.ArticleMedium;
import net.selrara.spotlight.feed.model.ArticleMediumSource;
import net.selrara.spotlight.feed.model.ArticleMediumType;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.topic.model.PseudoChannel;

public class UtilsForViews {

    /**
     * Log tag used when a color string fails to parse, when the writer title icon runs out of
     * memory and when tab mediator attachment fails.
     */
    private static final String TAG = "UtilsForViews";
    /**
     * Separator that returnReadTimeEstimate puts in front of the estimate, so handleTimeAgo shows
     * the time-ago text, " | ", then the estimate.
     */
    private static final String READ_DIVIDER = " | ";
    private static final String MIN_READ = " min read";
    private static final int AVERAGE_WORDS_READ_PER_MINUTE = 250;

    /**
     * Hides the soft keyboard using the window token of whichever view has focus in the activity.
     * A null activity or no focused view makes this a no-op. HIDE_NOT_ALWAYS leaves a keyboard
     * that was shown with SHOW_FORCED in place.
     */
    public static void hideKeyboard(FragmentActivity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();

            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Hides the keyboard for the view's window. Flag 0 does not limit hiding to keyboards that
     * were shown implicitly. A null view is ignored, and requireNonNull fails fast if the input
     * method service is missing.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The search view must be non-null because clearFocus is called on it directly, even though
     * hideKeyboard accepts null. The keyboard is hidden with the view's window token both before
     * and after focus is cleared.
     */
    public static void clearSearchViewFocusAndKeyboard(SearchView searchView) {
        hideKeyboard(searchView);
        searchView.clearFocus();
        hideKeyboard(searchView);
    }

    /**
     * Goes through handleViewDisplays, so a null progress bar is skipped instead of failing.
     */
    public static void handleProgressBarDisplay(ProgressBar progressBar, int visibility) {
        handleViewDisplays(visibility, progressBar);
    }

    /**
     * The activity must really be a MainActivity, or the cast throws ClassCastException. The same
     * rule holds for the search variant below.
     */
    public static void setSimpleToolbarWithBackArrow(AppCompatActivity activity, SpotlightToolbar toolbar, int title) {
        toolbar.displayTitleAndBackOnly((MainActivity) activity,  title);
    }

    public static void setSimpleSearchToolbarWithBackArrow(AppCompatActivity activity, SpotlightToolbar toolbar, int title, int hint) {
        toolbar.displaySearchActionAndBackOnly((MainActivity) activity, title, hint);
    }

    /**
     * Makes the toolbar's back icon visible through handleViewDisplays and sends its click to this
     * activity. The activity must already return its toolbar.
     */
    public static void ensureToolbarBackArrowDisplayAndFunctionality(MainActivity activity) {
        SpotlightToolbar toolbar = activity.getToolbar();
        handleViewDisplays(View.VISIBLE, toolbar.getIvBack());
        toolbar.setBackClick(activity);
    }

    /**
     * Overload with no page-finished callback. See the six-argument version for how the HTML is
     * wrapped.
     */
    public static void loadWebViewData(WebView webView,
                                       int backgroundColor,
                                       String primaryTextColorHexVal,
                                       String secondaryTextColorHexVal,
                                       String html) {
        loadWebViewData(webView,
                backgroundColor,
                primaryTextColorHexVal,
                secondaryTextColorHexVal,
                html,
                null);
    }

    /**
     * Wraps the HTML fragment in a full page whose CSS sets text, link and selection colors and
     * fits images to the view width. It loads the page against the app's base URL so relative
     * links and images resolve there. Both color strings must be eight hex digits with alpha
     * first, because their first two characters are dropped to get a CSS #RRGGBB value. JavaScript
     * and DOM storage are turned on, and link taps are sent out of the WebView.
     */
    public static void loadWebViewData(WebView webView,
                                       int backgroundColor,
                                       String primaryTextColorHexVal,
                                       String secondaryTextColorHexVal,
                                       String html,
                                       Runnable onPageFinishedRunnable) {
        Context context = webView.getContext();
        String baseUrl = context.getString(R.string.spotlight_base_url);

        // Example: primaryTextColorHexVal "ff1a1a1a" becomes "#1a1a1a". Only the leading alpha
        // pair is removed.
        String colorCss = "#" + primaryTextColorHexVal.substring(2);
        String linkCss = "#" + secondaryTextColorHexVal.substring(2);
        int highlightColor = UtilsForViews.getColorIntFromTheme(context, R.attr.highlightColor);
        // For an opaque color, toHexString gives eight digits: 0xFF3366CC gives "ff3366cc",
        // substring(2) leaves "3366cc", and highlightCss becomes "#3366cc".
        String highlightCss = "#" + Integer.toHexString(highlightColor).substring(2);
        // The style block sits inside the font element with the content. Links lose their
        // underline and take the secondary color, and selected text keeps the primary color on the
        // theme highlight background.
        String body = "<font color='" + colorCss + "'>" +
                "<style>" +
                "a{" +
                "color:" + linkCss + "; " +
                "text-decoration:none" +
                "}" +
                "::selection {" +
                "  background: " + highlightCss + ";" +
                " color: " + colorCss + ";" +
                "}" +
                "</style>" +
                html +
                "</font>";
        // The image rule stops embedded pictures from overflowing: width is capped at the
        // container, height follows the width, and each image is centred on its own line.
        String header = "<html><head><style>" +
                "img{" +
                "max-width: 100%; " +
                "width:auto; " +
                "height: auto; " +
                "display: block; " +
                "margin: 0 auto;" +
                "}" +
                "</style></head><body>";
        String footer = "</body></html>";
        String htmlSurround = header + body + footer;

        webView.setBackgroundColor(backgroundColor);
        // The page is passed as text/html in UTF-8. The final null leaves the history URL unset.
        webView.loadDataWithBaseURL(baseUrl, htmlSurround,
                "text/html", "utf-8", null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.setWebChromeClient(new WebChromeClient());
        // A new WebViewClient is installed on every call and replaces any earlier client and its
        // callback.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (onPageFinishedRunnable != null) {
                    // WebViewClient callbacks run on the UI thread, so Handler() binds to that
                    // looper. The callback runs 500 ms after the page finishes, not at once.
                    new Handler().postDelayed(onPageFinishedRunnable, 500);
                }
            }

            /**
             * Prevent web view from navigating to any linked urls and open them
             * In browser
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();

                // The URL goes to the external browser only when the view sits in a
                // FragmentActivity. Returning true cancels the WebView's own navigation.
                if (context instanceof FragmentActivity) {
                    SpotlightActionUtils.showUrlInBrowser(
                            (FragmentActivity) context, url,"UtilsForViews");
                    return true;
                }

                // Any other context lets the WebView load the link itself.
                return false;
            }
        });
    }

    public static void setSimpleToolbar(SpotlightToolbar toolbar, int title) {
        toolbar.displayTitleOnly(title);
    }

    /**
     * The toolbar is set up first and then installed as the support action bar. Turning off the
     * action bar's title display means the title argument reaches only the toolbar's own display
     * method.
     */
    public static void setSearchableToolbarWithProfile(AppCompatActivity activity, SpotlightToolbar toolbar, int title) {
        toolbar.displaySearchableToolbarWithProfile(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Runs the runnable 120 ms later on the calling thread's looper, so the click handler returns
     * before it starts. The calling thread must have a Looper.
     */
    public static void handleProfileSheetClick(Runnable runnable) {
        new Handler().postDelayed(runnable, 120L);
    }

    /**
     * Varargs wrapper. Passing no views changes nothing, and null entries are skipped downstream.
     */
    public static void handleViewDisplays(int visibility, View... views) {
        handleViewCollectionDisplay(visibility, Arrays.asList(views));
    }

    /**
     * Applies one visibility value to every non-null view in the collection.
     */
    public static void handleViewCollectionDisplay(int visibility, Collection<View> views) {
        for (View view : views) {

            if (view == null) {
                continue;
            }

            if (view instanceof FloatingActionButton) {
                // FloatingActionButtons are shown and hidden through their own show() and hide()
                FloatingActionButton fab = (FloatingActionButton) view;
                // Any value other than VISIBLE, including INVISIBLE, calls hide(). A FAB therefore
                // never has INVISIBLE or GONE set directly.
                if (visibility == View.VISIBLE) {
                    fab.show();
                } else {
                    fab.hide();
                }
            } else {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Checks only the view's own flag, so a VISIBLE view inside a hidden parent still returns
     * true, unlike isVisibleStrict. A null view throws.
     */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * A stricter test: the view and all its ancestors must be shown, and its global rectangle must
     * overlap the full display rectangle taken from system metrics.
     */
    public static boolean isVisibleStrict(View view) {
        if (view == null) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        final Rect actualPosition = new Rect();
        // The boolean that getGlobalVisibleRect returns is ignored. Only the rectangle it fills is
        // tested.
        view.getGlobalVisibleRect(actualPosition);
        final Rect screen = new Rect(
                0,
                0,
                (int) UtilsForViews.getScreenWidth(),
                (int) UtilsForViews.getScreenHeight()
        );
        // intersect is true only when the overlap has non-zero area. For example, a view spanning
        // x 1200 to 1300 on a 1080-pixel-wide display does not count.
        return actualPosition.intersect(screen);
    }

    /**
     * Hides the FAB, swaps in the new drawable resource and tints it. The FAB stays hidden
     * afterwards, so showing it again is up to the caller. A null FAB is ignored.
     */
    public static void refreshForFabIcon(FloatingActionButton fabToChange, int icon, int color) {

        if (fabToChange != null) {
            fabToChange.hide();
            fabToChange.setImageDrawable(ContextCompat.getDrawable(fabToChange.getContext(), icon));
            UtilsForViews.changeFabIconTint(fabToChange, color);
        }
    }

    /**
     * Stops any running refresh spinner and colors the spinner arrow with colorPrimary. The disc
     * color comes from the theme: backgroundColor for the dark theme type, colorForStatusBar for
     * any other.
     */
    public static void setRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, Runnable refreshRunnable) {
        Context context = swipeRefreshLayout.getContext();
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        // The theme type string is compared with the dark resource string. getThemeType needs the
        // themeType attribute to resolve to a string.
        if (getThemeType(context.getTheme()).equals(context.getString(R.string.dark))) {
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getColorIntFromTheme(context, R.attr.backgroundColor));
        } else {
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getColorIntFromTheme(context, R.attr.colorForStatusBar));
        }
        // The method reference adapts the Runnable to the refresh listener, so each
        // pull-to-refresh calls run once.
        swipeRefreshLayout.setOnRefreshListener(refreshRunnable::run);
    }

    /**
     * Swaps the container background to the error outline drawable. removeErrorOnView below swaps
     * it back to the normal outline.
     */
    public static void setErrorOnView(ViewGroup view) {
        view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.textview_border_error_outline));
    }

    public static void removeErrorOnView(ViewGroup view) {
        view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.textview_border_outline));
    }

    /**
     * Each layout's error is cleared and disabled first, then set again. A non-empty message turns
     * error display back on by itself. A null errorMsg leaves every layout with no error.
     */
    public static void setErrorOnFields(String errorMsg, TextInputLayout... inputLayouts) {
        for (TextInputLayout inputLayout : inputLayouts) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
            inputLayout.setError(errorMsg);
        }
    }

    /**
     * Unlike setErrorOnFields, nothing is set afterwards, so every given layout ends with its
     * error cleared and error display off.
     */
    public static void removeErrorOnFields(TextInputLayout... inputLayouts) {
        for (TextInputLayout inputLayout : inputLayouts) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }
    }

    /**
     * Resolves a theme attribute with references followed, so an attribute that points to a color
     * resource gives the final ARGB int in data.
     */
    public static int getColorIntFromTheme(Context context, int colorFromAttr){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorFromAttr, typedValue, true);
        return typedValue.data;
    }

    /**
     * A non-empty URL goes to the avatar loader. Its error callback shows a toast, puts in the
     * default account icon, removes the background and tells the loading aspect to show content. A
     * null or empty URL skips loading and shows the default icon tinted with the theme iconColor.
     */
    public static void handleProfileImageDisplay(ImageView ivProfile,
                                                 LoadingAspect loadingAspect,
                                                 String profilePicUrl) {
        if (!TextUtils.isEmpty(profilePicUrl)) {
            // Load image
            GlideUtils.loadAvatar(ivProfile.getContext(),
                    profilePicUrl,
                    ivProfile,
                    null,
                    () -> {
                        Context context = ivProfile.getContext();
                        SnackAndToastUtils.showErrorToast(context, context.getString(R.string.profile_pic_loading_error));
                        ivProfile.setImageResource(R.drawable.ic_default_account);
                        ivProfile.setBackground(null);
                        loadingAspect.displayContent();
                    });
        } else {
            // Use default image
            ivProfile.setColorFilter(getColorIntFromTheme(ivProfile.getContext(), R.attr.iconColor), PorterDuff.Mode.SRC_IN);
            ivProfile.setImageResource(R.drawable.ic_default_account);
            ivProfile.setBackground(null);
        }
    }

    /** Converts dp to pixels. */
    public static float convertDpToPixels(float dp, Context context) {
        // Example: 16 dp at density 3.0 gives 48.0 pixels. Callers that cast the float result to
        // int drop any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getValueInDp(float pixels, Context context){
        // Inverse of convertDpToPixels: 48 pixels at density 3.0 gives 16 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return pixels / scale;
    }

    /**
     * Stores the action bar type in the view model, then asks the view model to set up the FAB and
     * toolbar. After that it checks the bottom navigation item and makes the bottom navigation
     * visible. A null activity makes this a no-op.
     */
    public static void setScreenToolbarAndBottomNav(MainActivity activity, ActionBarEnum actionBarEnum, Integer bottomNavId) {

        if (activity != null) {

            ActivityMainBinding binding = activity.getBinding();
            MainViewModel viewModel = activity.getViewModel();
            viewModel.setActionBarEnum(actionBarEnum);
            viewModel.setUpActionBar(binding.fab, binding.toolbar);
            UtilsForViews.setBottomNav(activity, bottomNavId);
            UtilsForViews.handleViewDisplays(View.VISIBLE, activity.getBottomNavView());
        }
    }

    /**
     * The themeType attribute must resolve to a string value, because typedValue.string is
     * dereferenced without a check.
     */
    public static String getThemeType(Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.themeType, typedValue, true);
        return typedValue.string.toString();
    }

    public static void handleBottomSheetDragDismiss(BottomSheetDialog bottomDialog) {
        handleBottomSheetDragDismiss(bottomDialog, null);
    }

    /**
     * Hides the dialog once the user drags the sheet about a fifth of the way toward hidden. The
     * optional runnable runs then and also when the dialog is cancelled.
     */
    public static void handleBottomSheetDragDismiss(BottomSheetDialog bottomDialog, Runnable runnable) {
        // The sheet container is found by the Material design_bottom_sheet id. If it is missing,
        // no drag handling is added, but the cancel listener below is still set.
        FrameLayout bottomSheet = bottomDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    //slideOffset < 0 means the dialog view is in the process of getting closed
                    if (slideOffset <= -0.2f && bottomDialog.isShowing()) {
                        // slideOffset goes from 0 at the collapsed height to -1 when hidden, so
                        // -0.2 is a fifth of that distance. After hide(), isShowing is false, so
                        // later slide events do not run the runnable again. hide() does not cancel
                        // the dialog, so the cancel listener does not fire as well.
                        bottomDialog.hide();

                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            });
        }

        // This replaces any cancel listener already on the dialog. A back press or an outside tap
        // that cancels the dialog runs the runnable.
        bottomDialog.setOnCancelListener(dialog -> {

            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Stores the selected tab in the view model, if there is one, and marks the tab checked in the
     * bottom navigation menu. A null id means the news feed tab.
     */
    public static void setBottomNav(MainActivity mainActivity, Integer currentBottomId) {

        if (mainActivity != null) {

            ActivityMainBinding binding = mainActivity.getBinding();

            if (currentBottomId == null ) {
                currentBottomId = R.id.navigation_news_feed;
            }

            MainViewModel viewModel = mainActivity.getViewModel();

            if (viewModel != null) {
                viewModel.setCurrentBottomId(currentBottomId);
            }

            int finalCurrentBottomId = currentBottomId;
            // finalCurrentBottomId exists because the lambda needs an effectively final variable.
            // The check is posted to the calling thread's looper, so it runs after the current
            // message. The id must be an item of the bottom navigation menu.
            new Handler().post(() -> binding.navView.getBottomNavigationView().getMenu().findItem(finalCurrentBottomId).setChecked(true));
        }
    }

    public static void handleImageDisplay(View itemView,
                                          Article article,
                                          boolean isFeedView,
                                          RelativeLayout rlContainer,
                                          boolean shouldShowThumbnail) {
        displayImage(itemView, article, isFeedView, rlContainer, shouldShowThumbnail);
    }

    /**
     * Same as the overload above, but passes a null item view to displayImage.
     */
    public static void handleImageDisplay(Article article,
                                          boolean isFeedView,
                                          RelativeLayout rlContainer,
                                          boolean shouldShowThumbnail) {
        displayImage(null, article, isFeedView, rlContainer, shouldShowThumbnail);
    }

    /**
     * Joins the relative date with the read estimate. For an estimate of "4 min", the suffix is "
     * | 4 min".
     */
    public static void handleTimeAgo(TextView tvTime, Article article) {
        tvTime.setText(UtilsForDates.returnTimeAgo(article.getArticleDate()) + returnReadTimeEstimate(article.getEstimatedReadingTime()));
    }

    @NonNull
    public static String returnReadTimeEstimate(String estimate) {
        return (READ_DIVIDER + estimate);
    }

    /**
     * Picks the enabled or disabled message format, fills in the topic name and shows it as a
     * notification snackbar on the given view.
     */
    public static void displayNotificationSnackBarConfirmation(Context context, boolean enable, View view, String topicName) {
        if (enable) {
            SnackAndToastUtils.showSnackbarNoti(view,context.getString(R.string.enabled_notifications_for, topicName));
        } else {
            SnackAndToastUtils.showSnackbarNoti(view,context.getString(R.string.disabled_notifications_for, topicName));
        }
    }

    /**
     * Tints the FAB's current drawable in place with SRC_IN, so every opaque pixel takes the color
     * and transparency is kept. The FAB must already have a drawable.
     */
    public static void changeFabIconTint(FloatingActionButton fabToChange, int color){
        fabToChange.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Reads the default display metrics through Resources.getSystem(), so no Context is needed.
     * isVisibleStrict uses this and the height below as the screen rectangle.
     */
    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Shows every view in viewsToShow and sets every other view in the set to GONE. Views to show
     * do not need to be in the set. Matching uses View equality, which is identity. Example: set
     * {a, b, c} with b to show leaves b visible and a and c gone.
     */
    public static void onlyShow(Set<View> views, View... viewsToShow) {
        Set<View> toHide = new HashSet<>(views);
        List<View> shownViews = Arrays.asList(viewsToShow);
        toHide.removeAll(shownViews);
        handleViewDisplays(View.VISIBLE, viewsToShow);
        handleViewCollectionDisplay(View.GONE, toHide);
    }

    /**
     *  Return the parsed color int from a path topic hex value safely.
     */
    public static int returnParsedColorInt(String hexColorValue, int fallbackColor) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a fixed set of color names. Anything
        // else, such as "#12345" or null, throws; the fallback is then returned and the bad value
        // is logged.
        int parsedColorInt;

        try {
            parsedColorInt = Color.parseColor(hexColorValue);
        } catch (Exception e) {
            parsedColorInt = fallbackColor;
            LoggingUtils.logError(TAG, new SpotlightAndroidException("Color Value: " + hexColorValue + " caused exception during parsing."), "");
        }

        return parsedColorInt;
    }

    /**
     * The enabled look is a colorPrimary background and stroke with white text. When enable is
     * false, the overload below replaces all three with the disabled colors.
     */
    public static void handleEnablingOfButton(MaterialButton button, boolean enable) {
        Context context = button.getContext();
        handleEnablingOfButton(button, enable,
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, android.R.color.white),
                ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * When disabled, the three passed colors are ignored and the disabledButtonColor and
     * disabledButtonTextColor resources are used. When enabled, the colors are applied as given. A
     * null button is ignored.
     */
    public static void handleEnablingOfButton(MaterialButton button, boolean enable, int colorTint, int textColor, int strokeColor) {
        if (button != null) {
            Context context = button.getContext();
            colorTint = !enable ? ContextCompat.getColor(context, R.color.disabledButtonColor) : colorTint;
            textColor = !enable ? ContextCompat.getColor(context, R.color.disabledButtonTextColor) : textColor;
            strokeColor = !enable ? ContextCompat.getColor(context, R.color.disabledButtonColor) : strokeColor;
            button.setBackgroundColor(colorTint);
            button.setTextColor(textColor);
            button.setStrokeColor(ColorStateList.valueOf(strokeColor));
            button.setEnabled(enable);
        }
    }

    /**
     * Recolors a flow item for its state: colorPrimary background and stroke with white text when
     * enabled, the disabled colors otherwise. A MaterialButton gets a background tint, text color
     * and stroke. Any other view must be an ExploreInterestFlowView, because it is cast without a
     * check. A null view is ignored.
     */
    public static void handleFlowViewDisplay(View view, boolean enable) {

        if (view != null) {
            Context context = view.getContext();
            // These three values are color resource ids, not colors. Each is resolved through
            // ContextCompat where it is used.
            int backgroundColor = (enable ? R.color.colorPrimary : R.color.disabledButtonColor);
            int textColor = (enable ? android.R.color.white : R.color.disabledButtonTextColor);
            int strokeColor = (enable ? R.color.colorPrimary : R.color.disabledButtonColor);

            Drawable icon;

            if (view instanceof MaterialButton) {
                view.setBackgroundTintList(ContextCompat.getColorStateList(context, backgroundColor));
                MaterialButton button = (MaterialButton) view;
                button.setTextColor(ContextCompat.getColor(context, textColor));
                button.setStrokeColorResource(strokeColor);
                Drawable[] drawables = button.getCompoundDrawables();

                // The left compound drawable is tinted to the text color only when the button also
                // has a tag. Untagged buttons keep their icon colors.
                if (drawables != null  && drawables[0] != null && view.getTag() != null) {
                    icon = drawables[0];
                    // Tint the left drawable to match the text
                    icon.setColorFilter(ContextCompat.getColor(context, textColor), PorterDuff.Mode.SRC_IN);
                }
            } else {

                ExploreInterestFlowView exploreInterestFlowView = (ExploreInterestFlowView) view;
                // The outer card is made transparent so that only the inner card's background
                // color shows.
                exploreInterestFlowView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                exploreInterestFlowView.getCard().setCardBackgroundColor(ContextCompat.getColor(context, backgroundColor));
                exploreInterestFlowView.getTitle().setTextColor(ContextCompat.getColor(context, textColor));
            }
        }
    }

    public static boolean isLightColor(int color) {
        return isLightColor(color, 0.5f);
    }

    public static boolean isDarkColor(int color) {
        return isDarkColor(color, 0.5f);

    }

    /**
     * A toolbar or FAB color counts as light only when its luminance is above 0.9 of the maximum.
     * For example, mid-grey 0xFF808080 is light by the 0.5 default but not by this test.
     */
    public static boolean isToolbarOrFabLightColor(int color) {
        return isLightColor(color, 0.1f);
    }

    /**
     * Darkness is 1 minus the weighted luminance (0.299 R + 0.587 G + 0.114 B) divided by 255. The
     * color is light when darkness is below the threshold. White gives 0 and is light, black gives
     * 1 and is not, and alpha plays no part.
     */
    public static boolean isLightColor(int color, float threshold) {
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255 < threshold;
    }

    /**
     * This is the exact complement, so a color whose darkness equals the threshold counts as dark.
     */
    public static boolean isDarkColor(int color, float threshold) {
        return !isLightColor(color, threshold);
    }

    /**
     * Inverts each RGB channel and returns a fully opaque color, so alpha is lost: 0x80336699
     * becomes 0xFFCC9966.
     */
    public static int getOppositeColor(int color) {
        return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }


    /**
     * Clears the query without submitting it, then collapses the view to its icon.
     */
    public static void closeSearchView(SearchView searchView) {
        searchView.setQuery("", false);
        searchView.setIconified(true);
    }

    /**
     * Uses the theme iconColor for the icons and the hint, the theme primaryTextColor for typed
     * text, and MainActivity as the searchable component.
     */
    public static void setUpSearchItem(android.widget.SearchView searchView, int hint) {
        Context context = searchView.getContext();
        int iconColor = UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor);
        setUpSearchItem(MainActivity.class, searchView, hint,
                iconColor,
                iconColor,
                UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));
    }

    public static void setUpSearchItem(Class<?> clazz, android.widget.SearchView searchView, int hint, int iconColor, int hintTextColor, int textColor) {
        setUpSearchItem(clazz, searchView, hint, iconColor, hintTextColor, textColor, false);
    }

    /**
     * Each overload in this chain fills the next missing flag with false, so by default the voice
     * icon uses iconColor and the cursor is not restyled.
     */
    public static void setUpSearchItem(Class<?> clazz, android.widget.SearchView searchView, int hint, int iconColor, int hintTextColor, int textColor, boolean voiceIconHintColor) {
        setUpSearchItem(clazz, searchView, hint, iconColor, hintTextColor, textColor, voiceIconHintColor, false);
    }

    /**
     * Styles a framework SearchView, not the AppCompat one, by finding its internal parts through
     * android:id names and recoloring them. It then ties the view to the searchable configuration
     * of the clazz activity and lets it grow to any width. Every part found by id must exist,
     * because none is null-checked.
     */
    public static void setUpSearchItem(Class<?> clazz, android.widget.SearchView searchView, int hint, int iconColor, int hintTextColor, int textColor, boolean voiceIconHintColor, boolean colorSearchCursor) {

        Context context = searchView.getContext();
        Resources res = searchView.getContext().getResources();

        searchView.setQueryHint(context.getString(hint));

        // Magnifier plate, made transparent below
        View plateBg = searchView.findViewById(res.getIdentifier("android:id/search_plate", null, null));

        ImageView searchButton = searchView.findViewById(res.getIdentifier("android:id/search_button", null, null));
        // The collapsed search button uses iconColor. The magnifier inside the field uses the hint
        // color, matching the hint text.
        searchButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        ImageView searchIcon = searchView.findViewById(res.getIdentifier("android:id/search_mag_icon", null, null));
        searchIcon.setColorFilter(hintTextColor, PorterDuff.Mode.SRC_IN);

        EditText editText = searchView.findViewById(res.getIdentifier("android:id/search_src_text", null, null));
        editText.setHintTextColor(hintTextColor);
        editText.setTextColor(textColor);

        // Change search close button image
        ImageView closeBtn = searchView.findViewById(res.getIdentifier("android:id/search_close_btn", null, null));
        closeBtn.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        //Can start searchResultsActivity from the search widget
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // The component is built from clazz, so the searchable configuration declared for that
        // activity is used.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(context, clazz)));

        // Change voice search image
        try {
            // mVoiceButton is a private field of the framework SearchView, read by reflection. If
            // it is missing or cannot be read, the exception is swallowed and the microphone keeps
            // its default look.
            Field voiceSearchBtnField = android.widget.SearchView.class.getDeclaredField("mVoiceButton");
            voiceSearchBtnField.setAccessible(true);
            ImageView voiceIcon = (ImageView) voiceSearchBtnField.get(searchView);
            ViewParent voiceParent = voiceIcon.getParent();

            if (voiceParent instanceof LinearLayout) {
                ((LinearLayout) voiceParent).setBackground(null);
            }

            // voiceIconHintColor switches the microphone from iconColor to the hint color. The
            // background of its LinearLayout parent was cleared just above.
            voiceIcon.setColorFilter(!voiceIconHintColor ? iconColor : hintTextColor, PorterDuff.Mode.SRC_IN);
        } catch (Exception ignored) {}

        // Change search magnifier image
        try {
            // mSearchHintIcon is the magnifier drawable inside the hint, also read by reflection.
            // If that fails, it is left untinted.
            Field mSearchHintIconField = android.widget.SearchView.class.getDeclaredField("mSearchHintIcon");
            mSearchHintIconField.setAccessible(true);
            Drawable mSearchHintIcon = (Drawable) mSearchHintIconField.get(searchView);
            mSearchHintIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        } catch (Exception ignored) {}

        if (colorSearchCursor) {
            // Change the color of the search cursor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // setTextCursorDrawable exists from API 29. Earlier versions write the private
                // mCursorDrawableRes field instead and quietly skip it if that fails. In both
                // paths, light text gets the light cursor drawable and dark text the dark one.
                editText.setTextCursorDrawable(isLightColor(textColor) ? R.drawable.searchview_light_cursor : R.drawable.searchview_dark_cursor);
            } else {
                try {
                    Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    cursorDrawableRes.setAccessible(true);
                    cursorDrawableRes.set(editText, (isLightColor(textColor) ? R.drawable.searchview_light_cursor : R.drawable.searchview_dark_cursor));
                } catch (Exception ignored) {}
            }
        }

        // The plate behind the text field is made transparent after all other parts are styled.
        plateBg.setBackgroundColor(ContextCompat.getColor(plateBg.getContext(), android.R.color.transparent));

        // So that end margins can be achieved
        searchView.setMaxWidth(Integer.MAX_VALUE);
    }


    /**
     * Sets the start and end margins to 0 unless the matching keep flag is true, then reapplies
     * the params and requests layout. A view whose layout params have no margins is left as it is.
     * Example: keepStartMargin true and keepEndMargin false clears only the end margin.
     */
    public static void removeEndMargins(View view, boolean keepStartMargin, boolean keepEndMargin) {

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int size = 0;

            if (!keepStartMargin) {
                p.setMarginStart(size);
            }

            if (!keepEndMargin) {
                p.setMarginEnd(size);
            }

            view.setLayoutParams(p);
            view.requestLayout();
        }
    }

    /**
     * Clears both the start and the end margin.
     */
    public static void removeEndMargins(View view) {
        removeEndMargins(view, false, false);
    }

    /**
     * A null URL shows ic_news tinted with iconColor. Any non-null URL, even an empty one, goes to
     * the image loader. Its error callback logs the URL and fills the view with the theme
     * backgroundColor.
     */
    public static void handleEmptyPublisherImageDisplay(ImageView ivEmptyPublisherLogo, String defaultImage) {
        if (defaultImage != null) {
            GlideUtils.loadImage(ivEmptyPublisherLogo,
                    defaultImage,
                    () -> {
                        LoggingUtils.logError(ivEmptyPublisherLogo.getContext().getClass().getSimpleName(),
                                new SpotlightAndroidException("Glide exception occurred"),
                                " while loading Publisher media sourced at: " + defaultImage);
                        ivEmptyPublisherLogo.setImageDrawable(new ColorDrawable(getColorIntFromTheme(ivEmptyPublisherLogo.getContext(), R.attr.backgroundColor)));
                    });

        } else {
            ivEmptyPublisherLogo.setImageResource(R.drawable.ic_news);
            ivEmptyPublisherLogo.setColorFilter(UtilsForViews.getColorIntFromTheme(ivEmptyPublisherLogo.getContext(), R.attr.iconColor));
        }
    }

    /**
     * Applies the tint with SRC_IN to each view. Every view passed must be non-null.
     */
    public static void tintIcons(int tint, ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            imageView.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Premium style for the publisher line: the current typeface made bold and the text colored
     * colorPrimary. resetBylineStyle below sets the style back to normal with the caller's color.
     */
    private static void stylePublisherByLine(TextView publisherView) {
        Context context = publisherView.getContext();
        publisherView.setTypeface(publisherView.getTypeface(), Typeface.BOLD);
        publisherView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    private static void resetBylineStyle(TextView publisherView, int tintTextColor) {
        publisherView.setTypeface(publisherView.getTypeface(), Typeface.NORMAL);
        publisherView.setTextColor(tintTextColor);
    }

    /**
     * Fills two banner layouts for a channel. rlBanners holds the premium banner, which is shown
     * only for premium channels. The info banner goes in rlBannersDup when the channel is premium,
     * otherwise in rlBanners itself. A null channel leaves both untouched.
     */
    public static void stylePublisherSubBanners(Channel channel, RelativeLayout rlBanners, RelativeLayout rlBannersDup) {

        if (channel != null) {
            Context context = rlBanners.getContext();
            SubscriptionData subscriptionData = channel.getSubscription();
            String info = channel.getInfo();
            // The meter counter is hidden when the user's premium matches this publisher.
            // Otherwise it shows when there is no subscription data or the data has a meter value.
            // Example: for a non-matching user, data with meter value 3 shows the counter, and
            // data with a null meter value hides it.
            boolean showCounter = !UserRepository.getInstance().isPremiumUserAndPublisherMatch(subscriptionData) && (subscriptionData == null || subscriptionData.getMeterValue() != null);
            boolean hasInfo = !TextUtils.isEmpty(info);
            boolean isPremium = channel.isPremium();
            handleViewDisplays(isPremium ? View.VISIBLE : View.GONE, rlBanners);

            // Set Premium banner
            RelativeLayout rlCounter = rlBanners.findViewById(R.id.rlPremiumCount);
            TextView tvPremium = rlBanners.findViewById(R.id.tvStickyTitle);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvPremium.getLayoutParams();
            ImageView ivPremiumInfo = rlBanners.findViewById(R.id.ivPremiumInfo);
            ImageView ivPremiumIcon = rlBanners.findViewById(R.id.ivCrown);
            tvPremium.setText(getSpotlightPremiumLabel(context, channel.getSubscription()));
            // Clearing the listener means the title is clickable only after the counter branch
            // below sets a new one.
            tvPremium.setOnClickListener(null);

            // Without the counter, the crown replaces the counter and info icon and the title is
            // centred. With the counter, the title aligns to the start edge, centred vertically.
            // Each branch removes the other branch's rules so the params end in one consistent
            // state.
            if (!showCounter) {
                handleViewDisplays(View.GONE, rlCounter, ivPremiumInfo);
                handleViewDisplays(View.VISIBLE, ivPremiumIcon);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                handleViewDisplays(View.VISIBLE, rlCounter, ivPremiumInfo);
                handleViewDisplays(View.GONE, ivPremiumIcon);
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                TextView tvPremiumLeft = rlBanners.findViewById(R.id.tvMeterCount);
                // With subscription data, the text reads for example "3 of 5 for free ". Without
                // it, the free_preview string is shown.
                String countText = (subscriptionData != null ? subscriptionData.getMeterValue() + " of " + subscriptionData.getMeterLimit()
                        + " for free " : context.getString(R.string.free_preview));
                tvPremiumLeft.setText(countText);

                // One listener serves both the title and the info icon. It opens the premium info
                // dialog titled with the channel's name.
                final OnOneClickListener onClickListener = new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        DialogUtils.showPremiumInfoDialog(context, channel.getTitle());
                    }
                };
                tvPremium.setOnClickListener(onClickListener);
                ivPremiumInfo.setOnClickListener(onClickListener);
            }

            // Set other publisher banners
            RelativeLayout rlBannersUp = (isPremium ? rlBannersDup : rlBanners);

            // The info banner reuses the premium banner layout with the counter and crown hidden
            // and the title centred, and shows the channel's info text.
            if (hasInfo) {
                handleViewDisplays(View.VISIBLE, rlBannersUp);
                RelativeLayout rlCounterUp = rlBannersUp.findViewById(R.id.rlPremiumCount);
                ImageView ivPremiumIconUp = rlBannersUp.findViewById(R.id.ivCrown);
                TextView tvInfoUp = rlBannersUp.findViewById(R.id.tvStickyTitle);
                RelativeLayout.LayoutParams layoutParamsUp = (RelativeLayout.LayoutParams) tvInfoUp.getLayoutParams();
                handleViewDisplays(View.VISIBLE, rlBannersUp);
                handleViewDisplays(View.GONE, rlCounterUp, ivPremiumIconUp);
                tvInfoUp.setText(info);
                layoutParamsUp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layoutParamsUp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParamsUp.removeRule(RelativeLayout.CENTER_VERTICAL);
                String publisherColorHex = channel.getPublisherColorHex();
                // An empty publisher color falls back to "#FFFFFF". A value that fails to parse
                // falls back to the colorPrimary value held in defaultWhite.
                String colorHex = (!TextUtils.isEmpty(publisherColorHex) ? publisherColorHex.trim() : "#FFFFFF");
                int defaultWhite = ContextCompat.getColor(context, R.color.colorPrimary);
                int parsedInt = UtilsForViews.returnParsedColorInt(colorHex, defaultWhite);

                // The publisher color is used only when it stands apart from the mode: in dark
                // mode it must not be dark, and in light mode it must not be light; otherwise
                // defaultWhite is used. Example: "#222222" has darkness of about 0.87, so it is
                // dark; dark mode rejects it and light mode uses it. A context that is not
                // MainActivity always gets defaultWhite.
                if (context instanceof MainActivity) {

                    if (((MainActivity) context).isDarkMode()) {

                        if (!UtilsForViews.isDarkColor(parsedInt)) {
                            tvInfoUp.setTextColor(parsedInt);
                        } else {
                            tvInfoUp.setTextColor(defaultWhite);
                        }

                    } else {

                        if (!UtilsForViews.isLightColor(parsedInt)) {
                            tvInfoUp.setTextColor(parsedInt);
                        } else {
                            tvInfoUp.setTextColor(defaultWhite);
                        }
                    }

                } else {
                    tvInfoUp.setTextColor(defaultWhite);
                }
            } else {
                handleViewDisplays(View.GONE, rlBannersUp);
            }
        }
    }

    private static String getPremiumLabel(String defaultName) {
        return getPremiumLabel(null, defaultName);
    }

    private static String getPremiumLabel(SubscriptionData subscriptionData, String defaultName) {
        return getPremiumLabel(subscriptionData, defaultName, false);
    }

    /**
     * Label priority: the subscription's user type (when labelForUser) or channel type, then
     * defaultName if it is non-empty, then the premium_plus string. The chosen text is converted
     * from UPPER_UNDERSCORE to UpperCamel, and every "Plus" becomes "+".
     */
    private static String getPremiumLabel(SubscriptionData subscriptionData, String defaultName, boolean labelForUser) {
        String label = ContextUtils.getString(R.string.premium_plus);

        if (labelForUser) {

            if (subscriptionData != null && subscriptionData.getPremiumUserType() != null) {
                label = subscriptionData.getPremiumUserType();
            } else if (!TextUtils.isEmpty(defaultName)) {
                label = defaultName;
            }
        } else {

            if (subscriptionData != null && subscriptionData.getPremiumChannelType() != null) {
                label = subscriptionData.getPremiumChannelType();
            } else if (!TextUtils.isEmpty(defaultName)) {
                label = defaultName;
            }
        }

        // Example: "PREMIUM_PLUS" becomes "PremiumPlus", then "Premium+". The converter lowercases
        // every letter after the first in each underscore-separated word, so "PremiumPlus" as
        // input becomes "Premiumplus" and keeps no "+".
        String transformed = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, label);

        if (transformed.contains("Plus")) {
            transformed = transformed.replace("Plus", "+");
        }

        return transformed;
    }

    /**
     * Fills the spotlight_premium format with the channel-type label. The public method below does
     * the same with the user-type label and the registered-premium format.
     */
    private static String getSpotlightPremiumLabel(Context context, SubscriptionData subscriptionData) {
        return context.getString(R.string.spotlight_premium, getPremiumLabel(subscriptionData));
    }

    public static String getSpotlightPremiumRegisteredLabel(Context context, SubscriptionData subscriptionData) {
        return context.getString(R.string.spotlight_news_registered_premium, getPremiumLabelForUser(subscriptionData));
    }

    /**
     * Channel-type label with no default name, so the fallback is the premium_plus string.
     * getPremiumLabelForUser below does the same for the user type.
     */
    public static String getPremiumLabel(SubscriptionData subscriptionData) {
        return getPremiumLabel(subscriptionData, null);
    }

    public static String getPremiumLabelForUser(SubscriptionData subscriptionData) {
        return  getPremiumLabel(subscriptionData, null, true);
    }

    /**
     * The four content-description helpers use the undo wording when isAdded is true (unsubscribe,
     * unfollow, disable notifications, unbookmark) and the do wording otherwise. Each one fills in
     * the item name.
     */
    public static void setAddContentDescription(ImageView addButton, String itemName, boolean isAdded) {
        addButton.setContentDescription(addButton.getContext().getString((isAdded ? R.string.unsubscribe_from : R.string.subscribe_to), itemName));
    }

    public static void setAddContentDescriptionForWriter(ImageView addButton, String itemName, boolean isAdded) {
        addButton.setContentDescription(addButton.getContext().getString((isAdded ? R.string.unfollow_entity : R.string.follow_entity), itemName));
    }

    public static void setNotificationContentDescription(ImageView addButton, String itemName, boolean isAdded) {
        addButton.setContentDescription(addButton.getContext().getString((isAdded ? R.string.disable_notifications_for : R.string.enable_notifications_for), itemName));
    }

    public static void setBookmarkContentDescription(ImageView addButton, String itemName, boolean isAdded) {
        addButton.setContentDescription(addButton.getContext().getString((isAdded ? R.string.unbookmark_the_following_article : R.string.bookmark_the_following_article), itemName));
    }

    /**
     * Shows the publisher's default image on a colored backdrop when an article has no usable
     * media. On a successful load, the container gets colorForStatusBar, the image view gets the
     * publisher color, and runnableOnComplete runs. On failure, the last-resort placeholder is
     * shown and runnableOnError runs. With no default image, the placeholder is shown at once and
     * neither callback runs.
     */
    public static void handleEmptyMediaDisplay(View itemView,
                                               Article item,
                                               RelativeLayout rlContainer,
                                               ImageView ivPublisherLogo,
                                               Runnable runnableOnComplete,
                                               Runnable runnableOnError) {
        Context context = rlContainer.getContext();
        String defaultImage = item.getPublisher().getDefaultImage();
        String publisherColorHex = item.getPublisherColorHex();
        String colorHex = (!TextUtils.isEmpty(publisherColorHex) ? publisherColorHex.trim() : "#FFFFFF");
        // The theme and publisher colors are resolved here, before loading, so the callbacks only
        // apply values that are ready.
        int statusBarColor = UtilsForViews.getColorIntFromTheme(context, R.attr.colorForStatusBar);
        int defaultWhite = ContextCompat.getColor(context, R.color.colorPrimary);
        int parsedInt = returnParsedColorInt(colorHex, defaultWhite);

        Runnable errorRunnable = () -> {
            LoggingUtils.logError(ivPublisherLogo.getContext().getClass().getSimpleName(),
                    new SpotlightAndroidException("Glide exception occurred"),
                    " while loading article media sourced at: " + defaultImage);
            UtilsForViews.handleLastResortImageViewDisplay(ivPublisherLogo, rlContainer);

            if (runnableOnError != null) {
                runnableOnError.run();
            }
        };

        Runnable colorRunnable = () -> {
            rlContainer.setBackgroundColor(statusBarColor);
            ivPublisherLogo.setBackgroundColor(parsedInt);

            if (runnableOnComplete != null) {
                runnableOnComplete.run();
            }
        };

        if (!TextUtils.isEmpty(defaultImage)) {
            GlideUtils.loadImageWithFitCenter(ivPublisherLogo,
                    defaultImage,
                    colorRunnable,
                    errorRunnable);
        } else {
            UtilsForViews.handleLastResortImageViewDisplay(ivPublisherLogo, rlContainer);
        }
    }

    public static void handleEmptyMediaDisplay(View itemView,
                                               Article item,
                                               RelativeLayout rlContainer,
                                               ImageView ivPublisherLogo) {
        // Overload with no callbacks.
        handleEmptyMediaDisplay(itemView, item, rlContainer, ivPublisherLogo, null, null);
    }

    /**
     * Article callers never show the plain byline, only a premium label. They use
     * subTitleTextColor for the normal style.
     */
    public static void handlePublisherByLine(Article article, TextView tvPublisher) {
        handlePublisherByLine(
                new PseudoChannel(article.getPublisher()),
                tvPublisher,
                getColorIntFromTheme(tvPublisher.getContext(), R.attr.subTitleTextColor),
                false);
    }

    /**
     * PseudoChannel callers also show the byline when there is one, in secondaryTextColor.
     */
    public static void handlePublisherByLine(PseudoChannel article, TextView tvPublisher) {
        handlePublisherByLine(article, tvPublisher, getColorIntFromTheme(tvPublisher.getContext(), R.attr.secondaryTextColor), true);
    }

    /**
     * Three outcomes. Premium channels get a bold colorPrimary premium label. Otherwise, when
     * includeByLine is set and the byline is non-empty, the byline shows in normal style. In every
     * other case, the view is reset to normal style and hidden.
     */
    private static void handlePublisherByLine(PseudoChannel pseudoChannel, TextView tvPublisher, int defaultColor, boolean includeByLine) {

        if (pseudoChannel.isPremium()) {
            // Set premium text
            handleViewDisplays(View.VISIBLE, tvPublisher);
            stylePublisherByLine(tvPublisher);
            Channel channel = pseudoChannel.getChannel();
            SubscriptionData subscriptionData = (channel != null ? channel.getSubscription() : null);

            // The label comes from the channel's subscription data first, then from the pseudo
            // channel's premium type used as the default name. If neither exists, the text view
            // keeps whatever text it already had.
            if (subscriptionData != null ) {
                tvPublisher.setText(getPremiumLabel(subscriptionData));
            } else {
                String pseudoChannelPremiumType = pseudoChannel.getPremiumType();

                if (!TextUtils.isEmpty(pseudoChannelPremiumType)) {
                    tvPublisher.setText(getPremiumLabel(pseudoChannelPremiumType));
                }
            }

        } else if (includeByLine && !TextUtils.isEmpty(pseudoChannel.getByLine())) {
            // Set publisher byline text
            handleViewDisplays(View.VISIBLE, tvPublisher);
            resetBylineStyle(tvPublisher, defaultColor);
            tvPublisher.setText(pseudoChannel.getByLine());
        } else {
            // Do not set any text
            resetBylineStyle(tvPublisher, defaultColor);
            handleViewDisplays(View.GONE, tvPublisher);
        }
    }

    /**
     * Display placeholder logos for empty publisher images
     */
    private static void handleLastResortImageViewDisplay(ImageView ivPublisherLogo, RelativeLayout rlContainer) {
        // Transparent backgrounds clear any publisher color set by an earlier successful load.
        // ic_news is then tinted with the theme iconColor.
        int color = ContextCompat.getColor(ivPublisherLogo.getContext(), android.R.color.transparent);
        rlContainer.setBackgroundColor(color);
        ivPublisherLogo.setBackgroundColor(color);
        ivPublisherLogo.setImageResource(R.drawable.ic_news);
        ivPublisherLogo.setColorFilter(UtilsForViews.getColorIntFromTheme(ivPublisherLogo.getContext(), R.attr.iconColor));
    }

    /**
     * Display images and thumbnails
     *
     * @param itemView          Item view that holds the ViewHolder for the received article BaseItem
     * @param item              BaseItem for received viewHolder
     * @param isFeedView        Check if feed view is being shown or topic view
     * @param rlContainer       The container view for the image layout
     * @param isThumbnailNeeded If thumbnail is needed
     */
    private static void displayImage(View itemView,
                                     Article item,
                                     boolean isFeedView,
                                     RelativeLayout rlContainer,
                                     boolean isThumbnailNeeded) {
        // rlContainer must follow a fixed layout. Child 0 is the feed image, either directly or
        // nested as ConstraintLayout, CardView, FrameLayout, ImageView, each at index 0. Child 1
        // is the thumbnail ImageView. Any other structure fails the casts.
        List<ArticleMedium> mediaItems = item.getMedia();
        View headerChildView = rlContainer.getChildAt(0);
        ImageView feedImage;

        if (headerChildView instanceof ImageView) {
            feedImage = (ImageView) rlContainer.getChildAt(0);
        } else {
            ConstraintLayout layoutChild = (ConstraintLayout) headerChildView;
            CardView cardViewChild = (CardView) layoutChild.getChildAt(0);
            FrameLayout frameLayoutChild = (FrameLayout) cardViewChild.getChildAt(0);
            feedImage = (ImageView) frameLayoutChild.getChildAt(0);
        }

        ImageView thumbnail = (ImageView) rlContainer.getChildAt(1);

        // Search for image media items
        if (!UtilsForCollections.isEmpty(mediaItems)) {
            List<ArticleMedium> imageMedia = new ArrayList<>();

            for (int v = 0; v < mediaItems.size(); v++) {

                // Media types are compared with the enum names ignoring case, so "image" and
                // "IMAGE" both match.
                if (mediaItems.get(v).getType().equalsIgnoreCase(ArticleMediumType.IMAGE.name())) {
                    imageMedia.add(mediaItems.get(v));
                }

            }

            // If no images available, a thumbnail from video or audio may be available
            if (!UtilsForCollections.isEmpty(imageMedia)) {

                displayImageInFeed(imageMedia, feedImage, thumbnail, rlContainer, itemView, item, isFeedView);

            } else {

                // When there are no image media, only the first item decides the fallback. Video
                // or audio gets a thumbnail overlay, and any other type gets the empty-media
                // display. The thumbnail is hidden here and shown again only after a successful
                // load.
                ArticleMedium firstOption = mediaItems.get(0);
                handleViewDisplays(View.GONE, thumbnail);

                if (firstOption.getType().equalsIgnoreCase(ArticleMediumType.VIDEO.name()) || firstOption.getType().equalsIgnoreCase(ArticleMediumType.AUDIO.name())) {
                    displayMediaThumbnail(itemView, item, rlContainer, feedImage, thumbnail);
                } else {
                    handleEmptyMediaDisplay(itemView, item, rlContainer, feedImage);
                }
            }

        } else {
            handleEmptyMediaDisplay(itemView, item, rlContainer, feedImage);
        }
    }

    /**
     * Hides the thumbnail, then loads the first image medium whose best source has an acceptable
     * aspect ratio. If none qualifies, or its URL is empty, the empty-media display is used. A
     * load failure also falls back to it, and a success paints the container colorForStatusBar.
     */
    private static void displayImageInFeed(List<ArticleMedium> imageMedia,
                                           ImageView ivFeedImage,
                                           ImageView thumbnail,
                                           RelativeLayout rlContainer,
                                           View itemView,
                                           Article item,
                                           boolean isFeedView) {

        handleViewDisplays(View.GONE, thumbnail);
        String imageUrlStr = null;

        for (ArticleMedium imageMedium : imageMedia) {
            ArticleMediumSource source = getPossibleMediumSourceToDisplay(imageMedium);

            // Check source's aspect ratio to see if it is acceptable
            if (source == null || !source.isAcceptableAspectRatio()) {
                continue;
            }

            imageUrlStr = source.getSourceUrl();
            // The loop stops at the first qualifying medium, so later images are never looked at,
            // even if they are larger.
            break;
        }

        if (!TextUtils.isEmpty(imageUrlStr)) {
            Runnable runnable = () -> rlContainer.setBackgroundColor(UtilsForViews.getColorIntFromTheme(rlContainer.getContext(), R.attr.colorForStatusBar));
            GlideUtils.loadArticleImage(isFeedView, ivFeedImage, thumbnail, imageUrlStr, runnable, () -> handleEmptyMediaDisplay(itemView, item, rlContainer, ivFeedImage));
        } else {
            handleEmptyMediaDisplay(itemView, item, rlContainer, ivFeedImage);
        }
    }

    /**
     * Ties keep the earlier source. Sources of size 0 or less are never chosen, so null comes back
     * when no source has a positive size. Example: sizes 0, 1200, 1200, 800 pick the second
     * source.
     */
    private static ArticleMediumSource getPossibleMediumSourceToDisplay(ArticleMedium media) {

        // Picks the source with the largest file size
        long highestFileSize = 0;
        ArticleMediumSource chosenSource = null;

        for (ArticleMediumSource source : media.getSources()) {
            long currentFileSize = source.getSize();

            if (currentFileSize > highestFileSize) {
                highestFileSize = currentFileSize;
                chosenSource = source;
            }
        }

        return chosenSource;
    }

    /**
     * Shows the publisher's default image and makes the thumbnail overlay visible only once that
     * image loads. If the load fails, or there is no default image, the thumbnail stays hidden.
     */
    private static void displayMediaThumbnail(View itemView,
                                              Article item,
                                              RelativeLayout rlContainer,
                                              ImageView feedImage,
                                              ImageView thumbnail) {
        // Load media image as per usual, regardless of feed view or topic view
        Runnable listener = () -> UtilsForViews.handleViewDisplays(View.VISIBLE, thumbnail);
        UtilsForViews.handleEmptyMediaDisplay(itemView, item, rlContainer, feedImage, listener, null);
    }

    public static void showSpotlightInterestTitle(Context context, TextView textView, String text) {
        showSpotlightInterestTitle(context, textView, text, null);
    }

    public static void showSpotlightInterestTitleWithEmoji(Context context,
                                                           TextView textView,
                                                           String text,
                                                           String emoji) {
        showSpotlightInterestTitleEmoji(context, textView, text, emoji);
    }

    /**
     * Sets the text, then puts a tinted interest icon in the left compound slot. The icon is
     * copied from its constant state and mutated, so the tint does not change other users of the
     * shared drawable. If the drawable or its constant state is missing, the text stays and no
     * icon is shown. A null tint means colorPrimary.
     */
    public static void showSpotlightInterestTitle(Context context,
                                                  TextView textView,
                                                  String text,
                                                  @Nullable Integer tintColor) {

        // Any earlier compound drawable is removed first, so no old icon is left behind if the
        // method returns early.
        removeTitleViewDrawable(textView);

        textView.setText(text);

        Drawable interestIcon = ContextCompat.getDrawable(context, R.drawable.ic_interest_icon);

        if (interestIcon == null) {
            return;
        }

        Drawable.ConstantState state = interestIcon.getConstantState();

        if (state == null) {
            return;
        }

        Drawable interestIconWithColor = state.newDrawable().mutate();

        if (tintColor == null) {
            tintColor = ContextCompat.getColor(context, R.color.colorPrimary);
        }

        interestIconWithColor.setTint(tintColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(interestIconWithColor, null, null, null);
    }

    /**
     * With an emoji, the text becomes the emoji, a space, then the text. Without one, a leading
     * space is added and replaced by the interest icon as an ImageSpan, so the icon sits right
     * before the text.
     */
    public static void showSpotlightInterestTitleEmoji(Context context, TextView textView, String text, String emoji) {

        removeTitleViewDrawable(textView);

        if (!TextUtils.isEmpty(emoji)) {
            textView.setText(getEmojiTopicString(emoji, text));
        } else {
            textView.setText(text);
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_spotlight_interest_icon);
            SpannableString content = new SpannableString(" " + textView.getText());
            content.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(content);
        }
    }

    public static String getEmojiTopicString(String emoji, String text) {
        return emoji + " " + text;
    }

    public static void showWriterTitle(Context context, TextView textView, String text) {
        showWriterTitle(context, textView, text, null);
    }

    /**
     * Sets " " + text, then adds another leading space and turns that first space into the tinted
     * handwriting icon, leaving one space between icon and text. If loading the icon runs out of
     * memory, the error is logged and the view keeps the space-prefixed text with no icon.
     */
    public static void showWriterTitle(Context context, TextView textView, String text, @Nullable Integer tintColor) {
        removeTitleViewDrawable(textView);
        try {
            textView.setText(" " + text);
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_handwriting_title);

            if (tintColor == null) {
                tintColor = ContextCompat.getColor(context, R.color.colorPrimary);
            }

            imageSpan.getDrawable().setTint(tintColor);
            imageSpan.getDrawable().setBounds(new Rect(0, 4, 0, 4));
            SpannableString content = new SpannableString(" " + textView.getText());
            content.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(content);
        } catch (OutOfMemoryError e) {
            LoggingUtils.logError(TAG, new SpotlightAndroidException("Error getting Writer title icon"));
        }
    }

    /**
     * Sets the text and its color, then puts a tinted copy of drawableRes at the right edge with 2
     * pixels of padding. textColor must be non-null because it is unboxed. A null tint means
     * colorPrimary. A missing drawable or constant state stops the method after the text is set.
     */
    public static void styleOptionRow(Context context, TextView textView, String text, int drawableRes, Integer textColor, @Nullable Integer tintColor) {
        removeTitleViewDrawable(textView);
        textView.setText(text);
        textView.setTextColor(textColor);

        Drawable optionRowDrawable = ContextCompat.getDrawable(context, drawableRes);

        if (optionRowDrawable == null) {
            return;
        }

        Drawable.ConstantState state = optionRowDrawable.getConstantState();

        if (state == null) {
            return;
        }

        Drawable optionRowDrawableWithColor = state.newDrawable().mutate();

        if (tintColor == null) {
            tintColor = ContextCompat.getColor(context, R.color.colorPrimary);
        }

        optionRowDrawableWithColor.setTint(tintColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, optionRowDrawableWithColor, null);
        textView.setCompoundDrawablePadding(2);
    }


    /**
     * Turns the first occurrence of each link string into a clickable, underlined span in the
     * theme colorForLinks. Each string must appear in the text, because a missing one gives
     * setSpan a start of -1. LinkMovementMethod is what sends taps to the spans.
     */
    public static void createInnerTextLinks(final TextView textView, List<Pair<String, View.OnClickListener>> links) {
        SpannableString ss = new SpannableString(textView.getText().toString());

        for (Pair<String, View.OnClickListener> link : links) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // invalidate redraws the text view before the link's own listener runs.
                    widget.invalidate();
                    link.second.onClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The link color is resolved on every draw, so it follows the text view's
                    // current theme.
                    int backgroundColor = getColorIntFromTheme(textView.getContext(), R.attr.colorForLinks);
                    ds.setColor(backgroundColor);
                    ds.setUnderlineText(true);
                }
            };

            // Should only be applied to first instance of link
            int start = textView.getText().toString().indexOf(link.first, 0);
            ss.setSpan(clickableSpan, start, start +
                    link.first.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Bolds the first occurrence of each string. As with createInnerTextLinks, every string must
     * appear in the text.
     */
    public static void boldSpecificText(final TextView textView, List<String> textToBold) {
        SpannableString ss = new SpannableString(textView.getText().toString());

        for (String boldText : textToBold) {

            // Should only be applied to first instance of link
            int start = textView.getText().toString().indexOf(boldText, 0);
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, start +
                    boldText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Prepends the topics_char string and styles only the first character, in bold and
     * colorPrimary.
     */
    public static void showSpotlightInterestTitleViaText(TextView textView, String text) {
        Context context = textView.getContext();
        textView.setText(context.getString(R.string.topics_char) + text);
        Spannable sb = new SpannableString(textView.getText());
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }

    /**
     * Bolds every non-overlapping regex match. For example, \d+ on "3 of 5" bolds "3" and "5". The
     * view's text is replaced only when at least one match is found.
     */
    public static void boldTextWithinText(TextView textView, String regex) {
        CharSequence charSequence = textView.getText();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(charSequence);
        Spannable sb = new SpannableString(charSequence);

        while (matcher.find()) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sb);
        }
    }

    /**
     * Ids of 0 clear all four compound drawables.
     */
    public static void removeTitleViewDrawable(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
    }

    /**
     * Colors everything after the first linkWithMoreText.length() characters with colorPrimary.
     * Example: text "Read the full story More" with a 20-character prefix colors the final four
     * characters. The prefix must not be longer than the view's text.
     */
    public static void showSpotlightMoreText(TextView textView, String linkWithMoreText) {
        CharSequence text = textView.getText();
        int start = linkWithMoreText.length();
        int end = text.length();
        Spannable sb = new SpannableString(text);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Rounds all four corners using the card_corner_radius dimension in pixels. A fresh model
     * replaces any other shape settings on the view.
     */
    public static void applyRoundedCornersToImageView(ShapeableImageView shapeableImageView) {
        shapeableImageView.setShapeAppearanceModel(
                new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED,
                                shapeableImageView.getContext().getResources()
                                        .getDimension(R.dimen.card_corner_radius))
                        .build());
    }

    /**
     * A channel with publishers counts as a network. Network and premium shows the premium network
     * label on colorPrimary, network alone shows the network label on network_yellow, and premium
     * alone shows a premium label on colorPrimary; with neither, the badge is hidden. Full text or
     * initials is chosen by whether the badge view's tag equals the full_badge string.
     */
    public static void stylizeBadge(Channel channel, RelativeLayout rlBadge) {
        Context context = rlBadge.getContext();
        boolean isNetwork = !UtilsForCollections.isEmpty(channel.getPublishers());
        boolean isPremium = channel.isPremium();
        TextView badgeView = rlBadge.findViewById(R.id.tvLabelBadge);
        String badgeTag = (String) badgeView.getTag();
        boolean shouldDisplayFullText = (badgeTag != null && badgeTag.equals(context.getString(R.string.full_badge)));

        if (isNetwork && isPremium) {
            handleViewDisplays(View.VISIBLE, rlBadge, badgeView);
            badgeView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            badgeView.setText(shouldDisplayFullText ? R.string.premium_network : R.string.premium_network_initials);
        } else if (isNetwork) {
            handleViewDisplays(View.VISIBLE, rlBadge, badgeView);
            badgeView.setBackgroundColor(ContextCompat.getColor(context, R.color.network_yellow));
            badgeView.setText(shouldDisplayFullText ? R.string.network : R.string.network_initial);
        } else if (isPremium) {
            handleViewDisplays(View.VISIBLE, rlBadge, badgeView);
            badgeView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

            if (!shouldDisplayFullText) {
                badgeView.setText(R.string.premium_initial);
            } else {
                // Full premium text is the subscription's channel-type label. With no subscription
                // data, the badge keeps its current text.
                SubscriptionData subscriptionData = channel.getSubscription();

                if (subscriptionData != null) {
                    badgeView.setText(getPremiumLabel(subscriptionData));
                }
            }

        } else {
            handleViewDisplays(View.GONE, rlBadge, badgeView);
        }
    }

    /**
     * Badge for the article's publisher channel.
     */
    public static void stylizeBadge(Article article, RelativeLayout rlBadge) {
        stylizeBadge(article.getPublisher(), rlBadge);
    }

    /**
     * ORs in the underline flag, so other paint flags already set stay on.
     */
    public static void underlineText(TextView ... textViews) {
        for (TextView textView : textViews) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Only shows the bar, never hides it. A null container is ignored.
     */
    public static void displayProgressBarContainerProgress(@Nullable ProgressBarContainer container) {
        if (container != null) {
            UtilsForViews.handleProgressBarDisplay(container.getProgressBar(), View.VISIBLE);
        }
    }

    /**
     * Loads a square-cropped avatar. On failure, it shows ic_news tinted with the theme iconColor.
     */
    public static void displayAvatarImage(ImageView ivAuthorAvatar, String avatarUrl) {
        GlideUtils.loadSquareCroppedImage(ivAuthorAvatar, avatarUrl, () -> {
            ivAuthorAvatar.setImageResource(R.drawable.ic_news);
            ivAuthorAvatar.setColorFilter(UtilsForViews.getColorIntFromTheme(ivAuthorAvatar.getContext(),
                    R.attr.iconColor));
        });

    }

    /**
     * Same logic as handleEmptyPublisherImageDisplay: null shows the tinted ic_news icon, and any
     * other value is loaded with a background-color fallback on error.
     */
    public static void handleEmptyImageDisplay(ImageView ivEmptyPublisherLogo, String defaultImage) {
        if (defaultImage != null) {
            GlideUtils.loadImage(ivEmptyPublisherLogo,
                    defaultImage,
                    () -> {
                        LoggingUtils.logError(ivEmptyPublisherLogo.getContext().getClass().getSimpleName(),
                                new SpotlightAndroidException("Glide exception occurred"),
                                " while loading Publisher media sourced at: " + defaultImage);
                        ivEmptyPublisherLogo.setImageDrawable(new ColorDrawable(getColorIntFromTheme(ivEmptyPublisherLogo.getContext(), R.attr.backgroundColor)));
                    });

        } else {
            ivEmptyPublisherLogo.setImageResource(R.drawable.ic_news);
            ivEmptyPublisherLogo.setColorFilter(UtilsForViews.getColorIntFromTheme(ivEmptyPublisherLogo.getContext(), R.attr.iconColor));
        }
    }

    /**
     * Always posts to the main looper, even when called from the main thread, so the runnable runs
     * after the current message and not at once. A null runnable is skipped when the message runs.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {

            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * TabLayoutMediator.attach throws IllegalStateException, for example when it is already
     * attached. That case is logged and nothing else changes.
     */
    public static void handleTabMediatorAttachment(TabLayoutMediator tabLayoutMediator) {
        try {
            tabLayoutMediator.attach();
        } catch (IllegalStateException e) {
            LoggingUtils.logError(TAG, "Tab mediator err", e);
        }
    }

    /**
     * Detaches the view from its current parent. The parent must be a ViewGroup, and a view with
     * no parent is left alone.
     */
    public static void removeParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();

        if(parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Sets the card's bottom margin to 16 dp, or 88 dp for the last card, and sets the other three
     * margins to 0. At density 2.0 that is 32 or 176 pixels. The view's params must be
     * RecyclerView.LayoutParams.
     */
    public static void padBottomFeedCardMargin(View view, boolean notLastCard) {
        float marginBottom;

        if (notLastCard) {
            marginBottom = 16;
        } else {
            marginBottom = 88;
        }

        Context context = view.getContext();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, 0, (int) UtilsForViews.convertDpToPixels(marginBottom, context));
        view.setLayoutParams(params);
    }

    /**
     * null tells setBottomMarginForFragment to use the bottom navigation's height.
     * removeBottomMarginFromFragment passes 0, which removes the margin.
     */
    public static void addBottomMarginToFragment(FragmentActivity activity) {
        setBottomMarginForFragment(activity, null);
    }

    public static void removeBottomMarginFromFragment(FragmentActivity activity) {
        setBottomMarginForFragment(activity, 0);
    }

    /**
     * Joins the names with commas and no spaces, so ["X", "Y", "Z"] gives "X,Y,Z", and fills the
     * writer_aka_names format with the result. The italic style is set even when the list is empty
     * and the view is hidden.
     */
    public static void handleAlternateNameDisplay(TextView tvAltNames, List<String> alternateNames) {
        tvAltNames.setTypeface(null, Typeface.ITALIC);

        if (UtilsForCollections.isEmpty(alternateNames)) {
            handleViewDisplays(View.GONE, tvAltNames);
        } else {
            Iterator iterator = alternateNames.listIterator();
            String writerAlternateNames = "";

            while (iterator.hasNext()) {
                writerAlternateNames += (String) iterator.next();
                // Ignore the last value
                if(iterator.hasNext()) {
                    writerAlternateNames += ",";
                }
            }

            tvAltNames.setText(tvAltNames.getContext().getString(R.string.writer_aka_names, writerAlternateNames));
            tvAltNames.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only when the activity is a MainActivity. The margin is applied inside a post on the
     * nav view, so a null height reads the nav view's height when that message runs rather than at
     * call time. Any other value is used as pixels.
     */
    private static void setBottomMarginForFragment(FragmentActivity activity, Integer height) {
        if (activity instanceof MainActivity) {
            ActivityMainBinding binding = ((MainActivity) activity).getBinding();
            binding.navView.post(() -> {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.container.getLayoutParams();
                layoutParams.bottomMargin = (height != null ? height : binding.navView.getHeight());
                binding.container.setLayoutParams(layoutParams);
            });
        }
    }

    /**
     * Falls back to the news feed id when the context is not a MainActivity or has no binding yet.
     */
    public static Integer getSelectedBottomRowIcon(Context context) {

        if (context instanceof MainActivity) {
            ActivityMainBinding binding = ((MainActivity) context).getBinding();

            if (binding != null) {
                return binding.navView.getSelectedItemId();
            }
        }

        return R.id.navigation_news_feed;
    }

    /**
     * Finds the button by id inside the player's controller, registers an empty fullscreen
     * listener, then clicks the button from code. Both lookups must succeed, since neither is
     * null-checked.
     */
    public static void fullScreenIdToggle(StyledPlayerView playerView, @IdRes int id) {
        ImageView fullScreenButton = playerView
                .findViewById(R.id.exo_controller)
                .findViewById(id);

        playerView.setFullscreenButtonClickListener(isFullScreen -> {
        });

        fullScreenButton.performClick();
    }

    /**
     * Sets the bottom padding to the platform navigation_bar_height dimension plus sixteen_dp when
     * that dimension exists, and to 72 dp otherwise. Example: a 126 px bar with sixteen_dp at 44
     * px gives 170 px. Left, top and right padding are set to 0. Clip-to-padding is turned off so
     * children draw into the padding area.
     */
    public static void setBottomMarginForBottomNavAwareViewGroup(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        viewGroup.setClipToPadding(false);
        Resources resources = context.getResources();
        int bottomPadding = (int) UtilsForViews.convertDpToPixels(72, context);

        if (resources != null) {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                bottomPadding = (int) (resources.getDimensionPixelSize(resourceId) + resources.getDimension(R.dimen.sixteen_dp));
            }
        }

        viewGroup.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * AppCompat SearchView variant. It colors the query text with primaryTextColor and the hint
     * with iconColor, then ties search to MainActivity's searchable configuration. The assert is
     * checked only when assertions are enabled.
     */
    public static void initSearchView(SearchView searchView) {
        Context context = searchView.getContext();
        EditText mSearchEdit = searchView.findViewById(R.id.search_src_text);
        mSearchEdit.setTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor));
        mSearchEdit.setHintTextColor(UtilsForViews.getColorIntFromTheme(context, R.attr.iconColor));

        //Can start searchResultsActivity from the search widget
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        assert searchManager != null;
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(context, MainActivity.class)));
    }

    // Clears text views
    public static void clearTextViews(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setText("");
        }
    }
}
