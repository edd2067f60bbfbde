/*
 * Finds this layout's id-bearing views in one walk of the root view and hands them to the
 * FragmentInitialPostOnboardingBinding constructor, which keeps them as fields. The public
 * constructor builds the view array from sViewsWithIds, and the private one casts each slot to its
 * view type before requesting a first pass. mDirtyFlags is the only state that changes:
 * invalidateAll sets it, the pass that requestRebind leads to runs executeBindings, which clears
 * it, and hasPendingBindings reads it.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentInitialPostOnboardingBindingImpl extends FragmentInitialPostOnboardingBinding {

    /**
     * Null: there are no included layouts, so mapBindings resolves plain views only.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, which mapBindings
     * picks up from its binding tag, not from this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.llPublishers, 2);
        sViewsWithIds.put(R.id.flowPublishers, 3);
        sViewsWithIds.put(R.id.rlContinueView, 4);
        sViewsWithIds.put(R.id.btnContinue, 5);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts at -1, with every bit set, so a pass counts as pending even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentInitialPostOnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 6 is the array size: the root at slot 0 plus the five ids in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentInitialPostOnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // 0 local fields, since nothing is observed; each cast must match its slot in
        // sViewsWithIds, so slot 5, btnContinue, is passed as the MaterialButton.
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[5]
                , (com.nex3z.flowlayout.FlowLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.ProgressBar) bindings[1]
                , (android.widget.RelativeLayout) bindings[4]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings.
        this.mboundView0.setTag(null);

        // Stores this binding on the root so it can be found again from the view.
        setRootTag(root);
        // Comes last, so every field is set before the first pass is scheduled.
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
        // Keeps no variables: the value is dropped and true comes back for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a pass only clears the flag, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
