package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

/**
 * Second stage started by DelayedLayoutTask. It scales guideView from the stored preview width and
 * frameView's current width.
 */
public final class DelayedLayoutRelayListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DelayedLayoutListener listener;

    public DelayedLayoutRelayListener(DelayedLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        listener.task.owner.runOnUiThread(() -> {
            listener.task.owner.frameWidth = listener.task.owner.frameView.getWidth();
            EyeCameraActivity owner = listener.task.owner;
            owner.scaleView(owner.guideView, (0.7f * owner.stepIndex) / owner.frameWidth);
        });
        // Removed after the first callback, so one task posting scales guideView once.
        listener.task.owner.frameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
