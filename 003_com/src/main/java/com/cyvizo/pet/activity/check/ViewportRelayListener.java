/*
 * Finishes the ViewportSizeListener chain. On circle_out's next layout it stores that view's width
 * as CircleSize, scales ppp_child by 0.7 * CircleWidth / CircleSize on the UI thread, and
 * unregisters itself.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

public final class ViewportRelayListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewportSizeListener listener;

    public ViewportRelayListener(ViewportSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        listener.owner.runOnUiThread(() -> {
            listener.owner.CircleSize = listener.owner.circle_out.getWidth();
            EyeCameraActivity owner = listener.owner;
            // A CircleWidth of 720 and a CircleSize of 360 give a factor of 1.4.
            owner.ScaleDefault(owner.ppp_child, (0.7f * owner.CircleWidth) / owner.CircleSize);
        });
        listener.owner.circle_out.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
