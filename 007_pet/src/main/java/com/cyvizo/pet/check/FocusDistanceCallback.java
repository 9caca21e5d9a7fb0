/*
 * Stores an estimated lens-to-subject distance on SkinCameraActivity from each completed camera2
 * capture, converting the reported focus distance from diopters to centimetres. For example, 4
 * diopters gives 1/4 = 0.25 m, which is 25 cm.
 */
package com.cyvizo.pet.check;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class FocusDistanceCallback extends
        CameraCaptureSession.CaptureCallback {
    public final SkinCameraActivity activity;

    public FocusDistanceCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                   TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        Float focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
        // 유효값이면 업데이트
        if (focusDistance != null
                && focusDistance > 0f) {
            // 초점거리(디옵터)의 역수 → 거리(미터), ×100 → 센티미터
            float distanceInCm = (1f / focusDistance) * 100f;
            this.activity.distance = distanceInCm;
        }
    }
}
