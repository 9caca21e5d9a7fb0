/*
 * A 30-second, 50 ms tick timer that advances the shared titme counter in stages, so the loading
 * bar moves quickly and then slows down. Below 7000 each tick adds 200, below 8000 each tick adds
 * 100, and after that each tick sets titme to 9000 and switches the message to depth4. Starting
 * from 0, 35 ticks reach 7000, ten more reach 8000, and the next tick shows 90%. The display then
 * holds there until other code changes titme. onFinish does nothing, so the bar stays at 90% when
 * the timer ends.
 */
package com.cyvizo.pet.activity.check;

import android.os.CountDownTimer;

import com.cyvizo.pet.R;

public final class SkinProgressTimer extends CountDownTimer {
    public final SkinCameraActivity activity;

    public SkinProgressTimer(SkinCameraActivity activity) {
        super(30000, 50);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.activity.runOnUiThread(() -> {
            if (this.activity.titme < 7000) {
                this.activity.titme += 200;
                this.activity.loading_progressbar.setProgress(this.activity.titme);
                this.activity.loading_percent.setText(String.valueOf(this.activity.titme / 100));
                this.activity.loading_ment.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth3));
            } else if (this.activity.titme < 8000) {
                this.activity.titme += 100;
                this.activity.loading_progressbar.setProgress(this.activity.titme);
                this.activity.loading_percent.setText(String.valueOf(this.activity.titme / 100));
                this.activity.loading_ment.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth3));
            } else {
                // Each tick past 8000 writes 9000 again, so a titme already pushed above 9000
                // elsewhere is pulled back to 9000.
                this.activity.titme = 9000;
                this.activity.loading_progressbar.setProgress(this.activity.titme);
                this.activity.loading_percent.setText(String.valueOf(this.activity.titme / 100));
                this.activity.loading_ment.setText(this.activity.getResources().getString(R.string.loading_ment_skin_depth4));
            }
        });
    }

    @Override
    public final void onFinish() {
    }
}
