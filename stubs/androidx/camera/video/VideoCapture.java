// Stand-in for the camera device (CameraX, which no served package holds): the video use case,
// which hands the bound camera's frames to its output (a Recorder).
package androidx.camera.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.camera.core.UseCase;

public final class VideoCapture<T extends VideoOutput> extends UseCase {
    private final T output;

    private VideoCapture(T output) {
        this.output = output;
    }

    @NonNull
    public static <T extends VideoOutput> VideoCapture<T> withOutput(@NonNull T videoOutput) {
        return new VideoCapture<>(videoOutput);
    }

    @NonNull
    public T getOutput() {
        return output;
    }

    @Override
    protected void onFrame(@NonNull Bitmap frame) {
        output.onFrame(frame);
    }

    @Override
    protected void onUnbound() {
        output.onSourceInactive();
    }
}
