/*
 * Listens to KneeActivity's guide animation. guideAnimView is visible while the animation runs and
 * hidden when it ends. The end also hides bottomView and slides slideUpView in, unless the
 * activity's isCancelled flag is set.
 */
package com.cyvizo.pet.activity.check;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.KneeActivity;

public final class KneeAnimatorListener implements Animator.AnimatorListener {
  public final KneeActivity activity;

  public KneeAnimatorListener(KneeActivity activity) {
    this.activity = activity;
  }

  public void onAnimationStart(Animator animator) {
    activity.guideAnimView.setVisibility(View.VISIBLE);
  }

  public void onAnimationEnd(Animator animator) {
    // An Animator calls onAnimationEnd after a cancel as well, and onAnimationCancel is empty
    // here. This flag is therefore the only thing that stops a cancelled run from bringing in the
    // slide-up panel.
    if (!activity.isCancelled) {
      activity.bottomView.setVisibility(View.GONE);
      Animation slideUpIn = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
      activity.slideUpView.startAnimation(slideUpIn);
      activity.slideUpView.setVisibility(View.VISIBLE);
    }
    // Hidden on every end, whether the run was cancelled or not.
    activity.guideAnimView.setVisibility(View.GONE);
  }

  public void onAnimationCancel(Animator animator) {}

  public void onAnimationRepeat(Animator animator) {}
}
