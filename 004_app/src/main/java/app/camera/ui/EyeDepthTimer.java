/*
 * Drives the eye-depth loading screen over a 30-second countdown that ticks every 50 ms. Each tick
 * posts a UI update that advances the activity's shared titme counter, mirrors it on
 * loading_progressbar and loading_percent, and picks the status message. Progress climbs fast,
 * then slower, then holds at 9000 with the final message until the countdown ends, and onFinish
 * does nothing.
 */
package app.camera.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

public final class EyeDepthTimer extends CountDownTimer {
    
    public final EyeCameraActivity activity;

    public EyeDepthTimer(EyeCameraActivity activity) {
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
            // From 0, 35 ticks of 200 reach exactly 7000, then 10 ticks of 100 reach 8000, and the
            // next tick jumps to 9000, about 2.3 seconds in at 50 ms per tick.
            if (activity.titme < 7000) {
                activity.titme += 200;
                activity.loading_progressbar.setProgress(activity.titme);
                ProgressFormatter.showPercent(activity.titme, 100, activity.loading_percent);
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth3));
            } else if (activity.titme < 8000) {
                activity.titme += 100;
                activity.loading_progressbar.setProgress(activity.titme);
                ProgressFormatter.showPercent(activity.titme, 100, activity.loading_percent);
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth3));
            } else {
                activity.titme = 9000;
                activity.loading_progressbar.setProgress(9000);
                ProgressFormatter.showPercent(activity.titme, 100, activity.loading_percent);
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            }
        });
    }
}
