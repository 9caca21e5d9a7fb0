// Stand-in for the camera device (CameraX, which no served package holds): frame analysis. While
// the camera runs, the analyzer is handed each frame as an ImageProxy on its executor, at the size
// and in the format asked for; a frame that comes while the analyzer still holds the last one
// (not yet closed) is dropped, so the analyzer always gets the latest.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;
    public static final int OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2;

    /** CameraX's size for analysis when none is asked for. */
    private static final Size DEFAULT_RESOLUTION = new Size(640, 480);

    private final int outputFormat;
    private final Size targetResolution;
    private final ResolutionSelector resolutionSelector;
    private final AtomicBoolean frameOut = new AtomicBoolean();
    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis(Builder builder) {
        outputFormat = builder.outputFormat;
        targetResolution = builder.targetResolution;
        resolutionSelector = builder.resolutionSelector;
    }

    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }

    public void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        synchronized (this) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    public void clearAnalyzer() {
        synchronized (this) {
            executor = null;
            analyzer = null;
        }
    }

    @Override
    protected void onFrame(@NonNull Bitmap frame) {
        Executor executor;
        Analyzer analyzer;
        synchronized (this) {
            executor = this.executor;
            analyzer = this.analyzer;
        }
        if (analyzer == null || !frameOut.compareAndSet(false, true)) {
            return;
        }
        Size size = chooseSize(frame.getWidth(), frame.getHeight());
        Bitmap scaled = size.getWidth() == frame.getWidth() && size.getHeight() == frame.getHeight()
                ? frame : Bitmap.createScaledBitmap(frame, size.getWidth(), size.getHeight(), true);
        FrameImage image = new FrameImage(scaled, outputFormat, SystemClock.elapsedRealtimeNanos(),
                () -> frameOut.set(false));
        executor.execute(() -> analyzer.analyze(image));
    }

    /**
     * The sizes the stand-in camera offers for a frame are the frame's own and its half and quarter.
     * A resolution filter orders them and the first is used; else the smallest that covers the
     * target (640x480 when none is set), else the largest.
     */
    Size chooseSize(int width, int height) {
        List<Size> supported = new ArrayList<>();
        for (int divisor = 1; divisor <= 4; divisor *= 2) {
            if (width / divisor > 0 && height / divisor > 0) {
                supported.add(new Size(width / divisor, height / divisor));
            }
        }
        if (resolutionSelector != null && resolutionSelector.getResolutionFilter() != null) {
            List<Size> filtered = resolutionSelector.getResolutionFilter().filter(new ArrayList<>(supported), 0);
            return filtered.isEmpty() ? supported.get(0) : filtered.get(0);
        }
        Size target = targetResolution != null ? targetResolution : DEFAULT_RESOLUTION;
        int targetLong = Math.max(target.getWidth(), target.getHeight());
        int targetShort = Math.min(target.getWidth(), target.getHeight());
        Size chosen = supported.get(0);
        for (Size size : supported) {
            if (Math.max(size.getWidth(), size.getHeight()) >= targetLong
                    && Math.min(size.getWidth(), size.getHeight()) >= targetShort) {
                chosen = size;
            }
        }
        return chosen;
    }

    public static final class Builder {
        int outputFormat = OUTPUT_IMAGE_FORMAT_YUV_420_888;
        Size targetResolution;
        ResolutionSelector resolutionSelector;

        @NonNull
        public Builder setTargetResolution(@NonNull Size resolution) {
            targetResolution = resolution;
            return this;
        }

        @NonNull
        public Builder setResolutionSelector(@NonNull ResolutionSelector resolutionSelector) {
            this.resolutionSelector = resolutionSelector;
            return this;
        }

        @NonNull
        public Builder setOutputImageFormat(int outputImageFormat) {
            outputFormat = outputImageFormat;
            return this;
        }

        /** The stand-in always keeps only the latest frame. */
        @NonNull
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        /** The stand-in's frames are upright already. */
        @NonNull
        public Builder setOutputImageRotationEnabled(boolean outputImageRotationEnabled) {
            return this;
        }

        @NonNull
        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
