/*
 * Abstract feed view model that adds a settable toolbar and fragment tag on top of the article
 * card base; subclasses can read both fields, and nothing here reads them.
 */
package net.selrara.spotlight.feed.viewmodel;

import net.selrara.spotlight.base.view.SpotlightToolbar;
import net.selrara.spotlight.base.viewmodel.BaseArticleCardViewModel;
import net.selrara.spotlight.feed.view.FeedViewModelInterface;

public abstract class FeedViewModel extends BaseArticleCardViewModel implements FeedViewModelInterface {
    protected SpotlightToolbar toolbar;
    protected String fragTag;

    @Override
    public void setToolbar(SpotlightToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void setFragTag(String fragTag){
        this.fragTag = fragTag;
    }
}
