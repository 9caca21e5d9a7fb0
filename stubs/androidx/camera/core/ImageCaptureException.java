// Stand-in for the camera device (CameraX, which no served package holds): why a photo was not
// taken or saved.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, @NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    /** One of ImageCapture's ERROR_ constants. */
    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
