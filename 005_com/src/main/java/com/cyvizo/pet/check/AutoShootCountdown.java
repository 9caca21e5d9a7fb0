package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import org.json.JSONException;

/**
 * A 36-second auto-shoot window ticking every 100 ms. On expiry it unlocks shooting, restores the
 * manual controls and reports the failed attempt.
 */
public final class AutoShootCountdown extends CountDownTimer {
  public final ToothCameraActivity activity;

  public AutoShootCountdown(ToothCameraActivity activity) {
    super(36000, 100);
    this.activity = activity;
  }

  public void onTick(long millisUntilFinished) {
    // Counts elapsed 100 ms ticks from 0 to 360. For example, 18000 ms left gives 180. Dividing
    // and then multiplying by 360 leaves the count unchanged.
    int progress = (int)(36000 - millisUntilFinished) / 100;
    float realValue = (float)progress / 360 * (float)360;
    this.activity.progressCircle.setPercentage(realValue);
  }

  public void onFinish() {
    this.activity.progressCircle.setPercentage(0.0f);
    this.activity.autoShooting = false;
    this.activity.shootingLocked = false;
    if (this.activity.guideLayout.getVisibility() != View.VISIBLE) {
      // The sound plays only when the guide layout is not showing.
      activity.soundPlayer.play(3);
    }
    this.activity.statusText.setText(this.activity.getString(R.string.auto_camera_1));
    this.activity.resultPanel.setVisibility(View.VISIBLE);
    this.activity.countdownView.stop();
    this.activity.countdownView.setVisibility(View.GONE);
    this.activity.captureButton.setVisibility(View.VISIBLE);
    this.activity.guideButton.setVisibility(View.VISIBLE);
    if (this.activity.camera != null) {
      this.activity.resultView.setVisibility(View.VISIBLE);
    }
    try {
      this.activity.sendFailList(this.activity.failReport, this.activity.shootInfo.petId, this.activity.shootInfo.petName, this.activity.captureResult, "TOOTH", false, this.activity.sessionInfo);
    } catch (JSONException e) {
      // A JSONException is rethrown unchecked and propagates out of onFinish, so the screen event
      // below is skipped.
      throw new RuntimeException(e);
    }
    this.activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
  }
}
