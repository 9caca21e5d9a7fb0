// Stand-in for the camera device (CameraX, which no served package holds): the preview. While the
// camera runs, each frame goes to the surface provider (PreviewView's), which shows it.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    /**
     * Where the preview frames go. In CameraX it is asked for a Surface; the stand-in device hands
     * it each frame as a Bitmap instead.
     */
    public interface SurfaceProvider {
        void onFrame(@NonNull Bitmap frame);
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    protected void onFrame(@NonNull Bitmap frame) {
        SurfaceProvider provider = surfaceProvider;
        if (provider != null) {
            provider.onFrame(frame);
        }
    }

    public static final class Builder {
        /** The preview view scales each frame to itself, so the stand-in needs no other size. */
        @NonNull
        public Builder setTargetResolution(@NonNull Size resolution) {
            return this;
        }

        @NonNull
        public Preview build() {
            return new Preview();
        }
    }
}
