/*
 * Maps the inflated profile sheet layout onto the view fields that ProfileSheetBinding declares.
 * The static table gives each of 31 view ids a slot, and the public constructor has mapBindings
 * fill a 32-slot array with slot 0 for the root FrameLayout. The private constructor casts each
 * slot into the superclass constructor's parameter order, then tags the root and schedules a first
 * pass. The layout binds no variables, so the remaining methods only set, test and clear one
 * dirty-flag field under the instance lock.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class ProfileSheetBindingImpl extends ProfileSheetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers run from 1 to 31, so 32 is the array size passed to mapBindings. A new
        // entry needs a new slot, a larger size and a matching constructor argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cvProfileSheet, 1);
        sViewsWithIds.put(R.id.loading_aspect_invisible, 2);
        sViewsWithIds.put(R.id.bulkSubscriberPadding, 3);
        sViewsWithIds.put(R.id.regularUserPadding, 4);
        sViewsWithIds.put(R.id.btnUpdateGuestAccount, 5);
        sViewsWithIds.put(R.id.btnSubscriptionStatus, 6);
        sViewsWithIds.put(R.id.btnUpgrade, 7);
        sViewsWithIds.put(R.id.btnBookmarks, 8);
        sViewsWithIds.put(R.id.btnLiked, 9);
        sViewsWithIds.put(R.id.btnDownloadHistory, 10);
        sViewsWithIds.put(R.id.btnRecentlyRead, 11);
        sViewsWithIds.put(R.id.btnNotifications, 12);
        sViewsWithIds.put(R.id.btnSettings, 13);
        sViewsWithIds.put(R.id.btnContactInfo, 14);
        sViewsWithIds.put(R.id.btnHelp, 15);
        sViewsWithIds.put(R.id.btnLogOut, 16);
        sViewsWithIds.put(R.id.tvTerms, 17);
        sViewsWithIds.put(R.id.tvPrivacyPolicy, 18);
        sViewsWithIds.put(R.id.tvLicenses, 19);
        sViewsWithIds.put(R.id.cvProfileTop, 20);
        sViewsWithIds.put(R.id.llProfileTop, 21);
        sViewsWithIds.put(R.id.cvHandle, 22);
        sViewsWithIds.put(R.id.rlProfile, 23);
        // The underscore ids loading_aspect and loading_aspect_invisible feed the camel-case
        // fields: slot 24 goes to loadingAspect and slot 2 goes to loadingAspectInvisible.
        sViewsWithIds.put(R.id.loading_aspect, 24);
        sViewsWithIds.put(R.id.ivProfile, 25);
        sViewsWithIds.put(R.id.llProfileContent, 26);
        sViewsWithIds.put(R.id.tvUsername, 27);
        sViewsWithIds.put(R.id.tvEmail, 28);
        sViewsWithIds.put(R.id.ivEdit, 29);
        sViewsWithIds.put(R.id.tvBulkSubProvider, 30);
        sViewsWithIds.put(R.id.profileDivider, 31);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ProfileSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and puts each view whose id is in the table at its slot.
        // Any view that is not found leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ProfileSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order. For example,
        // btnBookmarks is the first parameter and takes bindings[8], which the table filled from
        // R.id.btnBookmarks, while cvProfileSheet takes slot 1. A slot paired with the wrong
        // parameter of the same type compiles and binds the wrong view.
        super(bindingComponent, root, 0
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[8]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[14]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[10]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[15]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[12]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[11]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[13]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[6]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[5]
            , (net.selrara.spotlight.main_screen.view.ProfileBottomSheetOption) bindings[7]
            , (android.view.View) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[22]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[21]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[24]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[2]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[4]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[27]
            );
        // The root FrameLayout has no public field, so it is kept here.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root tag is cleared after mapBindings has read it, and setRootTag then links the
        // root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Setting the flag and requesting a rebind means one executeBindings pass runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites the all-ones starting value with the layout's only flag bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending work, including the all-ones value the field
            // holds until the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is recognised, yet true is returned for every call and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notification ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no bound variables, so only the dirty flags are cleared
        synchronized(this) {
            // This is cleared under the lock that invalidateAll and hasPendingBindings share, so a
            // later check sees no pending work.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
