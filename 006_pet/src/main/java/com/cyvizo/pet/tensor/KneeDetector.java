/*
 * Declares a bitmap detector that returns a list of Recognition per image, with setters for thread
 * count, NNAPI use and stat logging, and close to release it. Recognition is an immutable record
 * of id, title, confidence and box. Only title, confidence and location have getters.
 */
package com.cyvizo.pet.tensor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * A detector over the knee model; KneeTFDetectorAPI implements it. Recognition is one detected
 * object with its box in normalized 0..1 coordinates.
 */
public interface KneeDetector {
    List<Recognition> recognizeImage(Bitmap bitmap);

    void enableStatLogging(boolean debug);

    String getStatString();

    void close();

    void setNumThreads(int numThreads);

    void setUseNNAPI(boolean isChecked);

    class Recognition {
        private final String id;
        private final String title;
        private final Float confidence;
        private final RectF location;

        public Recognition(final String id, final String title, final Float confidence, final RectF location) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        /**
         * A fresh copy each call, so a caller that moves or scales the returned box leaves the
         * stored one unchanged.
         */
        public RectF getLocation() {
            return new RectF(location);
        }
    }
}
