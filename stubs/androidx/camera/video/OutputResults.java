// Stand-in for the camera device (CameraX, which no served package holds): where a finished
// recording went.
package androidx.camera.video;

import android.net.Uri;

import androidx.annotation.NonNull;

public final class OutputResults {
    private final Uri outputUri;

    OutputResults(@NonNull Uri outputUri) {
        this.outputUri = outputUri;
    }

    @NonNull
    public Uri getOutputUri() {
        return outputUri;
    }
}
