// Stand-in for the camera device (CameraX, which no served package holds): records the frames of
// the camera its VideoCapture is bound to into the recording's file (see Mp4Writer), each scaled to
// the quality's size, one recording at a time. The stand-in device has no microphone, so the file
// has no sound even with audio enabled.
package androidx.camera.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class Recorder implements VideoOutput {
    private static final int JPEG_QUALITY = 85;

    private final Quality quality;
    private Recording active;
    private Mp4Writer writer;
    private int videoWidth;
    private int videoHeight;

    private Recorder(Quality quality) {
        this.quality = quality;
    }

    @NonNull
    public PendingRecording prepareRecording(@NonNull Context context, @NonNull FileOutputOptions outputOptions) {
        return new PendingRecording(this, context, outputOptions);
    }

    synchronized Recording start(PendingRecording pending, Executor executor, Consumer<VideoRecordEvent> listener) {
        if (active != null) {
            throw new IllegalStateException("A recording is already in progress. Previous recordings must be stopped before a new recording can be started.");
        }
        Recording recording = new Recording(this, pending.outputOptions, executor, listener);
        try {
            writer = new Mp4Writer(pending.outputOptions.file);
        } catch (IOException e) {
            finalizeEvent(recording, Uri.EMPTY, VideoRecordEvent.Finalize.ERROR_UNKNOWN);
            return recording;
        }
        active = recording;
        executor.execute(() -> listener.accept(new VideoRecordEvent.Start()));
        return recording;
    }

    @Override
    public synchronized void onFrame(@NonNull Bitmap frame) {
        if (active == null) {
            return;
        }
        if (writer.frameCount() == 0) {
            // The first frame sets the video's size: the quality's, or the frame's if smaller.
            float scale = Math.min(1f, (float) quality.maxLongSide / Math.max(frame.getWidth(), frame.getHeight()));
            // Unlike CameraX, which records at a size the camera offers for the chosen quality,
            // this stub takes the size from the first frame and never enlarges it. For example, a
            // 1920x1080 frame gives a scale of 1280/1920 and a 1280x720 video, while a 640x480
            // frame keeps a scale of 1 and stays 640x480.
            videoWidth = Math.max(1, Math.round(frame.getWidth() * scale));
            videoHeight = Math.max(1, Math.round(frame.getHeight() * scale));
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, videoWidth, videoHeight, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
        try {
            writer.add(jpeg.toByteArray(), videoWidth, videoHeight, SystemClock.elapsedRealtime());
        } catch (IOException e) {
            writer.abandon();
            end(VideoRecordEvent.Finalize.ERROR_UNKNOWN, Uri.EMPTY);
        }
    }

    @Override
    public synchronized void onSourceInactive() {
        if (active != null) {
            finish(VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE);
        }
    }

    synchronized void stop(Recording recording) {
        if (recording == active) {
            finish(VideoRecordEvent.Finalize.ERROR_NONE);
        }
    }

    private void finish(int error) {
        if (writer.frameCount() == 0) {
            writer.abandon();
            end(VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA, Uri.EMPTY);
            return;
        }
        try {
            writer.finish();
        } catch (IOException e) {
            writer.abandon();
            end(VideoRecordEvent.Finalize.ERROR_UNKNOWN, Uri.EMPTY);
            return;
        }
        end(error, Uri.fromFile(active.outputOptions.file));
    }

    private void end(int error, Uri uri) {
        Recording recording = active;
        active = null;
        writer = null;
        finalizeEvent(recording, uri, error);
    }

    private static void finalizeEvent(Recording recording, Uri uri, int error) {
        recording.executor.execute(() -> recording.listener.accept(
                new VideoRecordEvent.Finalize(new OutputResults(uri), error)));
    }

    public static final class Builder {
        private QualitySelector qualitySelector = QualitySelector.from(Quality.HD);

        @NonNull
        public Builder setQualitySelector(@NonNull QualitySelector qualitySelector) {
            this.qualitySelector = qualitySelector;
            return this;
        }

        @NonNull
        public Recorder build() {
            return new Recorder(qualitySelector.quality);
        }
    }
}
