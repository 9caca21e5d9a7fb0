/*
 * Runs the auto-shoot countdown for SkinCameraActivity. Over 36 seconds, ticking every 100 ms, it
 * fills the activity's innerFillView. When time runs out, it resets the camera screen to a
 * timed-out state, reports the collected failures and logs an event. It works only through the
 * activity's public fields, so those views and fields must exist before the timer is started.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.media.MediaActionSound;
import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import org.json.JSONException;

public final class SkinCameraAutoShootTimer extends CountDownTimer {
    public final SkinCameraActivity activity;

    public SkinCameraAutoShootTimer(SkinCameraActivity activity) {
        super(36000, 100);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // temp counts elapsed 100 ms steps, and the percentage then equals temp, reaching 360 at
        // the end; with 18000 ms left, temp is 180 and the percentage is 180.0.
        int temp = (int) ((36000 - millisUntilFinished) / 100);
        float percentage = (float) temp / 360.0f * 360.0f;
        activity.innerFillView.setPercentage(percentage);
    }

    @Override
    public void onFinish() {

        activity.innerFillView.setPercentage(0.0f);

        // Both flags are cleared before the UI is reset, so the activity treats the shoot as
        // stopped while the popup shows.
        activity.isRunning = false;
        activity.next = false;

        //결과보는 화면에선 사운드가 나오지 않기 위해
        if (activity.loadingparentview.getVisibility() != View.VISIBLE) {
            activity.sound.play(MediaActionSound.STOP_VIDEO_RECORDING);
        }

        activity.focus_ment.setText(activity.getString(R.string.auto_camera_1));

        activity.pop_over_time.setVisibility(View.VISIBLE);
        activity.dotAnimationView.cancelAnimations();
        activity.dotAnimationView.clearAnimation();
        activity.dotAnimationView.setVisibility(View.GONE);

        activity.flash_btn.setVisibility(View.VISIBLE);
        activity.close.setVisibility(View.VISIBLE);

        if (activity.guideUrl != null) {
            activity.guide_btn.setVisibility(View.VISIBLE);
        }
        try {
            // A JSONException from sendFailList is rethrown unchecked and so escapes onFinish.
            activity.sendFailList(activity.httpHelper, activity.ttConf.getService_host(), activity.ttConf.getClientId(), activity.petType, activity.partType, false, activity.failList);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
