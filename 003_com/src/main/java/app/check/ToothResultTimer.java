/*
 * Completes the tooth loading bar over one second of 100 ms ticks, adding 100 per tick to the
 * activity's loadingProgress, the field ToothProgressTimer also drives. Updates go to the bar, the
 * percentValue label and the message on the UI thread. On finish the bar shows full and the field
 * resets to zero.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

/* class */
public final class ToothResultTimer extends CountDownTimer {

    public final ToothCameraActivity activity;
    // constructor
    public ToothResultTimer(ToothCameraActivity activity) {

        super(1000, 100);
        this.activity = activity;
    }

    // onTick
    @Override
    public void onTick(final long millisUntilFinished) {
        // The increment happens on the timer's callback thread before posting. Starting from 9000,
        // about ten ticks reach 10000.
        activity.loadingProgress = activity.loadingProgress + 100;
        activity.runOnUiThread(() -> {
            // At 10000 or more the bar is clamped full and the label reads 100.
            if ((activity.loadingProgress) >= 10000) {
                ((ProgressBar) activity.loadingProgressBar).setProgress(10000);
                activity.percentValue.setText(String.valueOf(100));
                activity.loadingMessageText.setText((activity).getResources().getString(R.string.loading_ment_tooth_depth4));
            } else {
                ((ProgressBar) activity.loadingProgressBar).setProgress(activity.loadingProgress);
                activity.percentValue.setText(String.valueOf((activity.loadingProgress) / 100));
                activity.loadingMessageText.setText((activity).getResources().getString(R.string.loading_ment_tooth_depth4));
            }
        });
    }

    // onFinish
    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.loadingProgress = 0;
            ((ProgressBar) activity.loadingProgressBar).setProgress(10000);
            activity.percentValue.setText(String.valueOf(100));
            activity.loadingMessageText.setText((activity).getResources().getString(R.string.loading_ment_tooth_depth4));
        });
    }
}
