/*
 * Runs once, on the preview container's next layout. It stores the container width in the activity
 * and rescales its scale target from the scaleBase that CameraSizeLayoutListener set earlier, then
 * unregisters itself.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.app.Activity;
import android.view.ViewTreeObserver;

public final class CameraScaleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CameraSizeLayoutListener listener;

    public CameraScaleLayoutListener(CameraSizeLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)listener.activity).runOnUiThread(() -> {
            ToothCameraActivity activity = listener.activity;
            activity.previewWidth = activity.previewContainer.getWidth();
            // Scale the guide to 70% of the preview width
            float scale = (listener.activity.scaleBase * 0.7f) / (listener.activity.previewWidth);
            // E.g. scaleBase 1080 and previewWidth 900 give 1080 × 0.7 / 900 = 0.84.
            listener.activity.scaleView(listener.activity.scaleTarget, scale);
        });
        listener.activity.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
