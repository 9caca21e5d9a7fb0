/*
 * Animates the eye-check loading bar over a 30-second countdown that ticks every 50 ms. The
 * activity's titme field holds the shared progress value in hundredths of a percent. Each tick
 * moves to the UI thread, advances titme in stages, and mirrors it to the bar, the percent label
 * and the message.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

/* class */
public final class EyeProgressTimer extends CountDownTimer {

    public final EyeCameraActivity activity;
    // constructor
    public EyeProgressTimer(EyeCameraActivity activity) {

        super(30000, 50);
        this.activity = activity;
    }

    // onTick
    @Override
    public void onTick(final long millisUntilFinished) {
        activity.runOnUiThread(() -> {
            // Starting from zero, adding 200 per tick reaches 7000 (label 70) after 35 ticks.
            if (activity.titme < 7000) {
                activity.titme = activity.titme + 200;
                ((ProgressBar) activity.loading_progressbar).setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf((activity.titme) / 100));
                activity.loading_ment.setText((activity).getResources().getString(R.string.loading_ment_eye_depth3));

            } else if (activity.titme < 8000) {
                // After that it adds 100 per tick for ten ticks, up to 8000.
                activity.titme = activity.titme + 100;
                ((ProgressBar) activity.loading_progressbar).setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf((activity.titme) / 100));
                activity.loading_ment.setText((activity).getResources().getString(R.string.loading_ment_eye_depth3));
            } else {
                // Past 8000 the value is pinned at 9000, so the label stays at 90 and the message
                // switches to the depth4 string.
                activity.titme = 9000;
                ((ProgressBar) activity.loading_progressbar).setProgress(9000);
                activity.loading_percent.setText(String.valueOf((activity.titme) / 100));
                activity.loading_ment.setText((activity).getResources().getString(R.string.loading_ment_eye_depth4));
            }
        });
    }

    // onFinish
    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
    }
}
