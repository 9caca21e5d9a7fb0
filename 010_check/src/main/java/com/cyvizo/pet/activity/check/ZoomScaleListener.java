/*
 * Turns pinch gestures on the skin camera into zoom changes by multiplying the camera's current
 * zoom ratio by each gesture step.
 */
package com.cyvizo.pet.activity.check;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final SkinCameraActivity activity;

    public ZoomScaleListener(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float currentZoomRatio = 0;
        // mScaleFactor accumulates every step and is clamped to 0.1–5.0.
        activity.mScaleFactor *= scaleGestureDetector.getScaleFactor();
        activity.mScaleFactor = Math.max(0.1f, Math.min(activity.mScaleFactor, 5.0f));
        // With no zoom state, the current ratio stays 0 and the request becomes 0 × delta.
        // Example: ratio 2.0 and step 1.1 request 2.2.
        if (activity.camera.getCameraInfo().getZoomState().getValue() != null) {
            currentZoomRatio = activity.camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
        }
        float delta = scaleGestureDetector.getScaleFactor();
        activity.camera.getCameraControl().setZoomRatio(currentZoomRatio * delta);
        return true;
    }
}
