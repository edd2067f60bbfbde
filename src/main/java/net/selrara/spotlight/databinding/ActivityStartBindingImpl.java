/*
 * Concrete binding for activity_start. mapBindings walks the view tree once into a nine-slot
 * array, indexed by the id table in the static block, and the private constructor casts each slot
 * into the parent's fields. The layout has no variables or expressions, so the dirty flag only
 * tracks the rebind scheduled at construction.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class ActivityStartBindingImpl extends ActivityStartBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids start at slot 1 because slot 0 holds the root. For example,
        // R.id.onboarding_view_pager maps to 4, and bindings[4] is cast to ViewPager2 for
        // onboardingViewPager.
        sViewsWithIds.put(R.id.rlSplash, 1);
        sViewsWithIds.put(R.id.ivSplash, 2);
        sViewsWithIds.put(R.id.tvCopyright, 3);
        sViewsWithIds.put(R.id.onboarding_view_pager, 4);
        sViewsWithIds.put(R.id.onboarding_tab_layout, 5);
        sViewsWithIds.put(R.id.llBtnLayout, 6);
        sViewsWithIds.put(R.id.nextBtn, 7);
        sViewsWithIds.put(R.id.skipBtn, 8);
    }

    public ActivityStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is eight id'd views plus the root, and it must match the size of the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // rlScreenLayout is bindings[0], the root. Its layout tag is cleared here before
        // setRootTag stores this binding on it.
        this.rlScreenLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Raises the single flag bit, so hasPendingBindings returns true until
                // executeBindings resets it.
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
        // No variables are declared, so nothing is kept and every id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so clearing the flag is all the rebind does.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
