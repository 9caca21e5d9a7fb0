/*
 * Reads the lens focus distance from each completed camera capture and stores it on the activity
 * in centimeters.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class SkinCameraFocusCallback extends CameraCaptureSession.CaptureCallback {
    public final SkinCameraActivity activity;

    public SkinCameraFocusCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        Float focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
        // LENS_FOCUS_DISTANCE is in diopters, and zero means focus at infinity, so zero is skipped
        // to avoid dividing by it and the last positive value stays; 5.0 diopters gives 0.2 m,
        // stored as 20 cm.
        if (focusDistance != null && focusDistance > 0) {
            float distanceM = 1.0f / focusDistance;
            activity.publicDistanceCentimeters = distanceM * 100;
        }
    }
}
