// Stand-in for the camera device (CameraX, which no served package holds): the quality a recorder
// records at.
package androidx.camera.video;

import androidx.annotation.NonNull;

public final class QualitySelector {
    final Quality quality;

    private QualitySelector(Quality quality) {
        this.quality = quality;
    }

    @NonNull
    public static QualitySelector from(@NonNull Quality quality) {
        return new QualitySelector(quality);
    }
}
