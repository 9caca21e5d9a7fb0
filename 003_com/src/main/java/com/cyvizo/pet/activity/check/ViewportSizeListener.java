package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

/**
 * First stage of the viewport chain. It stores previewLayout's width and height, then arms the
 * relay on frameView.
 */
public final class ViewportSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EyeCameraActivity owner;

    public ViewportSizeListener(EyeCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // onGlobalLayout already runs on the UI thread, and Activity.runOnUiThread runs at once
        // there. So stepIndex is set before the relay is registered.
        owner.runOnUiThread(() -> {
            owner.pendingCount = owner.previewLayout.getWidth();
            owner.retryCount = owner.previewLayout.getHeight();
            int halfWidth = owner.pendingCount / 2;
            int halfHeight = owner.retryCount / 2;
            owner.stepIndex = owner.pendingCount;
            int height = owner.retryCount;
        });
        // The relay is armed only after this stage is removed, so it runs a single time.
        owner.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.frameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewportRelayListener(this));
    }
}
