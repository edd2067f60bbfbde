/*
 * Adds a paging and refresh flow on top of BaseArticleCardViewModel. Subclasses supply the load
 * and the handling of an empty page, and handleArticleDisplay turns each loaded ArticlesCollection
 * into a success or error event on listDisplayResult. A refresh hides the given views, clears the
 * adapter and paging state, then loads again.
 */
package net.selrara.spotlight.base.viewmodel;

import android.view.View;

import net.selrara.spotlight.base.data.LiveDataEvent;
import net.selrara.spotlight.base.data.Result;
import net.selrara.spotlight.base.exception.MaxPagesReachedException;
import net.selrara.spotlight.feed.model.ArticlesCollection;

import static net.selrara.spotlight.utils.UtilsForViews.handleViewDisplays;

public abstract class ArticleCardViewModelBasis extends BaseArticleCardViewModel {

    public ArticleCardViewModelBasis() {
    }

    public abstract void handleArticleLoad();

    public abstract void handleArticleLoadBeingEmpty();

    /**
     * Reports one loaded page. Non-empty data posts a Success with the list, and empty data goes
     * to handleArticleLoadBeingEmpty. maxPagesReached becomes true once pages equals getTotalPages
     * and data is present: with pages 3 of 3 and 10 items it is set, and the next call posts a
     * MaxPagesReachedException error instead of data.
     */
    public void handleArticleDisplay(ArticlesCollection articlesCol) {
        setFabIsReady(true);

        // Re-shows the views that refresh hid; views stays null until refresh has run once.
        if (views != null) {
            View[] view = new View[views.size()];
            handleViewDisplays(View.VISIBLE, views.toArray(view));
        }
        if (indefiniteNetworkSnackBar != null) {
            indefiniteNetworkSnackBar.dismiss();
        }

        if (!maxPagesReached) {
            if (articlesCol.getData().size() >= 1) {
                listDisplayResult.setValue(new LiveDataEvent<>(new Result.Success<>(articlesCol.getData())));
            } else {
                handleArticleLoadBeingEmpty();
            }
            maxPagesReached = pages == articlesCol.getTotalPages() && articlesCol.getData().size() > 0;
        } else {
            Exception error = new MaxPagesReachedException();
            listDisplayResult.setValue(new LiveDataEvent<>(new Result.Error(error)));
        }
    }

    /**
     * Clears the adapter and resets pages to 0 and maxPagesReached to false before loading, so the
     * reload starts from scratch.
     */
    public void handleArticleRefresh() {
        resetAndClear();
        handleArticleLoad();
    }

    @Override
    public void refresh(View... views) {
        super.refresh(views);
        handleArticleRefresh();
    }
}
