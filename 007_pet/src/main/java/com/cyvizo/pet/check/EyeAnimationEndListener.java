/*
 * Hides the eye loading view and the first eye guide when the attached animator ends, writing
 * straight to the activity's public view fields.
 */
package com.cyvizo.pet.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

// ── 팝업·가이드 ─────────────────────────────────────────────────────────
public final class EyeAnimationEndListener extends AnimatorListenerAdapter {
    public final EyeCameraActivity activity;
    public EyeAnimationEndListener(EyeCameraActivity activity) { this.activity = activity; }

    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // This also fires after a cancel, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        activity.handloading1_eye.setVisibility(View.GONE);
        activity.activity_guide_eye1.setVisibility(View.GONE);
    }
}
