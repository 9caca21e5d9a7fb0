/*
 * Drives a timed loading indicator on the camera activity: a 30-second timer ticking every 50 ms
 * advances the activity's shared titme counter and mirrors it into the progress bar, percent label
 * and message. Each tick hops to the UI thread because it touches views, and onFinish does
 * nothing, so the last tick's values stay on screen.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.SkinCameraActivity;

public final class SkinCaptureCountdown extends CountDownTimer {
    public final SkinCameraActivity activity;

    public SkinCaptureCountdown(SkinCameraActivity activity) {
        super(30000, 50);
        this.activity = activity;
    }

    public final void onTick(long millisUntilFinished) {
        activity.runOnUiThread(() -> {
            // Below 7000 the counter grows 200 per tick, so from 0 it reaches 7000 after 35 ticks
            // (about 1.75 s) and the label reads 7000 / 100 = 70.
            if (activity.titme < 7000) {
                activity.titme += 200;
                activity.loading_progressbar.setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_skin_depth3));
            } else if (activity.titme < 8000) {
                // From 7000 the step drops to 100, so ten more ticks reach 8000 and the label
                // reads 80.
                activity.titme += 100;
                activity.loading_progressbar.setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_skin_depth3));
            } else {
                // At 8000 or more every later tick pins the counter at 9000, so the label stays at
                // 90 with the depth4 message until the timer ends.
                activity.titme = 9000;
                activity.loading_progressbar.setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_skin_depth4));
            }
    
        });
    }

    @SuppressLint("RestrictedApi")
    public final void onFinish() {
    }
}
