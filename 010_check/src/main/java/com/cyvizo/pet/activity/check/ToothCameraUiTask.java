/*
 * Runnable that, given a classification index and its score, shows the matching guide text in
 * guideText and stores the matching message in activity.classificationMessage. The guide text uses
 * the blue-theme wording when blueTheme is set and the default wording otherwise. The message
 * comes from highScoreMessages when the score reaches the relevant threshold, and from
 * lowScoreMessages otherwise.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import com.cyvizo.pet.R;

import common.BaseCameraActivity;

public final class ToothCameraUiTask implements Runnable {

    public final ToothCameraActivity activity;
    /**
     * Class index 0 to 3; any other value only makes guideText visible and leaves the message
     * unchanged.
     */
    public final int mode;
    /**
     * Score of the predicted class: compared with classThreshold for modes 0 and 2, and with
     * etcThreshold for mode 3.
     */
    public final float threshold;

    public ToothCameraUiTask(ToothCameraActivity activity, int mode, float threshold) {
        this.activity = activity;
        this.mode = mode;
        this.threshold = threshold;
    }

    @Override
    public final void run() {
        activity.guideText.setVisibility(View.VISIBLE);
        String diagnosticText = "";

        switch (mode) {
            case 0: // 개
                diagnosticText = activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_2_blue) : activity.getResources().getString(R.string.tooth_model1_2);
                BaseCameraActivity.setHtmlText(activity.guideText, diagnosticText);

                // Example: with classThreshold 0.8, a score of 0.8 picks the high-score dog
                // message, and 0.79 picks the low-score one.
                if (threshold >= activity.classThreshold) {
                    activity.classificationMessage = activity.highScoreMessages.get("CLASSIFICATION_DOG");
                } else {
                    activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_DOG");
                }
                break;
            case 1: // 고양이
                diagnosticText = activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_2_blue) : activity.getResources().getString(R.string.tooth_model1_2);
                BaseCameraActivity.setHtmlText(activity.guideText, diagnosticText);

                // The cat case does not look at the score and always takes the low-score message.
                activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_CAT");
                break;
            case 2: // 사람 치아
                if (threshold >= activity.classThreshold) {
                    activity.classificationMessage = activity.highScoreMessages.get("CLASSIFICATION_HUMAN");
                } else {
                    activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_HUMAN");
                }

                // Mode 2 uses the model1_3 strings and mode 3 the model1_5 strings, while modes 0
                // and 1 share model1_2.
                diagnosticText = activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_3_blue) : activity.getResources().getString(R.string.tooth_model1_3);
                BaseCameraActivity.setHtmlText(activity.guideText, diagnosticText);
                break;
            case 3: // 기타
                if (threshold >= activity.etcThreshold) {
                    activity.classificationMessage = activity.highScoreMessages.get("CLASSIFICATION_ETC");
                } else {
                    activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_ETC");
                }

                diagnosticText = activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_5_blue) : activity.getResources().getString(R.string.tooth_model1_5);
                BaseCameraActivity.setHtmlText(activity.guideText, diagnosticText);
                break;
            default:
                break;
        }

    }
}
