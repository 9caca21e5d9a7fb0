/*
 * Runs a 36-second countdown for the eye camera's auto-shoot mode, ticking every 100 ms. Each tick
 * advances the activity's auto progress bar. When time runs out, it resets the bar and flags,
 * shows the pick card and the retry control, hides the pause card, turns auto mode off, sends a
 * failure report with the collected failList and logs an overtime event.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import org.json.JSONException;

public final class AutoShootTimer extends CountDownTimer {
    public final EyeCameraActivity activity;

    public AutoShootTimer(EyeCameraActivity eyeCameraActivity) {
        super(36000L, 100L);
        this.activity = eyeCameraActivity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Counts elapsed 100 ms steps. Dividing and multiplying by 360 leaves that count
        // unchanged, so at 27000 ms remaining the value is 90, and it climbs toward 360.
        final float newProgress = (float) ((int) ((36000 - millisUntilFinished) / 100));
        final float newAngle = (newProgress / 360.0f) * 360.0f;

        this.activity.lenz_progressBar_auto.setPercentage(newAngle);
    }

    @Override
    public final void onFinish() {
        this.activity.lenz_progressBar_auto.setPercentage(0.0f);
        this.activity.isAutoTimerEnable = false;
        this.activity.isStopClick = false;

        // This check comes before the card is made visible below, so the sound plays only when the
        // card was not already showing.
        if (this.activity.pickcardview.getVisibility() != View.VISIBLE) {
            this.activity.sound.play(3);
        }

        this.activity.auto_guideview.setText(this.activity.getString(R.string.auto_camera_1));

        this.activity.pickcardview.setVisibility(View.VISIBLE);
        this.activity.pc_check_again.setVisibility(View.VISIBLE);

        this.activity.pausecardview.clearAnimation();
        this.activity.pausecardview.setVisibility(View.GONE);

        this.activity.autoModeOff();

        if (this.activity.PickModeImage_Right_Path != null) {
            this.activity.right_eye.setVisibility(View.VISIBLE);
        }

        try {
            this.activity.sendFailList(this.activity.httpHelper,
                    this.activity.ttConf.getService_host(),
                    this.activity.ttConf.getClientId(),
                    this.activity.petType,
                    "EYE",
                    false,
                    this.activity.failList);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        this.activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
