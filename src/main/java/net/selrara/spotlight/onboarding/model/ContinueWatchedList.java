/*
 * Keeps the list of chosen onboarding items and enables the given button only once at least two
 * distinct items are chosen. Each add or remove recomputes the button state from the whole list.
 */
package net.selrara.spotlight.onboarding.model;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashSet;

import net.selrara.spotlight.utils.UtilsForViews;

public class ContinueWatchedList {

    private ArrayList<PostOnboardingGroupData> list;
    private MaterialButton button;

    /**
     * Minimum number of distinct selections that enables the button.
     */
    private static final int ACTIVATION_NUMBER = 2;

    public ContinueWatchedList(MaterialButton button){
        list = new ArrayList<>();
        this.button = button;
    }

    public void add(PostOnboardingGroupData data){
        list.add(data);
        handleButtonActivation();
    }

    public void remove(PostOnboardingGroupData data){
        list.remove(data);
        handleButtonActivation();
    }

    public ArrayList<PostOnboardingGroupData> getList() {
        return list;
    }

    private void handleButtonActivation(){
        // Duplicates collapse because PostOnboardingGroupData equality uses only the subject id;
        // adding the same id twice gives one unique selection, so the button stays disabled.
        HashSet<PostOnboardingGroupData> uniqueSelections = new HashSet<>(list);
        boolean shouldBeActive = uniqueSelections.size()>=ACTIVATION_NUMBER;

        UtilsForViews.handleEnablingOfButton(button, shouldBeActive);
    }
}
