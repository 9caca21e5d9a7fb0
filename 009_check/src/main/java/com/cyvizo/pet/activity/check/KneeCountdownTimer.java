/*
 * Drives KneeActivity's 60-second recording countdown. On each tick it advances elapsedSeconds,
 * shrinks the progress ring and blinks the overlay. When the countdown finishes it resets the
 * counter, forces a stop if recording is still running, and returns the screen to its start and
 * done state.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.check.KneeActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class KneeCountdownTimer extends CountDownTimer {
  public final KneeActivity activity;

  public KneeCountdownTimer(KneeActivity activity) {
    // Runs for 60000 ms in total and ticks every 1000 ms.
    super(60000, 1000);
    this.activity = activity;
  }

  @Override
  public void onTick(long millis) {
    // Counting stops at 61. The posted lambda reads elapsedSeconds when it runs, not when it is
    // posted; after 10 ticks the ring is set to 360 - 60 = 300.
    if (activity.elapsedSeconds < 61) {
      activity.elapsedSeconds++;
      // 6 degrees of the ring per elapsed second
      activity.runOnUiThread(
          () -> activity.progressRing.setPercentage(360f - (activity.elapsedSeconds * 6f)));
    }
    KneeCountdownTimer self = this;
    activity.runOnUiThread(new KneeBlinkAnimator(self));
  }

  @Override
  public void onFinish() {
    Activity act = activity;
    // On a timeout during recording, the posted block marks isTimedOut, clears the frames, points
    // and data, and clicks startButton. isRecording is cleared at once, before that block runs.
    if (activity.isRecording) {
      act.runOnUiThread(
          () -> {
            activity.mixpanelScreen("View_JointOvertimePop");
            activity.isTimedOut = true;
            activity.frameCount = 0;
            activity.pointList = new ArrayList<>();
            activity.dataArray = new JSONArray();
            activity.startButton.performClick();
          });
      activity.isRecording = false;
    }
    activity.elapsedSeconds = 0;
    act.runOnUiThread(
        () -> {
          activity.overlayView.clearAnimation();
          // The start-state reset, including the sound, only happens if startView is not already
          // showing.
          if (activity.startView.getVisibility() != View.VISIBLE) {
            activity.progressRing.setPercentage(0f);
            activity.stopView.setVisibility(View.GONE);
            activity.startView.setVisibility(View.VISIBLE);
            activity.soundPlayer.play(3);
            activity.overlayView.setBackgroundColor(Color.parseColor("#33ff281b"));
          }
        });
    // The done view and setShooting(false) are applied on every finish.
    activity.runOnUiThread(
        () -> {
          activity.doneView.setVisibility(View.VISIBLE);
          activity.countdownView.setVisibility(View.INVISIBLE);
          activity.resultView.setVisibility(View.INVISIBLE);
          activity.setShooting(false);
        });
  }
}
