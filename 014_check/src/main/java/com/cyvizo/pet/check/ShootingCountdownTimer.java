/*
 * Gives auto shooting a 36-second limit, filling a circular progress view on each 100 ms tick. On
 * expiry it resets the shooting flags and shows the time-out popup. It also stops the loading
 * dots, restores the flash, close and (when a guide URL exists) guide buttons, reports the
 * collected failures and logs a time-out screen event.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.os.CountDownTimer;
import android.view.View;

import base.BaseActivity;

import com.cyvizo.pet.R;

import org.json.JSONException;

public final class ShootingCountdownTimer extends CountDownTimer {

    public final SkinCameraActivity activity;

    public ShootingCountdownTimer(SkinCameraActivity activity) {
        // 2000 * 18 ms is 36 seconds in total, with a tick every 100 ms.
        super(2000 * 18, 100);
        this.activity = activity;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        float scale = 18 * 20;
        // Elapsed time is counted in whole 100 ms steps out of 360 (18 * 20); e.g. with 18,000 ms
        // left, 180 steps gives progress 0.5, which becomes 180 degrees.
        float progress = (int) (((2000 * 18) - millisUntilFinished) / 100) / scale;
        float percentage = progress * 360; // 0~360 범위 (전체 원 기준)
        activity.innerFillView.setPercentage(percentage);
    }

    @Override
    public void onFinish() {
        activity.innerFillView.setPercentage(0f);
        activity.isRunning = false;
        activity.next = false;

        if (activity.loadingparentview.getVisibility() != View.VISIBLE) {
            // The sound is skipped while the loading view is showing.
            activity.sound.play(3);
        }
        activity.focus_ment.setText(activity.getString(R.string.auto_camera_1));

        // 시간 초과 메시지 노출
        activity.pop_over_time.setVisibility(View.VISIBLE);
        // 로딩창 등 사라짐
        activity.dotAnimationView.cancelAnimations();
        activity.dotAnimationView.clearAnimation();
        activity.dotAnimationView.setVisibility(View.GONE);
        activity.flash_btn.setVisibility(View.VISIBLE);
        activity.close.setVisibility(View.VISIBLE);
        if (activity.guideUrl != null) {
            activity.guide_btn.setVisibility(View.VISIBLE);
        }

        // ERROR 기록
        try {
            activity.sendFailList(activity.httpHelper, activity.ttConf.getService_host(), activity.ttConf.getClientId(), activity.petType, activity.partType, false, activity.failList);
        } catch (JSONException e) {
            // sendFailList's JSONException is rethrown unchecked, so it is not swallowed here.
            throw new RuntimeException(e);
        }

        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }


}
