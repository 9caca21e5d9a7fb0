/*
 * Same one-shot rescale as CameraScaleLayoutListener, reached from CameraSizeLayoutListenerB: on
 * the container's next layout it stores the container width as previewWidth and calls scaleView
 * with scaleBase × 0.7 / previewWidth.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.app.Activity;
import android.view.ViewTreeObserver;

public final class CameraScaleLayoutListenerB implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CameraSizeLayoutListenerB listener;

    public CameraScaleLayoutListenerB(CameraSizeLayoutListenerB listener) {
        this.listener = listener;
    }

    @Override
    public final void onGlobalLayout() {
        ((Activity)listener.activity).runOnUiThread(() -> {
            ToothCameraActivity activity = listener.activity;
            activity.previewWidth = activity.previewContainer.getWidth();
            float scale = (listener.activity.scaleBase * 0.7f) / (listener.activity.previewWidth);
            listener.activity.scaleView(listener.activity.scaleTarget, scale);
        });
        // Removing itself keeps the rescale to a single layout pass, so later layouts leave the
        // scale unchanged.
        listener.activity.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
