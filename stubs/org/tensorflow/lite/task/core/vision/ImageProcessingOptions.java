// Stand-in, not the TFLite Task library (native Android code): the orientation a caller gives for
// an image.
package org.tensorflow.lite.task.core.vision;

/**
 * Only four of the real library's eight orientations exist here, and this builder offers no region
 * of interest.
 */
public final class ImageProcessingOptions {
    public enum Orientation { TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT }

    private final Orientation orientation;

    private ImageProcessingOptions(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Orientation orientation = Orientation.TOP_LEFT;

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public ImageProcessingOptions build() {
            return new ImageProcessingOptions(orientation);
        }
    }
}
