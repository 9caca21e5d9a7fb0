/*
 * Runs a 36-second countdown for automatic skin shooting on a SkinCameraActivity, ticking every
 * 100 ms to advance the activity's progress fill. If the countdown runs out, it ends the shooting
 * attempt, restores the camera controls and the time-over popup, reports the activity's failure
 * list and logs an overtime screen event.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import org.json.JSONException;

public final class AutoShootingTimer extends CountDownTimer {
    public final SkinCameraActivity activity;

    public AutoShootingTimer(SkinCameraActivity activity) {
        super(36000, 100);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The result is the number of elapsed 100 ms ticks, from 0 to 360; e.g. 18000 ms left
        // gives 18000/100 = 180, then 180/360*360 = 180.
        float percentFinished = (int) ((36000 - millisUntilFinished) / 100) / 360f * 360.0f;
        activity.progressFill.setPercentage(percentFinished);
    }

    @Override
    public void onFinish() {
        activity.progressFill.setPercentage(0f);
        activity.shooting = false;
        activity.frameReady = false;
        if (activity.diagAnalysisView.getVisibility() != View.VISIBLE) {
            activity.shutterSound.play(3);
        }
        activity.guideText.setText(activity.getString(R.string.auto_camera_1));
        activity.timeOverPopup.setVisibility(View.VISIBLE);

        activity.dotAnimationView.stopAnimation();
        activity.dotAnimationView.clearAnimation();
        activity.dotAnimationView.setVisibility(View.GONE);

        activity.flashIcon.setVisibility(View.VISIBLE);
        activity.cameraCloseButton.setVisibility(View.VISIBLE);

        if (activity.guideUrl != null) {
            activity.autoGuideView.setVisibility(View.VISIBLE);
        }
        if (activity.partSelectMode) {
            activity.skinSectionCard.setVisibility(View.VISIBLE);
        }

        try {
            activity.sendFailList(activity.apiClient, activity.sdkConfig.userId, activity.sdkConfig.vendorId, activity.petType, activity.partType, false, activity.failList);
        } catch (JSONException e) {
            // A JSON error while sending the report is rethrown unchecked, so onFinish stops here
            // and the overtime event below is not logged.
            throw new RuntimeException(e);
        }
        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
