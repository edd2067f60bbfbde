package net.selrara.spotlight.feed.view;

import net.selrara.spotlight.base.view.SpotlightToolbar;

/**
 * Implemented by feed view models, which get their toolbar and fragment name here and release
 * article disposables.
 */
public interface FeedViewModelInterface {

    /**
     * Clears disposables associated with the article interactions
     */
    void clearArticleDisposables();

    /**
     * Sets the toolbar for the view model
     *
     * @param toolbar the toolbar
     */
    void setToolbar(final SpotlightToolbar toolbar);

    /**
     * Sets the name of fragment associated with this view model
     *
     * @param fragTag the fragment name
     */
    void setFragTag(final String fragTag);


}
