package app.check;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.activity.check.KneeActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A 60 s timer with 1 s ticks. Each tick shrinks the progress ring and pulses pulseView.
 */
public final class KneeCountdownTimer extends CountDownTimer {
    public final KneeActivity activity;

    public KneeCountdownTimer(KneeActivity activity) {
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // 6° per second: after 10 ticks the angle is 360 - 60 = 300, and after 60 ticks it is 0.
        // The counter stops rising past 61.
        if (activity.secondsElapsed < 61) {
            activity.secondsElapsed++;

            activity.runOnUiThread(() -> {
                float angleDegrees = 360.0F - (6.0F * activity.secondsElapsed) + 0.0F;
                activity.progressRing.setPercentage(angleDegrees);
            });
        }

        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // The fade takes 200 ms up and 150 ms down, so the 350 ms pulse ends well inside
                // each 1000 ms tick.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(activity.pulseView, "alpha", 0.4F, 1.0F);
                fadeIn.setDuration(200L);

                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(activity.pulseView, "alpha", 1.0F, 0.4F);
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
        // When a refresh is pending, selection state is reset and start is clicked again. The flag
        // is cleared here, before the posted click runs.
        if (activity.needsTokenRefresh) {
            activity.runOnUiThread(() -> {
                activity.isRunning = true;
                activity.selectedIndex = 0;
                activity.selectedItems = new ArrayList<>();
                activity.answers = new JSONArray();
                activity.startButton.performClick();
            });

            activity.needsTokenRefresh = false;
        }

        // Reset so the next run starts the ring from 360.
        activity.secondsElapsed = 0;

        activity.runOnUiThread(() -> {
            activity.pulseView.clearAnimation();

            // Only switches views when introView is hidden, so a repeated finish does not replay
            // sound 3.
            if (activity.introView.getVisibility() != View.VISIBLE) {
                activity.progressRing.setPercentage(0.0F);

                activity.loadingView.setVisibility(View.GONE);
                activity.introView.setVisibility(View.VISIBLE);

                activity.soundPlayer.play(3);

                activity.pulseView.setBackgroundColor(Color.parseColor("#33ff281b"));
            }
        });

        // Posted after the block above, so the results show only after the intro switch.
        activity.runOnUiThread(() -> {
            activity.resultContainer.setVisibility(View.VISIBLE);
            activity.hintView.setVisibility(View.INVISIBLE);
            activity.buttonView.setVisibility(View.INVISIBLE);

            activity.setButtonsEnabled(false);
        });
    }
}
