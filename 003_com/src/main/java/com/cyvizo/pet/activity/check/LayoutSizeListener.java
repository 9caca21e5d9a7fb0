package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

/**
 * First stage of the layout chain. It records previewLayout's size, then arms the frameView stage,
 * which reads stepIndex.
 */
public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EyeCameraActivity owner;

    public LayoutSizeListener(EyeCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.pendingCount = owner.previewLayout.getWidth();
        owner.retryCount = owner.previewLayout.getHeight();
        int halfWidth = owner.pendingCount / 2;
        int halfHeight = owner.retryCount / 2;
        // stepIndex carries the preview width into the relay's scale factor.
        owner.stepIndex = owner.pendingCount;
        int height = owner.retryCount;
        // This stage is removed before the next is added, so each stage runs once. stepIndex is
        // already set when the relay can fire.
        owner.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.frameView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeRelayListener(this));
    }
}
