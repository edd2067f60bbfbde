/*
 * Builds the article-list view models for ViewModelProvider and hands each the LoadType, and for
 * recently read the load argument, given to this factory. The requested class is matched against
 * each supported view model in turn. An unrecognised class is logged and rejected with
 * IllegalArgumentException.
 */
package net.selrara.spotlight.base.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import net.selrara.spotlight.base.model.LoadType;
import net.selrara.spotlight.bookmarks.viewmodel.BookmarkViewModel;
import net.selrara.spotlight.explore.viewmodel.ExploreResultViewModel;
import net.selrara.spotlight.liked_articles.viewmodel.LikedArticleFragmentViewModel;
import net.selrara.spotlight.recently_read.viewmodel.RecentlyReadViewModel;
import net.selrara.spotlight.utils.LoggingUtils;

public class BaseArticleViewModelFactory implements ViewModelProvider.Factory {
    private final String TAG = getClass().getSimpleName();
    private LoadType loadType;
    private String loadArgument;

    /**
     * A View Model Factory for Recycler View's with Articles
     **/
    public BaseArticleViewModelFactory(LoadType loadType) {
        this.loadType = loadType;
    }

    /**
     * A View Model Factory for Recycler View's with Articles
     **/
    public BaseArticleViewModelFactory(LoadType loadType, String loadArgument) {
        this.loadType = loadType;
        this.loadArgument = loadArgument;
    }

    /**
     * isAssignableFrom is true when the requested class is the candidate class or one of its
     * supertypes, so branch order decides which view model is built. The cast to T is unchecked.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(BookmarkViewModel.class)) {
            return (T) new BookmarkViewModel(loadType);
        } else if (modelClass.isAssignableFrom(LikedArticleFragmentViewModel.class)) {
            return (T) new LikedArticleFragmentViewModel(loadType);
        } else if (modelClass.isAssignableFrom(ExploreResultViewModel.class)) {
            return (T) new ExploreResultViewModel(loadType);
        } else if (modelClass.isAssignableFrom(RecentlyReadViewModel.class)) {
            // Check the string extra and return the appropriate VM to the outside world.
            if(!TextUtils.isEmpty(loadArgument)) {
                return (T) new RecentlyReadViewModel(loadType, loadArgument);
            }
            return (T) new RecentlyReadViewModel(loadType);
        } else {
            // Logged before throwing so the unknown class name is recorded even if a caller
            // catches the exception.
            IllegalArgumentException exception = new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getSimpleName() + " in " + getClass().getSimpleName());
            LoggingUtils.logError(TAG, "Unknown view model err", exception);
            throw exception;
        }
    }
}
