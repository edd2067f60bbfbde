/*
 * Builds FragmentArticleContainerBinding from a view tree rooted at a CoordinatorLayout. Eight ids
 * map to slots 1 to 8, and mapBindings fills a nine-slot array. The constructor passes every slot,
 * root included, to the superclass, then clears the root's tag, attaches the binding to the root
 * and marks it dirty, so a rebind is scheduled. executeBindings only resets the dirty flag.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentArticleContainerBindingImpl extends FragmentArticleContainerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.articlePager, 1);
        sViewsWithIds.put(R.id.ivBookmark, 2);
        sViewsWithIds.put(R.id.ivLike, 3);
        sViewsWithIds.put(R.id.ivDownload, 4);
        sViewsWithIds.put(R.id.ivContact, 5);
        sViewsWithIds.put(R.id.ivShare, 6);
        sViewsWithIds.put(R.id.llNext, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
    }

    /**
     * -1 marks every bit dirty before the first invalidateAll; executeBindings returns it to 0.
     */
    private long mDirtyFlags = -1L;

    public FragmentArticleContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentArticleContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // The root in slot 0 is passed on as clView instead of being kept in a private field. The
        // ImageViews arrive in alphabetical field order, so ivBookmark's slot 2 is followed by
        // ivContact's slot 5.
        super(bindingComponent, root, 0
                , (androidx.viewpager2.widget.ViewPager2) bindings[1]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.ProgressBar) bindings[8]
        );
        // This has to come after the super call, because clView is only set by the superclass
        // constructor.
        this.clView.setTag(null);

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
