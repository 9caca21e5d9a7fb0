/*
 * Plays one blink of KneeActivity's overlayView. KneeCountdownTimer posts it to the UI thread on
 * each tick. Alpha rises from 0.4 to 1.0 in 200 ms, then falls back to 0.4 in 150 ms.
 */
package com.cyvizo.pet.activity.check;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public final class KneeBlinkAnimator implements Runnable {

  public final KneeCountdownTimer timer;

  public KneeBlinkAnimator(KneeCountdownTimer timer) {
    this.timer = timer;
  }

  @Override
  public void run() {
    ObjectAnimator darken =
        ObjectAnimator.ofFloat(timer.activity.overlayView, "alpha", 0.4f, 1.0f);
    darken.setDuration(200);
    ObjectAnimator brighten =
        ObjectAnimator.ofFloat(timer.activity.overlayView, "alpha", 1.0f, 0.4f);
    brighten.setDuration(150);
    AnimatorSet fullAnim = new AnimatorSet();
    // The two steps take 350 ms in total, well inside the 1000 ms tick, so successive blinks do
    // not overlap.
    fullAnim.playSequentially(darken, brighten);
    fullAnim.start();
  }
}
