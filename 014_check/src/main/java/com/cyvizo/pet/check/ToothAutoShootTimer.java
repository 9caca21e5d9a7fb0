package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import base.BaseActivity;

import org.json.JSONException;

/**
 * Limits automatic tooth shooting to 36 seconds, ticking every 100 ms. On finish it resets the
 * shooting state and reports the timeout.
 */
public final class ToothAutoShootTimer
        extends CountDownTimer {

    public final ToothCameraActivity activity;

    public ToothAutoShootTimer(ToothCameraActivity activity) {
        super(36000, 100); // Millis: 36000, Interval: 100
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Counts the 100 ms ticks already passed: with 18000 ms left this is 180.
        int elapsed = (int) ((36000 - millisUntilFinished) / 100);
        float percentage = elapsed / 360.0f * 360.0f;

        activity.progressView.setPercentage(percentage);
    }

    @Override
    public void onFinish() {
        activity.progressView.setPercentage(0.0f);

        activity.isShooting = false;
        activity.analyzeNext = false;

        if (activity.diagAnalysis.getVisibility() != View.VISIBLE) {
            activity.sound.play(3);
        }

        activity.guideText.setText(activity.getString(R.string.auto_camera_1));
        activity.guideLayout.setVisibility(View.VISIBLE);

        activity.analysisDots.stopAnimation();
        activity.analysisDots.setVisibility(View.GONE);
        activity.doneView.setVisibility(View.VISIBLE);

        activity.cameraClose.setVisibility(View.VISIBLE);

        // Retry is offered only when a guide URL is set.
        if (activity.guideUrl != null) {
            activity.retryButton.setVisibility(View.VISIBLE);
        }

        // Report the timed-out tooth shooting
        try {
            BaseActivity.sendFailureLog(
                    activity.apiClient,
                    activity.licenseConfig.baseUrl,
                    activity.licenseConfig.apiKey,
                    activity.petId,
                    "TOOTH",
                    activity.logCallback
            );
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked, after the UI is reset and before the
            // analytics event is sent.
            throw new RuntimeException(e);
        }
        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
