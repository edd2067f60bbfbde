/*
 * Concrete binding for the download-history layout. mapBindings fills a five-slot array: slots 1
 * to 4 by view id and slot 0 from the tagged root. The private constructor hands the four
 * id-mapped views to FragmentDownloadHistoryBinding and keeps the root RelativeLayout. The only
 * state is mDirtyFlags, which construction sets through invalidateAll and executeBindings clears,
 * because there are no variables or observed fields to push into the views.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentDownloadHistoryBindingImpl extends FragmentDownloadHistoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {

        // Slots 1 to 4 come from these ids. Slot 0, the root RelativeLayout, is found by its
        // binding tag instead, which is why 5 is passed as the array size.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.loading_aspect, 2);
        sViewsWithIds.put(R.id.rvDownloadHistory, 3);
        sViewsWithIds.put(R.id.pbView, 4);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * All bits are set until the constructor's invalidateAll runs; any nonzero value means a
     * rebind is still pending.
     */
    private long mDirtyFlags = -1L;

    public FragmentDownloadHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                              @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * @param bindings         [0] android.widget.RelativeLayout,
     *                         [1] androidx.swiperefreshlayout.widget.SwipeRefreshLayout,
     *                         [2] net.selrara.spotlight.base.view.LoadingAspect,
     *                         [3] net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv,
     *                         [4] android.widget.ProgressBar
     */
    private FragmentDownloadHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                               @NonNull View root, @NonNull Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order: slot 4 (pbView),
        // for example, is passed before slot 1 (refreshLayout).
        super(bindingComponent, root, 0
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[2]
                , (android.widget.ProgressBar) bindings[4]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
                , (net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv) bindings[3]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tag once mapping is done, so the root's tag can be reused.
        this.mboundView0.setTag(null);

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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since 0 was passed as the local field count, so no
        // change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing bound, running the bindings only means marking the binding clean.
            mDirtyFlags = 0;
        }
    }
}
