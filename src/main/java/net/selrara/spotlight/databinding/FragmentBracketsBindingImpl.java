/*
 * Concrete binding for the brackets fragment layout. The public constructor has mapBindings walk
 * the inflated tree into a three-slot array, and the private constructor passes the loading view
 * and the web view up to FragmentBracketsBinding while keeping the root RelativeLayout for itself.
 * No variables or observed fields exist, so the dirty-flag cycle is the only state: construction
 * marks the binding dirty and requests a rebind, and executeBindings only clears the flag.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentBracketsBindingImpl extends FragmentBracketsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {

        // Maps each view id to its slot in the bindings array, so loadingAspect lands in slot 1
        // and wvBrackets in slot 2; slot 0 has no entry and is filled from the layout's tagged
        // root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loadingAspect, 1);
        sViewsWithIds.put(R.id.wvBrackets, 2);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentBracketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                       @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * @param bindings         [0] android.widget.RelativeLayout,
     *                         [1] net.selrara.spotlight.base.view.LoadingAspect,
     *                         [2] android.webkit.WebView
     */
    private FragmentBracketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                        @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[1]
                , (android.webkit.WebView) bindings[2]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings used to find this view, which leaves the view's tag free for
        // other uses.
        this.mboundView0.setTag(null);

        // Stores this binding on the root view so the library can later find the binding from the
        // view alone.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a pass that ends in executeBindings, which resets the flag to 0.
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
        // There is no variable field here, so the value is dropped and true comes back for every
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
