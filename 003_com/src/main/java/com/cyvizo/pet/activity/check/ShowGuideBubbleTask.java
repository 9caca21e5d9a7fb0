/*
 * Brings up the guide bubble. It picks the bubble and retry-button drawables from the text
 * argument, shows the bubble layout, stops the loading animation, hides the analysis view and
 * starts the bubble animation looping.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieDrawable;

import com.cyvizo.pet.R;

public final class ShowGuideBubbleTask implements Runnable {
    public final String text;
    public final ImageView bubble;
    public final ImageView againButton;
    public final ToothCameraActivity activity;

    public ShowGuideBubbleTask(ToothCameraActivity activity, String text, ImageView bubble, ImageView againButton) {
        this.activity = activity;
        this.text = text;
        this.bubble = bubble;
        this.againButton = againButton;
    }

    @Override
    public final void run() {
        // Korean locale keeps the default drawables; others use the English ones
        if (text.contains("ko") || text.contains("KO")) {
            if (activity.blueTheme) {
                bubble.setBackgroundResource(R.drawable.bubble_edit_blue);
            }
        } else {
            bubble.setBackgroundResource(R.drawable.bubble_edit_en);
            againButton.setBackgroundResource(R.drawable.common_check_again_en);
        }
        activity.bubbleLayout.setVisibility(View.VISIBLE);
        // clearAnimation is called only while the loading animation is still running.
        if (activity.loadingAnimation.isAnimating()) {
            activity.loadingAnimation.clearAnimation();
        }
        activity.diagAnalysis.setVisibility(View.GONE);
        // It loops until HideAnimationTask clears it.
        activity.bubbleAnimation.setRepeatCount(LottieDrawable.INFINITE);
        activity.bubbleAnimation.playAnimation();
    }
}
