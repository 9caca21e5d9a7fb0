/*
 * Drives the eye-check loading bar from the activity's shared titme counter, which is also the
 * ProgressBar value on a 0 to 10000 scale, for up to 30 seconds. Each tick hops to the UI thread.
 * The counter climbs by 200 below 7000 and by 100 below 8000. After that it is pinned at 9000, so
 * the bar stays at 90% instead of completing.
 */
package com.cyvizo.pet.activity.check;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;

public final class EyeLoadingTimer extends CountDownTimer {

    public final EyeCameraActivity activity;

    public EyeLoadingTimer(EyeCameraActivity activity) {
        // The timer runs 30 s with a 50 ms interval. At 200 per tick, the first stage reaches 7000
        // after 35 ticks, about 1.75 s. The second stage then needs 10 more ticks to pass 8000.
        super(30_000, 50);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.runOnUiThread(() -> {

            if (activity.titme < 7000) {
                // 7000 미만: 틱마다 200씩 증가
                activity.titme += 200;
                ((ProgressBar) activity.loading_progressbar).setProgress(activity.titme);
                // The label is titme / 100 using integer division, so 7200 shows 72.
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth3));
            } else if (activity.titme < 8000) {
                // 8000 미만: 틱마다 100씩 증가
                activity.titme += 100;
                ((ProgressBar) activity.loading_progressbar).setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth3));
            } else {
                // 그 외: 9000(90%)에 고정
                activity.titme = 9000;
                ((ProgressBar) activity.loading_progressbar).setProgress(activity.titme);
                activity.loading_percent.setText(String.valueOf(activity.titme / 100));
                // Once the counter is held at 9000, the message also switches to the fourth-depth
                // text.
                activity.loading_ment.setText(activity.getResources().getString(R.string.loading_ment_eye_depth4));
            }

        });
    }


    @Override
    public final void onFinish() {

    }
}
