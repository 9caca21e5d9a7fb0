// Stand-in for the camera device (CameraX, which no served package holds): metering points for a
// surface of the given size that shows the whole camera frame.
package androidx.camera.core;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public class SurfaceOrientedMeteringPointFactory extends MeteringPointFactory {
    private final float width;
    private final float height;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    protected PointF convertPoint(float x, float y) {
        return new PointF(x / width, y / height);
    }
}
