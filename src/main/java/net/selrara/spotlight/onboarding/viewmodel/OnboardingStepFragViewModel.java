/*
 * Supplies the content of each onboarding page: populateOnboardingScreen maps page index 0, 1 or 2
 * to title and description string ids plus an icon and publishes them as OnboardingDisplayInfo
 * through LiveData. ONBOARDING_ICONS is read by StartActivity, whose last-page logic depends on
 * its length of three.
 */
package net.selrara.spotlight.onboarding.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.R;
import net.selrara.spotlight.onboarding.model.OnboardingDisplayInfo;

public class OnboardingStepFragViewModel extends ViewModel {

    private static final int ONBOARDING_ICON_1 = R.drawable.ic_intro1;
    private static final int ONBOARDING_ICON_2 = R.drawable.ic_intro2;
    private static final int ONBOARDING_ICON_3 = R.drawable.ic_intro3;

    /**
     * Public and non-final; changing its length changes where StartActivity treats the carousel as
     * finished.
     */
    public static int[] ONBOARDING_ICONS = new int[]{
            ONBOARDING_ICON_1, ONBOARDING_ICON_2, ONBOARDING_ICON_3};
    private MutableLiveData<OnboardingDisplayInfo> onboardingDisplayInfo = new MutableLiveData<>();
    private static final int ONBOARDING_SCREEN_1 = 0;
    private static final int ONBOARDING_SCREEN_2 = 1;
    private static final int ONBOARDING_SCREEN_3 = 2;

    public MutableLiveData<OnboardingDisplayInfo> getOnboardingDisplayInfo() {
        return this.onboardingDisplayInfo;
    }

    public void populateOnboardingScreen(final int onboardingScreenIndex) {
        // An index outside 0 to 2 matches no case and leaves the previous value in place.
        switch (onboardingScreenIndex) {
            case ONBOARDING_SCREEN_1:
                // Only the first screen passes the extra true argument.
                onboardingDisplayInfo.setValue(new OnboardingDisplayInfo(R.string.welcome_to_spotlight, R.string.welcome_to_spotlight_desc, ONBOARDING_ICON_1, true));
                break;
            case ONBOARDING_SCREEN_2:
                onboardingDisplayInfo.setValue(new OnboardingDisplayInfo(R.string.create_a_custom_topic, R.string.create_a_custom_topic_desc, ONBOARDING_ICON_2));
                break;
            case ONBOARDING_SCREEN_3:
                onboardingDisplayInfo.setValue(new OnboardingDisplayInfo(R.string.turn_on_notifications, R.string.turn_on_notifications_desc, ONBOARDING_ICON_3));
                break;
        }
    }
}
