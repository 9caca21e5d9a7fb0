/*
 * A one-second timer with 100 ms ticks that moves the shared titme counter toward 10000, the full
 * value of loading_progressbar. The shown percentage is titme divided by 100. Starting from 9000,
 * for example, each tick adds 100, so the bar reaches full after about ten ticks. Once titme
 * passes 10000 the bar and text stay pinned at full. onFinish pins them at full as well and resets
 * titme to 0 for the next run.
 */
package com.cyvizo.pet.activity.check;

import android.os.CountDownTimer;

import com.cyvizo.pet.R;

/**
 * The progress bar works on a 0 to 10000 scale, so 100 units equal one percent.
 */
public final class SkinCountdownTimer extends CountDownTimer {
    public final SkinCameraActivity activity;

    public SkinCountdownTimer(SkinCameraActivity activity) {
        super(1000, 100);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.activity.titme += 100;
        this.activity.runOnUiThread(() -> {
            if (this.activity.titme >= 10000) {
                this.activity.loading_progressbar.setProgress(10000);
                this.activity.loading_percent.setText(String.valueOf(100));
                this.activity.loading_ment.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
            } else {
                this.activity.loading_progressbar.setProgress(this.activity.titme);
                this.activity.loading_percent.setText(String.valueOf(this.activity.titme / 100));
                this.activity.loading_ment.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
            }
        });
    }

    @Override
    public final void onFinish() {
        this.activity.runOnUiThread(() -> {
            this.activity.titme = 0;
            this.activity.loading_progressbar.setProgress(10000);
            this.activity.loading_percent.setText(String.valueOf(100));
            this.activity.loading_ment.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
        });
    }
}
