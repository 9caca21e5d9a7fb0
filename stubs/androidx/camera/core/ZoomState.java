// Stand-in for the camera device (CameraX, which no served package holds): a camera's zoom.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();
}
