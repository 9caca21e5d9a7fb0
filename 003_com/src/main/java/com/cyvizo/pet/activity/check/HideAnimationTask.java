/*
 * Swaps the bubble overlay for the result. It shows the result and bottom layouts, stops the
 * looping bubble animation that ShowGuideBubbleTask started, and hides the bubble layout.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

public final class HideAnimationTask implements Runnable {
    public final ToothCameraActivity activity;

    public HideAnimationTask(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.resultLayout.setVisibility(View.VISIBLE);
        if (activity.bubbleAnimation.isAnimating()) {
            activity.bubbleAnimation.clearAnimation();
        }
        activity.bubbleLayout.setVisibility(View.GONE);
        activity.bottomLayout.setVisibility(View.VISIBLE);
    }
}
