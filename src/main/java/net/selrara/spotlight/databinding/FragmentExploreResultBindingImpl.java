/*
 * Builds FragmentExploreResultBinding from a view tree. Sixteen ids get slots 1 to 16, and
 * mapBindings fills a seventeen-slot array. The private constructor casts every slot, root
 * included, into the superclass constructor, then clears the tag of rlExploreResultFragment,
 * attaches the binding to the root and calls invalidateAll. Custom view types such as InterestRow,
 * SingleInterestStickyView, TranslucentBottomNavAwareFastRv and FlowLayout must match the layout,
 * or the casts fail during construction. executeBindings only resets the dirty flag.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentExploreResultBindingImpl extends FragmentExploreResultBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers follow the order of the entries here, not the view types. For example,
        // stickyLetterView at slot 10 is cast to TextView, so it must be a TextView in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlViewAll, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.ivSort, 4);
        sViewsWithIds.put(R.id.rlViewAllResults, 5);
        sViewsWithIds.put(R.id.tvViewAllResults, 6);
        sViewsWithIds.put(R.id.refreshLayout, 7);
        sViewsWithIds.put(R.id.loading_aspect, 8);
        sViewsWithIds.put(R.id.rvResults, 9);
        sViewsWithIds.put(R.id.stickyLetterView, 10);
        sViewsWithIds.put(R.id.singleInterestStickyView, 11);
        sViewsWithIds.put(R.id.exploreInterestsLoadingAspect, 12);
        sViewsWithIds.put(R.id.interestsFlowLayout, 13);
        sViewsWithIds.put(R.id.noPreviewAspect, 14);
        sViewsWithIds.put(R.id.queryAsInterestRow, 15);
        sViewsWithIds.put(R.id.pbResults, 16);
    }

    private long mDirtyFlags = -1L;

    public FragmentExploreResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 17 is the root slot 0 plus the sixteen ids; an id added at slot 17 needs this count
        // raised to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FragmentExploreResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // Arguments come in the superclass's order, not slot order: slot 12 is first and slot 0 is
        // tenth, among three adjacent RelativeLayouts. The three RelativeLayout casts, or the
        // three LoadingAspect ones, could be swapped, and the code would still compile and bind
        // the wrong views.
        super(bindingComponent, root, 0
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[12]
                , (com.nex3z.flowlayout.FlowLayout) bindings[13]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[4]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[8]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[14]
                , (android.widget.ProgressBar) bindings[16]
                , (net.selrara.spotlight.explore.view.InterestRow) bindings[15]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[5]
                , (net.selrara.spotlight.base.view.TranslucentBottomNavAwareFastRv) bindings[9]
                , (net.selrara.spotlight.base.view.SingleInterestStickyView) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
        );
        // Runs after super, so the inherited view is already available.
        this.rlExploreResultFragment.setTag(null);

        setRootTag(root);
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
