package net.selrara.spotlight.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.SpotlightResourceType;
import net.selrara.spotlight.base.data.GlobalData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.SpotlightAndroidException;
import net.selrara.spotlight.base.view.AppFragInterface;
import net.selrara.spotlight.base.view.BaseActivity;
import net.selrara.spotlight.base.view.BaseFragment;
import net.selrara.spotlight.explore.model.SearchExpression;
import net.selrara.spotlight.explore.model.SearchHistoryCollection;
import net.selrara.spotlight.login.data.UserRepository;
import net.selrara.spotlight.login.model.AuthType;
import net.selrara.spotlight.main_screen.view.MainActivity;
import net.selrara.spotlight.main_screen.viewmodel.MainViewModel;
import net.selrara.spotlight.network.RestClient;
import net.selrara.spotlight.notifications.model.NotificationPatchSettings;
import net.selrara.spotlight.notifications.model.SpotlightDigestPatchSettings;

import okhttp3.ResponseBody;

/**
 * Utilities for {@link Fragment} transactions and {@link Activity} launches via the {@link FragmentManager}.
 */
public class FragActivityUtils {

    /**
     * Intent extra keys for the reveal centre in pixels. The launched activity reads them back
     * under these names.
     */
    public static final String REVEAL_X = "fabX";
    public static final String REVEAL_Y = "fabY";
    /**
     * A resource id of 0 in setCustomAnimations means no animation for that slot.
     */
    public static final int NO_ANIMATION = 0;

    /**
     * Show a dialog and update to the {@link GlobalData} class as necessary.
     *
     * @param activity    a {@link FragmentActivity} on which to show the {@link DialogFragment}
     * @param dialog      the {@link DialogFragment} to be displayed
     * @param dialogTitle the {@link DialogFragment} tag
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialog,
                                          String dialogTitle) {
        // show() commits asynchronously, so the dialog is not yet added when GlobalData records
        // it.
        dialog.show(activity.getSupportFragmentManager(), dialogTitle);
        // GlobalData is updated only if the dialog is a BaseFragment.
        setGlobalBaseFragment(dialog);
    }

    /**
     * Remove a {@link Fragment} from the current {@link FragmentActivity}
     *
     * @param activity the current {@link FragmentActivity}, e.g. MainActivity
     * @param fragTag  the {@link Fragment} tag
     */
    public static void removeFragmentByTag(FragmentActivity activity, String fragTag) {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Removing a tag that isn't present is a no-op.
            Fragment fragment = fm.findFragmentByTag(fragTag);
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                // Routed through commitTransaction so a destroyed manager or finishing activity
                // skips the commit rather than throwing.
                commitTransaction(activity, fm, ft);
            }
        }
    }

    /**
     * Swap {@link Fragment}s from an {@link FragmentActivity}.
     *
     * @param activity       the {@link FragmentActivity} in which {@link Fragment}s are swapped
     * @param fragInt        the {@link AppFragInterface} providing the {@link Fragment} and its tag
     * @param addToBackStack flag denoting whether to add transaction to Android Back Stack under the tag
     * @param enterAnim      enter animation resource
     * @param exitAnim       pop-exit animation resource
     */
    public static void swapFragments(FragmentActivity activity,
                                     AppFragInterface fragInt,
                                     boolean addToBackStack,
                                     @AnimatorRes @AnimRes int enterAnim,
                                     @AnimatorRes @AnimRes int exitAnim) {
        if (activity != null) {
            // The MainActivity FAB is hidden before every swap, and the swap itself never shows it
            // again.
            hideMainFab(activity);
            FragmentManager fm = activity.getSupportFragmentManager();
            swapFragments(fm, fragInt.getFragment(), fragInt.getFragTag(), addToBackStack, enterAnim, exitAnim);
        }
    }

    /**
     * Swap {@link Fragment}s from an {@link FragmentActivity}, specifying some {@link Bundle} to include.
     *
     * @param activity       the {@link FragmentActivity} in which {@link Fragment}s are swapped
     * @param bundle         transitional {@link Bundle}
     * @param fragInt        the {@link AppFragInterface} providing the {@link Fragment} and its tag
     * @param addToBackStack flag denoting whether to add transaction to Android Back Stack under the tag
     * @param enterAnim      enter animation resource
     * @param exitAnim       pop-exit animation resource
     */
    public static void swapFragments(FragmentActivity activity,
                                     Bundle bundle,
                                     AppFragInterface fragInt,
                                     boolean addToBackStack,
                                     @AnimatorRes @AnimRes int enterAnim,
                                     @AnimatorRes @AnimRes int exitAnim) {
        if (activity != null) {
            hideMainFab(activity);
            FragmentManager fm = activity.getSupportFragmentManager();
            // Arguments go onto the fragment before the transaction runs. getFragment() must
            // return the same instance both times, or the bundle is lost.
            fragInt.getFragment().setArguments(bundle);
            swapFragments(fm, fragInt.getFragment(), fragInt.getFragTag(), addToBackStack, enterAnim, exitAnim);
        }
    }

    /**
     * Swap child-Fragment to another in the {@link androidx.fragment.app.FragmentContainerView} of the parent-Fragment
     * instead of a swap between the Fragments directly in the Activity {@link androidx.fragment.app.FragmentContainerView}
     *
     * @param currentFragInt  the current/parent {@link AppFragInterface}
     * @param targetFragInt   the target/child {@link AppFragInterface}
     * @param addToBackStack  flag denoting whether to add transaction to Android Back Stack under the tag
     * @param animateEntrance animate {@link Fragment} enter-transition
     * @param animateExit     animate {@link Fragment} pop-exit-transition
     */
    public static void swapFragments(AppFragInterface currentFragInt,
                                     AppFragInterface targetFragInt,
                                     boolean addToBackStack,
                                     @AnimatorRes @AnimRes int animateEntrance,
                                     @AnimatorRes @AnimRes int animateExit) {
        Fragment parentFragment = currentFragInt.getFragment();
        // requireActivity throws if the parent fragment is not attached.
        FragmentActivity parentActivity = parentFragment.requireActivity();
        hideMainFab(parentActivity);
        // Uses the parent's child manager, so R.id.container is resolved inside the parent
        // fragment's view, not the activity's.
        FragmentManager fm = parentFragment.getChildFragmentManager();
        swapFragments(fm, targetFragInt.getFragment(), targetFragInt.getFragTag(),
                addToBackStack, animateEntrance, animateExit);
    }

    /**
     * Trigger the back action on the given {@link FragmentActivity}, if any.
     *
     * @param activity the {@link FragmentActivity} to go back from
     */
    public static void handleBackAction(FragmentActivity activity) {
        if (activity != null) {
            // A null activity is ignored.
            activity.onBackPressed();
        }
    }

    /**
     * Launch a given {@link Intent/Activity}, and depending on the flag,
     * close/finish() the existing {@link FragmentActivity}.
     *
     * @param currentActivity   to finish() if true
     * @param intent            the given {@link Intent}
     * @param finishCurrent     flag on whether to close/finish the activity
     * @param exceptionCallback run if the activity cannot be found
     */
    public static void startActivity(FragmentActivity currentActivity,
                                     Intent intent,
                                     boolean finishCurrent,
                                     Runnable exceptionCallback) {
        beginActivity(currentActivity, intent, finishCurrent, exceptionCallback);
    }

    /**
     * Launch a given {@link Intent/Activity} via {@link #startActivity(FragmentActivity, Intent, boolean, Runnable)},
     * keeping the source activity open.
     *
     * @param currentActivity   the launching activity
     * @param intent            the given {@link Intent}
     * @param exceptionCallback run if the activity cannot be found
     */
    public static void startActivity(FragmentActivity currentActivity,
                                     Intent intent,
                                     Runnable exceptionCallback) {
        startActivity(currentActivity, intent, false, exceptionCallback);
    }

    /**
     * Launch a given {@link Intent/Activity} via {@link FragActivityUtils#startActivity(FragmentActivity, Intent, boolean, Runnable)},
     * and ensures the source activity closes.
     *
     * @param currentActivity to finish()
     * @param intent          the given {@link Intent/Activity}
     */
    public static void startMainActivity(FragmentActivity currentActivity,
                                         Intent intent,
                                         AuthType authType,
                                         boolean clearStack) {
        if (currentActivity != null) {
            // No animation on the launch here. beginActivity still passes a fade bundle.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (clearStack) {
                // CLEAR_TASK only takes effect together with NEW_TASK. With both, the new activity
                // starts a fresh task and all existing activities are removed.
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            if (authType != null) {
                intent.putExtra("signedInType", authType);
            }

            // The stored API user token is copied into the user-token slot before launching, so
            // MainActivity reads it from there.
            String apiUserToken = SharedPrefsUtils.getApiUserTokenFromSharedPrefs();
            SharedPrefsUtils.writeUserTokenToSharedPrefs(apiUserToken);
            // Only native sign-in clears the guest token. Other auth types and null keep it.
            if (authType != null && authType.equals(AuthType.NATIVE)) {
                SharedPrefsUtils.writeGuestTokenToSharedPrefs(null);
            }

            // Always finishes the current activity, but only after a successful launch.
            startActivity(currentActivity, intent, true, null);
        }
    }

    /**
     * Launch a given {@link Intent/Activity} via {@link FragActivityUtils#startMainActivity(FragmentActivity, Intent, AuthType, boolean)},
     * and ensures the source activity closes.
     *
     * @param currentActivity to finish()
     * @param intent          the given {@link Intent/Activity}
     */
    public static void startMainActivity(FragmentActivity currentActivity,
                                         Intent intent,
                                         AuthType authType) {
        startMainActivity(currentActivity, intent, authType, true);
    }

    /**
     * Open a different {@link android.app.Activity} from one {@link FragmentActivity} -> another.
     *
     * @param currentActivity on which {@link Activity#finish()} is triggered
     * @param intent          {@link Intent} for the {@link android.app.Activity} to launch
     */
    public static void startMainActivity(FragmentActivity currentActivity, Intent intent) {
        startMainActivity(currentActivity, intent, null, false);
    }

    /**
     * Wrapper around {@link ActivityResultLauncher#launch(Object)}
     *
     * @param addArticleForResult the callback receiving {@link ActivityResult}
     * @param addArticleIntent    the {@link Intent} to launch
     * @param parentActivity      the {@link Activity} on which animation occurs from FAB
     * @param fabButton           the {@link FloatingActionButton} that when pressed, triggers the
     *                            {@link Intent} to launch, from which reveal animation commences
     */
    public static void startFabPressedActivityForResult(ActivityResultLauncher<Intent> addArticleForResult,
                                                        Intent addArticleIntent,
                                                        Activity parentActivity,
                                                        View fabButton) {
        // The shared-element name "transition" must match the one set on the target view in the
        // launched activity.
        ActivityOptionsCompat fabTransitionOptions = ActivityOptionsCompat
                .makeSceneTransitionAnimation(parentActivity, fabButton, "transition");
        // Centre of the button in its parent's coordinates, with integer halving. For example,
        // x=100.0 and width=57 give 100 + 28 = 128.
        int fabX = (int) (fabButton.getX() + (fabButton.getWidth() / 2));
        int fabY = (int) (fabButton.getY() + (fabButton.getHeight() / 2));
        addArticleIntent.putExtra(REVEAL_X, fabX);
        addArticleIntent.putExtra(REVEAL_Y, fabY);
        // The launcher must already be registered, which in practice means before the lifecycle
        // reaches STARTED.
        addArticleForResult.launch(addArticleIntent, fabTransitionOptions);
    }

    /**
     * Wrapper around {@link ActivityResultLauncher#launch(Object)}
     *
     * @param addPublisherForResult the callback receiving {@link ActivityResult}
     * @param addPublisherIntent    the {@link Intent} to launch
     * @param parentActivity        the {@link Activity} on which animation occurs
     * @param changePolicyButton    the {@link View} that when pressed, triggers the
     *                              {@link Intent} to launch, from which animation commences
     */
    public static void startPressedActivityForResult(ActivityResultLauncher<Intent> addPublisherForResult,
                                                     Intent addPublisherIntent,
                                                     Activity parentActivity,
                                                     View changePolicyButton) {
        // Uses the same shared-element name "transition" as the FAB launch.
        ActivityOptionsCompat fabTransitionOptions = ActivityOptionsCompat
                .makeSceneTransitionAnimation(parentActivity, changePolicyButton, "transition");
        // The button sits in a toolbar row, so its horizontal centre is taken in window
        // coordinates rather than from getX, which is relative to that row.
        int[] location = new int[2];
        changePolicyButton.getLocationInWindow(location);
        int buttonX = location[0] + (changePolicyButton.getWidth() / 2);
        int buttonY = (int) (changePolicyButton.getY() + (changePolicyButton.getHeight() / 2));
        addPublisherIntent.putExtra(REVEAL_X, buttonX);
        addPublisherIntent.putExtra(REVEAL_Y, buttonY);
        addPublisherForResult.launch(addPublisherIntent, fabTransitionOptions);
    }

    /**
     * Clear the {@link FragmentActivity} Back Stack.
     *
     * @param activity context
     */
    public static void clearBackStack(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Requires at least one back stack entry. getBackStackEntryAt(0) throws on an empty stack.
        int firstId = fm.getBackStackEntryAt(0).getId();
        // Popping the first entry inclusively removes it and everything above it, leaving the
        // stack empty.
        fm.popBackStack(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Runs the pop immediately, so callers see the cleared stack on return.
        fm.executePendingTransactions();
    }

    /**
     * Handle exceptional cases, then commit the {@link FragmentTransaction}.
     *
     * @param activity the {@link FragmentActivity} to execute the {@link FragmentTransaction}
     * @param fm       the {@link FragmentManager}
     * @param ft       the {@link FragmentTransaction}
     */
    public static void commitTransaction(FragmentActivity activity,
                                         FragmentManager fm,
                                         FragmentTransaction ft) {
        // Committing on a destroyed FragmentManager throws IllegalStateException, so the
        // transaction is dropped instead.
        if (fm != null && !fm.isDestroyed()) {
            // Skip committing while the activity is finishing
            if (activity == null || !activity.isFinishing()) {
                // commit() (not commitAllowingStateLoss) still throws if state has already been
                // saved. A null activity, such as a fragment not yet attached, does not block the
                // commit.
                ft.commit();
            }
        }
    }

    /**
     * Attempt to recover a {@link BaseFragment} tracked by {@link GlobalData}
     * in onSaveInstanceState(Bundle) of {@link FragmentActivity}.
     *
     * @param outState {@link Bundle} object to put a {@link BaseFragment} into
     */
    public static void attemptBaseFragmentRecovery(BaseActivity baseActivity, Bundle outState) {
        // Attempt recovery of a BaseFragment
        AppFragInterface fragInt = GlobalData.getInstance().getBaseFragment(baseActivity);
        if (fragInt != null) {
            Fragment baseFragment = fragInt.getFragment();
            // putFragment throws for a fragment not currently added to this manager, hence the
            // isAdded check.
            if (baseFragment != null && baseFragment.isAdded()) {
                String baseFragTag = fragInt.getFragTag();
                // The tag is saved under a fixed key so restoring code can find the fragment saved
                // under that tag.
                outState.putString("outStateFragTagKey", baseFragTag);
                try {
                    baseActivity.getSupportFragmentManager()
                            .putFragment(outState, baseFragTag, baseFragment);
                } catch (IllegalStateException ex) {
                    // A failure is logged and the bundle keeps the tag without the fragment.
                    LoggingUtils.logError(baseActivity.getClass().getSimpleName(), "BaseFragment from GlobalData err", ex,
                            " while attempting to recover a BaseFragment from GlobalData");
                }
            }
        }
    }

    /**
     * Launch a permission request through the given {@link ActivityResultLauncher}.
     *
     * @param requestDesiredPermission permission callback
     * @param desiredResourcePermission permission that when granted, will enable permission callback behavior
     */
    public static void askForPermission(ActivityResultLauncher<String> requestDesiredPermission,
                                        String desiredResourcePermission) {
        requestDesiredPermission.launch(desiredResourcePermission);
    }

    /**
     * Try to handle user notification settings.
     *
     * @param fragTag      unique tag identifying a {@link BaseFragment} from its child
     * @param baseActivity the top-level {@link BaseActivity}
     */
    public static void handleNotificationSettings(String fragTag, BaseActivity baseActivity) {
        if (baseActivity instanceof MainActivity) {
            MainViewModel mainViewModel = ((MainActivity) baseActivity).getViewModel();
            NotificationPatchSettings notificationPatchSettings =
                    GlobalData.getInstance().getNotificationPatchSettings();
            SpotlightDigestPatchSettings digestPatchSettings =
                    GlobalData.getInstance().getSpotlightDigestPatchSettings();
            // Each settings kind is handled independently. A missing one in GlobalData skips only
            // that branch.
            if (mainViewModel != null && notificationPatchSettings != null) {
                SpotlightActionUtils.handleUserNotificationSettings(notificationPatchSettings,
                        mainViewModel.getUserNotificationSettingsResult(), fragTag);
            }

            if (mainViewModel != null && digestPatchSettings != null) {
                SpotlightActionUtils.handleDigestSettings(digestPatchSettings,
                        mainViewModel.getDigestDataResult(), fragTag);
            }
        }
    }

    /**
     * Call to populate the Explore search history of every {@link SpotlightResourceType}.
     *
     * @param fragTag      unique tag identifying a {@link BaseFragment} from its child
     * @param baseActivity the top-level {@link BaseActivity}
     */
    public static void callForExploreSearchHistory(final String fragTag, final BaseActivity baseActivity) {
        if (baseActivity instanceof MainActivity) {
            MainViewModel mainViewModel = ((MainActivity) baseActivity).getViewModel();
            // Issues one network call per resource type, all sharing the same fragTag for error
            // logging.
            for (SpotlightResourceType resourceType : SpotlightResourceType.values()) {
                MutableLiveData<LiveDataEvent<Result<ResponseBody>>> liveDataEventMld;
                switch (resourceType) {
                    case ARTICLES:
                        liveDataEventMld = mainViewModel.getExploreArticleSearchHistory();
                        break;
                    case WRITERS:
                        liveDataEventMld = mainViewModel.getExploreWriterSearchHistory();
                        break;
                    case CHANNELS:
                        liveDataEventMld = mainViewModel.getExplorePublisherSearchHistory();
                        break;
                    // Every type not named above, including any added later, uses the topic search
                    // history.
                    default:
                        liveDataEventMld = mainViewModel.getExploreTopicSearchHistory();
                        break;
                }
                // The user id is read once per type and also appears in the error message.
                String userId = UserRepository.getInstance().getUserId();
                UtilsForData.doNetworkCall(liveDataEventMld,
                        RestClient.getInstance().getApiService().getExploreSearchHistory(userId, resourceType.toString(), 1, 10),
                        new SingleObserver<SearchHistoryCollection>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                /* Required by interface but not necessary for implementation */
                            }

                            @Override
                            public void onSuccess(@NonNull SearchHistoryCollection collection) {
                                // Replace the stored search history, keeping the returned order
                                GlobalData.getInstance()
                                        .getExploreSearchHistory(resourceType).clear();
                                // Inserting at i after a clear is equivalent to appending, so the
                                // stored list keeps the server's order.
                                int i = 0;
                                for (SearchExpression expression : collection.getData()) {
                                    GlobalData.getInstance()
                                            .getExploreSearchHistory(resourceType).add(i, expression);
                                    i += 1;
                                }
                                // Marked loaded only on success. An error leaves the previous list
                                // and loaded state as they were.
                                GlobalData.getInstance().setExploreSearchHistoryAsLoaded(resourceType);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Logged only; the user sees nothing and there is no retry.
                                String errorMsg = baseActivity.getString(R.string.error_adding_to_search_history)
                                        + "of " + resourceType + " for user with id: " + userId;
                                SpotlightAndroidException ex = new SpotlightAndroidException(errorMsg);
                                LoggingUtils.logError(fragTag, ex, " with cause from: " + e.getMessage());
                            }
                        }
                );
            }
        }
    }

    // HELPER METHODS ---------------------------------------------------------------------------

    /**
     * Begins the given {@link Intent/Activity} with a fade transition.
     *
     * @param currentActivity   to finish() if true
     * @param intent            the given {@link Intent/Activity}
     * @param finishCurrent     flag on whether to close/finish the activity
     * @param exceptionCallback run if the activity cannot be found
     */
    private static void beginActivity(FragmentActivity currentActivity,
                                      Intent intent,
                                      boolean finishCurrent,
                                      Runnable exceptionCallback) {
        // The fade options apply to every launch that goes through startActivity.
        ActivityOptionsCompat activityTransition = ActivityOptionsCompat.makeCustomAnimation(currentActivity,
                android.R.anim.fade_in, android.R.anim.fade_out);
        beginActivity(currentActivity, intent, finishCurrent, activityTransition.toBundle(), exceptionCallback);
    }

    /**
     * Begins the given {@link Intent/Activity}, with optional parameters.
     *
     * @param currentActivity   to finish() if true
     * @param intent            the given {@link Intent/Activity}
     * @param finishCurrent     flag on whether to close/finish the activity
     * @param bundledFadeEffect launch options {@link Bundle}
     * @param exceptionCallback run if the activity cannot be found
     */
    private static void beginActivity(FragmentActivity currentActivity,
                                      Intent intent,
                                      boolean finishCurrent,
                                      Bundle bundledFadeEffect,
                                      Runnable exceptionCallback) {
        try {
            currentActivity.startActivity(intent, bundledFadeEffect);
            // Finishing happens only after startActivity returns, so a failed launch leaves the
            // current activity open.
            if (finishCurrent) {
                currentActivity.finish();
            }
        } catch (ActivityNotFoundException exception) {
            String activityNotFound = currentActivity.getClass().getSimpleName();
            LoggingUtils.logError(activityNotFound, "Begin activity error", exception);
            // The callback is optional. With null, the failure is only logged.
            if (exceptionCallback != null) {
                exceptionCallback.run(); // perform a fail-safe if possible
            }
        }
    }

    /**
     * Define a {@link FragmentTransaction} that swaps/replaces {@link Fragment}s
     * from a given {@link FragmentManager}.
     *
     * @param fragManager    the {@link FragmentManager} to use
     * @param fragment       the {@link Fragment} to display on launch
     * @param fragTag        the unique {@link Fragment} tag
     * @param addToBackStack flag to add transaction to Back Stack under the tag
     * @param animateEnter   animation to perform on incoming {@link Fragment}
     * @param animateExit    animation to perform on popped {@link Fragment}
     */
    private static void swapFragments(FragmentManager fragManager,
                                      Fragment fragment,
                                      String fragTag,
                                      boolean addToBackStack,
                                      @AnimatorRes @AnimRes int animateEnter,
                                      @AnimatorRes @AnimRes int animateExit) {
        FragmentTransaction ft = fragManager.beginTransaction();
        // The order is enter, exit, popEnter, popExit. Only the incoming fragment and the popped
        // fragment animate.
        ft.setCustomAnimations(animateEnter, NO_ANIMATION, NO_ANIMATION, animateExit);

        // Attempt Transaction
        ft.replace(R.id.container, fragment, fragTag);
        // Either way the transaction goes on the back stack, so Back always reverts the swap. The
        // flag only decides whether the entry is named by the tag for lookup with
        // popBackStack(tag, ...).
        if (addToBackStack) {
            ft.addToBackStack(fragTag);
        } else {
            ft.addToBackStack(null);
        }
        // fragment.getActivity() may still be null before attach, and commitTransaction accepts
        // that.
        commitTransaction(fragment.getActivity(), fragManager, ft);

        try {
            // executePendingTransactions throws if the manager is already executing transactions,
            // for example when called from within another transaction.
            executeFragmentTransactions(fragManager, fragment);
        } catch (RuntimeException ex) {
            // Retry on the next message loop pass
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, so the retry runs after the
            // current transaction finishes on that thread.
            handler.post(() -> executeFragmentTransactions(fragManager, fragment));
        }
    }

    /**
     * Execute pending {@link Fragment} transactions, then set the
     * Fragment as the Base Fragment, upon launch behavior.
     *
     * @param fm       the {@link FragmentManager} to use
     * @param fragment the {@link Fragment} to execute transactions on
     */
    private static void executeFragmentTransactions(FragmentManager fm, Fragment fragment) {
        fm.executePendingTransactions();
        // The base fragment is recorded only after pending transactions have run, so GlobalData
        // never points at a fragment whose replace hasn't executed.
        setGlobalBaseFragment(fragment);
    }

    /**
     * Hide the FAB of {@link MainActivity}, if the given activity is one.
     *
     * @param activity a {@link FragmentActivity} instance
     */
    private static void hideMainFab(FragmentActivity activity) {
        if (activity instanceof MainActivity) {
            UtilsForViews.handleViewDisplays(View.GONE, ((MainActivity) activity).getFab());
        }
    }

    /**
     * Update base {@link Fragment} as necessary.
     *
     * @param frag the top-level {@link Fragment} to check and potentially update in {@link GlobalData}
     */
    private static void setGlobalBaseFragment(Fragment frag) {
        if (frag instanceof BaseFragment) {
            // Non-BaseFragment fragments leave the previously recorded base fragment unchanged.
            GlobalData.getInstance().setBaseFragment((BaseFragment) frag);
        }
    }

}
