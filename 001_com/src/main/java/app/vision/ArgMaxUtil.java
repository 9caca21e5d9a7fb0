package app.vision;

public abstract class ArgMaxUtil {

    // Returns {index, value} of the largest element, or {-1, NaN} for an empty array.
    public static float[] argMax(float[] floats) {
        if (floats.length == 0) {
            return new float[]{-1, Float.NaN};
        }

        int maxIndex = 0;
        float maxValue = floats[0];
        float currentValue;
        for (int i = 1; i < floats.length; i++) {
            // Strict comparison keeps the earliest index on ties, and the index comes back as a
            // float.
            if ((currentValue = floats[i]) > maxValue) {
                maxIndex = i;
                maxValue = currentValue;
            }
        }

        return new float[]{maxIndex, maxValue};
    }
}
