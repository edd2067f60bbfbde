/*
 * Runs the app's launch screen: it shows a splash, builds an IntentData from a deep-link URI or
 * from notification extras, and after a one-second delay asks StartViewModel whether onboarding is
 * done. The observer in setObservables then either goes straight to login or sets up a three-page
 * ViewPager2 carousel with tab dots and Skip/Next buttons. Every exit goes through handleLogin,
 * which marks onboarding complete, forwards the URI and notification id to UserAuthActivity, and
 * records an app-open event only if the carousel route has not already recorded one. The binding
 * field is assigned only in setBinding, so init must have triggered it before onCreate touches
 * binding.
 */
package net.selrara.spotlight.onboarding.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Calendar;
import java.util.Objects;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.IntentData;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.databinding.ActivityStartBinding;
import net.selrara.spotlight.login.view.UserAuthActivity;
import net.selrara.spotlight.onboarding.model.StartEnum;
import net.selrara.spotlight.onboarding.viewmodel.OnboardingStepFragViewModel;
import net.selrara.spotlight.onboarding.viewmodel.StartViewModel;
import net.selrara.spotlight.spotlight_event_stream.SpotlightEventStreamController;
import net.selrara.spotlight.spotlight_event_stream.model.AppOpenType;
import net.selrara.spotlight.utils.FragActivityUtils;
import net.selrara.spotlight.utils.SharedPrefsUtils;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * Hosts launching the app and determines whether to display onboarding steps for first time users before moving
 * on to login
 */
public class StartActivity extends BaseActivity {

    /**
     * Bundle key for the notification id passed on to UserAuthActivity; it is set only when the
     * launch carried a non-empty id.
     */
    public static final String NOTIFICATION_ID_KEY = "notificationIdKey";
    /**
     * Bundle key for the deep-link or notification URI passed on to UserAuthActivity.
     */
    public static final String URI_KEY = "articleUriKey";
    /**
     * Only the length of this array is read, which gives the pager its count of three pages.
     */
    private static final int[] ONBOARDING_STEPS = new int[] { 0, 1, 2 };
    /**
     * Delay in milliseconds that the splash stays up before the onboarding check runs.
     */
    private static final int SPLASH_DELAY = 1000;
    private StartViewModel viewModel;
    private ActivityStartBinding binding;
    /**
     * Stays null unless the ONBOARDING route ran, and handleLogin uses that null to decide whether
     * it must log the app-open event itself.
     */
    private OnboardingPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeLight_ClearActionBar);
        init(savedInstanceState);
        binding.tvCopyright.setText("SpotlightNews\u00ae \u00A9 " + Calendar.getInstance().get(Calendar.YEAR));
        final IntentData intentData = createIntentData(getIntent());
        // The no-argument Handler posts to the looper of the creating thread, so the check runs on
        // the UI thread 1000 ms later with the intent data captured now.
        new Handler().postDelayed(() -> viewModel.checkIfOnboardingCompleted(intentData), SPLASH_DELAY);
        // These two shared-preference entries are cleared on every launch, whichever route
        // follows.
        SharedPrefsUtils.removeSharedPrefs("exploreRecentSearches");
        SharedPrefsUtils.removeSharedPrefs("tempClientSidePremiumPlus");
    }

    @Override
    public void setViewModel() {
        viewModel = new ViewModelProvider(this).get(StartViewModel.class);
    }

    @Override
    public void setBinding() {
        setLightIconsInStatusBar();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_start);
        //splash background follows dark mode, the splash icon follows the premium state at start up
        binding.rlSplash.setBackgroundColor(
                ContextCompat.getColor(this, !isDarkMode() ? R.color.colorPrimary : R.color.backgroundColorDark));
        // Nested choice: if a premium state was recorded at start-up, a true value picks the
        // premium icon and a false value picks the premium-plus icon; with no recorded state the
        // plain logo is used.
        binding.ivSplash.setImageResource(
                SharedPrefsUtils.isPremiumOnStartUp() ? SharedPrefsUtils.getPremiumOnStartUp() ?
                        R.drawable.spotlight_splash_premium_white : R.drawable.spotlight_splash_premium_plus_white
                                                      : R.drawable.spotlight_news_logo_white
                                                     );
    }

    @Override
    public void setObservables() {
        viewModel.getStartTypeEvent().observe(this, (event) -> {
            final Pair<StartEnum, IntentData> startContent = event.peekContent();
            // requireNonNull throws if the event carries no start type; a value other than LOGIN
            // or ONBOARDING matches no case and leaves the splash showing.
            switch (Objects.requireNonNull(startContent.first)) {
                case LOGIN:
                    handleLogin(startContent.second);
                    break;
                case ONBOARDING:
                    setAppTheme();
                    // Any intent data, even one with a notification id, is logged as LINK on this
                    // route, whereas handleLogin would tell NOTIFICATION apart.
                    if (viewModel.getIntentData() == null) {
                        SpotlightEventStreamController.getInstance().onAppOpenEvent(AppOpenType.NORMAL);
                    } else {
                        SpotlightEventStreamController.getInstance().onAppOpenEvent(AppOpenType.LINK);
                    }
                    UtilsForViews.handleViewDisplays(View.GONE, binding.rlSplash);
                    pagerAdapter = new OnboardingPagerAdapter(this, ONBOARDING_STEPS.length);
                    // The callback is registered before setAdapter so it also sees the first page
                    // selection the adapter produces.
                    binding.onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            // With three icons, positions 0 to 2 pass; the button reads "done"
                            // only at position 2 (length minus one) and "skip" at 0 and 1.
                            if (position <= OnboardingStepFragViewModel.ONBOARDING_ICONS.length) {
                                //carousel hasn't ended
                                binding.onboardingViewPager.setCurrentItem(position, false);
                                viewModel.setOnboardingScreenIndex(position);
                                binding.skipBtn.setText(position != OnboardingStepFragViewModel.ONBOARDING_ICONS.length - 1 ? getString(
                                        R.string.skip) : getString(R.string.done));
                            } else {
                                //somehow it swiped past the last onboarding page
                                handleLogin(viewModel.getIntentData());
                            }

                        }
                    });
                    binding.onboardingViewPager.setAdapter(pagerAdapter);
                    // The tab configuration lambda is empty, so the tabs carry no text or icon and
                    // only mirror the pager position.
                    final TabLayoutMediator mediator = new TabLayoutMediator(binding.onboardingTabLayout,
                            binding.onboardingViewPager, (tab, position) -> {

                    });
                    UtilsForViews.handleTabMediatorAttachment(mediator);
                    // The same color is applied to the tab strip and the button row: whiteFrost in
                    // light mode, revealGrayDark in dark mode.
                    final int color;
                    if (!isDarkMode()) {
                        color = ContextCompat.getColor(this, R.color.whiteFrost);
                    } else {
                        color = ContextCompat.getColor(this, R.color.revealGrayDark);
                    }
                    binding.onboardingTabLayout.setBackgroundColor(color);
                    binding.llBtnLayout.setBackgroundColor(color);
                    // The buttons are made visible only here, so the LOGIN route never shows them.
                    initSkipButton();
                    initNextButton();
                    break;
            }
        });

    }

    @Override
    protected void setStatusBarIconColor() {
        final Window window = getWindow();
        // The status bar is set to colorPrimary whatever the dark-mode setting is.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    private void initSkipButton() {
        binding.skipBtn.setVisibility(View.VISIBLE);
        binding.skipBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                handleLogin(viewModel.getIntentData());
            }
        });
    }

    private void initNextButton() {
        binding.nextBtn.setVisibility(View.VISIBLE);
        binding.nextBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Next steps from page 0 to 1 and from 1 to 2; on page 2 (icon count minus one) it
                // leaves for login instead.
                final int currentScreenIndex = binding.onboardingViewPager.getCurrentItem();
                if (currentScreenIndex < OnboardingStepFragViewModel.ONBOARDING_ICONS.length - 1) {
                    final int newScreenIndex = currentScreenIndex + 1;
                    // Passing false jumps to the page without the scroll animation.
                    binding.onboardingViewPager.setCurrentItem(newScreenIndex, false);
                    viewModel.setOnboardingScreenIndex(newScreenIndex);
                } else {
                    handleLogin(viewModel.getIntentData());
                }
            }
        });
    }


    private void handleLogin(final IntentData intentData) {
        // The completion flag is written on every exit: Skip, Done, Next on the last page, or the
        // LOGIN route.
        SharedPrefsUtils.writeOnboardingCompletionToSharedPrefs(true);
        Intent intent = new Intent(this, UserAuthActivity.class);
        // The type starts as LINK and becomes NOTIFICATION only when the id is non-empty;
        // TextUtils.isEmpty treats null as empty.
        if (intentData != null) {
            AppOpenType appOpenType = AppOpenType.LINK;
            Bundle bundle = new Bundle();
            bundle.putParcelable(URI_KEY, viewModel.getIntentData().getUri());
            if(!TextUtils.isEmpty(intentData.getNotificationId())) {
                appOpenType = AppOpenType.NOTIFICATION;
                bundle.putString(NOTIFICATION_ID_KEY, viewModel.getIntentData().getNotificationId());
            }
            intent.putExtras(bundle);
            // The ONBOARDING route has already recorded its app-open event.
            if (pagerAdapter == null) {
                SpotlightEventStreamController.getInstance().onAppOpenEvent(appOpenType);
            }
        } else if (pagerAdapter == null) {
            SpotlightEventStreamController.getInstance().onAppOpenEvent(AppOpenType.NORMAL);
        }
        FragActivityUtils.startActivity(this, intent, true, null);
    }

    private void setLightIconsInStatusBar() {
        View view = getWindow().getDecorView();
        // Clearing every system UI flag also clears the light-status-bar flag, which gives light
        // status bar icons on the dark splash.
        view.setSystemUiVisibility(0);
    }

    /**
     * Create an intent for later on, after the user has been logged in.  Used for going to article comments, or an
     * actual article
     */
    private IntentData createIntentData(final Intent intent) {
        // A data URI takes precedence over extras; extras count only when both "url" and
        // "notification_id" are present, so a notification carrying just "url" yields null.
        final Uri data = intent.getData();
        if (data != null) {
            return new IntentData(data);
        } else {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("url") && bundle.containsKey("notification_id")) {
                    return new IntentData(Uri.parse(bundle.getString("url")), bundle.getString("notification_id"));
                }
            }
        }
        return null;
    }

}
