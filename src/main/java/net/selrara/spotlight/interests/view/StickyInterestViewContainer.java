/*
 * Exposes the sticky interest view, the articles view model and the inherited progress bar to
 * helpers working with hosting fragments.
 */
package net.selrara.spotlight.interests.view;

import net.selrara.spotlight.base.view.ProgressBarContainer;
import net.selrara.spotlight.base.view.SingleInterestStickyView;
import net.selrara.spotlight.interests.viewmodel.InterestArticlesViewModel;

public interface StickyInterestViewContainer extends ProgressBarContainer {

    SingleInterestStickyView getSingleInterestStickyView();

    InterestArticlesViewModel getInterestArticlesViewModel();
}
