/*
 * Builds the interests binding. It puts the layout's views into a nine-slot array using a static
 * id-to-slot table and passes them to the parent constructor in its parameter order. A
 * lock-guarded dirty-flag word records whether a rebind is pending. Nothing is stored by
 * setVariable and no fields are observed, so executeBindings only resets that word.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class InterestsFragmentBindingImpl extends InterestsFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root FrameLayout. Eight ids plus the root give
        // the nine slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llInterestCopy, 1);
        sViewsWithIds.put(R.id.tvInterestCopy, 2);
        sViewsWithIds.put(R.id.tvInterestSubCopy, 3);
        sViewsWithIds.put(R.id.copyDivider, 4);
        sViewsWithIds.put(R.id.loading_aspect, 5);
        sViewsWithIds.put(R.id.tlView, 6);
        sViewsWithIds.put(R.id.vpView, 7);
        sViewsWithIds.put(R.id.pbInterests, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public InterestsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 must match the highest slot in sViewsWithIds plus one, or the casts in the
        // private constructor would read outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private InterestsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order. For example, pbInterests is the fourth argument
        // but reads slot 8, the slot given to R.id.pbInterests above.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared first, then setRootTag stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit. hasPendingBindings stays true until executeBindings
                // sets the word back to 0.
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
        // Accepts and ignores any id and value, and always reports true.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
