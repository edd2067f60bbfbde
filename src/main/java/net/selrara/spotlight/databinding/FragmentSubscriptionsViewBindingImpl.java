/*
 * Resolves the five id-bearing views of its layout and the root into a six-slot array, then passes
 * all six to the FragmentSubscriptionsViewBinding constructor, reordered from slot order to field
 * order. The root is the base field rlSubscriptions. Construction ends by requesting a pass, which
 * only resets mDirtyFlags, since no variables or observed fields exist.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentSubscriptionsViewBindingImpl extends FragmentSubscriptionsViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 5 in this order: search view, refresh layout, loading aspect, list, progress
        // bar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subs_search_view, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.loading_aspect, 3);
        sViewsWithIds.put(R.id.rvSubscriptions, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }

    /**
     * -1 marks a pass as pending from construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentSubscriptionsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 6 slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentSubscriptionsViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // Each cast picks its slot by id, e.g. loadingAspect, the first field, comes from slot 3
        // and subsSearchView, the last, from slot 1.
        super(bindingComponent, root, 0
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[3]
                , (android.widget.ProgressBar) bindings[5]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[0]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (android.widget.SearchView) bindings[1]
        );
        // Clears the root's tag through the base field that holds bindings[0].
        this.rlSubscriptions.setTag(null);

        setRootTag(root);
        // Last step, after every field is set.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
