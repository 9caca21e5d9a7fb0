/*
 * Advances the skin-check loading bar for one second in 100 ms ticks. Each tick adds 100 to the
 * activity's titme field and mirrors it to the bar, percent label and message on the UI thread. On
 * finish it shows a full bar and resets titme to zero.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.SkinCameraActivity;

/* class */
public final class SkinProgressTimer extends CountDownTimer {
    public final SkinCameraActivity activity;
    // constructor
    public SkinProgressTimer(SkinCameraActivity activity) {

        super(1000, 100);
        this.activity = activity;
    }

    // onTick
    @Override
    public void onTick(long millisUntilFinished) {
        // The increment runs on the timer's callback thread before the UI post, so the posted
        // block reads whatever titme holds when it runs. About ten ticks add roughly 1000, which
        // is ten percent points.
        activity.titme = activity.titme + 100;
        activity.runOnUiThread(() -> {
            // Values at or above 10000 are clamped to a full bar and the label 100.
            if ((activity.titme) >= 10000) {
                ((ProgressBar)activity.loading_progressbar).setProgress(10000);
                activity.loading_percent.setText(String.valueOf(100));
                activity.loading_ment.setText((activity).getResources().getString(R.string.loading_ment_skin_depth4));
            } else {
                ((ProgressBar)activity.loading_progressbar).setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf((activity.titme) / 100));
                activity.loading_ment.setText((activity).getResources().getString(R.string.loading_ment_skin_depth4));
            }
        });
    }

    // onFinish
    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.titme = 0;
            ((ProgressBar)activity.loading_progressbar).setProgress(10000);
            activity.loading_percent.setText(String.valueOf(100));
            activity.loading_ment.setText((activity).getResources().getString(R.string.loading_ment_skin_depth4));
        });
    }
}
