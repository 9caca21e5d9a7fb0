/*
 * Limits an automatic eye shot to 36 seconds. While it runs, it fills EyeCameraActivity's progress
 * ring every 100 ms. When time runs out, it ends shooting, plays a sound unless the hint view is
 * visible, and swaps the camera view for the guide and result panels. It then starts a model
 * download through AuthStore and logs an overtime event.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import org.json.JSONException;

import base.AuthStore;

public final class AutoShootTimer extends CountDownTimer {
    public final EyeCameraActivity activity;

    public AutoShootTimer(EyeCameraActivity activity) {
        super(36000, 100);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This counts the 100 ms ticks that have passed, from 0 to 360, and the ring gets that
        // count unchanged; for example, 18000 ms left gives 180.
        int timeElapsed = (int) ((36000 - millisUntilFinished) / 100);
        float progressPercentage = ((((float) timeElapsed) / 360.0f) * 360.0f);
        this.activity.circleProgress.setPercentage(progressPercentage);
    }

    @Override
    public void onFinish() {
        this.activity.circleProgress.setPercentage(0.0f);
        this.activity.isShooting = false;
        this.activity.countdownActive = false;
        if (this.activity.hintView.getVisibility() != View.VISIBLE) {
            this.activity.soundPool.play(3);
        }
        this.activity.statusText.setText(this.activity.getString(R.string.auto_camera_1));
        this.activity.infoPanel.setVisibility(View.VISIBLE);
        this.activity.resultPanel.setVisibility(View.VISIBLE);
        this.activity.cameraView.release();
        this.activity.cameraView.setVisibility(View.GONE);
        this.activity.guidePanel.setVisibility(View.VISIBLE);
        this.activity.overlayView.setVisibility(View.VISIBLE);

        // The retry button appears only when a guide address is known.
        if (this.activity.guideUrl != null) {
            this.activity.retryButton.setVisibility(View.VISIBLE);
        }

        try {
            AuthStore.downloadModel(this.activity.apiClient, this.activity.licenseConfig.modelName, this.activity.licenseConfig.modelPath, this.activity.petType, "EYE", this.activity.configFlag);
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked, so it is not shown to the user and the
            // overtime event below is not logged.
            throw new RuntimeException(e);
        }
        this.activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
