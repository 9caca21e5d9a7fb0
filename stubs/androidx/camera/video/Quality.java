// Stand-in for the camera device (CameraX, which no served package holds): video qualities, each
// the longest frame side it records at most.
package androidx.camera.video;

public class Quality {
    public static final Quality HD = new Quality(1280);

    final int maxLongSide;

    private Quality(int maxLongSide) {
        this.maxLongSide = maxLongSide;
    }
}
