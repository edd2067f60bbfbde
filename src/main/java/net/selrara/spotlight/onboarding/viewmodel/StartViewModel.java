/*
 * Holds start-up state for the onboarding screens (the launch IntentData and the last onboarding
 * page index) and emits a one-shot start event. checkIfOnboardingCompleted always emits
 * StartEnum.LOGIN together with the intent data it stores.
 */
package net.selrara.spotlight.onboarding.viewmodel;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import net.selrara.spotlight.base.data.IntentData;
import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.onboarding.model.StartEnum;

public class StartViewModel extends ViewModel {

    private MutableLiveData<LiveDataEvent<Pair<StartEnum, IntentData>>> startTypeEvent = new MutableLiveData<>();
    private IntentData intentData;
    /**
     * Null until setOnboardingScreenIndex is called, so callers of the getter must handle null.
     */
    private Integer onboardingScreenIndex;

    @SuppressWarnings("WeakerAccess")
    public LiveData<LiveDataEvent<Pair<StartEnum, IntentData>>> getStartTypeEvent() {
        return startTypeEvent;
    }

    public void checkIfOnboardingCompleted(IntentData intentData) {
        this.intentData = intentData;
        startTypeEvent.setValue(new LiveDataEvent<>(new Pair<>(StartEnum.LOGIN, intentData)));
    }

    public IntentData getIntentData() {
        return intentData;
    }

    public Integer getOnboardingScreenIndex() {
        return onboardingScreenIndex;
    }

    public void setOnboardingScreenIndex(int onboardingScreenIndex) {
        this.onboardingScreenIndex = Integer.valueOf(onboardingScreenIndex);
    }
}
