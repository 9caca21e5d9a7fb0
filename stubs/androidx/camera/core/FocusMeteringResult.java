// Stand-in for the camera device (CameraX, which no served package holds): the outcome of a focus
// and metering request.
package androidx.camera.core;

public final class FocusMeteringResult {
    final boolean focusSuccessful;

    FocusMeteringResult(boolean focusSuccessful) {
        this.focusSuccessful = focusSuccessful;
    }
}
