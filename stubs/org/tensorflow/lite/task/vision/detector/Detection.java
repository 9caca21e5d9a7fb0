// Stand-in, not the TFLite Task library (native Android code): one detected object, its box in the
// pixels of the image given to detect(), and its categories.
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.support.label.Category;

public final class Detection {
    private final RectF boundingBox;
    private final List<Category> categories;

    private Detection(RectF boundingBox, List<Category> categories) {
        this.boundingBox = boundingBox;
        this.categories = Collections.unmodifiableList(categories);
    }

    public static Detection create(RectF boundingBox, List<Category> categories) {
        return new Detection(new RectF(boundingBox), categories);
    }

    public RectF getBoundingBox() {
        return new RectF(boundingBox);
    }

    public List<Category> getCategories() {
        return categories;
    }
}
