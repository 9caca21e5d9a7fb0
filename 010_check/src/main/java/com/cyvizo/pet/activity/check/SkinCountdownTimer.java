package com.cyvizo.pet.activity.check;

import android.os.CountDownTimer;

import com.cyvizo.pet.R;

/**
 * One-second timer with 100 ms ticks, each adding 100. From 9000 this takes about ten ticks to
 * reach 10000.
 */
public final class SkinCountdownTimer extends CountDownTimer {
    public final SkinCameraActivity activity;

    public SkinCountdownTimer(SkinCameraActivity activity) {
        super(1000, 100);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.activity.countDownMillis += 100;
        this.activity.runOnUiThread(() -> {
            // Once the counter reaches 10000, the display is pinned at 100%.
            if (this.activity.countDownMillis >= 10000) {
                this.activity.loadingProgress.setProgress(10000);
                this.activity.loadingPercent.setText(String.valueOf(100));
                this.activity.loadingMent.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
            } else {
                this.activity.loadingProgress.setProgress(this.activity.countDownMillis);
                this.activity.loadingPercent.setText(String.valueOf(this.activity.countDownMillis / 100));
                this.activity.loadingMent.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
            }
        });
    }

    @Override
    public final void onFinish() {
        this.activity.runOnUiThread(() -> {
            // The counter resets to 0 while the bar still shows full, so a later timer starts from
            // zero.
            this.activity.countDownMillis = 0;
            this.activity.loadingProgress.setProgress(10000);
            this.activity.loadingPercent.setText(String.valueOf(100));
            this.activity.loadingMent.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
        });
    }
}
