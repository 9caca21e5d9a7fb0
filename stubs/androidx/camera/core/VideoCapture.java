// Stand-in for the camera device (CameraX, which no served package holds): the older video use case,
// of which the code names only the callback that a saved video reaches.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VideoCapture extends UseCase {
    private VideoCapture() {
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(@NonNull OutputFileResults outputFileResults);

        void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
    }

    public static final class OutputFileResults {
        private OutputFileResults() {
        }
    }
}
