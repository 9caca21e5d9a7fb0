// Stand-in for the camera device (CameraX, which no served package holds): the file a recording is
// written to.
package androidx.camera.video;

import androidx.annotation.NonNull;

import java.io.File;

public final class FileOutputOptions {
    final File file;

    private FileOutputOptions(File file) {
        this.file = file;
    }

    public static final class Builder {
        private final File file;

        public Builder(@NonNull File file) {
            this.file = file;
        }

        @NonNull
        public FileOutputOptions build() {
            return new FileOutputOptions(file);
        }
    }
}
