/*
 * Shows the species-gate hint for the non-dog branch of CaptureCountDownTimer, which is used when
 * the winning index is not 1 or its score is below CLASSIFICATION_CAT.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;

import com.cyvizo.pet.R;

public final class CountdownModel1BUpdater implements Runnable {
    public final CaptureCountDownTimer timer;
    public final int index;

    public CountdownModel1BUpdater(CaptureCountDownTimer timer, int index) {
        this.timer = timer;
        this.index = index;
    }

    @Override
    public void run() {
        timer.owner.auto_guideview.setVisibility(View.VISIBLE);
        // Indices 0 and 1 map to model_1_2, 2 to model_1_3 and 3 to model_1_5, each with a _blue
        // variant chosen by a flag on the owner. Other indices only make the guide visible.
        switch (index) {
            case 0:
            case 1:
                if (timer.owner.isSamsungCustom) {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.model_1_2_blue));
                } else {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.model_1_2));
                }
                break;
            case 2:
                if (timer.owner.isSamsungCustom) {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.model_1_3_blue));
                } else {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.model_1_3));
                }
                break;
            case 3:
                if (timer.owner.isSamsungCustom) {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.model_1_5_blue));
                } else {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.model_1_5));
                }
                break;
        }
    }
}
