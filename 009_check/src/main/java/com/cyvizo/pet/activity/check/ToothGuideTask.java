/*
 * Switches ToothCameraActivity from its animated guide to the guide image. When isAnalysisEnabled
 * is set, it first passes a "View_ToothCheckFirstGuide" event with step "4" to mixpanelEvent.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ToothGuideTask implements Runnable {

  public final ToothCameraActivity activity;

  public ToothGuideTask(ToothCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isAnalysisEnabled) {
      Map<String, String> params = new HashMap<>();
      // The step is sent as the string "4", because the map holds only string values.
      params.put("step", String.valueOf(4));
      activity.mixpanelEvent("View_ToothCheckFirstGuide", params);
    }

    activity.guideImageLayout.setVisibility(View.VISIBLE);
    // The Lottie animation is cleared only while it is running.
    if (activity.guideLottie.isAnimating()) activity.guideLottie.clearAnimation();
    activity.guideLayout.setVisibility(View.GONE);
    activity.cameraClose.setVisibility(View.VISIBLE);
  }
}
