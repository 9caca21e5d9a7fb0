/*
 * Animation listener that shows a FrameLayout while an animation runs and removes it from layout
 * once the animation ends.
 */
package com.cyvizo.pet.check;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Animation 시작/끝에 Layout visibility 토글.
 */
public final class FadeVisibilityListener implements Animation.AnimationListener {

    public final FrameLayout layout;

    public FadeVisibilityListener(FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the layout stops taking space after the animation;
        // repeats change nothing.
        this.layout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
