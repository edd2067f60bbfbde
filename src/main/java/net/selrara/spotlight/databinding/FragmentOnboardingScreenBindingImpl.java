/*
 * Binds the onboarding screen's inflated tree. mapBindings places six views into slots 1–6 by id,
 * with the root at 0. The constructor passes the six views to the parent in field order and keeps
 * the root RelativeLayout private. It then registers on the root and schedules a first pass, whose
 * only work is clearing the dirty flag that invalidateAll set.
 */
package net.selrara.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.selrara.spotlight.R;

public class FragmentOnboardingScreenBindingImpl extends FragmentOnboardingScreenBinding {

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
    // Slot order follows the ids listed here: ivIcon 1, title 2, registered title 3, description
    // 4, ivSpotlightS 5, ivSpotlightNews 6.
    sViewsWithIds.put(R.id.ivIcon, 1);
    sViewsWithIds.put(R.id.onboarding_fragment_title, 2);
    sViewsWithIds.put(R.id.onboarding_fragment_title_registered, 3);
    sViewsWithIds.put(R.id.onboarding_fragment_description, 4);
    sViewsWithIds.put(R.id.ivSpotlightS, 5);
    sViewsWithIds.put(R.id.ivSpotlightNews, 6);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  public FragmentOnboardingScreenBindingImpl(
      @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Seven slots: six ids plus the root at 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentOnboardingScreenBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Maps slots to fields in field order, so ivSpotlightNews takes bindings[6] ahead of
    // ivSpotlightS at bindings[5], and the description (4) comes before the title (2).
    super(bindingComponent, root, 0, (ImageView)bindings[1], (ImageView)bindings[6],
        (ImageView)bindings[5], (TextView)bindings[4], (TextView)bindings[2], (TextView)bindings[3]);
    this.rootLayout = (RelativeLayout)bindings[0];
    // Clears the root's plain tag; setRootTag then links this binding to the root view.
    this.rootLayout.setTag((Object)null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Set under the lock before requestRebind, so hasPendingBindings is already true once the
      // pass is queued.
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
    // No variables are declared; nothing is stored and every id returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // No observed fields (count 0), so no change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The pass only resets the flags, which lets hasPendingBindings return false again.
      mDirtyFlags = 0;
    }
  }
}
