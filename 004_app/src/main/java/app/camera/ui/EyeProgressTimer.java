package app.camera.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivityBackup;

/**
 * One-second run of 100 ms ticks that each add 100. Starting from 9000, ten ticks reach the full
 * 10000, which is shown as 100.
 */
public final class EyeProgressTimer extends CountDownTimer {
    
    public final EyeCameraActivityBackup activity;

    public EyeProgressTimer(EyeCameraActivityBackup activity) {
        super(1000, 100);
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            // The counter resets to 0 while the bar shows full, so the next run starts from empty.
            activity.loadingProgress = 0;
            activity.loadingProgressBar.setProgress(10000);
            activity.loadingPercentText.setText(String.valueOf(100));
            activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.loadingProgress = activity.loadingProgress + 100;
        activity.runOnUiThread(() -> {
            // Clamps the display at 10000 even if the counter overshoots.
            if (activity.loadingProgress >= 10000) {
                activity.loadingProgressBar.setProgress(10000);
                activity.loadingPercentText.setText(String.valueOf(100));
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            } else {
                activity.loadingProgressBar.setProgress(activity.loadingProgress);
                ProgressFormatter.showPercent(activity.loadingProgress, 100, activity.loadingPercentText);
                activity.loadingMessageText.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            }
        });
    }
}
