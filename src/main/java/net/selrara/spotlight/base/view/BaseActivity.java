/*
 * Base activity that applies an app-wide light or dark theme and styles the status bar, and runs a
 * fixed startup sequence for subclasses. isDarkMode reads the stored appearance preference and
 * falls back to the system night mode, and setAppTheme uses it to choose a theme. init stores the
 * saved-state bundle, styles the status bar from the current theme, then calls the three
 * BaseActivityView hooks in order. Saved state goes through FragActivityUtils before the framework
 * writes its own.
 */
package net.selrara.spotlight.base.view;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import net.selrara.spotlight.R;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public abstract class BaseActivity extends AppCompatActivity implements BaseActivityView {

    protected String TAG = getClass().getSimpleName();
    public static final String OUT_STATE_FRAG_TAG_KEY = "outStateFragTagKey";
    protected Bundle savedInstanceState;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Works on the same outState bundle and runs before super, so whatever it puts there sits
        // alongside the framework's own saved state.
        FragActivityUtils.attemptBaseFragmentRecovery(this, outState);
        super.onSaveInstanceState(outState);
    }

    protected void setStatusBarIconColor() {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = getTheme();

        // A light theme gets the light-status-bar flag, which draws dark icons over the bar.
        if (UtilsForViews.getThemeType(theme).equals(getString(R.string.light))) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // With resolveRefs set to true, a color reference in the theme attribute is followed to
        // its final value, so data holds the color int.
        theme.resolveAttribute(R.attr.colorForStatusBar, typedValue, true);
        int color = typedValue.data;

        getWindow().setStatusBarColor(color);

        if (UtilsForViews.getThemeType(theme).equals(getString(R.string.dark))) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));
        }
    }

    protected void init(final Bundle savedInstanceState) {
        // Stored first so the hooks below can already call getSavedInstanceState or
        // isSavedInstanceStateReturn.
        setSavedInstanceState(savedInstanceState);
        setStatusBarIconColor();
        setBinding();
        setViewModel();
        setObservables();
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public void setAppTheme() {
        setTheme(isDarkMode() ? R.style.AppThemeDark_NoActionBar : R.style.AppThemeLight_NoActionBar);
    }

    public void styleStatusBar(@ColorInt int colorInt) {
        setStatusBarColor(colorInt);
        boolean isLightColor = UtilsForViews.isLightColor(colorInt);
        if (isLightColor) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Passing 0 clears every system UI flag, including the light-status-bar flag, so the
            // icons turn light over a dark color.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    public boolean isDarkMode() {
        Resources resources = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String appearanceValue = prefs.getString(getString(R.string.appearance), null);
        boolean isDarkMode = getDarkModeFromSystem();

        // On first run the first option is recorded as the stored choice, and the system setting
        // is followed.
        if (appearanceValue == null) {
            String[] appArr = resources.getStringArray(R.array.appearance_options);
            prefs.edit().putString(getString(R.string.appearance), appArr[0]).apply();
            return isDarkMode;
        }

        String[] appearanceArr = resources.getStringArray(R.array.appearance_options);

        // The second option forces light and the third forces dark; any other stored value keeps
        // the system setting.
        if (appearanceValue.equalsIgnoreCase(appearanceArr[1])) {
            isDarkMode = false;
        } else if (appearanceValue.equalsIgnoreCase(appearanceArr[2])) {
            isDarkMode = true;
        }

        return isDarkMode;
    }

    public CoordinatorLayout getClView() {
        return null;
    }

    public void setStatusBarColor(@ColorInt int color) {
        getWindow().setStatusBarColor(color);
    }

    public boolean isSavedInstanceStateReturn() {
        return savedInstanceState != null;
    }

    public String getTag() {
        return TAG;
    }

    public boolean isToolbarOrFabLightColor(@ColorInt int color) {
        return UtilsForViews.isLightColor(color, 0.1f);
    }

    private void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    private boolean getDarkModeFromSystem() {
        // Keeps only the night bits of uiMode, so both the undefined and the no states count as
        // not dark.
        int currentNightMode = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK);
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
