/*
 * Shows the hint for a frame that failed the six-way scene check in CaptureCountDownTimer, picked
 * by the winning class index, after making auto_guideview visible.
 */
package com.cyvizo.pet.activity.check;

import android.view.View;

import com.cyvizo.pet.R;

public final class CountdownAutoCameraUpdater implements Runnable {
    public final CaptureCountDownTimer timer;
    public final int index;

    public CountdownAutoCameraUpdater(CaptureCountDownTimer timer, int index) {
        this.timer = timer;
        this.index = index;
    }

    @Override
    public void run() {
        // Indices 0, 1 and 4 share auto_camera3, index 2 maps to auto_camera3_2 and index 3 to
        // auto_camera3_4. Any index the switch does not list only makes the guide visible.
        timer.owner.auto_guideview.setVisibility(View.VISIBLE);
        // Index 5 only arrives when it scored below sceneThreshold. It shares the general tip.
        switch (index) {
            case 0:
            case 1:
            case 4:
            case 5:
                // A flag on the owner picks the _blue variant of each string. These cases route
                // the text change through runOnUiThread, while cases 2 and 3 set it directly.
                if (timer.owner.isSamsungCustom) {
                    timer.owner.runOnUiThread(() -> {
                        timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.auto_camera3_blue));
                    });
                } else {
                    timer.owner.runOnUiThread(() -> {
                        timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.auto_camera3));
                    });
                }
                break;
            case 2:
                if (timer.owner.isSamsungCustom) {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.auto_camera3_2_blue));
                } else {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.auto_camera3_2));
                }
                break;
            case 3:
                if (timer.owner.isSamsungCustom) {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.auto_camera3_4_blue));
                } else {
                    timer.owner.htmlGuideText(timer.owner.getResources().getString(R.string.auto_camera3_4));
                }
                break;
        }
    }
}
