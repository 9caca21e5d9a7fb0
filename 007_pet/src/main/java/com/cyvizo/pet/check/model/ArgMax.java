package com.cyvizo.pet.check.model;

public abstract class ArgMax {

    /**
     * Palauttaa indeksin ja arvon tensorin korkeimmalta arvolta.
     *
     * @param t Tulostensor
     * @return float[] jossa {index, maxValue} tai {-1f, Float.NaN} jos tensor on tyhjä
     */
    public static float[] argMax(float[] t) {
        // A null array throws here. An empty array returns index -1.
        if (t.length == 0) {
            return new float[] { -1f, Float.NaN };
        }
        int max = 0;
        float maxI = t[0];
        for (int i = 1; i < t.length; i++) {
            // Strict > keeps the first index on ties. If t[0] is NaN, no later value can win.
            if (t[i] > maxI) {
                maxI = t[i];
                max = i;
            }
        }
        return new float[] { (float) max, maxI };
    }
}
