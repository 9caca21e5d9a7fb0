/*
 * Watches device tilt on the knee screen and starts the countdown once the phone is turned one
 * particular landscape way. The listener then disables itself, locks the activity to landscape and
 * starts the countdown on the UI thread. Two seconds later it sets activity.rotationAllowed.
 */
package app.check;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.cyvizo.pet.check.KneeActivity;

public final class KneeOrientationListener extends OrientationEventListener {
    public final KneeActivity activity;

    public KneeOrientationListener(KneeActivity activity, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Angles 315 to 359 and 0 to 44, as well as -1 for an unknown orientation, fall to the
        // portrait branch. Only 225 to 314 acts: 270 triggers the start, while 90 does nothing.
        if (orientation < 315 && orientation >= 45) {
            if (orientation >= 45 && orientation < 135) {
                // 왼쪽 가로(landscape)
            } else if (orientation >= 135 && orientation < 225) {
                // 반전 세로(reverse portrait)
            } else if (orientation >= 225 && orientation < 315) {
                // Disabled first so that later sensor events cannot start the countdown again.
                activity.orientationListener.disable();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                activity.runOnUiThread(() -> {
                    activity.animatedView.clearAnimation();
                    activity.startCountdown();
                });

                activity.handler.postDelayed(new Runnable() {
                    public void run() {
                        activity.rotationAllowed = true;
                    }
                }, 2000);
            }
        } else {
            // 세로(portrait)
        }
    }
}
