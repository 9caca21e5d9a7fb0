/*
 * Handles pinch-to-zoom for the tooth camera. zoomLevel multiplies in each gesture factor and is
 * kept between 0.1 and 5.0, but the camera request itself is built from the camera's current zoom
 * ratio times this event's factor. For example, a current ratio of 2.0 and a factor of 1.1 request
 * 2.2.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ScaleGestureDetector;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ToothCameraActivity activity;

    public ZoomGestureListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        this.activity.zoomLevel *= detector.getScaleFactor();
        this.activity.zoomLevel = Math.max(0.1f, Math.min(this.activity.zoomLevel, 5.0f));
        // When the camera has not yet published a zoom state, the ratio stays 0 and the request
        // below asks for 0.
        float currentZoomRatio = 0.0f;
        if (this.activity.camera.getCameraInfo().getZoomState().getValue() != null) {
            currentZoomRatio = this.activity.camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
        }
        this.activity.camera.getCameraControl().setZoomRatio(currentZoomRatio * detector.getScaleFactor());
        // Returning true marks the event as handled, so the detector measures the next scale
        // factor from this point rather than letting it build up.
        return true;
    }
}
