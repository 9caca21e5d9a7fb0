/*
 * Hides the camera screen's guide animation and guide indicator when an animator it is attached to
 * finishes, reading both views from the activity it holds.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 애니메이션 완료 후 가이드 뷰들을 숨기는 리스너
 */
public final class HideViewsAnimatorListener extends AnimatorListenerAdapter {
    public final SkinCameraActivity activity;

    /**
     * @param activity SkinCameraActivity 인스턴스
     */
    public HideViewsAnimatorListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        super.onAnimationEnd(a);
        // Android calls onAnimationEnd after onAnimationCancel too, so a cancelled animation also
        // hides both views.
        activity.guideLottie.setVisibility(View.GONE);
        activity.guideIndicator.setVisibility(View.GONE);
    }
}
