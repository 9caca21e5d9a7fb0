/*
 * Counterpart of ToothHintTask1 with the same step layout. It shows the guide text and sets it to
 * auto_camera2_2_tooth for steps 0 and 1, auto_camera2_3_tooth for step 2 (shared with
 * ToothHintTask1) and auto_camera2_4_2_tooth for step 3, each in its _blue form when blueTheme is
 * set.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import com.cyvizo.pet.R;

public final class ToothHintTask2 implements Runnable {
    public final ToothCameraActivity activity;
    public final int step;

    public ToothHintTask2(ToothCameraActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        // Visibility is set before the switch, so a step outside 0–3 leaves the view shown with
        // its previous text.
        activity.guideText.setVisibility(View.VISIBLE);
        switch (this.step) {
            case 0:
            case 1:
                // blueTheme only picks between two resource ids; the chosen string goes through
                // the activity's setHtmlText.
                if (activity.blueTheme) {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_2_tooth_blue));
                    break;
                } else {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_2_tooth));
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
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_4_2_tooth_blue));
                    break;
                } else {
                    activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera2_4_2_tooth));
                    break;
                }
        }
    }
}
