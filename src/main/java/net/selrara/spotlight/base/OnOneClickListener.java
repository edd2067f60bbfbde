package net.selrara.spotlight.base;

import android.os.SystemClock;
import android.view.View;

/**
 * Abstraction of click listener that does not allow consecutive clicks
 **/
public abstract class OnOneClickListener implements View.OnClickListener {

  //Mis-tap frenzy interval
  private static final long ONE_SEC_CLICK_INTERVAL = 1000L;

  private long lastClickTime = 0;
  private long currentTime;

  @Override
  public final void onClick(View v) {
    currentTime = SystemClock.elapsedRealtime();

    // elapsedRealtime does not change with the wall clock. Ignored taps do not extend the window;
    // only an accepted click resets it.
    if (currentTime - lastClickTime > ONE_SEC_CLICK_INTERVAL) {
      lastClickTime = currentTime;
      onOneClick(v);
    }
  }

  public abstract void onOneClick(View v);
}
