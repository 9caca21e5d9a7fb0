/*
 * Shows the tooth camera's guide text and picks a classification message for one classifier
 * result. mode selects dog (0), cat (1), human (2) or other animal (3). score is compared with the
 * activity's per-class threshold to choose between the high-score and low-score message maps. It
 * changes views, so it must run on the UI thread.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import com.cyvizo.pet.R;

import common.BaseCameraActivity;

public final class ToothModelTextRunnable implements Runnable {
    public final ToothCameraActivity activity;
    public final int mode;
    public final float score;

    public ToothModelTextRunnable(ToothCameraActivity activity, int mode, float score) {
        this.activity = activity;
        this.mode = mode;
        this.score = score;
    }

    @Override
    public void run() {
        activity.guideText.setVisibility(View.VISIBLE);
        // Dog and cat share the tooth_model1_1 guide string, while human and other animals have
        // their own; blueTheme picks the _blue variant of each. A mode outside 0–3 leaves the text
        // and message unchanged, but the guide still becomes visible.
        switch (mode) {
            case 0: // 강아지
                BaseCameraActivity.setHtmlText(activity.guideText, activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_1_blue) : activity.getResources().getString(R.string.tooth_model1_1));
                // Dog always takes the low-score message; score is not checked.
                activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_DOG");
                break;
            case 1: // 고양이
                BaseCameraActivity.setHtmlText(activity.guideText, activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_1_blue) : activity.getResources().getString(R.string.tooth_model1_1));
                // Equality counts as high: with a threshold of 0.7, a score of 0.7 gives the
                // high-score cat message and 0.69 the low one.
                if (score >= activity.catConfidenceThreshold) {
                    activity.classificationMessage = activity.highScoreMessages.get("CLASSIFICATION_CAT");
                } else {
                    activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_CAT");
                }
                break;
            case 2: // 사람
                if (score >= activity.humanThreshold) {
                    activity.classificationMessage = activity.highScoreMessages.get("CLASSIFICATION_HUMAN");
                } else {
                    activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_HUMAN");
                }
                BaseCameraActivity.setHtmlText(activity.guideText, activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_3_blue) : activity.getResources().getString(R.string.tooth_model1_3));
                break;
            case 3: // 기타동물
                if (score >= activity.etcThreshold) {
                    activity.classificationMessage = activity.highScoreMessages.get("CLASSIFICATION_ETC");
                } else {
                    activity.classificationMessage = activity.lowScoreMessages.get("CLASSIFICATION_ETC");
                }
                BaseCameraActivity.setHtmlText(activity.guideText, activity.blueTheme ? activity.getResources().getString(R.string.tooth_model1_4_blue) : activity.getResources().getString(R.string.tooth_model1_4));
                break;
            default:
                break;
        }
    }
}
