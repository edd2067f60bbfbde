/*
 * Builds the main details binding. It maps the layout's views into an eleven-slot array by id and
 * passes them to the parent constructor. A lock-guarded dirty-flag word tells the rebind machinery
 * whether work is pending. The root LinearLayout occupies slot 0 and is passed up as rootLayout,
 * so no separate root field is kept. Nothing is bound, so executeBindings only clears the flag.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class MainDetailsActivityBindingImpl extends MainDetailsActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ten ids fill slots 1 to 10, and slot 0 stays for the root. That gives the 11 used in the
        // constructor's mapBindings call.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.tvAdvertisement, 2);
        sViewsWithIds.put(R.id.adView, 3);
        sViewsWithIds.put(R.id.loading_aspect, 4);
        sViewsWithIds.put(R.id.container, 5);
        sViewsWithIds.put(R.id.llBottom, 6);
        sViewsWithIds.put(R.id.notiRow, 7);
        sViewsWithIds.put(R.id.shareRow, 8);
        sViewsWithIds.put(R.id.webPageRow, 9);
        sViewsWithIds.put(R.id.emailRow, 10);
    }

    public MainDetailsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings allocates 11 slots and puts root in slot 0 and each id's view in its mapped
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private MainDetailsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical order. For example, emailRow is third but
        // reads slot 10, and rootLayout takes slot 0, the root itself.
        super(bindingComponent, root, 0
            , (net.selrara.spotlight.ads.view.SpotlightBannerAd) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (net.selrara.spotlight.base.view.LoadingAspect) bindings[4]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[7]
            , (android.widget.LinearLayout) bindings[0]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (net.selrara.spotlight.base.view.DetailsIconRow) bindings[9]
            );
        // rootLayout is the root view here, so its tag is cleared before setRootTag writes this
        // binding onto it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough to mark the binding dirty. hasPendingBindings returns true
                // until executeBindings resets the word to 0.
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
        // Returns true for every id and value without keeping either.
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
