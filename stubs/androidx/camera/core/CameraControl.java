// Stand-in for the camera device (CameraX, which no served package holds): torch, zoom and focus
// requests to a bound camera.
package androidx.camera.core;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    @NonNull
    ListenableFuture<Void> enableTorch(boolean torch);

    @NonNull
    ListenableFuture<Void> setZoomRatio(float ratio);

    @NonNull
    ListenableFuture<FocusMeteringResult> startFocusAndMetering(@NonNull FocusMeteringAction action);
}
