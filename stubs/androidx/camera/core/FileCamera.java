// Stand-in for the camera device (CameraX, which no served package holds): the camera that
// ProcessCameraProvider binds. While its lifecycle is started it takes a frame every 100 ms from the
// image files that CameraFrames names (one file after another), crops it to the zoom, and hands it
// to each bound use case on the main thread. It keeps the torch, zoom and focus that are asked of
// it; zoom runs from 1x to 8x, and only the back lens has a torch.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileCamera implements Camera, CameraControl, CameraInfo, LifecycleEventObserver {
    static final long FRAME_INTERVAL_MS = 100;
    static final float MIN_ZOOM = 1f;
    static final float MAX_ZOOM = 8f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LifecycleOwner owner;
    private final int lensFacing;
    private final List<UseCase> useCases = new CopyOnWriteArrayList<>();
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new Zoom(MIN_ZOOM));
    private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);
    private final Runnable tick = this::tick;
    private final Runnable cancelFocus = () -> focus = null;
    private volatile Bitmap frame;
    private volatile FocusMeteringAction focus;
    private long frameNumber;
    private boolean running;

    /** Bound to owner's lifecycle: runs while it is started, lets its use cases go when destroyed. */
    public FileCamera(@NonNull LifecycleOwner owner, @NonNull CameraSelector selector) {
        this.owner = owner;
        this.lensFacing = selector.lensFacing;
        owner.getLifecycle().addObserver(this);
    }

    public boolean isFor(@NonNull LifecycleOwner owner, @NonNull CameraSelector selector) {
        return this.owner == owner && lensFacing == selector.lensFacing;
    }

    public void bind(@NonNull UseCase... cases) {
        for (UseCase useCase : cases) {
            if (useCase.camera != null && useCase.camera != this) {
                throw new IllegalStateException("Use case already bound to a different lifecycle.");
            }
            if (!useCases.contains(useCase)) {
                useCase.camera = this;
                useCases.add(useCase);
            }
        }
    }

    public void unbind(@NonNull UseCase... cases) {
        for (UseCase useCase : cases) {
            if (useCases.remove(useCase)) {
                useCase.camera = null;
                useCase.onUnbound();
            }
        }
        if (useCases.isEmpty()) {
            stop();
            owner.getLifecycle().removeObserver(this);
        }
    }

    public void unbindAll() {
        unbind(useCases.toArray(new UseCase[0]));
    }

    /** False once its last use case has gone: the camera is then closed. */
    public boolean isBound() {
        return !useCases.isEmpty();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            start();
        } else if (event == Lifecycle.Event.ON_STOP) {
            stop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            unbindAll();
        }
    }

    private void start() {
        if (!running) {
            running = true;
            main.post(tick);
        }
    }

    private void stop() {
        running = false;
        main.removeCallbacks(tick);
    }

    private void tick() {
        Bitmap source = CameraFrames.frame(frameNumber++);
        if (source != null) {
            frame = zoomed(source, zoomState.getValue().getZoomRatio());
            for (UseCase useCase : useCases) {
                useCase.onFrame(frame);
            }
        }
        if (running) {
            main.postDelayed(tick, FRAME_INTERVAL_MS);
        }
    }

    /** The middle 1/ratio of the image, brought back to the image's size (a digital zoom). */
    private static Bitmap zoomed(Bitmap source, float ratio) {
        if (ratio <= MIN_ZOOM) {
            return source;
        }
        int width = Math.max(1, Math.round(source.getWidth() / ratio));
        int height = Math.max(1, Math.round(source.getHeight() / ratio));
        Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(crop, source.getWidth(), source.getHeight(), true);
    }

    /** The last frame the camera saw, or null before the first. */
    Bitmap currentFrame() {
        return frame;
    }

    @NonNull
    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @NonNull
    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        if (lensFacing != CameraSelector.LENS_FACING_BACK) {
            return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
        }
        set(torchState, torch ? TorchState.ON : TorchState.OFF);
        return Futures.immediateFuture(null);
    }

    @NonNull
    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        if (ratio < MIN_ZOOM || ratio > MAX_ZOOM) {
            return Futures.immediateFailedFuture(new IllegalArgumentException(
                    "Requested zoomRatio " + ratio + " is not within valid range [" + MIN_ZOOM + " , " + MAX_ZOOM + "]"));
        }
        set(zoomState, new Zoom(ratio));
        return Futures.immediateFuture(null);
    }

    /** The action holds until the next one, or until its auto-cancel time has passed. */
    @NonNull
    @Override
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(@NonNull FocusMeteringAction action) {
        main.removeCallbacks(cancelFocus);
        focus = action;
        if (action.autoCancelDurationMs > 0) {
            main.postDelayed(cancelFocus, action.autoCancelDurationMs);
        }
        return Futures.immediateFuture(new FocusMeteringResult(!action.afPoints.isEmpty()));
    }

    @NonNull
    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @NonNull
    @Override
    public LiveData<Integer> getTorchState() {
        return torchState;
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }
    }
}
