/*
 * Shows the activity's guide text and sets it to a hint string chosen by step and pet type, each
 * in its _blue form when blueTheme is set. Dogs and other pets share the mouth hint at step 1 and
 * auto_camera3_2 at step 2. They differ only in which of steps 3 and 4 gets auto_camera3 and which
 * gets the tooth hint, and steps outside 0–4 set no text.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import com.cyvizo.pet.R;

public final class DogAwareHintTask implements Runnable {
    public final ToothCameraActivity activity;
    /**
     * Expected in 0–4; any other value matches no case in either branch.
     */
    public final int step;

    public DogAwareHintTask(ToothCameraActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        // Visibility is set before any check, so an unmatched step still shows the view with its
        // earlier text.
        activity.guideText.setVisibility(View.VISIBLE);
        // Dogs and other pets use a different step order for the last two hints
        if (activity.petType.equals("DOG")) {
            // Example for step 3: with petType "DOG" this shows auto_camera3_4_tooth (or
            // auto_camera3_4_tooth_blue), while for any other pet type case 3 shares the case 0
            // body and shows auto_camera3.
            switch (this.step) {
                case 0:
                case 4:
                    // blueTheme only chooses between the two resource ids; the chosen string is
                    // rendered by the activity's setHtmlText.
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3));
                    }
                    return;
                case 1:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera4_3_mouth_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera4_3_mouth));
                    }
                    return;
                case 2:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_2_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_2));
                    }
                    return;
                case 3:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_4_tooth_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_4_tooth));
                    }
                    return;
            }
        } else {
            // Cases 1 and 2 here are identical to the dog branch; only the placement of steps 3
            // and 4 changes.
            switch (this.step) {
                case 0:
                case 3:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3));
                    }
                    return;
                case 1:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera4_3_mouth_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera4_3_mouth));
                    }
                    return;
                case 2:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_2_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_2));
                    }
                    return;
                case 4:
                    if (activity.blueTheme) {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_4_tooth_blue));
                    } else {
                        activity.setHtmlText(activity.guideText, activity.getResources().getString(R.string.auto_camera3_4_tooth));
                    }
                    return;
            }
        }
    }
}
