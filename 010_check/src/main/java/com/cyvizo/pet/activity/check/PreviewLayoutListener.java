/*
 * Runs once after the preview container is laid out, so its real width is known. It scales
 * scaleTarget so the preview spans 70% of the screen width, then unregisters itself. For example,
 * a screen width of 1080 and a preview width of 1080 give a factor of 0.7.
 */
package com.cyvizo.pet.activity.check;

import android.view.ViewTreeObserver;

import common.BaseCameraActivity;

public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PreviewSizeListener holder;

    public PreviewLayoutListener(PreviewSizeListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onGlobalLayout() {
        this.holder.activity.runOnUiThread(() -> {
            this.holder.activity.previewWidth = this.holder.activity.previewContainer.getWidth();
            float targetZoom = (this.holder.activity.screenWidth * 0.7f) / this.holder.activity.previewWidth;
            BaseCameraActivity.applyScale(this.holder.activity.scaleTarget, targetZoom);
        });
        // Without this removal the scale would be recomputed on every later layout pass.
        this.holder.activity.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
