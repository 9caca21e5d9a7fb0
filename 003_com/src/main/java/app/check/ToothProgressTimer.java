/*
 * Animates the tooth-check loading bar over a 30-second countdown that ticks every 50 ms. Progress
 * is stored in the activity's loadingProgress field in hundredths of a percent. Each tick moves to
 * the UI thread and mirrors the value to the bar, the percentValue label and the loading message.
 * ToothResultTimer later works on the same field.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

/* class */
public final class ToothProgressTimer extends CountDownTimer {

    public final ToothCameraActivity activity;

    // constructor
    public ToothProgressTimer(ToothCameraActivity activity) {

        super(30000, 50);
        this.activity = activity;
    }

    // onTick
    @Override
    public void onTick(final long millisUntilFinished) {
        activity.runOnUiThread(() -> {
            // Starting from zero, adding 200 per tick reaches 7000 (label 70) after 35 ticks, then
            // adding 100 per tick for ten more ticks reaches 8000.
            if (activity.loadingProgress < 7000) {
                activity.loadingProgress = activity.loadingProgress + 200;
                ((ProgressBar) activity.loadingProgressBar).setProgress(activity.loadingProgress);
                activity.percentValue.setText(String.valueOf((activity.loadingProgress) / 100));
                activity.loadingMessageText.setText((activity).getResources().getString(R.string.loading_ment_tooth_depth3));

            } else if (activity.loadingProgress < 8000) {
                activity.loadingProgress = activity.loadingProgress + 100;
                ((ProgressBar) activity.loadingProgressBar).setProgress(activity.loadingProgress);
                activity.percentValue.setText(String.valueOf((activity.loadingProgress) / 100));
                activity.loadingMessageText.setText((activity).getResources().getString(R.string.loading_ment_tooth_depth3));
            } else {
                // From 8000 on, the value is pinned at 9000 with the label at 90, and the message
                // switches to the depth4 string.
                activity.loadingProgress = 9000;
                ((ProgressBar) activity.loadingProgressBar).setProgress(9000);
                activity.percentValue.setText(String.valueOf((activity.loadingProgress) / 100));
                activity.loadingMessageText.setText((activity).getResources().getString(R.string.loading_ment_tooth_depth4));
            }
        });
    }
    // onFinish
    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
    }
}
