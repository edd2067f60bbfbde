/*
 * Connects the inflated publisher details layout to the view fields of
 * PublisherDetailsActivityBinding. A static table assigns slots 1 to 15 to view ids, and the
 * public constructor has mapBindings fill 16 slots. Slot 0 is the CoordinatorLayout root, which
 * goes straight into the clMain field, so this class keeps no separate root field. With no bound
 * variables, the remaining methods only manage one dirty-flag field under the instance lock.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class PublisherDetailsActivityBindingImpl extends PublisherDetailsActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so ids start at 1. The highest slot, 15 for clSnackbar, gives the
        // array size of 16.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 1);
        // The root_layout id fills slot 2 and becomes the rootLayout field, an inner LinearLayout.
        // The view tree's root is slot 0.
        sViewsWithIds.put(R.id.root_layout, 2);
        sViewsWithIds.put(R.id.ivClose, 3);
        sViewsWithIds.put(R.id.tvAdvertisement, 4);
        sViewsWithIds.put(R.id.adView, 5);
        sViewsWithIds.put(R.id.subRow, 6);
        sViewsWithIds.put(R.id.notiRow, 7);
        sViewsWithIds.put(R.id.shareRow, 8);
        sViewsWithIds.put(R.id.searchRow, 9);
        sViewsWithIds.put(R.id.dividerView, 10);
        sViewsWithIds.put(R.id.loading_aspect, 11);
        sViewsWithIds.put(R.id.tlView, 12);
        sViewsWithIds.put(R.id.vpView, 13);
        sViewsWithIds.put(R.id.clView, 14);
        sViewsWithIds.put(R.id.clSnackbar, 15);
    }

    public PublisherDetailsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and stores each view found in the table at its slot.
        // Slots whose views are not found stay null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private PublisherDetailsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow superclass parameter order. For example, adView comes first and
        // takes slot 5, and clMain takes bindings[0], the root.
        super(bindingComponent, root, 0
            , (net.selrara.spotlight.ads.view.SpotlightBannerAd) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[11]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[7]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[9]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[8]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[13]
            );
        // clMain is the root, so its tag is cleared here once mapBindings has read it, before
        // setRootTag links the root to this binding.
        this.clMain.setTag(null);
        setRootTag(root);
        // One executeBindings pass is scheduled after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-ones starting value with the single bit this layout uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones starting value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is accepted without storing anything.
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
            // This is cleared under the shared lock, so hasPendingBindings reports false
            // afterwards.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
