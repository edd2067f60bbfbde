/*
 * Binds the my-interests layout to typed view fields. The constructor walks the inflated tree
 * once, picks out five views by id plus the root, and hands them to the parent binding. It then
 * marks everything dirty and asks for a rebind. One long, guarded by this object's lock, records
 * pending work: invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it
 * without touching any view.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentMyInterestsBindingImpl extends FragmentMyInterestsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings returns; slot 0 is left for
        // the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.loading_aspect, 2);
        sViewsWithIds.put(R.id.singleInterestStickyView, 3);
        sViewsWithIds.put(R.id.rvInterests, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }

    public FragmentMyInterestsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 must stay one above the highest slot in sViewsWithIds (5), or mapBindings would
        // try to store slot 5 outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMyInterestsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order: loadingAspect is slot
        // 2, progressBar 5, refreshLayout 1, the root RelativeLayout 0, the list 4 and the sticky
        // view 3; the 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv) bindings[4]
            , (net.selrara.spotlight.base.view.SingleInterestStickyView) bindings[3]
            );
        // Clears the root's plain tag once mapping is done; setRootTag then stores this binding on
        // the root so it can be found from the view later.
        this.rlMyInterestsFragment.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is written under the lock before requestRebind schedules a pass, so
                // hasPendingBindings reports true while that pass is queued.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the id and value are dropped and true comes back
        // for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (field count 0), so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, because no expressions are bound to these
            // views.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll sets it to 1 right after the
     * superclass constructor and this initializer have run.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
