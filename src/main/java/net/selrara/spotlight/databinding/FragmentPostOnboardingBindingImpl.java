/*
 * Fills the post-onboarding binding from an inflated tree. mapBindings puts six views into slots
 * 1–6 by id and the root at slot 0. The root, a SwipeRefreshLayout, is handed to the parent as
 * refreshLayout instead of being kept in a separate field. After construction the binding is
 * registered on that root and a pass is scheduled. The one dirty flag only tracks whether that
 * pass has run, because executeBindings applies nothing.
 */
package net.selrara.spotlight.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import net.selrara.spotlight.R;
import net.selrara.spotlight.base.view.LoadingAspect;

public class FragmentPostOnboardingBindingImpl extends FragmentPostOnboardingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Every bit is set until the constructor's invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only ids mapped here get fixed slots; the root keeps slot 0.
    sViewsWithIds.put(R.id.rlTopView, 1);
    sViewsWithIds.put(R.id.loadingAspect, 2);
    sViewsWithIds.put(R.id.llContent, 3);
    sViewsWithIds.put(R.id.progressBar, 4);
    sViewsWithIds.put(R.id.rlContinueView, 5);
    sViewsWithIds.put(R.id.btnContinue, 6);
  }

  public FragmentPostOnboardingBindingImpl(
      @Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    // Seven slots: six ids plus the root, so the highest slot, 6, still fits.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentPostOnboardingBindingImpl(final DataBindingComponent bindingComponent,
      final View root, final Object[] bindings) {
    // Slot to field: btnContinue 6, llContent 3, loadingAspect 2, progressBar 4, refreshLayout 0
    // (the root), rlContinueView 5, rlTopView 1.
    super(bindingComponent, root, 0, (MaterialButton)bindings[6], (LinearLayout)bindings[3],
        (LoadingAspect)bindings[2], (ProgressBar)bindings[4],
        (SwipeRefreshLayout)bindings[0], (RelativeLayout)bindings[5], (RelativeLayout)bindings[1]);
    // The root is refreshLayout, so its plain tag is cleared through that field before setRootTag
    // stores this binding on it.
    this.refreshLayout.setTag((Object)null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Written under the lock before requestRebind queues the pass, so hasPendingBindings reports
      // it at once.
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
    // No variables exist in this layout; the arguments are ignored and every id returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // With zero observed fields, no change ever needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Resetting the flags ends the pass, and hasPendingBindings then returns false.
      mDirtyFlags = 0;
    }
  }
}
