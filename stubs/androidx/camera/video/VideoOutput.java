// Stand-in for the camera device (CameraX, which no served package holds): what a VideoCapture
// hands its frames to.
package androidx.camera.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface VideoOutput {
    /** One frame of the camera the VideoCapture is bound to, on the main thread. */
    void onFrame(@NonNull Bitmap frame);

    /** The VideoCapture has left its camera: no more frames come. */
    void onSourceInactive();
}
