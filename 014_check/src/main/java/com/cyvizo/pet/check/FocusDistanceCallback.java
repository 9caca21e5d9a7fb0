/*
 * Converts the lens focus distance reported with each finished capture into centimetres on the
 * skin camera activity. Camera2 reports it in diopters (1 / metres), so 2.0 diopters gives 0.5 m,
 * stored as 50 cm.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class FocusDistanceCallback extends CameraCaptureSession.CaptureCallback {
    
    public final SkinCameraActivity activity;

    public FocusDistanceCallback(SkinCameraActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);

        Float focusDistanceDiopters = result.get(CaptureResult.LENS_FOCUS_DISTANCE);

        // Zero means focus at infinity and null means no value was reported; both keep the
        // previous distance and avoid a division by zero.
        if (focusDistanceDiopters != null && focusDistanceDiopters > 0) {
            float meters = 1.0f / focusDistanceDiopters;
            activity.publicDistanceCentimeters = meters * 100.0f;
        }
    }
}
