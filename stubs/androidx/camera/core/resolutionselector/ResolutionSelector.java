// Stand-in for the camera device (CameraX, which no served package holds): how a use case chooses
// its frame size.
package androidx.camera.core.resolutionselector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResolutionSelector {
    private final ResolutionFilter resolutionFilter;

    ResolutionSelector(ResolutionFilter resolutionFilter) {
        this.resolutionFilter = resolutionFilter;
    }

    @Nullable
    public ResolutionFilter getResolutionFilter() {
        return resolutionFilter;
    }

    public static final class Builder {
        private ResolutionFilter resolutionFilter;

        @NonNull
        public Builder setResolutionFilter(@Nullable ResolutionFilter resolutionFilter) {
            this.resolutionFilter = resolutionFilter;
            return this;
        }

        @NonNull
        public ResolutionSelector build() {
            return new ResolutionSelector(resolutionFilter);
        }
    }
}
