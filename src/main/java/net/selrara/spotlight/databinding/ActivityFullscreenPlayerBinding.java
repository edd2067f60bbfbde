package net.selrara.spotlight.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the id-bearing views of activity_fullscreen_player. Each field is set once in the constructor.
 */
public abstract class ActivityFullscreenPlayerBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.exoplayer2.ui.StyledPlayerView playerView;

  protected ActivityFullscreenPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.exoplayer2.ui.StyledPlayerView playerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerView = playerView;
  }
}
