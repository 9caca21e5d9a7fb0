/*
 * Second step of the DelayedLayoutListener chain. Once circle_out is laid out, it stores that
 * view's width as CircleSize, scales ppp_child by 0.7 * CircleWidth / CircleSize, and unregisters
 * itself.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

public final class DelayedLayoutRelayListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DelayedLayoutListener listener;

    public DelayedLayoutRelayListener(DelayedLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        listener.task.owner.runOnUiThread(() -> {
            listener.task.owner.CircleSize = listener.task.owner.circle_out.getWidth();
            EyeCameraActivity owner = listener.task.owner;
            // Float division: a CircleWidth of 1080 and a CircleSize of 540 give a scale of 1.4.
            owner.ScaleDefault(owner.ppp_child, (0.7f * owner.CircleWidth) / owner.CircleSize);
        });
        listener.task.owner.circle_out.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
