/*
 * Finishes the LayoutSizeListener chain. On circle_out's next layout it stores that view's width
 * as CircleSize, scales ppp_child from the two sizes, and unregisters itself.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

public final class LayoutSizeRelayListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LayoutSizeListener listener;

    public LayoutSizeRelayListener(LayoutSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        listener.owner.runOnUiThread(() -> {
            listener.owner.CircleSize = listener.owner.circle_out.getWidth();
            EyeCameraActivity owner = listener.owner;
            // With CircleWidth 1000 and CircleSize 700 the factor is 0.7 * 1000 / 700 = 1.0; a
            // zero CircleSize gives an infinite float rather than an exception.
            owner.ScaleDefault(owner.ppp_child, (0.7f * owner.CircleWidth) / owner.CircleSize);
        });
        listener.owner.circle_out.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
