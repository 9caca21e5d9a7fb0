// Stand-in for the camera device (CameraX, which no served package holds): binds use cases to the
// stand-in camera (androidx.camera.core.FileCamera), one camera per lifecycle and lens, which then
// runs while that lifecycle is started. getInstance's future is complete at once.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FileCamera;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<FileCamera> cameras = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    @NonNull
    public Camera bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner, @NonNull CameraSelector cameraSelector,
                                  @NonNull UseCase... useCases) {
        cameras.removeIf(bound -> !bound.isBound());
        FileCamera camera = null;
        for (FileCamera bound : cameras) {
            if (bound.isFor(lifecycleOwner, cameraSelector)) {
                camera = bound;
            }
        }
        if (camera == null) {
            camera = new FileCamera(lifecycleOwner, cameraSelector);
            cameras.add(camera);
        }
        camera.bind(useCases);
        return camera;
    }

    public void unbindAll() {
        for (FileCamera camera : new ArrayList<>(cameras)) {
            camera.unbindAll();
        }
        cameras.clear();
    }
}
