/*
 * Base for subscription result tabs nested in a SubscriptionsFragment, giving them helpers that
 * reach the parent's search view and view model. Subclasses supply the list, query handling and
 * the followed-content display. doSearch reads the parent's current query and hands it, with the
 * parent view model's disposable list, to handleQuery.
 */
package net.selrara.spotlight.subscriptions.view;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import net.selrara.spotlight.base.view.VoiceSearchableRvFrag;
import net.selrara.spotlight.subscriptions.viewmodel.SubscriptionsViewModel;

public abstract class SubscriptionsResultFragment extends VoiceSearchableRvFrag {

    public abstract RecyclerView getRv();

    /**
     * Disposables can arrive as null when the parent or its view model is missing, so
     * implementations must accept null.
     */
    public abstract void handleQuery(String query, @Nullable List<Disposable> disposables);

    public abstract void handleVoiceQueryResult(String voiceQuery, @Nullable List<Disposable> disposables);

    public abstract void displayFollowedContent();

    /**
     * Each helper does nothing when the fragment has no parent, or when the parent's search view
     * or view model is not yet available.
     */
    void setParentVoiceQuery(String voiceQuery) {
        SubscriptionsFragment subscriptionsFragment = getSubscriptionsFragment();
        if (subscriptionsFragment != null) {
            SubscriptionsViewModel viewModel = subscriptionsFragment.getViewModel();
            if (viewModel != null) {
                viewModel.setVoiceSearchQuery(voiceQuery);
            }
        }
    }

    void setSearchViewHint(String newHint) {
        SubscriptionsFragment subscriptionsFragment = getSubscriptionsFragment();
        if (subscriptionsFragment != null) {
            SearchView searchView = subscriptionsFragment.getSearchView();
            if (searchView != null) {
                searchView.setQueryHint(newHint);
            }
        }
    }

    void doSearch() {
        SubscriptionsFragment subscriptionsFragment = getSubscriptionsFragment();
        if (subscriptionsFragment != null) {
            SearchView searchView = subscriptionsFragment.getSearchView();
            if (searchView != null) {
                String query = searchView.getQuery().toString();
                // Queries shorter than two characters are ignored, so typing a single letter
                // starts no search.
                if (query.length() >= 2) {
                    handleQuery(query, getParentQueryDisposables());
                }
            }
        }
    }

    @Nullable
    List<Disposable> getParentQueryDisposables() {
        SubscriptionsFragment subscriptionsFragment = getSubscriptionsFragment();
        if (subscriptionsFragment == null) {
            return null;
        }
        SubscriptionsViewModel viewModel = subscriptionsFragment.getViewModel();
        return viewModel != null ? viewModel.getQueryDisposables() : null;
    }

    /**
     * The cast assumes the parent is a SubscriptionsFragment; with no parent it returns null,
     * which every caller checks.
     */
    private SubscriptionsFragment getSubscriptionsFragment() {
        return (SubscriptionsFragment) getParentFragment();
    }
}
