/*
 * Concrete binding for the explore-interests layout. mapBindings walks the inflated tree into nine
 * slots, where ids fill slots 1 to 8 and slot 0 is the tagged RelativeLayout. The private
 * constructor casts every slot into the superclass's nine fields, including slot 0 as
 * rlExploreInterestsFragment. The sole state is mDirtyFlags: the constructor marks it dirty
 * through invalidateAll, and executeBindings clears it without touching any view, since no
 * variables or observed fields exist.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentExploreInterestsBindingImpl extends FragmentExploreInterestsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {

        // Eight ids fill slots 1 to 8, so 9 is passed as the size to mapBindings; an id absent
        // from the inflated tree would leave its slot null.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.loading_aspect, 2);
        sViewsWithIds.put(R.id.nsvExploreInterests, 3);
        sViewsWithIds.put(R.id.interestsFlowLayout, 4);
        sViewsWithIds.put(R.id.search_loading_aspect, 5);
        sViewsWithIds.put(R.id.singleInterestStickyView, 6);
        sViewsWithIds.put(R.id.rvExploreInterestsSearchResults, 7);
        sViewsWithIds.put(R.id.pbExploreInterests, 8);
    }

    /**
     * Starts with all bits set, so the binding counts as dirty from construction onward.
     */
    private long mDirtyFlags = -1L;

    public FragmentExploreInterestsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                               @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * @param bindings         [0] android.widget.RelativeLayout,
     *                         [3] net.selrara.spotlight.base.view.TranslucentBottomNavAwareNestedScrollView,
     *                         [1] androidx.swiperefreshlayout.widget.SwipeRefreshLayout,
     *                         [2] net.selrara.spotlight.base.view.LoadingAspect,
     *                         [4] com.nex3z.flowlayout.FlowLayout,
     *                         [5] net.selrara.spotlight.base.view.LoadingAspect,
     *                         [7] androidx.recyclerview.widget.RecyclerView,
     *                         [8] android.widget.ProgressBar,
     *                         [6] net.selrara.spotlight.base.view.SingleInterestStickyView
     */
    private FragmentExploreInterestsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                                @NonNull View root, @NonNull Object[] bindings) {
        // The two LoadingAspect slots are easy to confuse: slot 2 (id loading_aspect) becomes
        // loadingAspect and slot 5 (id search_loading_aspect) becomes searchLoadingAspect.
        // Arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 0
                , (com.nex3z.flowlayout.FlowLayout) bindings[4]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[2]
                , (net.selrara.spotlight.base.view.TranslucentBottomNavAwareNestedScrollView) bindings[3]
                , (android.widget.ProgressBar) bindings[8]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[0]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[5]
                , (net.selrara.spotlight.base.view.SingleInterestStickyView) bindings[6]
        );
        // Slot 0 is exposed as rlExploreInterestsFragment, so its binding tag is cleared through
        // that field.
        rlExploreInterestsFragment.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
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
