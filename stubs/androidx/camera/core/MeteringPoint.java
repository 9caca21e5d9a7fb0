// Stand-in for the camera device (CameraX, which no served package holds): a point to focus and
// meter on, in coordinates normalised to the camera frame (0..1).
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;
    final float size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
