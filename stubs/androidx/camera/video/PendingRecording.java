// Stand-in for the camera device (CameraX, which no served package holds): a recording set up and
// not yet started.
package androidx.camera.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {
    private final Recorder recorder;
    private final Context context;
    final FileOutputOptions outputOptions;

    PendingRecording(Recorder recorder, Context context, FileOutputOptions outputOptions) {
        this.recorder = recorder;
        this.context = context;
        this.outputOptions = outputOptions;
    }

    /** Like CameraX, refuses without the RECORD_AUDIO permission. */
    @NonNull
    public PendingRecording withAudioEnabled() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Attempted to enable audio for recording but application does not have RECORD_AUDIO permission granted.");
        }
        return this;
    }

    /** Events go to the listener on the executor: Start now, Finalize once the recording ends. */
    @NonNull
    public Recording start(@NonNull Executor listenerExecutor, @NonNull Consumer<VideoRecordEvent> listener) {
        return recorder.start(this, listenerExecutor, listener);
    }
}
