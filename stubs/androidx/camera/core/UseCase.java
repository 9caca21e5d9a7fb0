// Stand-in for the camera device (CameraX, which no served package holds): what the use cases
// share. The stand-in camera they are bound to hands each of them every frame it sees.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public abstract class UseCase {
    /** The camera this use case is bound to, or null. */
    FileCamera camera;

    /** One frame of the bound camera, on the main thread, while the camera runs. */
    protected void onFrame(@NonNull Bitmap frame) {
    }

    /** The use case has left its camera. */
    protected void onUnbound() {
    }
}
