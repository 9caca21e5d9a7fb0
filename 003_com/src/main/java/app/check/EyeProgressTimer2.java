/*
 * Drives the loading bar, the percent text and the message from activity.titme during one
 * countdown run, and resets titme to 0 when the run ends.
 */
package app.check;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

/**
 * Counts down one second in 100 ms ticks and adds 100 to activity.titme on each tick. The
 * progress scale runs from 0 to 10000, and the text shows it as a percent.
 */
public final class EyeProgressTimer2 extends CountDownTimer {
    public final EyeCameraActivity activity;

    public EyeProgressTimer2(EyeCameraActivity activity) {
        super(1000, 100);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
        // titme is raised on the tick's own thread, and the UI block reads whatever value titme
        // holds when it runs.
        activity.titme = activity.titme + 100;
        activity.runOnUiThread(() -> {
            // From 10000 upward the display is pinned at full; below that, the percent is titme /
            // 100, so 2500 shows 25.
            if (activity.titme >= 10000) {
                activity.loading_progressbar.setProgress(10000);
                activity.loading_percent.setText(String.valueOf(100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            } else {
                activity.loading_progressbar.setProgress(activity.titme);
                int p = activity.titme / 100;
                activity.loading_percent.setText(String.valueOf(p));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onFinish() {
        // Finishing always shows a full bar and 100, however far titme had reached, and the reset
        // lets the next run start from 0.
        activity.runOnUiThread(() -> {
            activity.titme = 0;
            activity.loading_progressbar.setProgress(10000);
            activity.loading_percent.setText(String.valueOf(100));
            activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
        });
    }
}
