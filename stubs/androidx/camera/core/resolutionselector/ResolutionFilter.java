// Stand-in for the camera device (CameraX, which no served package holds): orders or narrows the
// sizes the camera can deliver; the first one left is used.
package androidx.camera.core.resolutionselector;

import android.util.Size;

import androidx.annotation.NonNull;

import java.util.List;

public interface ResolutionFilter {
    @NonNull
    List<Size> filter(@NonNull List<Size> supportedSizes, int rotationDegrees);
}
