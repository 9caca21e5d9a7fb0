/*
 * Runs a 36-second auto-capture window that ticks every 100 ms and fills the activity's inner ring
 * as time passes. When time runs out it clears the capture flags, returns the screen to its manual
 * state, reports the failure through sendFailList and logs an analytics screen.
 */
package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import org.json.JSONException;

public final class AutoShootCountdown extends CountDownTimer {
  public final ToothCameraActivity activity;

  public AutoShootCountdown(ToothCameraActivity activity) {
    super(36000, 100);
    this.activity = activity;
  }

  public void onTick(long millisUntilFinished) {
    // Counts elapsed tenths of a second. With 18000 ms left, (36000 - 18000) / 100 = 180, so the
    // value climbs from 0 toward 360 over the window.
    int progress = (int)(36000 - millisUntilFinished) / 100;
    float realValue = (float)progress / 360 * (float)360;
    this.activity.innerFillView.setPercentage(realValue);
  }

  public void onFinish() {
    this.activity.innerFillView.setPercentage(0.0f);
    this.activity.capturing = false;
    this.activity.frameReady = false;
    // The sound is skipped while the analysis view is showing.
    if (this.activity.diagAnalysis.getVisibility() != View.VISIBLE) {
      activity.shutterSound.play(3);
    }
    this.activity.guideText.setText(this.activity.getString(R.string.auto_camera_1));
    this.activity.popOverTime.setVisibility(View.VISIBLE);
    this.activity.dotAnimation.cancelAnimations();
    this.activity.dotAnimation.setVisibility(View.GONE);
    this.activity.flashIcon.setVisibility(View.VISIBLE);
    this.activity.cameraClose.setVisibility(View.VISIBLE);
    if (this.activity.camera != null) {
      this.activity.autoGuide.setVisibility(View.VISIBLE);
    }
    // A JSONException is rethrown unchecked, so the screen event after it is skipped.
    try {
      this.activity.sendFailList(this.activity.apiClient.client, this.activity.sdkConfig.host, this.activity.sdkConfig.clientId, this.activity.petType, "TOOTH", false, this.activity.logTags);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    this.activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
  }
}
