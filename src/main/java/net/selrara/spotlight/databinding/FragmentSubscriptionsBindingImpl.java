/*
 * Looks up the tab row, the pager and the progress bar of its layout by id and passes them, with
 * the RelativeLayout root, to the FragmentSubscriptionsBinding constructor. The root becomes the
 * base field rlSubscriptions, so this class keeps no view field of its own. mDirtyFlags records a
 * pending pass: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentSubscriptionsBindingImpl extends FragmentSubscriptionsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // tlView, vpView and progressBar take slots 1 to 3; slot 0 is the root.
        sViewsWithIds.put(R.id.tlView, 1);
        sViewsWithIds.put(R.id.vpView, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }

    /**
     * -1 marks a pass as pending from construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentSubscriptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 4 slots: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSubscriptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // The base receives slot 3 first, then the root from slot 0, then slots 1 and 2.
        super(bindingComponent, root, 0
                , (android.widget.ProgressBar) bindings[3]
                , (android.widget.RelativeLayout) bindings[0]
                , (com.google.android.material.tabs.TabLayout) bindings[1]
                , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        );
        // The tag is cleared through the base field, which holds bindings[0], the root view.
        this.rlSubscriptions.setTag(null);

        setRootTag(root);
        // Runs once every field is set, so the first pass sees complete state.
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
