// Stand-in for the camera device (CameraX, which no served package holds): the events a recording
// sends its listener: Start once it runs, Finalize once the file is written (or has failed).
package androidx.camera.video;

import androidx.annotation.NonNull;

public abstract class VideoRecordEvent {
    VideoRecordEvent() {
    }

    public static final class Start extends VideoRecordEvent {
        Start() {
        }
    }

    public static final class Finalize extends VideoRecordEvent {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        /** The camera stopped giving frames (unbound) while recording; the file holds what came. */
        public static final int ERROR_SOURCE_INACTIVE = 4;
        /** No frame came, so no file was kept. */
        public static final int ERROR_NO_VALID_DATA = 8;

        private final OutputResults outputResults;
        private final int error;

        Finalize(@NonNull OutputResults outputResults, int error) {
            this.outputResults = outputResults;
            this.error = error;
        }

        @NonNull
        public OutputResults getOutputResults() {
            return outputResults;
        }

        public boolean hasError() {
            return error != ERROR_NONE;
        }

        public int getError() {
            return error;
        }
    }
}
