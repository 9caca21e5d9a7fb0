/*
 * Handles pinch gestures for ToothCameraActivity's camera zoom.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.ScaleGestureDetector;

public final class ToothZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

  public final ToothCameraActivity activity;

  public ToothZoomListener(ToothCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector) {
    activity.zoomLevel *= detector.getScaleFactor();
    // zoomLevel accumulates the gesture and is kept within 0.1 to 5.0, but it is not the value
    // sent to the camera.
    activity.zoomLevel = Math.max(0.1f, Math.min(activity.zoomLevel, 5.0f));
    float currentZoomRatio =
        activity.camera.getCameraInfo().getZoomState().getValue() != null
            ? activity.camera.getCameraInfo().getZoomState().getValue().getZoomRatio()
            : 0;
    // The gesture factor multiplies the camera's current ratio; for example, 1.1 × 2.0 gives 2.2.
    // Without a zoom state yet, the current ratio is 0 and the requested ratio is 0.
    float zoomValue = detector.getScaleFactor() * currentZoomRatio;
    activity.camera.getCameraControl().setZoomRatio(zoomValue);
    // Returning true makes the detector measure its next factor from this point, not from the
    // start of the gesture.
    return true;
  }
}
