package camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.cyvizo.pet.check.BaseActivity;

/**
 * The tooth camera's base (com.cyvizo.pet.check.BaseActivity) under the name its preview
 * listeners use, with the scaling they call.
 */
public abstract class CameraBaseActivity extends BaseActivity {

    /**
     * Scales the view about its centre from 1 to scale in 200 ms and keeps it there; the layout
     * bounds stay as they are.
     */
    public static void setPreviewScale(View view, float scale) {
        Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }
}
