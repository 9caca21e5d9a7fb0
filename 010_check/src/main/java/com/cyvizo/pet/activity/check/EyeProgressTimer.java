/*
 * Completes the eye-check bar in about one second by adding 100 to the activity's shared titme
 * counter every 100 ms and showing it on the UI thread. The counter is increased before the UI
 * hop, so the display reads whatever value is current when the runnable runs. On finish it shows
 * 100% and resets titme to 0.
 */
package com.cyvizo.pet.activity.check;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;

public final class EyeProgressTimer extends CountDownTimer {

    public final EyeCameraActivity activity;

    public EyeProgressTimer(EyeCameraActivity activity) {
        // The timer runs 1 s at 100 ms steps. Starting from 9000, ten ticks would take the counter
        // to 10000.
        super(1000, 100);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // 100ms마다 1% 증가
        activity.titme += 100;

        activity.runOnUiThread(() -> {
            // Any count of 10000 or more is clamped, so the bar and label never go past 100%.
            if (activity.titme >= 10000) { // 10000 이상이면 100%로 설정
                ((ProgressBar) activity.loading_progressbar).setProgress(10000); // 100%
                activity.loading_percent.setText(String.valueOf(100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            } else {
                ((ProgressBar) activity.loading_progressbar).setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            }
        });
    }

    @Override
    public final void onFinish() {
        activity.runOnUiThread(() -> {
            // Clearing the shared counter lets a later run start from zero.
            activity.titme = 0;
            ((ProgressBar) activity.loading_progressbar).setProgress(10000);
            activity.loading_percent.setText(String.valueOf(100));
            activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
        });
    }
}
