// Stand-in for the camera device (CameraX, which no served package holds): where and for what
// (focus, exposure, white balance) a camera meters, and whether it falls back after a while.
package androidx.camera.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects each metering point into the AF, AE and AWB lists its mode flags name and freezes
 * unmodifiable copies in the action, which FileCamera reads.
 */
public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 1 << 1;
    public static final int FLAG_AWB = 1 << 2;

    private static final int DEFAULT_MODES = FLAG_AF | FLAG_AE | FLAG_AWB;
    private static final long DEFAULT_AUTO_CANCEL_MS = 5000;

    final List<MeteringPoint> afPoints;
    final List<MeteringPoint> aePoints;
    final List<MeteringPoint> awbPoints;
    /** 0 when the metering holds until it is replaced. */
    final long autoCancelDurationMs;

    FocusMeteringAction(Builder builder) {
        afPoints = Collections.unmodifiableList(new ArrayList<>(builder.af));
        aePoints = Collections.unmodifiableList(new ArrayList<>(builder.ae));
        awbPoints = Collections.unmodifiableList(new ArrayList<>(builder.awb));
        autoCancelDurationMs = builder.autoCancelMs;
    }

    public static class Builder {
        final List<MeteringPoint> af = new ArrayList<>();
        final List<MeteringPoint> ae = new ArrayList<>();
        final List<MeteringPoint> awb = new ArrayList<>();
        long autoCancelMs = DEFAULT_AUTO_CANCEL_MS;

        public Builder(@NonNull MeteringPoint point) {
            this(point, DEFAULT_MODES);
        }

        public Builder(@NonNull MeteringPoint point, int meteringMode) {
            addPoint(point, meteringMode);
        }

        @NonNull
        public Builder addPoint(@NonNull MeteringPoint point, int meteringMode) {
            // This stub never checks the mode: a mode with none of the three flags, such as 0,
            // adds the point to no list, whereas CameraX throws IllegalArgumentException.
            if ((meteringMode & FLAG_AF) != 0) {
                af.add(point);
            }
            if ((meteringMode & FLAG_AE) != 0) {
                ae.add(point);
            }
            if ((meteringMode & FLAG_AWB) != 0) {
                awb.add(point);
            }
            return this;
        }

        @NonNull
        public Builder disableAutoCancel() {
            autoCancelMs = 0;
            return this;
        }

        @NonNull
        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
