/*
 * Drives the 36-second auto-shooting window. It ticks every 100 ms to advance the lens progress
 * ring. On expiry it resets the auto-shoot flags, restores the manual controls, reports the fail
 * list and logs an overtime event.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

import org.json.JSONException;

// ── 타이머 ──────────────────────────────────────────────────────────────
public final class EyeCountdownTimer extends CountDownTimer {
    public final EyeCameraActivity activity;
    public EyeCountdownTimer(EyeCameraActivity activity) {
        super(36 * 1000L, 100L);
        this.activity = activity;
    }

    @Override public void onTick(long millisUntilFinished) {
        // Counts elapsed tenths of a second, from 0 to 360. With 18000 ms left, (36000 - 18000) /
        // 100 gives 180, and the next line turns that into 180 degrees.
        int sec = (int)((36 * 1000L - millisUntilFinished) / 100L);
        float degree = (sec / 360.0f) * 360f;
        activity.lenz_progressBar_auto.setPercentage(degree);
    }

    @Override public void onFinish() {
        activity.lenz_progressBar_auto.setPercentage(0);
        activity.isAutoTimerEnable = false;
        activity.isStopClick = false;
        // The sound plays only if the pick card was not already shown, so it is not replayed.
        if (activity.pickcardview.getVisibility() != View.VISIBLE) {
            // 시간 초과 알림음 재생
            activity.sound.play(3);
        }
        activity.pickcardview.setVisibility(View.VISIBLE);
        activity.pc_check_again.setVisibility(View.VISIBLE);
        activity.pausecardview.clearAnimation();
        activity.pausecardview.setVisibility(View.GONE);
        activity.flash_btn.setVisibility(View.VISIBLE);
        activity.close.setVisibility(View.VISIBLE);
        if (activity.guideUrl != null) { activity.auto_guideview.setVisibility(View.VISIBLE); }
        try { activity.sendFailList(activity.httpHelper, activity.ttConf.getClientId(), activity.ttConf.getClientId(), activity.petType, "EYE", false,activity.failList); }
        catch (JSONException e) { throw new RuntimeException(e); }
        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
