/*
 * Shows a weather card in one of four states: a loading spinner, a tap prompt, an error prompt or
 * the weather details, all inside a layout that init inflates from every constructor. Each display
 * method passes displayViews and the one view it wants to UtilsForViews.onlyShow, so callers
 * switch states by calling the matching method. The two prompts run caller-supplied Runnables when
 * clicked, and those listeners are rebound on each call. displayWeatherContent looks up the
 * content's icon id in WEATHER_ICON_ARRAY, fills the text views and makes the whole card open the
 * weather URL in a browser.
 */
package net.selrara.spotlight.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.feed.model.WeatherContent;
import net.selrara.spotlight.utils.GlideUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForViews;

public class WeatherAspect extends CardView {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Maps icon ids to drawable resources. The keys are not contiguous: 9, 10, 27 and 28 are
     * absent, as is anything below 1 or above 44. SparseIntArray.get returns 0 for a missing key,
     * and displayWeatherContent treats 0 as "no icon".
     */
    private static final SparseIntArray WEATHER_ICON_ARRAY = new SparseIntArray();


    static {
        WEATHER_ICON_ARRAY.put(1, R.drawable.weather1);
        WEATHER_ICON_ARRAY.put(2, R.drawable.weather2);
        WEATHER_ICON_ARRAY.put(3, R.drawable.weather3);
        WEATHER_ICON_ARRAY.put(4, R.drawable.weather4);
        WEATHER_ICON_ARRAY.put(5, R.drawable.weather5);
        WEATHER_ICON_ARRAY.put(6, R.drawable.weather6);
        WEATHER_ICON_ARRAY.put(7, R.drawable.weather7);
        WEATHER_ICON_ARRAY.put(8, R.drawable.weather8);
        WEATHER_ICON_ARRAY.put(11, R.drawable.weather11);
        WEATHER_ICON_ARRAY.put(12, R.drawable.weather12);
        WEATHER_ICON_ARRAY.put(13, R.drawable.weather13);
        WEATHER_ICON_ARRAY.put(14, R.drawable.weather14);
        WEATHER_ICON_ARRAY.put(15, R.drawable.weather15);
        WEATHER_ICON_ARRAY.put(16, R.drawable.weather16);
        WEATHER_ICON_ARRAY.put(17, R.drawable.weather17);
        WEATHER_ICON_ARRAY.put(18, R.drawable.weather18);
        WEATHER_ICON_ARRAY.put(19, R.drawable.weather19);
        WEATHER_ICON_ARRAY.put(20, R.drawable.weather20);
        WEATHER_ICON_ARRAY.put(21, R.drawable.weather21);
        WEATHER_ICON_ARRAY.put(22, R.drawable.weather22);
        WEATHER_ICON_ARRAY.put(23, R.drawable.weather23);
        WEATHER_ICON_ARRAY.put(24, R.drawable.weather24);
        WEATHER_ICON_ARRAY.put(25, R.drawable.weather25);
        WEATHER_ICON_ARRAY.put(26, R.drawable.weather26);
        WEATHER_ICON_ARRAY.put(29, R.drawable.weather29);
        WEATHER_ICON_ARRAY.put(30, R.drawable.weather30);
        WEATHER_ICON_ARRAY.put(31, R.drawable.weather31);
        WEATHER_ICON_ARRAY.put(32, R.drawable.weather32);
        WEATHER_ICON_ARRAY.put(33, R.drawable.weather33);
        WEATHER_ICON_ARRAY.put(34, R.drawable.weather34);
        WEATHER_ICON_ARRAY.put(35, R.drawable.weather35);
        WEATHER_ICON_ARRAY.put(36, R.drawable.weather36);
        WEATHER_ICON_ARRAY.put(37, R.drawable.weather37);
        WEATHER_ICON_ARRAY.put(38, R.drawable.weather38);
        WEATHER_ICON_ARRAY.put(39, R.drawable.weather39);
        WEATHER_ICON_ARRAY.put(40, R.drawable.weather40);
        WEATHER_ICON_ARRAY.put(41, R.drawable.weather41);
        WEATHER_ICON_ARRAY.put(42, R.drawable.weather42);
        WEATHER_ICON_ARRAY.put(43, R.drawable.weather43);
        WEATHER_ICON_ARRAY.put(44, R.drawable.weather44);
    }

    public WeatherAspect(Context context) {
        super(context);
        // Every constructor ends in init, so the child views and displayViews are ready whether
        // the card is built in code or inflated from XML.
        init();
    }

    public WeatherAspect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherAspect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ProgressBar progressBar;
    private TextView tvDegrees;
    private TextView tvFeelsLike;
    private TextView tvWeatherDescription;
    private TextView tvUpdated;
    private ImageView ivWeatherIcon;
    private RelativeLayout rlTapForWeather;
    private RelativeLayout rlErrorForWeather;
    private RelativeLayout rlWeatherContent;
    private Set<View> displayViews;

    public void init() {
        // Passing this as the root attaches the inflated layout to the card, so the returned view
        // is the card itself and the lookups below search its children.
        View view = inflate(getContext(), R.layout.weather_aspect_content, this);
        progressBar = view.findViewById(R.id.loading_indicator);
        tvDegrees = view.findViewById(R.id.tvDegrees);
        tvFeelsLike = view.findViewById(R.id.tvFeelsLike);
        tvWeatherDescription = view.findViewById(R.id.tvWeatherDescription);
        tvUpdated = view.findViewById(R.id.tvUpdated);
        ivWeatherIcon = view.findViewById(R.id.ivWeatherIcon);
        rlTapForWeather = view.findViewById(R.id.rl_tap_for_weather);
        rlWeatherContent = view.findViewById(R.id.rl_weather_content);
        rlErrorForWeather = view.findViewById(R.id.rl_error_for_weather);
        // Only these four views go into displayViews. The text views and icon inside
        // rlWeatherContent are handled separately by displayWeatherContent.
        initDisplayViews(progressBar, rlTapForWeather, rlWeatherContent, rlErrorForWeather);
    }

    public void displayLoading() {
        UtilsForViews.onlyShow(displayViews, progressBar);
    }

    public void displayTapForWeather(final Runnable tapRunnable) {
        UtilsForViews.onlyShow(displayViews, rlTapForWeather);
        // setOnClickListener replaces any earlier listener, so calling this again with a different
        // Runnable changes what a tap does.
        rlTapForWeather.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                tapRunnable.run();
            }
        });
    }

    public void displayWeatherError(final Runnable errorRunnable) {
        UtilsForViews.onlyShow(displayViews, rlErrorForWeather);
        rlErrorForWeather.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                errorRunnable.run();
            }
        });
    }

    public void displayWeatherContent(final WeatherContent weatherContent) {
        // An id with no entry yields 0. For example, id 9 gives 0 and the icon is hidden, while id
        // 1 gives R.drawable.weather1 and the icon is shown and loaded.
        final int weatherResourceId = WEATHER_ICON_ARRAY.get(weatherContent.getWeatherIconId());
        // The icon's context must be a FragmentActivity, or this cast throws. The activity is
        // captured here for the browser click set up below.
        final FragmentActivity activity = (FragmentActivity) ivWeatherIcon.getContext();

        if (0 != weatherResourceId) {
            // The icon is made visible first because an earlier call may have hidden it. The hide
            // Runnable is also handed to GlideUtils along with the resource.
            UtilsForViews.handleViewDisplays(View.VISIBLE, ivWeatherIcon);
            GlideUtils.loadImageWithFitCenter(ivWeatherIcon, weatherResourceId, hideWeatherIconRunnable());
        } else {
            hideWeatherIconRunnable().run();
        }

        tvUpdated.setText(weatherContent.getLastUpdated());
        tvFeelsLike.setText(weatherContent.getFeelsLike());
        tvWeatherDescription.setText(weatherContent.getWeatherDescription());
        tvDegrees.setText(weatherContent.getDegrees());

        // The click target is the whole card. It is set again on each call, so it opens the URL of
        // the most recent content.
        this.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                SpotlightActionUtils.showUrlInBrowser(activity, weatherContent.getWeatherUrl(),
                        "Weather in browser err", TAG);
            }
        });
        // The state switch comes last, after every field and listener has been set.
        UtilsForViews.onlyShow(displayViews, rlWeatherContent);
    }

    public void hide() {
        // Hides the whole card with GONE, so it takes no layout space, instead of switching one of
        // the state views.
        UtilsForViews.handleViewDisplays(View.GONE, this);
    }


    public enum ViewType {
        LOADING, TAP, ERROR, HIDE, WEATHER
    }

    private void initDisplayViews(View... views) {
        // Sized to the number of views passed in.
        displayViews = new HashSet<>(views.length);
        displayViews.addAll(Arrays.asList(views));
    }

    private Runnable hideWeatherIconRunnable() {
        // Returns a new Runnable on each call. It hides only the icon and leaves the rest of the
        // weather content visible.
        return () -> UtilsForViews.handleViewDisplays(View.GONE, ivWeatherIcon);
    }
}
