/*
 * Concrete binding for activity_main. The public constructor walks the inflated view tree once and
 * collects the views into a nine-slot array, using the id-to-slot table built in the static block.
 * The private constructor then casts each slot and hands it to the parent constructor as a typed
 * field. The layout declares no variables or expressions, so the dirty-flag methods only track,
 * report and clear the single rebind that construction schedules.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root view, so ids start at 1. For example, mapBindings puts the
        // view with R.id.toolbar into bindings[2], and the private constructor casts it to
        // SpotlightToolbar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clMain, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tvGuestNotificationView, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.clSnackbar, 5);
        sViewsWithIds.put(R.id.fab, 6);
        sViewsWithIds.put(R.id.nav_view, 7);
        sViewsWithIds.put(R.id.progressbar, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the eight id'd views plus the root in slot 0. Adding an id to the table above
        // also needs this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (net.selrara.spotlight.base.view.BottomNavView) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            , (net.selrara.spotlight.base.view.SpotlightToolbar) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root FrameLayout has no entry in the id table, so it is kept only in this private
        // field and through getRoot().
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to recognise the root. setRootTag then
        // stores this binding on the root view, so later lookups from that view find this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this layout uses. It stays set, and hasPendingBindings
                // returns true, until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next pass cost one rebind.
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
        // With no variables declared, nothing is stored, yet every variableId reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever requests a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
