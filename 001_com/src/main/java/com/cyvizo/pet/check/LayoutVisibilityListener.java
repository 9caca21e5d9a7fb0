/*
 * Ties a frame layout's visibility to an animation: the layout becomes visible when the animation
 * starts and is removed from layout when it ends, and repeats are ignored. SreenShotEffect uses it
 * for its flash.
 */
package com.cyvizo.pet.check;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public final class LayoutVisibilityListener implements Animation.AnimationListener {
    public final FrameLayout layout;

    public LayoutVisibilityListener(FrameLayout frameLayout) {
        this.layout = frameLayout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.layout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
