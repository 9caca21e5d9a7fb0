// Stand-in for the camera device (CameraX, which no served package holds): taking a photo. The
// photo is the frame the camera sees at that moment, at the image file's full size (less any
// zoom), written as a JPEG to the file the options name; the callback then runs on its executor.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Saves the bound FileCamera's latest frame as a JPEG on the caller's executor, and reports an
 * error code there when unbound, frameless or the write fails.
 */
public final class ImageCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_INVALID_CAMERA = 4;

    private static final int JPEG_QUALITY = 95;

    ImageCapture() {
    }

    public void takePicture(@NonNull OutputFileOptions outputFileOptions, @NonNull Executor executor,
                            @NonNull OnImageSavedCallback imageSavedCallback) {
        FileCamera bound = camera;
        // The frame is read now, on the calling thread, so frames that come before the executor
        // runs don't change the photo.
        Bitmap frame = bound == null ? null : bound.currentFrame();
        if (bound == null) {
            executor.execute(() -> imageSavedCallback.onError(new ImageCaptureException(
                    ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)));
            return;
        }
        if (frame == null) {
            executor.execute(() -> imageSavedCallback.onError(new ImageCaptureException(
                    ERROR_CAPTURE_FAILED, "The camera has no frame to capture", null)));
            return;
        }
        File file = outputFileOptions.file;
        executor.execute(() -> {
            try (OutputStream out = new FileOutputStream(file)) {
                if (!frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("JPEG encoding failed");
                }
            } catch (IOException e) {
                imageSavedCallback.onError(new ImageCaptureException(ERROR_FILE_IO,
                        "Failed to write to " + file, e));
                return;
            }
            imageSavedCallback.onImageSaved(new OutputFileResults());
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(@NonNull OutputFileResults outputFileResults);

        void onError(@NonNull ImageCaptureException exception);
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(@NonNull File file) {
                this.file = file;
            }

            @NonNull
            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
        OutputFileResults() {
        }
    }

    public static final class Builder {
        /** The stand-in's photos are upright already. */
        @NonNull
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        @NonNull
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
