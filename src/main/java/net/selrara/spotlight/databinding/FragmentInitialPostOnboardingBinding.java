/*
 * Exposes the post-onboarding screen's views as public final fields: a MaterialButton, a
 * FlowLayout, a LinearLayout, a ProgressBar and a RelativeLayout. The protected constructor
 * assigns each of them once, from views a subclass provides.
 */
package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of fragment_initial_post_onboarding. Each field is set once in the constructor.
 */
public abstract class FragmentInitialPostOnboardingBinding extends ViewDataBinding {
  /**
   * Typed as a MaterialButton rather than a plain Button, so the view passed in must be one.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton btnContinue;

  @NonNull
  public final com.nex3z.flowlayout.FlowLayout flowPublishers;

  @NonNull
  public final android.widget.LinearLayout llPublishers;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.RelativeLayout rlContinueView;

  /**
   * Parameters follow alphabetical field order, which a subclass must match when it passes views
   * taken from its binding slots.
   */
  protected FragmentInitialPostOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton btnContinue,
      com.nex3z.flowlayout.FlowLayout flowPublishers,
      android.widget.LinearLayout llPublishers,
      android.widget.ProgressBar progressBar,
      android.widget.RelativeLayout rlContinueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.flowPublishers = flowPublishers;
    this.llPublishers = llPublishers;
    this.progressBar = progressBar;
    this.rlContinueView = rlContinueView;
  }
}
