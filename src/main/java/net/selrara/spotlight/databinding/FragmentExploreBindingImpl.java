/*
 * Concrete binding for the explore layout. mapBindings fills seven slots: ids map slots 1 to 6,
 * and slot 0, the tagged view, is a LoadingAspect that becomes topLoadingAspect. The private
 * constructor casts each slot and passes all seven to FragmentExploreBinding, so no extra view
 * field is kept here. State is limited to mDirtyFlags: construction sets it and requests a rebind,
 * and executeBindings clears it because nothing is bound.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentExploreBindingImpl extends FragmentExploreBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {

        // Six ids fill slots 1 to 6. Slot 0 has no entry because mapBindings fills it from the
        // tagged view, and that view becomes topLoadingAspect.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.exploreSearchView, 2);
        sViewsWithIds.put(R.id.recentSearchView, 3);
        sViewsWithIds.put(R.id.loading_aspect, 4);
        sViewsWithIds.put(R.id.tlView, 5);
        sViewsWithIds.put(R.id.vpView, 6);
    }

    /**
     * Nonzero from the start, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentExploreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                      @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * @param bindings         [0] net.selrara.spotlight.base.view.LoadingAspect,
     *                         [1] android.widget.RelativeLayout,
     *                         [2] net.selrara.spotlight.explore.view.ExploreSearchView,
     *                         [5] com.google.android.material.tabs.TabLayout,
     *                         [3] net.selrara.spotlight.explore.view.RecentSearchView,
     *                         [4] net.selrara.spotlight.base.view.LoadingAspect,
     *                         [6] androidx.viewpager2.widget.ViewPager2
     */
    private FragmentExploreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                       @NonNull View root, @NonNull Object[] bindings) {
        // bindings[4] (id loading_aspect) becomes loadingAspect and bindings[0] becomes
        // topLoadingAspect. Both casts succeed, so swapping these indices would compile and
        // quietly exchange the two views.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[1]
                , (net.selrara.spotlight.explore.view.ExploreSearchView) bindings[2]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[4]
                , (net.selrara.spotlight.explore.view.RecentSearchView) bindings[3]
                , (com.google.android.material.tabs.TabLayout) bindings[5]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[0]
                , (androidx.viewpager2.widget.ViewPager2) bindings[6]
        );
        // Slot 0 is already exposed as topLoadingAspect, so its binding tag is cleared through
        // that field and no mboundView0 is kept.
        topLoadingAspect.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is reported as accepted and the value is
        // discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
