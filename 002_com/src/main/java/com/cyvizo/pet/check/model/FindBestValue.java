/*
 * Scans a score array once and returns a two-element array {index, value} for its largest entry,
 * with the index stored as a float.
 */
package com.cyvizo.pet.check.model;

/**
 * 找最大值的索引與數值
 */
public abstract class FindBestValue {
    public static float[] findMaxIndexAndValue(float[] dogOrCatScores) {
        if (dogOrCatScores == null || dogOrCatScores.length == 0) {
            return new float[]{-1, Float.NaN};
        }
        int maxIndex = 0;
        float maxValue = dogOrCatScores[0];
        for (int i = 1; i < dogOrCatScores.length; i++) {
            // The strict > keeps the earliest index on ties, so {0.2, 0.7, 0.7} gives {1, 0.7}.
            if (dogOrCatScores[i] > maxValue) {
                maxValue = dogOrCatScores[i];
                maxIndex = i;
            }
        }
        return new float[]{maxIndex, maxValue};
    }
}
