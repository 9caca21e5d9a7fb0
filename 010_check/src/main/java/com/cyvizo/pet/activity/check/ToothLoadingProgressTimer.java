/*
 * Drives the tooth loading display for up to 30 seconds, in 50 ms ticks. Progress, on a scale
 * where 10000 is full, climbs fast, then slows, then stays at 9000 until another timer takes over.
 * The percent text is loadingProgress divided by 100.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;

public final class ToothLoadingProgressTimer extends CountDownTimer {
    public final ToothCameraActivity activity;

    public ToothLoadingProgressTimer(ToothCameraActivity toothCameraActivity) {
        super(30000, 50);
        this.activity = toothCameraActivity;
    }

    public final void onTick(long millisUntilFinished) {
        this.activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Example: from 0, +200 per tick reaches 7000 after 35 ticks (about 1.75 s). Then
                // +100 per tick reaches 8000 in 10 more ticks, and the next tick sets 9000 and
                // switches to the depth4 message.
                if (activity.loadingProgress < 7000) {
                    ToothCameraActivity toothCameraActivity = activity;
                    toothCameraActivity.loadingProgress += 200;
                    activity.loadingProgressBar.setProgress(activity.loadingProgress);
                    activity.percentValue.setText(String.valueOf(activity.loadingProgress / 100));
                    activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth3));
                } else if (activity.loadingProgress < 8000) {
                    ToothCameraActivity toothCameraActivity2 = activity;
                    toothCameraActivity2.loadingProgress += 100;
                    activity.loadingProgressBar.setProgress(activity.loadingProgress);
                    activity.percentValue.setText(String.valueOf(activity.loadingProgress / 100));
                    activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth3));
                } else {
                    activity.loadingProgress = 9000;
                    activity.loadingProgressBar.setProgress(activity.loadingProgress);
                    activity.percentValue.setText(String.valueOf(activity.loadingProgress / 100));
                    activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth4));
                }
            }
        });
    }

    /**
     * Nothing is done at the end; progress stays where the last tick left it.
     */
    public final void onFinish() {
    }
}
