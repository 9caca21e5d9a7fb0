// Stand-in for the camera device (CameraX, which no served package holds): turns coordinates of a
// surface or view into metering points normalised to the camera frame.
package androidx.camera.core;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public abstract class MeteringPointFactory {
    private static final float DEFAULT_POINT_SIZE = 0.15f;

    /** Maps (x, y) to the camera frame, each coordinate in 0..1. */
    @NonNull
    protected abstract PointF convertPoint(float x, float y);

    @NonNull
    public final MeteringPoint createPoint(float x, float y) {
        PointF point = convertPoint(x, y);
        return new MeteringPoint(point.x, point.y, DEFAULT_POINT_SIZE);
    }
}
