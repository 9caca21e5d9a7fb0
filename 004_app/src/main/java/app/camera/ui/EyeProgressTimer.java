/*
 * Finishes the eye loading display within one second using 100 ms ticks. Each tick adds 100 to the
 * activity's shared titme counter and shows it, capping the bar at 10000 and the label at 100,
 * with the final eye-depth message throughout. onFinish forces that full state and resets titme to
 * 0, so a later run that reuses the counter starts from zero.
 */
package app.camera.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

public final class EyeProgressTimer extends CountDownTimer {
    
    public final EyeCameraActivity activity;

    public EyeProgressTimer(EyeCameraActivity activity) {
        super(1000, 100);
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.titme = 0;
            activity.loading_progressbar.setProgress(10000);
            activity.loading_percent.setText(String.valueOf(100));
            activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The increment runs before the post, outside the UI runnable; from 9000, ten ticks would
        // reach 10000.
        activity.titme = activity.titme + 100;
        activity.runOnUiThread(() -> {
            if (activity.titme >= 10000) {
                activity.loading_progressbar.setProgress(10000);
                activity.loading_percent.setText(String.valueOf(100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            } else {
                activity.loading_progressbar.setProgress(activity.titme);
                ProgressFormatter.showPercent(activity.titme, 100, activity.loading_percent);
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            }
        });
    }
}
