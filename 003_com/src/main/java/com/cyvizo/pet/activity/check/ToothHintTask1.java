/*
 * Shows the guide text with one of three tooth hints picked by step, using the _blue variant of
 * the string when blueTheme is set. Steps 0 and 1 share auto_camera2_1_tooth, step 2 uses
 * auto_camera2_3_tooth and step 3 uses auto_camera2_4_1_tooth.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import com.cyvizo.pet.R;

public final class ToothHintTask1 implements Runnable {
    public final ToothCameraActivity activity;
    /**
     * Values outside 0–3 match no case, so the guide text is still made visible but keeps its
     * earlier content.
     */
    public final int step;

    public ToothHintTask1(ToothCameraActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        activity.guideText.setVisibility(View.VISIBLE);
        // Every branch breaks, so nothing falls through past the shared 0/1 case; ToothHintTask2
        // differs only in the strings for steps 0/1 and 3.
        switch (step) {
            case 0:
            case 1:
                if (activity.blueTheme) {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_1_tooth_blue));
                    break;
                } else {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_1_tooth));
                    break;
                }
            case 2:
                if (activity.blueTheme) {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_3_tooth_blue));
                    break;
                } else {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_3_tooth));
                    break;
                }
            case 3:
                if (activity.blueTheme) {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_4_1_tooth_blue));
                    break;
                } else {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_4_1_tooth));
                    break;
                }
        }
    }
}
