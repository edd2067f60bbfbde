/*
 * Fills the network directory binding from an inflated tree. The constructor maps the loading view
 * and the list by id into slots 1 and 2 and keeps the root RelativeLayout from slot 0 in a private
 * field. It then registers itself on the root and schedules a first pass. The dirty flag only
 * records that a pass is pending, since executeBindings has nothing to apply and just clears it.
 */
package net.selrara.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

public class FragmentNetworkDirectoryBindingImpl extends FragmentNetworkDirectoryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * All bits are set until the constructor's invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.loading_aspect, 1);
    sViewsWithIds.put(R.id.rvNetworkDirectory, 2);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  public FragmentNetworkDirectoryBindingImpl(
      @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Three slots: the root at 0 plus the two ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentNetworkDirectoryBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    super(bindingComponent, root, 0, (LoadingAspect)bindings[1], (RecyclerView)bindings[2]);
    this.rootLayout = (RelativeLayout)bindings[0];
    // Drops the root's plain tag before setRootTag attaches this binding to the root view.
    this.rootLayout.setTag((Object)null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Set under the lock before requestRebind so a queued pass is always visible to
      // hasPendingBindings.
      mDirtyFlags = 1L;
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
  public boolean setVariable(final int variableId, @Nullable final Object variable) {
    // No variables exist in this layout; nothing is stored and every id returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // With zero observed fields, no change is ever reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
