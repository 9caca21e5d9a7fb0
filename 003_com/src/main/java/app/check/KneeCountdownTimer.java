/*
 * Drives the 60-second recording window on the knee screen, ticking once a second. Each tick
 * advances activity.elapsedSeconds, redraws the progress ring and pulses the overlay's alpha. On
 * finish it discards the data of an unfinished recording, resets the counter and switches the
 * screen to its done state. All view work is posted through runOnUiThread, while elapsedSeconds
 * and isRecording are written directly in the callbacks.
 */
package app.check;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.check.KneeActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class KneeCountdownTimer extends CountDownTimer {
    public final KneeActivity activity;

    public KneeCountdownTimer(KneeActivity activity) {
        // 60000 ms in total with a 1000 ms interval gives about one tick per second before
        // onFinish.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The cap keeps the counter from running past 61 if extra ticks arrive.
        if (activity.elapsedSeconds < 61) {
            activity.elapsedSeconds++;

            activity.runOnUiThread(() -> {
                // The ring loses 6 degrees per second starting from 360. After 10 ticks it is set
                // to 360 - 60 = 300, and after 60 ticks it reaches 0.
                float angleDegrees = 360.0F - (6.0F * activity.elapsedSeconds) + 0.0F;
                activity.progressRing.setPercentage(angleDegrees);
            });
        }

        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Each tick plays a 200 ms fade from 0.4 up to full alpha, then a 150 ms fade back
                // down, so the overlay blinks once per second.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(activity.overlayView, "alpha", 0.4F, 1.0F);
                fadeIn.setDuration(200L);

                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(activity.overlayView, "alpha", 1.0F, 0.4F);
                fadeOut.setDuration(150L);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playSequentially(fadeIn, fadeOut);
                animSet.start();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void onFinish() {
        // Timed out while recording: the collected data is dropped and start is clicked to end the
        // take. The flag is cleared here, before the posted click runs.
        if (activity.isRecording) {
            activity.runOnUiThread(() -> {
                activity.isTimedOut = true;
                activity.frameCount = 0;
                activity.pointList = new ArrayList<>();
                activity.dataArray = new JSONArray();
                activity.startButton.performClick();
            });

            activity.isRecording = false;
        }

        // Reset here so the next countdown draws its ring from full again.
        activity.elapsedSeconds = 0;

        activity.runOnUiThread(() -> {
            activity.overlayView.clearAnimation();

            // The stop-to-start switch, the sound and the background tint happen only if the start
            // view is not already showing.
            if (activity.startView.getVisibility() != View.VISIBLE) {
                activity.progressRing.setPercentage(0.0F);

                activity.stopView.setVisibility(View.GONE);
                activity.startView.setVisibility(View.VISIBLE);

                activity.soundPlayer.play(3);

                activity.overlayView.setBackgroundColor(Color.parseColor("#33ff281b"));
            }
        });

        activity.runOnUiThread(() -> {
            // This block is posted after the one above, so it runs after it on the UI thread.
            activity.doneView.setVisibility(View.VISIBLE);
            activity.countdownView.setVisibility(View.INVISIBLE);
            activity.resultView.setVisibility(View.INVISIBLE);

            activity.setShooting(false);
        });
    }
}
