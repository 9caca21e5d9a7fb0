/*
 * When the attached animation ends, hides the activity's guide animation view and its guide
 * indicator by setting both to GONE, which also frees their layout space.
 */
package com.cyvizo.pet.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimationHideListener extends AnimatorListenerAdapter {
  public final ToothCameraActivity activity;

  public AnimationHideListener(ToothCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    activity.guideLottie.setVisibility(View.GONE);
    activity.guideIndicate.setVisibility(View.GONE);
  }
}
