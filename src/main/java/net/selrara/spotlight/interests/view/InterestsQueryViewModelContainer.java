/*
 * Gives access to an InterestsQueryViewModel from whatever object implements it.
 */
package net.selrara.spotlight.interests.view;

import net.selrara.spotlight.interests.viewmodel.InterestsQueryViewModel;

public interface InterestsQueryViewModelContainer {
    InterestsQueryViewModel getInterestsQueryViewModel();
}
