package com.cyvizo.pet.tensor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * An object detector over a TFLite model; TFLiteObjectDetectionAPIModel implements it with the
 * Task API. Recognition2 is one detected object.
 */
public interface Detector {
    List<Recognition2> recognizeImage2(Bitmap bitmap);

    List<Recognition2> recognizeImage2(ByteBuffer imageBuffer, int imageWidth, int imageHeight);

    void enableStatLogging(boolean debug);

    String getStatString();

    void close();

    void setNumThreads(int numThreads);

    void setUseNNAPI(boolean isChecked);

    /**
     * One detection: id, class label as title, score, and the box (normalized or in pixels, as the
     * detector that made it gives it).
     */
    class Recognition2 {
        private final String id;
        private final String title;
        private final Float confidence;
        private final RectF location;

        public Recognition2(final String id, final String title, final Float confidence, final RectF location) {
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

        public RectF getLocation() {
            return new RectF(location);
        }
    }
}
