/*
 * Hides the guide animation view and the guide indicator once the animation it listens to
 * finishes, and both stay gone until other code shows them again.
 */
package com.cyvizo.pet.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ToothHideListener extends AnimatorListenerAdapter {
    public final ToothCameraActivity toothCameraActivity;
    public ToothHideListener(ToothCameraActivity activity) {
        this.toothCameraActivity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        toothCameraActivity.guideLottie.setVisibility(View.GONE);
        toothCameraActivity.guideIndicate.setVisibility(View.GONE);
    }
}
