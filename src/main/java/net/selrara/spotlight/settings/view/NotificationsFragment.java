package net.selrara.spotlight.settings.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.explore.model.Notifiable;
import net.selrara.spotlight.feed.model.FeedCard;
import net.selrara.spotlight.main_screen.model.ActionBarEnum;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.notifications.model.NotificationChannelAdapterItem;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.notifications.model.NotificationSettings;
import net.selrara.spotlight.notifications.model.NotificationsTabMode;
import net.selrara.spotlight.notifications.model.SpotlightDigestData;
import net.selrara.spotlight.notifications.view.NotificationSwitchesAdapter;
import net.selrara.spotlight.settings.model.NotificationsOptionType;
import net.selrara.spotlight.settings.viewmodel.NotificationsViewModel;
import net.selrara.spotlight.topic.model.PseudoChannel;
import net.selrara.spotlight.topic.model.PseudoTopic;
import net.selrara.spotlight.topic.model.PseudoType;
import net.selrara.spotlight.utils.DialogUtils;
import net.selrara.spotlight.utils.LoggingUtils;
import net.selrara.spotlight.utils.NumUtils;
import net.selrara.spotlight.utils.SnackAndToastUtils;
import net.selrara.spotlight.utils.SpotlightActionUtils;
import net.selrara.spotlight.utils.UtilsForCollections;
import net.selrara.spotlight.utils.UtilsForViews;

/**
 * This is the settings notifications fragment view.
 */
public class NotificationsFragment extends BaseFragment {

    /**
     * Variable for showing that notifications are switched on for all followed interests or not.
     */
    private static final String ALL_INTEREST_NOTIS = "allInterestNotis";
    private static final String ALL_PUBLISHER_NOTIS = "allPublisherNotis";

    /**
     * Public constants indicating positions in Publishers and Topics tablayout.
     */
    public static final int PUBLISHERS_TAB_INDEX = 0;
    public static final int TOPICS_TAB_INDEX = 1;

    /**
     * Variables for views.
     */
    private LoadingAspect loadingAspect;
    private LoadingAspect notiLoadingAspect;
    private RecyclerView rvPublisherSwitches;
    private SwitchCompat switchAllowNotifications;
    private SwitchCompat switchAllowSpotlightNewsNotifications;
    private SwitchCompat switchEnableDisableAllNotifications;
    private SwitchCompat switchEnableDisableAllInterestNotifications;
    private SwitchCompat switchSpotlightEmails;
    private SwitchCompat switchSpotlightDailyMorning;
    private SwitchCompat switchSpotlightDailyEvening;
    private TextView tvSpotlightEmails;
    private TextView tvSpotlightDaily;
    private TextView tvDigestMorning;
    private TextView tvDigestEvening;
    private TabLayout tlView;

    /**
     * Adapter and helper POJO's.
     */
    private NotificationSwitchPojo notiSwitchPojo;
    private NotificationSwitchesAdapter adapter;

    /**
     * ViewModel for this class.
     */
    private NotificationsViewModel viewModel;

    /**
     * Context object.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_notifications, container, false);

        // Setup the view
        init(view);
        // Context must be assigned here, before setUpTabLayout and setUpRecyclerView, because both
        // read it.
        this.context = view.getContext();

        // Tabs are added before the adapter is built, so getSelectedTabPosition passed to the
        // adapter is the first tab, PUBLISHERS_TAB_INDEX. The first addTab happens before the
        // listener is attached, so onTabSelected never runs while the adapter is still null.
        setUpTabLayout();
        // Starts the load chain: feed cards, then user notification settings, then digest data,
        // then the switches are displayed.
        setUpRecyclerView();

        return view;
    }

    @Override
    public void setViewModel() {
        // Scoped to this fragment, so loaded settings and digest data outlive a view recreation.
        this.viewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
    }

    /**
     * Get the layout components.
     */
    @Override
    public void setViews(ViewGroup viewGroup) {
        loadingAspect = viewGroup.findViewById(R.id.loading_aspect);
        notiLoadingAspect = viewGroup.findViewById(R.id.noti_loading_aspect);
        rvPublisherSwitches = viewGroup.findViewById(R.id.rvPublisherNotiSwitches);
        switchAllowNotifications = viewGroup.findViewById(R.id.switchAllowNotifications);
        switchAllowSpotlightNewsNotifications = viewGroup.findViewById(R.id.switchAllowSpotlightNewsNotifications);
        // The tags are read back to choose which items updateFeedCardNotifiableOptions changes.
        // ALL covers publishers and both kinds of topics. PUBLISHER covers channels and topics
        // with a publisher name. INTEREST covers topics without one.
        switchAllowSpotlightNewsNotifications.setTag(NotificationsOptionType.ALL);
        switchEnableDisableAllNotifications = viewGroup.findViewById(R.id.switchEnableDisableAllNotifications);
        switchEnableDisableAllNotifications.setTag(NotificationsOptionType.PUBLISHER);
        switchEnableDisableAllInterestNotifications = viewGroup.findViewById(R.id.switchEnableDisableAllInterestNotifications);
        switchEnableDisableAllInterestNotifications.setTag(NotificationsOptionType.INTEREST);
        switchSpotlightEmails = viewGroup.findViewById(R.id.switchSpotlightEmails);
        switchSpotlightDailyMorning = viewGroup.findViewById(R.id.switchSpotlightDailyMorning);
        switchSpotlightDailyEvening = viewGroup.findViewById(R.id.switchSpotlightDailyEvening);
        tvSpotlightEmails = viewGroup.findViewById(R.id.tvSpotlightEmails);
        tvSpotlightDaily = viewGroup.findViewById(R.id.tvSpotlightDaily);
        tvDigestMorning = viewGroup.findViewById(R.id.tvDigestMorning);
        tvDigestEvening = viewGroup.findViewById(R.id.tvDigestEvening);
        tlView = viewGroup.findViewById(R.id.tlView);

        // Set the POJO
        notiSwitchPojo = new NotificationSwitchPojo(
                switchAllowSpotlightNewsNotifications,
                switchEnableDisableAllNotifications,
                switchEnableDisableAllInterestNotifications,
                switchSpotlightDailyMorning,
                switchSpotlightDailyEvening,
                switchSpotlightEmails
        );
    }

    /**
     * Listen for changes to the live data.
     */
    @Override
    public void setObservables() {
        // Handle of response of initial call for notification settings
        viewModel.getUserNotificationSettingsResult().observe(this, notificationResultEvent -> {
            Result<NotificationSettings> notificationResult = notificationResultEvent.getContentIfNotHandled();
            if (notificationResult == null) {
                return;
            }
            if (notificationResult instanceof Result.Success) {
                NotificationSettings ns = ((Result.Success<NotificationSettings>) notificationResult).getData();

                // Set the notification settings data, then proceed to get digest information
                viewModel.setNotificationSettings(ns);
                // Settings are stored before digest data is requested, so the digest handler can
                // display them.
                viewModel.callForDigestResults();
            } else {
                Exception exception = ((Result.Error) notificationResult).getError();
                SnackAndToastUtils.showErrorToast(context, exception.getMessage());
            }
        });

        // Handle response of feed card call
        viewModel.getFeedCardDataResult().observe(this, result -> {
            Result<List<FeedCard>> followPublisherResult = result.getContentIfNotHandled();
            if (followPublisherResult == null) {
                return;
            }
            if (followPublisherResult instanceof Result.Success) {
                // Pseudo data is seeded only when no pseudo publishers are stored yet, so stored
                // entries are not overwritten on each visit.
                if (UtilsForCollections.isEmpty(SpotlightActionUtils.getPseudoPublishersFromSharedPrefs())) {
                    SpotlightActionUtils.handlePseudoData(followPublisherResult, new ArrayList<>(),
                            new ArrayList<>(), new ArrayList<>(),
                            new ArrayList<>(), new ArrayList<>());
                }
                List<FeedCard> feedCardData = ((Result.Success<List<FeedCard>>) followPublisherResult).getData();
                loadAdapterData(feedCardData);

                // Second part of the process - get user notification settings
                SpotlightActionUtils.getUserNotificationSettings(viewModel.getUserNotificationSettingsResult(), TAG);
            } else {
                Exception error = ((Result.Error) followPublisherResult).getError();
                LoggingUtils.logError(TAG, "Notifications fragment feed card err", error);
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.error_getting_user_notification_settings));
            }
        });

        // Handle response of call made to populate digest data switches
        viewModel.getDigestDataResult().observe(this, result -> {
            Result<SpotlightDigestData> digestResult = result.getContentIfNotHandled();
            if (digestResult == null) {
                return;
            }
            if (digestResult instanceof Result.Success) {
                SpotlightDigestData spotlightDigestData = ((Result.Success<SpotlightDigestData>) digestResult).getData();

                // setSpotlightDigestData must come before handleNotificationSettingsDisplay. That
                // display calls handleSpotlightNewsToggleButtonEffect, which reads the stored
                // digest data and shows a digest status error when it is null.
                handleDigestSwitches(spotlightDigestData);
                viewModel.setSpotlightDigestData(spotlightDigestData);
                handleNotificationSettingsDisplay(viewModel.getNotificationSettings());
            } else {
                SnackAndToastUtils.showErrorToast(context, context.getString(R.string.digest_error));
                // On failure the digest switches and labels are disabled, and settings are not
                // displayed from this path.
                handleDigestSwitches(null);
            }
        });

        // Set observable for successful notification settings persist
        viewModel.getUserNotificationSettingsResultForPersistence().observe(this, notificationResultEvent -> {
            Result<NotificationSettings> notificationResult = notificationResultEvent.getContentIfNotHandled();
            if (notificationResult == null) {
                return;
            }
            if (notificationResult instanceof Result.Success) {
                LoggingUtils.log(TAG, getString(R.string.notifications_modified_log_msg));
                // Clears the queued notification patch once the server has accepted it.
                GlobalData.getInstance().setNotificationPatchSettings(null);
            } else {
                Exception exception = ((Result.Error) notificationResult).getError();
                SnackAndToastUtils.showErrorToast(context, exception.getMessage());
            }
        });

        // Set observable for successful digest data persist
        viewModel.getDigestDataResultForPersistence().observe(this, result -> {
            Result<SpotlightDigestData> digestPatchResult = result.getContentIfNotHandled();
            if (digestPatchResult == null) {
                return;
            }
            if (digestPatchResult instanceof Result.Success) {
                LoggingUtils.log(TAG, getString(R.string.digest_modified_log_msg));
                // Clears the queued digest patch once the server has accepted it.
                GlobalData.getInstance().setSpotlightDigestPatchSettings(null);
            } else {
                Exception exception = ((Result.Error) digestPatchResult).getError();
                SnackAndToastUtils.showErrorToast(context, exception.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getBaseFragActivity();
        // The floating action button is hidden while this screen shows.
        UtilsForViews.handleViewDisplays(View.GONE, mainActivity.getFab());
        UtilsForViews.setScreenToolbarAndBottomNav(mainActivity, ActionBarEnum.NOTIFICATIONS, null);
        // Re-reads the device notification permission first, since it can change in system
        // settings while the app is in the background.
        handleNotificationsAllowedOnDevice();
        // Settings are null until the load chain stores them, so on the first resume the display
        // is left to the digest handler.
        handleNotificationSettingsDisplayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the current adapter items and switch states to the view model when leaving the
        // screen.
        viewModel.setNotificationSettingsForPersistence(adapter, notiSwitchPojo);
        // The settings that onResume shows again take the switches as the user left them, since
        // the display sets each channel and topic both ways from them.
        NotificationSettings shown = viewModel.getNotificationSettings();
        NotificationPatchSettings pending = GlobalData.getInstance().getNotificationPatchSettings();
        if (shown != null && pending.getDisabledChannelIds() != null) {
            shown.setDisabledChannelIds(pending.getDisabledChannelIds());
            shown.setDisabledInterestIds(pending.getDisabledInterestIds());
        }
    }

    /**
     * This method facilitates the setup of the Tablayout in the fragment.
     */
    private void setUpTabLayout() {
        tlView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        tlView.addTab(tlView.newTab().setText(R.string.publishers));
        tlView.addTab(tlView.newTab().setText(R.string.topics));

        // Set the listener
        tlView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Handles setting the adapter mode by integer identifiers to identify user tab choice
                adapter.setMode(NotificationsTabMode.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * This method sets up the RecyclerView in this fragment.
     */
    private void setUpRecyclerView() {
        rvPublisherSwitches.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseFragActivity());
        rvPublisherSwitches.setLayoutManager(llm);
        adapter = new NotificationSwitchesAdapter(viewModel, notiSwitchPojo, context,
                this.tlView.getSelectedTabPosition());
        rvPublisherSwitches.setAdapter(adapter);

        // Request fetching the feed card data
        SpotlightActionUtils.getUserFeedData(viewModel.getFeedCardDataResult(), TAG);
    }

    /**
     * This method loads data into the adapter from an already returned request to fetch the feed
     * card data.
     *
     * @param feedCardData - The feed card to load data from.
     */
    private void loadAdapterData(List<FeedCard> feedCardData) {
        adapter.loadUserFeedCardData(feedCardData);
    }

    /**
     * This method populates the switches associated with notification settings on this fragment.
     *
     * @param notificationSettings - The notification settings to use to populate data.
     */
    private void handleNotificationSettingsDisplay(NotificationSettings notificationSettings) {
        // When the device blocks notifications, no switch state or listener is applied. The
        // empty-view check below still runs.
        if (handleNotificationsAllowedOnDevice()) {
            boolean allowSpotlightNotisToggle = notificationSettings.isEnabled();
            switchAllowNotifications.setChecked(NotificationManagerCompat.from(getBaseFragActivity()).areNotificationsEnabled());
            // Checked states are set before the listeners are attached, so on the first display
            // the initial values do not queue a persist.
            switchAllowSpotlightNewsNotifications.setChecked(allowSpotlightNotisToggle);
            handleSpotlightNewsToggleButtonEffect(allowSpotlightNotisToggle);
            switchAllowSpotlightNewsNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
                handleSpotlightNewsToggleButtonEffect(isChecked);
                queueNotificationSettingsPersistence();
            });

            // The tag picks which items change; for this switch it is PUBLISHER.
            switchEnableDisableAllNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateFeedCardNotifiableOptions(isChecked, (NotificationsOptionType) switchEnableDisableAllNotifications.getTag());
                queueNotificationSettingsPersistence();
            });

            switchEnableDisableAllInterestNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updateFeedCardNotifiableOptions(isChecked, (NotificationsOptionType) switchEnableDisableAllInterestNotifications.getTag());
            });

            switchSpotlightDailyEvening.setOnCheckedChangeListener((buttonView, isChecked) -> queueNotificationSettingsPersistence());
            switchSpotlightDailyMorning.setOnCheckedChangeListener((buttonView, isChecked) -> queueNotificationSettingsPersistence());

            // Handle the preset notification settings that we're getting from the server (i.e. for publishers)
            for (Object object : adapter.getItems()) {
                if (object instanceof NotificationChannelAdapterItem) {
                    Notifiable notifiable = ((NotificationChannelAdapterItem) object).getNotifiable();
                    if (notifiable instanceof PseudoChannel) {
                        // A channel's flag is set both ways from the disabled channel list. Ids
                        // are compared as ints.
                        notifiable.setNotifiable(!notificationSettings.getDisabledChannelIds().contains(NumUtils.returnInt(notifiable.getId())));
                    } else {
                        // Handle topics here
                        // A topic's flag is set both ways from the disabled interest list.
                        notifiable.setNotifiable(!notificationSettings.getDisabledInterestIds().contains(NumUtils.returnInt(notifiable.getId())));
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }

        // Handle displays of data vs. no data
        if (adapter.getItemCount() > 0) {
            notiLoadingAspect.displayContent();
            loadingAspect.displayContent();
        } else {
            displayEmptyView();
        }
    }

    private void displayEmptyView() {
        notiLoadingAspect.displaySimpleEmptyView();
        SnackAndToastUtils.showToast(getBaseFragActivity(), R.string.no_publisher_or_topic_notifications);
    }

    /**
     * This method determines if notifications can be set on the device and triggers visual effects
     * if relevant toggle switches (which themselves determine whether or not context specific toggle
     * switches are displayed).<br><br>
     * <p>
     * <strong>Will always set or unset toggle switches based on whether notifications are enabled on or
     * disabled on the device, respectively.</strong>
     *
     * @return - True if notifications can be enabled on the device, false otherwise.
     */
    private boolean handleNotificationsAllowedOnDevice() {
        // These switches depend on device permission. Their tags decide which items are cleared
        // when permission is off.
        List<SwitchCompat> checkToggles = new ArrayList<>();
        checkToggles.add(switchAllowSpotlightNewsNotifications);
        checkToggles.add(switchEnableDisableAllNotifications);
        checkToggles.add(switchEnableDisableAllInterestNotifications);

        boolean notificationsEnabled = NotificationManagerCompat.from(getBaseFragActivity()).areNotificationsEnabled();
        switchAllowNotifications.setChecked(notificationsEnabled);
        // Always enabled so the user can reach the allow or disallow dialog whatever the current
        // state.
        switchAllowNotifications.setEnabled(true);
        // A click listener is used rather than a checked listener, so only user taps open a
        // dialog. The switch has already toggled when onOneClick runs, so isChecked is the state
        // the user asked for.
        switchAllowNotifications.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Set a listener on click in order to display a dialog
                MainActivity mainActivity = (MainActivity) getBaseFragActivity();
                SwitchCompat notificationSwitchButton = (SwitchCompat) v;
                if (notificationSwitchButton.isChecked()) {
                    DialogUtils.showAllowNotificationsDialog(mainActivity, notificationSwitchButton);
                } else {
                    DialogUtils.showDisallowNotificationsDialog(mainActivity, notificationSwitchButton);
                }
            }
        });

        // If notifications aren't on, disable (and uncheck) all toggle buttons that need notifications
        for (SwitchCompat switchCompat : checkToggles) {
            switchCompat.setEnabled(notificationsEnabled);
            if (!notificationsEnabled) {
                switchCompat.setChecked(false);
                // With permission off, each dependent switch also clears the notifiable flag on
                // the items its tag covers.
                updateFeedCardNotifiableOptions(false, (NotificationsOptionType) switchCompat.getTag());
            }
        }

        // Handle individual publisher/topic action item toggles here if applicable
        if (adapter != null && !UtilsForCollections.isEmpty(adapter.getItems())) {
            for (NotificationChannelAdapterItem notificationChannelAdapterItem : adapter.getItems()) {
                if (notificationChannelAdapterItem != null) {
                    // An item is enabled only when device notifications are on and the master
                    // Spotlight news switch is both enabled and checked.
                    notificationChannelAdapterItem.setEnabled(switchAllowSpotlightNewsNotifications.isEnabled()
                            && switchAllowSpotlightNewsNotifications.isChecked() && notificationsEnabled);
                }
            }
            adapter.notifyDataSetChanged();
        }

        return notificationsEnabled;
    }

    /**
     * This method handles the enabling/disabling of <i>individual</i> publisher/topic
     * notification action items if the master notification toggle button switch is enabled/disabled.
     *
     * @param isChecked - True if the switch is enabled, false otherwise.
     */
    private void handleSpotlightNewsToggleButtonEffect(boolean isChecked) {
        // Handle switches for child topics and publishers here
        switchEnableDisableAllNotifications.setEnabled(isChecked);
        switchEnableDisableAllInterestNotifications.setEnabled(isChecked);

        if (adapter != null && !UtilsForCollections.isEmpty(adapter.getItems())) {
            for (NotificationChannelAdapterItem notificationChannelAdapterItem : adapter.getItems()) {
                if (notificationChannelAdapterItem != null) {
                    notificationChannelAdapterItem.setEnabled(isChecked);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Handle the digest switches
        if (isChecked) {
            // The digest data is null if there was a problem with getting its current status
            SpotlightDigestData digestData = viewModel.getSpotlightDigestData();
            // Digest data stays null when its fetch failed. In that case only a warning is shown
            // and the digest switches keep their state.
            if (digestData != null) {
                // Set the morning and evening switches as well as spotlight emails
                handleDigestSwitches(digestData);
            } else {
                // Otherwise, display a warning if there was a problem setting up switches dynamically
                SpotlightAndroidException exception = new SpotlightAndroidException(context.getString(R.string.digest_status_error));
                LoggingUtils.logError(TAG, exception);
                SnackAndToastUtils.showErrorToast(context, exception.getMessage());
            }
        }
    }

    /**
     * This method sets the notifiable status of the publishers/topics in the adapter according to
     * the toggle button type, stores them in the shared preferences and, for publishers, adds them
     * to the channel followables.
     *
     * @param enabled            - True if the user has checked the toggle button, false otherwise.
     * @param notificationsOptionType - The tag value of the button as an indication of whether the subscribe button
     *                           is targeting various types of followables.
     */
    private void updateFeedCardNotifiableOptions(boolean enabled, NotificationsOptionType notificationsOptionType) {
        if (adapter != null && !UtilsForCollections.isEmpty(adapter.getItems())) {
            for (Object object : adapter.getItems()) {
                if (object instanceof NotificationChannelAdapterItem) {
                    Notifiable notifiable = ((NotificationChannelAdapterItem) object).getNotifiable();
                    // Topics that carry a publisher name are treated as publisher-side items and
                    // change together with channels.
                    if (notificationsOptionType.equals(NotificationsOptionType.ALL)
                            || notificationsOptionType.equals(NotificationsOptionType.PUBLISHER)) {
                        // Enable all the publishers/topics for notifications
                        boolean isPseudoPub = notifiable instanceof PseudoChannel;
                        if (isPseudoPub
                                || (notifiable instanceof PseudoTopic && !TextUtils.isEmpty(((PseudoTopic) notifiable).getPublisherName()))) {
                            // Set their status in this fragment
                            notifiable.setNotifiable(enabled);

                            // Add/remove the publisher/topic appropriately to shared preferences
                            if (isPseudoPub) {
                                // Channels and publisher-backed topics are written to shared
                                // preferences and also appended to the global channel followables.
                                // Interest topics below only go to shared preferences.
                                SpotlightActionUtils.addPseudoPublisherInSharedPrefs((PseudoChannel) notifiable);
                            } else {
                                SpotlightActionUtils.addPseudoTopicInSharedPrefs((PseudoTopic) notifiable);
                            }

                            // Queue their updated following status
                            List<PseudoType> pseudoData = GlobalData.getInstance().getChannelFollowables();
                            pseudoData.add((PseudoType) notifiable);
                        }
                    }

                    // With ALL both blocks run, so every item in the adapter gets the new flag.
                    if ((notificationsOptionType.equals(NotificationsOptionType.ALL)
                            || notificationsOptionType.equals(NotificationsOptionType.INTEREST))
                            && notifiable instanceof PseudoTopic) {
                        PseudoTopic pseudoTopic = (PseudoTopic) notifiable;
                        if (TextUtils.isEmpty(pseudoTopic.getPublisherName())) {
                            notifiable.setNotifiable(enabled);
                            SpotlightActionUtils.addPseudoTopicInSharedPrefs((PseudoTopic) notifiable);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This method handles the visual effects necessary when handling the Spotlight Daily (digest)
     * UI switches in this fragment. If the spotlight digest data is null, disable the switches and
     * set all visual effects to disabled.
     *
     * @param digestData - The spotlight digest data.
     */
    private void handleDigestSwitches(SpotlightDigestData digestData) {
        // A non-null value only sets checked states and the label colour. The enabled state of the
        // switches is left unchanged.
        int materialInterfaceColor;
        if (digestData != null) {
            materialInterfaceColor = UtilsForViews.getColorIntFromTheme(context, R.attr.primaryTextColor);
            // Once handleNotificationSettingsDisplay has attached its listeners, a changed morning
            // or evening value here queues a persist. The emails switch has no such listener.
            switchSpotlightDailyMorning.setChecked(digestData.isMorningDigest());
            switchSpotlightDailyEvening.setChecked(digestData.isEveningDigest());
            switchSpotlightEmails.setChecked(digestData.isSpotlightEmails());
        } else {
            // Null digest data greys all four digest labels and disables the three digest
            // switches.
            materialInterfaceColor = UtilsForViews.getColorIntFromTheme(context, R.attr.disabledColor);
            switchSpotlightDailyEvening.setEnabled(false);
            switchSpotlightDailyMorning.setEnabled(false);
            switchSpotlightEmails.setEnabled(false);
        }
        tvSpotlightEmails.setTextColor(materialInterfaceColor);
        tvSpotlightDaily.setTextColor(materialInterfaceColor);
        tvDigestMorning.setTextColor(materialInterfaceColor);
        tvDigestEvening.setTextColor(materialInterfaceColor);
    }

    /**
     * This method handles the display of notification settings specifically in the onResume method.
     */
    private void handleNotificationSettingsDisplayOnResume() {
        NotificationSettings notificationSettings = viewModel.getNotificationSettings();
        // Null until a settings response has been stored in the view model.
        if (notificationSettings != null) {
            handleNotificationSettingsDisplay(notificationSettings);
        }
    }

    /**
     * This method queue's up the information necessary to trigger a persist notification settings
     * request.
     */
    private void queueNotificationSettingsPersistence() {
        // The view model reads the adapter items and switch states at call time, so each toggle
        // queues the complete current state.
        viewModel.queueNotificationSettingsPersistence(adapter, notiSwitchPojo);
    }
}
