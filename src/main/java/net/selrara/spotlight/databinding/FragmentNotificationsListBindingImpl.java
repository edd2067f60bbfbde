/*
 * Builds the notifications list binding from an inflated tree. mapBindings sorts four views into
 * slots by id, with the root at 0. The loading view, list and progress bar go to the parent's
 * public fields, and the root RelativeLayout stays private. After the constructor registers the
 * binding on its root, a single dirty flag drives invalidation, pending checks and an
 * executeBindings pass that only resets it.
 */
package net.selrara.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;
import net.selrara.spotlight.base.view.TranslucentBottomNavAwareRv;

public class FragmentNotificationsListBindingImpl extends FragmentNotificationsListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Every bit is set at first; invalidateAll in the constructor sets it to 1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.loading_aspect, 1);
    sViewsWithIds.put(R.id.rvNotifications, 2);
    // pbNotifications gets slot 3 although it is passed before rvNotifications (slot 2) in the
    // super call below.
    sViewsWithIds.put(R.id.pbNotifications, 3);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  public FragmentNotificationsListBindingImpl(
      @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Four slots: root at 0 plus the three mapped ids; a slot id above 3 would not fit.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentNotificationsListBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    super(bindingComponent, root, 0, (LoadingAspect)bindings[1], (ProgressBar)bindings[3],
        (TranslucentBottomNavAwareRv)bindings[2]);
    this.rootLayout = (RelativeLayout)bindings[0];
    // Clears the root's plain tag, then setRootTag stores this binding on the root.
    this.rootLayout.setTag((Object)null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Written under the lock first, so hasPendingBindings already returns true when
      // requestRebind queues the pass.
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
    // There are no layout variables, so the arguments are ignored and every id returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // Nothing is observed (0 local fields), so this never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
