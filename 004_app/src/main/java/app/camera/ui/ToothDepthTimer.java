/*
 * Runs the tooth-depth loading animation for ToothCameraActivity over a 30-second countdown that
 * ticks every 50 ms. Each tick posts a UI update that advances the activity's loadingProgress,
 * shows it on loadingProgressBar and percentValue, and sets loadingMessageText. The step is 200
 * below 7000 and 100 below 8000. After that, progress holds at 9000 with the second tooth message
 * until the countdown ends, and onFinish does nothing.
 */
package app.camera.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

public final class ToothDepthTimer extends CountDownTimer {

    public final ToothCameraActivity activity;

    public ToothDepthTimer(ToothCameraActivity activity) {
        super(30 * 1000, 50);
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.runOnUiThread(() -> {
            // From 0, 35 ticks reach 7000, 10 more reach 8000, and the 46th sets 9000, roughly 2.3
            // seconds in.
            if (activity.loadingProgress < 7000) {
                activity.loadingProgress += 200;
                activity.loadingProgressBar.setProgress(activity.loadingProgress);
                ProgressFormatter.showPercent(activity.loadingProgress, 100, activity.percentValue);
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth3));
            } else if (activity.loadingProgress < 8000) {
                activity.loadingProgress += 100;
                activity.loadingProgressBar.setProgress(activity.loadingProgress);
                ProgressFormatter.showPercent(activity.loadingProgress, 100, activity.percentValue);
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth3));
            } else {
                activity.loadingProgress = 9000;
                activity.loadingProgressBar.setProgress(9000);
                ProgressFormatter.showPercent(activity.loadingProgress, 100, activity.percentValue);
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_tooth_depth4));
            }
        });
    }
}
