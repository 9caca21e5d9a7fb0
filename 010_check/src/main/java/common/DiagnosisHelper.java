package common;

import android.view.View;

import camera.CameraBaseActivity;

/**
 * The tooth camera's base under the name its layout listeners use.
 */
public abstract class DiagnosisHelper extends CameraBaseActivity {

    public static void scaleView(View view, float scale) {
        setPreviewScale(view, scale);
    }
}
