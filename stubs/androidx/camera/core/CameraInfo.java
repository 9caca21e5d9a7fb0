// Stand-in for the camera device (CameraX, which no served package holds): the observable state of
// a bound camera.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

public interface CameraInfo {
    @NonNull
    LiveData<ZoomState> getZoomState();

    /** TorchState.OFF or TorchState.ON. */
    @NonNull
    LiveData<Integer> getTorchState();
}
