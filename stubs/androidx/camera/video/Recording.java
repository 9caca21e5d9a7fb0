// Stand-in for the camera device (CameraX, which no served package holds): a running recording.
package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class Recording {
    private final Recorder recorder;
    final FileOutputOptions outputOptions;
    final Executor executor;
    final Consumer<VideoRecordEvent> listener;

    Recording(Recorder recorder, FileOutputOptions outputOptions, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.recorder = recorder;
        this.outputOptions = outputOptions;
        this.executor = executor;
        this.listener = listener;
    }

    /** Ends the recording: the file is completed and Finalize goes to the listener. */
    public void stop() {
        recorder.stop(this);
    }
}
