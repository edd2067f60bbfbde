package net.selrara.spotlight.onboarding.model;

/**
 * Groups the string and drawable resource ids for one onboarding step's title, description and
 * icon, with a flag for whether to show the registered line.
 */
public class OnboardingDisplayInfo {

    private int onboardingTitleId;
    private int onboardingDescriptionId;
    private int onboardingIconId;
    private boolean showRegistered;

    /**
     * The three-argument form leaves showRegistered false.
     */
    public OnboardingDisplayInfo(int onboardingTitleId, int onboardingDescriptionId, int onboardingIconId){
        this.onboardingTitleId = onboardingTitleId;
        this.onboardingDescriptionId = onboardingDescriptionId;
        this.onboardingIconId = onboardingIconId;
    }

    public OnboardingDisplayInfo(int onboardingTitleId, int onboardingDescriptionId, int onboardingIconId, boolean showRegistered){
        // Delegates to the three-argument constructor so that the id assignments live in one
        // place, then sets the flag.
        this(onboardingTitleId, onboardingDescriptionId, onboardingIconId);
        this.showRegistered = showRegistered;
    }

    public int getOnboardingTitleId() {
        return onboardingTitleId;
    }

    public int getOnboardingDescriptionId() {
        return onboardingDescriptionId;
    }

    public int getOnboardingIconId() {
        return onboardingIconId;
    }

    public boolean showRegistered() {
        return showRegistered;
    }
}
