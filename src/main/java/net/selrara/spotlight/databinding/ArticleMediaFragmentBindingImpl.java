/*
 * Maps a view tree rooted at a LinearLayout onto the view fields of ArticleMediaFragmentBinding: a
 * FrameLayout, three ImageViews, a StyledPlayerView, and a RelativeLayout with two TextViews.
 * sViewsWithIds gives each id a slot, and mapBindings fills a nine-slot array from the tree. The
 * private constructor casts those slots into the superclass constructor, then tags the root and
 * marks the binding dirty. executeBindings binds nothing else and only clears the dirty flag.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.selrara.spotlight.R;

public class ArticleMediaFragmentBindingImpl extends ArticleMediaFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers must be distinct and below the array size passed to mapBindings; slot 0 is
        // the root, so the ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flArea, 1);
        sViewsWithIds.put(R.id.ivThumbnail, 2);
        sViewsWithIds.put(R.id.playerView, 3);
        sViewsWithIds.put(R.id.ivOverlay, 4);
        sViewsWithIds.put(R.id.ivArticleImage, 5);
        sViewsWithIds.put(R.id.rlMediaCreditDescContainer, 6);
        sViewsWithIds.put(R.id.tvMediaCredit, 7);
        sViewsWithIds.put(R.id.tvMediaDescription, 8);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ArticleMediaFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 9 is one more than the highest slot (8, tvMediaDescription), so every index in
        // sViewsWithIds fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ArticleMediaFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root, @NonNull Object[] bindings) {
        // Arguments follow the superclass constructor's order rather than slot order, so slot 5
        // (ivArticleImage) is passed before slot 4 (ivOverlay); each cast must match the view type
        // at that slot.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (com.google.android.exoplayer2.ui.StyledPlayerView) bindings[3]
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
