/*
 * Runs a 36-second countdown that ticks about every 100 ms. Each tick fills the camera activity's
 * progress ring, and when time runs out it ends automatic shooting: it clears the capture flags,
 * shows the overtime popup and controls, reports the failure and logs an event. It works directly
 * on fields of the ToothCameraActivity it is given.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import org.json.JSONException;

public final class AutoShootTimer extends CountDownTimer {
    public final ToothCameraActivity activity;

    public AutoShootTimer(ToothCameraActivity activity) {
        super(36000, 100);
        this.activity = activity;
    }

    public final void onTick(long l) {
        // Time is counted in 100 ms steps and mapped onto 0..360. For example, 18000 ms left gives
        // 180 steps and a value of 180.
        int elapsed = (int) ((36000 - l) / 100);
        float percentage = ((float) elapsed / 360.0f) * 360.0f;

        activity.innerFillView.setPercentage(percentage);
    }

    public final void onFinish() {
        activity.innerFillView.setPercentage(0);
        ToothCameraActivity activity = this.activity;
        activity.shootingActive = false;
        activity.frameReady = false;

        if (activity.analysisOverlay.getVisibility() != View.VISIBLE) {
            activity.shutterSound.play(3);
        }

        activity.guideText.setText(activity.getString(R.string.auto_camera_1));
        activity.overTimePopup.setVisibility(View.VISIBLE);
        activity.loadingDots.stopAnimation();
        activity.loadingDots.setVisibility(View.GONE);
        activity.flashIcon.setVisibility(View.VISIBLE);
        activity.closeButton.setVisibility(View.VISIBLE);

        if (activity.guideUrl != null) {
            activity.autoGuideLayout.setVisibility(View.VISIBLE);
        }

        try {
            // A JSONException here is rethrown unchecked, so the event below is not logged.
            activity.sendFailList(activity.apiClient, activity.sdkConfig.clientId, activity.sdkConfig.userId, activity.petType, "TOOTH", false, activity.detectionLog);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
