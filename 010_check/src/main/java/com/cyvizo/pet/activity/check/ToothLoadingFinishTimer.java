/*
 * Closing phase of the tooth loading display. Over one second, it adds 100 to
 * activity.loadingProgress on each 100 ms tick and mirrors the value in the progress bar and
 * percent text, capped at 10000, which is shown as 100. On finish it shows the full bar and resets
 * loadingProgress to 0.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;

public final class ToothLoadingFinishTimer extends CountDownTimer {
    public final ToothCameraActivity activity;

    public ToothLoadingFinishTimer(ToothCameraActivity toothCameraActivity) {
        super(1000, 100);
        this.activity = toothCameraActivity;
    }

    public final void onTick(long millisUntilFinished) {
        // Example: starting at 9000, as ToothDiagnosisCallback sets it, the fifth tick gives 9500,
        // shown as 95; any value of 10000 or more is shown as 10000 and 100.
        activity.loadingProgress += 100;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (activity.loadingProgress >= 10000) {
                    activity.loadingProgressBar.setProgress(10000);
                    activity.percentValue.setText(String.valueOf(100));
                    activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth4));
                    return;
                }
                activity.loadingProgressBar.setProgress(activity.loadingProgress);
                activity.percentValue.setText(String.valueOf(activity.loadingProgress / 100));
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth4));
            }
        });
    }

    public final void onFinish() {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {

                activity.loadingProgress = 0;
                activity.loadingProgressBar.setProgress(10000);
                activity.percentValue.setText(String.valueOf(100));
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth4));
            }
        });
    }
}
