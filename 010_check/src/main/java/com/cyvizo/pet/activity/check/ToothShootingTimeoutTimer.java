/*
 * Limits an automatic tooth shot to 36 seconds. While it runs, each 500 ms tick shrinks the ring
 * in innerFillView. When time runs out, it logs the overrun, stops shooting and switches the
 * screen to manual shooting, then replays the guide and re-enables the auto button.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class ToothShootingTimeoutTimer extends CountDownTimer {

    public final com.cyvizo.pet.check.ToothCameraActivity activity;
    public ToothShootingTimeoutTimer(ToothCameraActivity activity) {
        // 36000 ms in 500 ms ticks gives at most 72 ticks, matching the cap of 72 on
        // autoShootTick.
        super(36000, 500);
        this.activity = activity;
    }

    @Override
    public final void onTick(long l) {
        // Each tick takes 5 from 360: after tick 10 the percentage is 310, and after tick 72 it is
        // 0; the cap keeps any further tick from going below 0.
        if (activity.autoShootTick < 72) {
            com.cyvizo.pet.check.ToothCameraActivity toothCameraActivity = activity;
            int i = toothCameraActivity.autoShootTick + 1;
            toothCameraActivity.autoShootTick = i;
            toothCameraActivity.innerFillView.setPercentage(360.0f - ((float)i * 5.0f));
        }
    }

    @Override
    public final void onFinish() {
        com.cyvizo.pet.check.ToothCameraActivity toothCameraActivity = activity;
        // Reset first, so that a later shot starts its count and ring from the top.
        toothCameraActivity.autoShootTick = 0;
        toothCameraActivity.capturing = false;

        activity.mixpanelScreen("EventFailed_AutoShootingOvertime_Tooth");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.stopShooting(false);
                // The switch to manual shooting happens only if the manual layout is not already
                // showing; otherwise only stopShooting and the failure report run.
                if (activity.manualShootLayout.getVisibility() != View.VISIBLE) {
                    activity.innerFillView.setPercentage(0.0f);
                    activity.autoShootLayout.setVisibility(View.GONE);
                    activity.manualShootLayout.setVisibility(View.VISIBLE);
                    // The guide text shows only when the camera preview is hidden.
                    if (activity.previewView.getVisibility() != View.VISIBLE) {
                        activity.guideText.setVisibility(View.VISIBLE);
                    } else {
                        activity.guideText.setVisibility(View.GONE);
                    }
                    com.cyvizo.pet.check.ToothCameraActivity toothCameraActivity = activity;
                    if (!toothCameraActivity.feedbackMuted) {
                        toothCameraActivity.shutterSound.play(3);
                    }
                    activity.shootGuideView.setVisibility(View.VISIBLE);
                    // The guide views are reset and the auto guide is shown 300 ms later, and the
                    // auto button is enabled again after one second.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            com.cyvizo.pet.check.ToothCameraActivity toothCameraActivity2 = activity;
                            toothCameraActivity2.resetGuideViews(toothCameraActivity2.guideLayout, toothCameraActivity2.guideLottie, toothCameraActivity2.guideTitle, toothCameraActivity2.guideDescription);
                            activity.guideLottie.setVisibility(View.INVISIBLE);
                            activity.showAutoGuide();
                        }
                    }, 300L);
                    activity.previewView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.autoBtn.setEnabled(true);
                                }
                            });
                        }
                    }, 1000L);
                }
                // Runs whatever state the layouts were in.
                activity.reportToothCheckFailure();
            }
        });
    }
}
