/*
 * Drives the 36-second auto-shoot window of ToothCameraActivity. Every 100 ms it fills the
 * activity's innerFillView. When time runs out it stops capturing, restores the manual-shoot
 * controls and shows the overtime popup. It then reports the failed tooth shot to the server and
 * as an analytics event.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import base.BaseActivity;

import org.json.JSONException;

public final class ToothAutoShootTimer
        extends CountDownTimer {

    public final ToothCameraActivity activity;

    public ToothAutoShootTimer(ToothCameraActivity activity) {
        super(36000, 100); // Millis: 36000, Interval: 100
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Counts elapsed 100 ms ticks: with 18000 ms left, (36000 - 18000) / 100 = 180. The count
        // runs from 0 to 360, and percentage equals it, because dividing by 360 and then
        // multiplying by 360 cancels out.
        int elapsed = (int) ((36000 - millisUntilFinished) / 100);
        float percentage = elapsed / 360.0f * 360.0f;

        activity.innerFillView.setPercentage(percentage);
    }

    @Override
    public void onFinish() {
        activity.innerFillView.setPercentage(0.0f);

        // Both capture flags are cleared before the UI is reset and the failure is reported.
        activity.capturing = false;
        activity.frameReady = false;

        if (activity.diagAnalysis.getVisibility() != View.VISIBLE) {
            activity.shutterSound.play(3);
        }

        activity.guideText.setText(activity.getString(R.string.auto_camera_1));
        activity.popOverTime.setVisibility(View.VISIBLE);

        activity.dotAnimation.cancelAnimations();
        activity.dotAnimation.setVisibility(View.GONE);
        activity.flashIcon.setVisibility(View.VISIBLE);

        activity.cameraClose.setVisibility(View.VISIBLE);

        if (activity.guideUrl != null) {
            activity.autoGuide.setVisibility(View.VISIBLE);
        }

        // Report the timed-out tooth shooting
        try {
            activity.sendFailList(
                    activity.apiClient.client,
                    activity.sdkConfig.host,
                    activity.sdkConfig.clientId,
                    activity.petType,
                    "TOOTH",
                    false,
                    activity.logTags
            );
        } catch (JSONException e) {
            // A JSON error while building the report is rethrown unchecked, so it leaves onFinish
            // and the analytics event below is not sent.
            throw new RuntimeException(e);
        }
        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
