/*
 * Builds and shows the app's themed alert dialogs: startup permission prompts, notification and
 * location prompts, premium and student prompts, a birthday date picker, a licenses notice and
 * timed action-confirmation popups. The titled createDialog overloads build a message-only dialog
 * through a simpler overload and then set its title. The permission flow goes from the startup
 * dialog to the notification prompt or the system request, then on to the location request, and
 * stored first-show flags decide which steps remain. Every public showActionConfirmationDialog
 * overload funnels into one private eleven-argument method that marks feed data for reload, builds
 * the custom view, adds optional buttons and schedules an automatic dismissal.
 */
package net.selrara.spotlight.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.SwitchPreference;

import com.google.android.material.button.MaterialButton;

import java.util.Date;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.OnOneClickListener;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.model.DialogActionEnum;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.billing.view.PremiumOptionsActivity;
import net.selrara.spotlight.feed.model.FollowableType;
import net.selrara.spotlight.feed.view.NewsFeedFragment;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.SubscriptionData;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.notifications.NotificationsManager;
import net.selrara.spotlight.topic.model.PseudoChannel;

/**
 * Stateless holder of static helpers; each dialog is built from the given Context or activity and
 * themed with the same dialog style.
 */
public class DialogUtils {
    /************************************************* External *************************************************/


    public static void showStartupInfoDialogForPermissions(NewsFeedFragment fragment, ActivityResultLauncher<String> notificationPermissionRequestLauncher, ActivityResultLauncher<String> locationPermissionRequestLauncher) {
        // The flag is read once, before the dialog appears, so the Proceed handler acts on the
        // value as it was when the dialog was built, not when the button is tapped.
        boolean showNotificationsDialog = SharedPrefsUtils.getFirstShowNotiDialogFromSharedPrefs();
        // These arguments resolve to the private createDialog overload, so the dialog cannot be
        // dismissed by back press or an outside tap; the user must pick Proceed or Skip.
        createDialog(fragment.requireContext(), R.string.enhance_your_spotlight_experience, R.string.enhance_your_spotlight_experience_desc,
                R.string.proceed, (dialog, which) -> {
                    if (showNotificationsDialog) {
                        // The POST_NOTIFICATIONS runtime permission only exists from API 33
                        // (TIRAMISU), so newer devices get the system request directly and older
                        // ones get the in-app notifications dialog instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            notificationPermissionRequestLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                        } else {
                            showNotificationsDialog(fragment, locationPermissionRequestLauncher);
                        }
                    } else {
                        // Reached only when the notifications step is already done; the location
                        // step then runs if its own first-show flag is still set, otherwise the
                        // first-show sequence is closed at once.
                        boolean showLocationDialog = SharedPrefsUtils.getFirstShowLocationDialogFromSharedPrefs();
                        if (showLocationDialog) {
                            handleLocationRequestDialog(fragment, locationPermissionRequestLauncher);
                        } else {
                            PermissionsUtils.completeFirstShowDialogs(dialog);
                        }
                    }
                }, R.string.skip, (dialog, which) ->
                        PermissionsUtils.completeFirstShowDialogs(dialog)).show();
    }

    /**
     * Non-cancelable two-button prompt; both buttons hand off to PermissionsUtils, differing only
     * in the first flag (true for Allow, false for Don't allow).
     */
    public static void showNotificationsDialog(NewsFeedFragment fragment, ActivityResultLauncher<String> notificationPermissionRequestLauncher) {
        createDialog(fragment.requireContext(), R.string.send_notifications_title,
                R.string.send_notifications_msg,
                R.string.allow,
                (dialog, which) -> PermissionsUtils.handleNotificationPermissionAction(true, false, fragment, dialog, notificationPermissionRequestLauncher),
                R.string.dont_allow,
                (dialog, which) -> PermissionsUtils.handleNotificationPermissionAction(false, false, fragment, dialog, notificationPermissionRequestLauncher))
                .show();
    }

    /**
     * Same dialog as showAllowNotificationsDialog with different texts; the Cancel button flips
     * the switch back.
     */
    public static void showDisallowNotificationsDialog(BaseActivity activity, SwitchCompat switchCompat) {
        showHandleAllowingOfNotificationsDialog(activity, switchCompat, R.string.disallow_notifications_title, R.string.disallow_notifications_msg);
    }

    public static void showAllowNotificationsDialog(BaseActivity activity, SwitchCompat switchCompat) {
        showHandleAllowingOfNotificationsDialog(activity, switchCompat, R.string.allow_notifications_title, R.string.allow_notifications_msg);
    }

    /**
     * Decides the location step: already granted goes straight to the fragment's granted handler;
     * otherwise the stored denied-dialog flag chooses between asking (with or without a rationale
     * first) and treating access as denied without asking.
     */
    public static void handleLocationRequestDialog(NewsFeedFragment fragment, ActivityResultLauncher<String> locationPermissionRequestLauncher) {
        // The first-show sequence is closed before any branch, so even the early granted path
        // leaves it completed.
        PermissionsUtils.completeFirstShowDialogs();
        if (ContextCompat.checkSelfPermission(fragment.requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fragment.handleLocationAccessGranted();
        } else {
            boolean showDeniedDialog = SharedPrefsUtils.getShowLocationDeniedDialog();
            if (showDeniedDialog) {
                // The platform reports true here after the user has denied the permission once
                // without choosing never to be asked again, which is when an explanation dialog is
                // shown before the system prompt.
                boolean shouldShowRationale = fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (shouldShowRationale) {
                    showLocationRationaleDialog(fragment, locationPermissionRequestLauncher);
                } else {
                    FragActivityUtils.askForPermission(locationPermissionRequestLauncher, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            } else {
                fragment.handleLocationAccessDenial();
            }
        }
    }

    public static void showLocationRationaleDialog(NewsFeedFragment fragment, ActivityResultLauncher<String> locationPermissionRequestLauncher) {
        // Ensure that the next request will go straight to locationPermissionRequestLauncher.launch
        SharedPrefsUtils.writeShowLocationDeniedDialog(false);
        DialogInterface.OnClickListener onClickProceedListener =
                (dialog, which) -> locationPermissionRequestLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION);
        DialogInterface.OnClickListener onClickCancelListener = (dialogInterface, i) -> dialogInterface.dismiss();
        // Built with cancelable false, so only Proceed (which launches the system request) or
        // Don't proceed (which just dismisses) close it.
        AlertDialog dialog = createDialog(fragment.requireContext(), false, R.string.access_location_title,
                R.string.access_location_msg_for_general_location, R.string.proceed, onClickProceedListener, R.string.dont_proceed, onClickCancelListener);
        dialog.show();
    }

    /**
     * Convenience overloads that fill unused slots with nulls and FollowableType.DEFAULT; with no
     * cancel text and no onCancel, the popup has no buttons, is cancelable and closes itself after
     * three seconds.
     */
    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails, FollowableType followableType) {
        showActionConfirmationDialog(activity, action, actionDetails, followableType, null, null, null);
    }

    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails, Runnable onShowAction) {
        showActionConfirmationDialog(activity, action, actionDetails, FollowableType.DEFAULT, null, null, null, onShowAction);
    }

    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, FollowableType followableType, String actionDetails, Runnable onShowAction) {
        showActionConfirmationDialog(activity, action, actionDetails, followableType, null, null, null, onShowAction);
    }

    /**
     * onConfirm here runs only when the three-second timer fires while the dialog is still
     * showing; if the user closes it earlier, the dismiss listener removes the pending timer.
     */
    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, Runnable onConfirm, String actionDetails) {
        showActionConfirmationDialog(activity, action, actionDetails, FollowableType.DEFAULT, null, null, onConfirm, null);
    }

    public static void showActionConfirmationDialogForPremiumConfirmation(FragmentActivity activity, DialogActionEnum action, Runnable onConfirm, String actionDetails) {
        // Passes runOnConfirmOnDismissal as true, so the dismiss listener runs onConfirm whenever
        // the dialog closes, whether by timeout, back press or outside tap.
        showActionConfirmationDialog(activity, action, actionDetails, FollowableType.DEFAULT, null, null, onConfirm, null, true);
    }

    public static void showActionConfirmationDialogForSpotlightPremium(FragmentActivity activity, DialogActionEnum action, String premiumPublicationName, Integer complimentaryArticlesCount, Runnable onShowAction) {
        // A null or zero count selects the generic complimentary-articles text; any other count is
        // formatted in, e.g. 5 fills the enjoy_complimentary_articles string with 5.
        String complimentaryArticlesMsgPart = complimentaryArticlesCount == null || complimentaryArticlesCount == 0 ?
                activity.getString(R.string.enjoy_some_complimentary_articles) :
                activity.getString(R.string.enjoy_complimentary_articles, complimentaryArticlesCount);
        String premiumDetails = activity.getString(R.string.spotlight_premium_sub_action_details,
                complimentaryArticlesMsgPart, premiumPublicationName);
        // Goes straight to the full overload with the premium title as the main line, the built
        // premiumDetails text and the Learn more button shown, which also raises the auto-dismiss
        // delay to seven seconds.
        showActionConfirmationDialog(activity, action,
                activity.getString(R.string.is_a_premium_publication, premiumPublicationName), premiumDetails, FollowableType.DEFAULT, true, null, null, null, onShowAction, false);
    }

    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails) {
        showActionConfirmationDialog(activity, action, actionDetails, FollowableType.DEFAULT, null, null, null);
    }

    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, FollowableType followableType, String actionDetails) {
        showActionConfirmationDialog(activity, action, actionDetails, followableType, null, null, null);
    }

    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action) {
        showActionConfirmationDialog(activity, action, null, FollowableType.DEFAULT, null, null, null);
    }

    /**
     * Public entry for a popup with a cancel button: only when cancelButtonText is non-empty and
     * onCancel is non-null does the dialog get buttons and become non-cancelable.
     */
    public static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails, FollowableType followableType,
                                                    String cancelButtonText, Runnable onCancel, Runnable onConfirm) {
        showActionConfirmationDialog(activity, action, actionDetails, followableType, cancelButtonText, onCancel, onConfirm, null);
    }

    /**
     * The cancelable flag drives both back-press dismissal and dismissal by tapping outside, so
     * the two always match.
     */
    public static AlertDialog createDialog(Context context, boolean cancelable, String message, int positiveButtonResourceId, DialogInterface.OnClickListener onPositiveClicked, int negativeButtonResourceId, DialogInterface.OnClickListener onCancelButtonClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(message)
                .setPositiveButton(positiveButtonResourceId, onPositiveClicked)
                .setNegativeButton(negativeButtonResourceId, onCancelButtonClicked)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, int messageId, int positiveButtonResourceId, DialogInterface.OnClickListener onPositiveClicked, int negativeButtonResourceId, DialogInterface.OnClickListener onCancelButtonClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(messageId)
                .setPositiveButton(positiveButtonResourceId, onPositiveClicked)
                .setNegativeButton(negativeButtonResourceId, onCancelButtonClicked)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, int messageId, int positiveButtonResourceId, DialogInterface.OnClickListener onPositiveClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(messageId)
                .setPositiveButton(positiveButtonResourceId, onPositiveClicked)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * The list items get no click listener and cancelability is left at the builder default, so
     * the items serve only as display.
     */
    public static AlertDialog createDialog(Context context, int titleId, int itemsArrayRes, int positiveButtonResourceId, DialogInterface.OnClickListener onPositiveClicked) {
        return (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setItems(itemsArrayRes, null)
                .setTitle(titleId)
                .setPositiveButton(positiveButtonResourceId, onPositiveClicked)
                .create();
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, String message, int positiveButtonResourceId, DialogInterface.OnClickListener onPositiveClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(message)
                .setPositiveButton(positiveButtonResourceId, onPositiveClicked)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, int titleId, int messageId, int positiveButtonId, DialogInterface.OnClickListener onPositiveClicked) {
        // Builds on the message-only overload, which applies the cancelable flags, then adds the
        // title on the created dialog.
        AlertDialog dialog = createDialog(context, cancelable, messageId, positiveButtonId, onPositiveClicked);
        dialog.setTitle(titleId);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, String title, String message, int positiveButtonId, DialogInterface.OnClickListener onPositiveClicked) {
        AlertDialog dialog = createDialog(context, cancelable, message, positiveButtonId, onPositiveClicked);
        dialog.setTitle(title);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, int titleId, int messageId, int positiveButtonId, DialogInterface.OnClickListener onPositiveClicked, int negativeButtonId, DialogInterface.OnClickListener onCancelButtonClicked) {
        AlertDialog dialog = createDialog(context, cancelable, messageId, positiveButtonId, onPositiveClicked, negativeButtonId, onCancelButtonClicked);
        dialog.setTitle(titleId);
        return dialog;
    }

    public static AlertDialog createDialog(Context context, boolean cancelable, String title, String message, int positiveButtonId, DialogInterface.OnClickListener onPositiveClicked, int negativeButtonId, DialogInterface.OnClickListener onCancelButtonClicked) {
        AlertDialog dialog = createDialog(context, cancelable, message, positiveButtonId, onPositiveClicked, negativeButtonId, onCancelButtonClicked);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Same layout as the titled createDialog overloads, but back press and outside taps are always
     * disabled.
     */
    public static AlertDialog createNonCancellableDialog(Context context, int titleId, int messageId, int positiveButtonId, DialogInterface.OnClickListener onPositiveClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(messageId)
                .setTitle(titleId)
                .setPositiveButton(positiveButtonId, onPositiveClicked)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static AlertDialog createNonCancellableDialog(Context context, int titleId, int messageId, int positiveButtonId,
                                                         DialogInterface.OnClickListener onPositiveClicked, int negativeButtonId, DialogInterface.OnClickListener onCancelButtonClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(messageId)
                .setTitle(titleId)
                .setPositiveButton(positiveButtonId, onPositiveClicked)
                .setNegativeButton(negativeButtonId, onCancelButtonClicked)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static AlertDialog createNonCancellableDialog(Context context, String title, String message, int positiveButtonId,
                                                         DialogInterface.OnClickListener onPositiveClicked, int negativeButtonId, DialogInterface.OnClickListener onCancelButtonClicked) {
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle))
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveButtonId, onPositiveClicked)
                .setNegativeButton(negativeButtonId, onCancelButtonClicked)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // Just shows the premium info dialog, no authentication is there
    public static void showPremiumInfoDialog(Context context, String subscriptionCurrencyAndAmt) {
        // The view is inflated without a parent and the first info line is filled with the
        // caller-supplied price text before the dialog wraps it.
        View premiumInfoDialog = View.inflate(context, R.layout.premium_info_dialog, null);
        ((TextView) premiumInfoDialog.findViewById(R.id.tvFirstInfo)).setText(context.getString(R.string.premium_info_first_detail,
                subscriptionCurrencyAndAmt));
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.SpotlightDialogStyle)
                .setView(premiumInfoDialog)
                .setTitle(R.string.spotlight_news_premium_plus)
                .create();

        MaterialButton learnMoreInfoButton = premiumInfoDialog.findViewById(R.id.learn_more_btn);
        // The dialog is dismissed before PremiumOptionsActivity starts; the cast requires the
        // given context to be a MainActivity, otherwise it throws ClassCastException when tapped.
        learnMoreInfoButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dialog.dismiss();
                MainActivity activity = (MainActivity) context;
                Intent viewPlansIntent = new Intent(activity, PremiumOptionsActivity.class);
                activity.startActivity(viewPlansIntent);
            }
        });

        dialog.show();
    }

    /**
     * Custom-view dialog with two buttons and no builder buttons; it stays cancelable by the
     * builder default.
     */
    public static void showAreYouAStudentDialog(Context context, Runnable updateDataAsStudent) {
        View addRecommendedChannelsView = View.inflate(context, R.layout.are_you_a_student_dialog_view, null);
        MaterialButton notStudentButton = addRecommendedChannelsView.findViewById(R.id.notStudentBtn);
        MaterialButton isStudentButton = addRecommendedChannelsView.findViewById(R.id.isStudentBtn);

        AlertDialog areYouAStudentDialog = new AlertDialog.Builder(context, R.style.SpotlightDialogStyle)
                .setView(addRecommendedChannelsView)
                .create();

        notStudentButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                areYouAStudentDialog.dismiss();
            }
        });

        isStudentButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The caller's update runs before the dialog is dismissed, so it executes even if
                // dismissal later throws.
                updateDataAsStudent.run();
                areYouAStudentDialog.dismiss();
            }
        });

        areYouAStudentDialog.show();
    }

    public static AlertDialog showBirthdayDatePickerDialog(Context context, String title, int positiveButtonId, int negativeButtonId, TextView etBirthday) {
        // Returns the dialog unshown; the caller decides when to show it.
        @SuppressLint("InflateParams") final View view = View.inflate(context, R.layout.date_dialog, null);
        DatePicker datePicker = view.findViewById(R.id.calendar_view);
        // Disabling both save flags keeps the picker from restoring a saved selection, so each new
        // dialog starts from the picker's own default date.
        datePicker.setSaveFromParentEnabled(false);
        datePicker.setSaveEnabled(false);
        long currTime = new Date().getTime();
        // Caps the selectable date at the current moment, so future birthdays cannot be picked.
        datePicker.setMaxDate(currTime);
        // DatePicker months are zero-based, so one is added; picking 5 March 2001 gives month 2
        // and the text "3 - 5 - 2001" (the int sum happens before the string join). The negative
        // button requires etBirthday to be an AutoCompleteTextView, or the cast throws.
        return new AlertDialog.Builder(context, R.style.SpotlightDialogStyle)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(positiveButtonId, (dialog, which) -> etBirthday.setText(datePicker.getMonth() + 1 + " - " + datePicker.getDayOfMonth() + " - " + datePicker.getYear()))
                .setNegativeButton(negativeButtonId, (dialog, which) -> ((AutoCompleteTextView) etBirthday).getText().clear())
                .create();
    }

    /**
     * Returns a no-op listener; AlertDialog buttons close their dialog on their own, so nothing
     * more is needed to dismiss.
     */
    public static DialogInterface.OnClickListener bareDismissListener() {
        return (dialogInterface, i) -> {
        };
    }

    public static void showLicensesDialog(Context context) {
        AlertDialog licensesDialog = new AlertDialog.Builder(context, R.style.SpotlightDialogStyle)
                .setTitle(R.string.licenses)
                .setMessage(R.string.licenses_body)
                .setNegativeButton(R.string.ok, bareDismissListener())
                .create();

        // The button color is set in the show listener because getButton only returns the button
        // once the dialog has been created and shown.
        licensesDialog.setOnShowListener(dialogInterface -> {
            int negativeButtonColor = ContextCompat.getColor(context, R.color.colorPrimary);
            licensesDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeButtonColor);
        });
        // Back press closes the licenses dialog but an outside tap does not.
        licensesDialog.setCancelable(true);
        licensesDialog.setCanceledOnTouchOutside(false);
        licensesDialog.show();
    }

    public static void handleNonPremiumUserPremiumPublisherFollow(FragmentActivity activity, PseudoChannel pseudoChannel, Runnable onShowAction) {
        // The premium prompt is chosen when the channel is not allowed, or when it is premium and
        // the current user is not a premium user; otherwise a plain SUBSCRIBED confirmation is
        // shown.
        boolean shouldShowSpotlightPremiumActionDialog =
                !pseudoChannel.isAllowed() || (pseudoChannel.isPremium() && !UserRepository.getInstance().isPremiumUser());
        if (shouldShowSpotlightPremiumActionDialog) {
            // Guards both a missing channel and a missing subscription; either yields a null
            // count, which showActionConfirmationDialogForSpotlightPremium turns into the generic
            // complimentary-articles text.
            SubscriptionData subscription = pseudoChannel.getChannel() == null || pseudoChannel.getChannel().getSubscription() == null ?
                    null : pseudoChannel.getChannel().getSubscription();
            Integer complimentaryArticlesCount = subscription == null ? null : subscription.getMeterLimit();
            DialogUtils.showActionConfirmationDialogForSpotlightPremium(
                    activity, DialogActionEnum.SUBSCRIBED, pseudoChannel.getTitle(), complimentaryArticlesCount, onShowAction);
        } else showActionConfirmationDialog(activity, DialogActionEnum.SUBSCRIBED, pseudoChannel.getTitle(), onShowAction);
    }

    /**
     * Shows nothing when location is already on; otherwise a non-cancelable prompt asks the user
     * to enable it.
     */
    public static void handleLocationEnabledForWeatherDialogShow(MainActivity activity, SwitchPreference fetchLocationWeatherSwitch) {
        if (!GpsUtils.isLocationOn(activity)) {
            createDialog(activity,
            R.string.weather_access_title, R.string.weather_access_msg, R.string.enable, (dialog, which) -> {
                dialog.dismiss();
                // Location state is checked again because it may have changed while the dialog was
                // open; the GPS request reports back through the activity's setGpsEnabled.
                if (!GpsUtils.isLocationOn(activity)) new GpsUtils(activity).turnGpsOn(activity::setGpsEnabled);
            }, R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                // Cancel unchecks the weather preference so it does not stay on without location
                // access.
                fetchLocationWeatherSwitch.setChecked(false);
            }).show();
        }
    }

    /***************************************** Private use in this class ********************************************/

    private static AlertDialog createDialog(Context context, int titleId, int messageId, int positiveButtonResourceId,
                                            DialogInterface.OnClickListener onPositiveClicked, int negativeButtonResourceId, DialogInterface.OnClickListener onCancelButtonClicked) {
        // Same shape as the public titled overload but without the cancelable argument; calls that
        // omit the flag land here and always get a dialog that cannot be cancelled.
        AlertDialog dialog = (new AlertDialog.Builder(context, R.style.SpotlightDialogStyle)).setMessage(messageId).setTitle(titleId)
                .setPositiveButton(positiveButtonResourceId, onPositiveClicked)
                .setNegativeButton(negativeButtonResourceId, onCancelButtonClicked).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static void showHandleAllowingOfNotificationsDialog(BaseActivity activity, SwitchCompat switchCompat,
                                                                int notificationDialogTitleResourceId, int notificationDialogMessageResourceId) {
        // Continue opens the notification settings screen; the switch state is left for that
        // screen to settle.
        AlertDialog disallowNotificationsDialog = createDialog(activity,
                notificationDialogTitleResourceId, notificationDialogMessageResourceId, R.string.continue_opt, (dialog, which) -> {
                    dialog.dismiss();
                    NotificationsManager.handleGoToNotificationsScreen(activity);
                }, R.string.cancel, (dialog, which) -> {
                    // Revert the switch on our side
                    switchCompat.setChecked(!switchCompat.isChecked());
                    dialog.dismiss();
                });
        disallowNotificationsDialog.show();
    }

    /**
     * Both buttons dismiss and then run onSwitchComplete; only Continue also opens the
     * notification settings screen first.
     */
    private static void showDisallowingOfNotificationsDialog(BaseActivity activity, Runnable onSwitchComplete) {
        AlertDialog disallowNotificationsDialog = createDialog(activity,
                R.string.disallow_notifications_title, R.string.disallow_notifications_choice_msg, R.string.continue_opt, (dialog, which) -> {
                    dialog.dismiss();
                    NotificationsManager.handleGoToNotificationsScreen(activity);
                    onSwitchComplete.run();
                }, R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    onSwitchComplete.run();
                });
        disallowNotificationsDialog.show();
    }

    /**
     * Continue hands off to GpsUtils to disable location; the cast requires the activity to be a
     * MainActivity, otherwise it throws ClassCastException.
     */
    private static void showDisallowingOfLocationDialog(BaseActivity activity) {
        AlertDialog disallowNotificationsDialog = createDialog(activity,
                R.string.no_access_location_title, R.string.disallow_location_access_choice_msg, R.string.continue_opt, (dialog, which) -> {
                    dialog.dismiss();
                    GpsUtils.handleDisableLocation((MainActivity) activity);
                }, R.string.cancel, (dialog, which) -> dialog.dismiss());
        disallowNotificationsDialog.show();
    }

    private static AlertDialog getActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails,
                                                           String premiumDetails, FollowableType followableType, boolean showLearnMoreButton) {
        // Inflated without a parent because the dialog supplies its own container through setView.
        @SuppressLint("InflateParams") final View view = View.inflate(activity, R.layout.action_confirmation_dialog_view, null);

        ImageView icon = view.findViewById(R.id.ivIcon);
        icon.setImageResource(action.getIconResource());

        TextView actionTextView = view.findViewById(R.id.tvAction);
        TextView actionDetailTextView = view.findViewById(R.id.tvDetails);
        TextView premiumDetailsTV = view.findViewById(R.id.tvPremiumDetails);
        MaterialButton learnMoreBtn = view.findViewById(R.id.learn_more_btn);

        // Three cases: with both texts, the action is the headline and the details line is styled
        // by followableType; with only details, the two lines swap so the details lead; with no
        // details, only the action shows and the details view stays invisible but keeps its space.
        if (!TextUtils.isEmpty(actionDetails) && !TextUtils.isEmpty(action.toString())) {
            actionTextView.setText(action.toString());
            // TOPIC and writer types get their dedicated styled titles; DEFAULT and any other
            // value show the raw text.
            switch (followableType) {
                case TOPIC:
                    UtilsForViews.showSpotlightInterestTitle(actionDetailTextView.getContext(), actionDetailTextView, actionDetails);
                    break;
                case WRITER:
                case WRITERS_PUBLISHER:
                    UtilsForViews.showWriterTitle(actionDetailTextView.getContext(), actionDetailTextView, actionDetails);
                    break;
                case DEFAULT:
                default:
                    actionDetailTextView.setText(actionDetails);
                    break;
            }
        } else if (!TextUtils.isEmpty(actionDetails)) { // action text is empty
            actionTextView.setText(actionDetails);
            actionDetailTextView.setText(action.toString());
        } else {
            actionTextView.setText(action.toString());
            UtilsForViews.handleViewDisplays(View.INVISIBLE, actionDetailTextView);
        }

        premiumDetailsTV.setText(premiumDetails);
        // A null or empty premiumDetails hides the line completely with GONE, unlike the details
        // line above, which keeps its space.
        UtilsForViews.handleViewDisplays(TextUtils.isEmpty(premiumDetails) ? View.GONE : View.VISIBLE, premiumDetailsTV);
        UtilsForViews.handleViewDisplays(showLearnMoreButton ? View.VISIBLE : View.GONE, learnMoreBtn);

        // The dialog is created before the Learn more listener is set so that the listener can
        // refer to it and dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.SpotlightDialogStyle)
                .setView(view)
                .create();

        learnMoreBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dialog.dismiss();
                Intent viewPlansIntent = new Intent(activity, PremiumOptionsActivity.class);
                activity.startActivity(viewPlansIntent);
            }
        });
        return dialog;
    }

    /**
     * The isShowing check makes a late timer do nothing once the dialog has closed; on a finishing
     * activity, onConfirm still runs but dismissal is skipped.
     */
    private static void handleTimedAlertDialogDismissal(AlertDialog dialog, Runnable onConfirm, FragmentActivity activity) {
        if (dialog.isShowing()) {
            if (onConfirm != null) onConfirm.run();
            if (!activity.isFinishing()) dialog.dismiss();
        }
    }

    /**
     * Private overloads that add the defaults step by step: first runOnConfirmOnDismissal false,
     * then no premium text and no Learn more button.
     */
    private static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails, FollowableType followableType,
                                                     String cancelButtonText, Runnable onCancel, Runnable onConfirm, Runnable onShowAction) {
        showActionConfirmationDialog(activity, action, actionDetails, followableType, cancelButtonText, onCancel, onConfirm, onShowAction, false);
    }

    private static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails, FollowableType followableType,
                                                     String cancelButtonText, Runnable onCancel, Runnable onConfirm, Runnable onShowAction, boolean runOnConfirmOnDismissal) {
        showActionConfirmationDialog(activity, action, actionDetails, null, followableType, false, cancelButtonText, onCancel, onConfirm, onShowAction, runOnConfirmOnDismissal);
    }

    private static void showActionConfirmationDialog(FragmentActivity activity, DialogActionEnum action, String actionDetails,
                                                     String premiumDetails, FollowableType followableType, boolean showPremiumButton,
                                                     String cancelButtonText, Runnable onCancel, Runnable onConfirm, Runnable onShowAction, boolean runOnConfirmOnDismissal) {
        // Any follow, unfollow, subscribe, unsubscribe or interest update marks the shared feed
        // data so the feed is reloaded.
        if (action.equals(DialogActionEnum.NOW_FOLLOWING) || action.equals(DialogActionEnum.UNFOLLOWED) ||
                action.equals(DialogActionEnum.UPDATED_INTEREST) || action.equals(DialogActionEnum.UNSUBSCRIBED) ||
                action.equals(DialogActionEnum.SUBSCRIBED)) {
            // Mark the stored feed data for reload
            GlobalData.getInstance().setReloadRequired(true);
        }
        String actionButtonTitle = action.getButtonActionTitle();
        AlertDialog dialog = getActionConfirmationDialog(activity, action, actionDetails, premiumDetails, followableType, showPremiumButton);
        // The negative and positive buttons are added before show so they are part of the dialog
        // when its content is first laid out.
        if (!TextUtils.isEmpty(cancelButtonText) && onCancel != null) {
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, (dialogInterface, i) -> onCancel.run());
            // Only add the action when the action text is non-empty
            if (!TextUtils.isEmpty(actionButtonTitle)) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, actionButtonTitle, (dialogInterface, i) -> {
                    if (onConfirm != null) onConfirm.run();
                });
            }
        } else dialog.setCancelable(true);
        // onShowAction runs once the dialog is displayed, not when it is built.
        if (onShowAction != null) dialog.setOnShowListener(dialogInterface -> onShowAction.run());

        dialog.show();
        // The window is sized after show(): its width comes from a dimension resource and its
        // height wraps the content.
        Window window = dialog.getWindow();
        if (window != null) {
            int confirmationDialogWidth = (int) (activity.getResources().getDimension(R.dimen.action_confirmation_dialog_size));
            window.setLayout(confirmationDialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // The no-argument Handler posts to the calling thread's Looper, so this method is meant to
        // run on the UI thread.
        Handler handler = new Handler();
        Runnable runnable = () -> handleTimedAlertDialogDismissal(dialog, onConfirm, activity);
        // In the default mode, a manual dismissal removes the pending timer so onConfirm never
        // runs after the user closes the dialog; in the dismissal mode, onConfirm is tied to the
        // dismiss listener instead.
        if (runOnConfirmOnDismissal) {
            dialog.setOnDismissListener(dialogInterface -> {
                if (onConfirm != null) onConfirm.run();
            });
        } else {
            dialog.setOnDismissListener(dialogInterface -> handler.removeCallbacks(runnable));
        }
        // 7 seconds for dialogs with a "Learn more" button
        int timeout = showPremiumButton ? 7000 : 3000;
        // Auto-dismiss the dialog after the timeout
        handler.postDelayed(runnable, timeout);

        // Show the time progress line only when there is a cancel action
        ProgressBar pbTimeProgress = dialog.findViewById(R.id.progressLine);
        // The dialog is looked up only after show(), once its content view exists; the progress
        // line is shown only when an onCancel callback was given, otherwise it is GONE.
        if (pbTimeProgress != null) {
            int visibility;
            if (onCancel != null)
                visibility = View.VISIBLE;
            else
                visibility = View.GONE;
            UtilsForViews.handleViewDisplays(visibility, pbTimeProgress);
        }
    }
}
