/*
 * Concrete binding for activity_premium_options. The public constructor runs mapBindings once over
 * the inflated tree to fill a 22-slot array, using the id table from the static block. The private
 * constructor casts the slots into the parent's typed fields and schedules a first rebind. The
 * layout has no variables or expressions, so the dirty flag only records that pending rebind until
 * executeBindings clears it.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class ActivityPremiumOptionsBindingImpl extends ActivityPremiumOptionsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers start at 1 because slot 0 is the root. For example,
        // R.id.goToSubscriptionsBtn maps to 20, and bindings[20] is cast to MaterialButton for the
        // goToSubscriptionsBtn field.
        sViewsWithIds.put(R.id.loading_aspect, 1);
        sViewsWithIds.put(R.id.rlTopContainer, 2);
        sViewsWithIds.put(R.id.llDetails, 3);
        sViewsWithIds.put(R.id.tvAccountLevel, 4);
        sViewsWithIds.put(R.id.currentPlanRow, 5);
        sViewsWithIds.put(R.id.currentSponsorRow, 6);
        sViewsWithIds.put(R.id.currentStoreRow, 7);
        sViewsWithIds.put(R.id.expirationDateRow, 8);
        sViewsWithIds.put(R.id.autoRenewsRow, 9);
        sViewsWithIds.put(R.id.tvCurrentDescription, 10);
        sViewsWithIds.put(R.id.tvCurrentDescriptionRows, 11);
        sViewsWithIds.put(R.id.llBtnArea, 12);
        sViewsWithIds.put(R.id.standardBtn, 13);
        sViewsWithIds.put(R.id.studentBtn, 14);
        sViewsWithIds.put(R.id.btnDivider, 15);
        sViewsWithIds.put(R.id.container, 16);
        sViewsWithIds.put(R.id.tvSubscriptionNotes, 17);
        sViewsWithIds.put(R.id.rlBottomButtons, 18);
        sViewsWithIds.put(R.id.tvDontCancel, 19);
        sViewsWithIds.put(R.id.goToSubscriptionsBtn, 20);
        sViewsWithIds.put(R.id.tvDontCancelNonAndroid, 21);
    }

    public ActivityPremiumOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 22 is the 21 id'd views plus the root in slot 0, so the count must grow with the
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityPremiumOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are picked by slot, not position. bindings[0], the root RelativeLayout,
        // becomes rootLayout, while bindings[9] goes first as autoRenewsRow.
        super(bindingComponent, root, 0
            , (net.selrara.spotlight.billing.view.AccountLevelRow) bindings[9]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (net.selrara.spotlight.billing.view.AccountLevelRow) bindings[5]
            , (net.selrara.spotlight.billing.view.AccountLevelRow) bindings[6]
            , (net.selrara.spotlight.billing.view.AccountLevelRow) bindings[7]
            , (net.selrara.spotlight.billing.view.AccountLevelRow) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[20]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[1]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[17]
            );
        // rootLayout is the root, so this clears the layout tag mapBindings relied on, before
        // setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one flag bit the layout has. hasPendingBindings reports true until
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
        // No variables exist, so the argument is ignored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, resetting the flag under the lock completes the rebind.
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
