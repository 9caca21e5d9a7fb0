/*
 * Parallel per-detection arrays: scores[i] and angles[i] describe the same kept detection.
 */
package com.cyvizo.pet.check.diag;

public final class RotateResult {
    public final float[] scores;
    public final float[] angles;
    public RotateResult(float[] scores, float[] angles) {
        this.scores = scores;
        this.angles = angles;
    }
}
