/*
 * Ties the inflated premium bottom sheet layout to the typed view fields of
 * PremiumBottomSheetBinding. A static table gives each view id a slot, the public constructor has
 * mapBindings fill a 17-slot array from the view tree, and the private constructor casts each slot
 * into the superclass constructor. The layout binds no variables, so invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one dirty-flag field under the
 * instance lock.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class PremiumBottomSheetBindingImpl extends PremiumBottomSheetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root LinearLayout, so ids start at 1. The highest slot, 16 for
        // progressBar, is why 17 is passed to mapBindings as the array size.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.rlPremiumContent, 2);
        sViewsWithIds.put(R.id.llAvailableOnPremium, 3);
        sViewsWithIds.put(R.id.ivSpotlightPremiumWordMark, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.tvBody, 6);
        sViewsWithIds.put(R.id.llPremiumOptionsDisplay, 7);
        sViewsWithIds.put(R.id.llOfferItems, 8);
        sViewsWithIds.put(R.id.tvMorePremiumOptions, 9);
        sViewsWithIds.put(R.id.tvTerms, 10);
        sViewsWithIds.put(R.id.tvPrivacyPolicy, 11);
        sViewsWithIds.put(R.id.llPremiumSubscriptions, 12);
        sViewsWithIds.put(R.id.tvPremiumSubsTitle, 13);
        sViewsWithIds.put(R.id.llActiveSubscriptions, 14);
        sViewsWithIds.put(R.id.manageSubsBtn, 15);
        sViewsWithIds.put(R.id.progressBar, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PremiumBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and stores each view whose id is in sViewsWithIds at its
        // slot. A slot whose view is not found stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private PremiumBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked. Arguments follow the superclass
        // parameter order, not slot order: ivClose takes slot 1, then ivSpotlightPremiumWordMark
        // slot 4, then llActiveSubscriptions slot 14. A slot paired with the wrong parameter
        // either fails its cast or gives a view to the wrong field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapBindings has used it, and setRootTag then links the
        // root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The flag is set and a rebind is requested, so one executeBindings pass follows
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 1 replaces the all-ones starting value instead of adding to it,
                // because this layout uses only one bit.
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
        // No variable id is checked: every call returns true and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound variables, so only the dirty flags are cleared
        synchronized(this) {
            // This is cleared under the same lock that invalidateAll and hasPendingBindings use,
            // so a check made after this pass reports no pending work.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
