/*
 * Builds FragmentArticleBinding from a view tree whose root is a RelativeLayout. The static table
 * gives each of fifteen view ids a slot from 1 to 15, and mapBindings walks the tree into a
 * sixteen-slot array. The private constructor casts the slots into the superclass's alphabetical
 * parameter list, keeps slot 0 as the root, attaches the binding to the root and marks it dirty.
 * The requested rebind reaches executeBindings, which only resets the dirty flag.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class FragmentArticleBindingImpl extends FragmentArticleBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // R.id.loading_aspect (slot 1) ends up in the loadingAspect field even though the
        // spellings differ; the match is made by slot, not by name.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_aspect, 1);
        sViewsWithIds.put(R.id.svArticle, 2);
        sViewsWithIds.put(R.id.mediaLoadingAspect, 3);
        sViewsWithIds.put(R.id.nvp2, 4);
        sViewsWithIds.put(R.id.vpArticleMedia, 5);
        sViewsWithIds.put(R.id.tabDotsTopPadView, 6);
        sViewsWithIds.put(R.id.tabDots, 7);
        sViewsWithIds.put(R.id.tabDotsBottomPadView, 8);
        sViewsWithIds.put(R.id.tvTitle, 9);
        sViewsWithIds.put(R.id.tvAuthor, 10);
        sViewsWithIds.put(R.id.rlBot, 11);
        sViewsWithIds.put(R.id.ivBot, 12);
        sViewsWithIds.put(R.id.tvDate, 13);
        sViewsWithIds.put(R.id.wvArticle, 14);
        sViewsWithIds.put(R.id.progressBar, 15);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentArticleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 16 slots cover the root at 0 plus slots 1 to 15; adding an id to sViewsWithIds means
        // raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FragmentArticleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // ivBot is passed first because the fields are passed alphabetically, so it comes from
        // slot 12, and wvArticle comes last from slot 14. A view whose type in the layout changes
        // would throw ClassCastException at its cast.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[12]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[1]
                , (net.selrara.spotlight.base.view.LoadingAspect) bindings[3]
                , (net.selrara.spotlight.base.view.NestedViewPager2) bindings[4]
                , (android.widget.ProgressBar) bindings[15]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.ScrollView) bindings[2]
                , (ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator) bindings[7]
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[6]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[9]
                , (androidx.viewpager2.widget.ViewPager2) bindings[5]
                , (android.webkit.WebView) bindings[14]
        );
        // Slot 0 is the root; it has no entry in sViewsWithIds, so it stays private here instead
        // of becoming a superclass field.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);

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
