/*
 * Locates the three views of fragment_reorder_feed and gives them to FragmentReorderFeedBinding,
 * with no variables or expressions to evaluate. mapBindings fills a three-slot array through
 * sViewsWithIds, and the private constructor casts each slot. One long under synchronized(this)
 * tracks pending work: invalidateAll sets it and requests a rebind, executeBindings clears it,
 * hasPendingBindings reads it.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;

public class FragmentReorderFeedBindingImpl extends FragmentReorderFeedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps two ids to slots 1 and 2; slot 0, the root, is found by its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // view id -> index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_aspect, 1);
        sViewsWithIds.put(R.id.rvUserCards, 2);
    }

    public FragmentReorderFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots for indexes 0 through 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentReorderFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[1]
            , (net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv) bindings[2]
            );
        // clView is slot 0, so this clears the root's tag once mapping is done.
        this.clView.setTag(null);
        setRootTag(root);
        // Drops mDirtyFlags from all ones to 1 and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without storing anything, as there are no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only marks the binding clean, so hasPendingBindings is false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Set after the superclass constructor, then narrowed to 1 by invalidateAll in the
     * constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
