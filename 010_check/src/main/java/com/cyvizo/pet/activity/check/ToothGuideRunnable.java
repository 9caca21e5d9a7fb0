/*
 * Closes the first tooth-check guide and shows the guide image and close button. A
 * "View_ToothCheckFirstGuide" event with step 4 is logged only when isAnalysisEnabled is set.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import java.util.HashMap;

public final class ToothGuideRunnable implements Runnable {
    public final ToothCameraActivity activity;

    public ToothGuideRunnable(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.isAnalysisEnabled) {
            HashMap<String, String> params = new HashMap<>();
            params.put("step", String.valueOf(4));
            this.activity.mixpanelEvent("View_ToothCheckFirstGuide", params);
        }
        this.activity.guideImageLayout.setVisibility(View.VISIBLE);
        // clearAnimation is called only while the guide animation is running; otherwise the view
        // is left as it is.
        if (this.activity.guideLottie.isAnimating()) {
            this.activity.guideLottie.clearAnimation();
        }
        // The guide layout is hidden only after the image layout is shown, so the two swap within
        // this one run.
        this.activity.guideLayout.setVisibility(View.GONE);
        this.activity.cameraClose.setVisibility(View.VISIBLE);
    }
}
