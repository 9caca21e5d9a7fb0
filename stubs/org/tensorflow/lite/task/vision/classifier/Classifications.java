// Stand-in, not the TFLite Task library (native Android code): the categories of one output head.
package org.tensorflow.lite.task.vision.classifier;

import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.support.label.Category;

public final class Classifications {
    private final List<Category> categories;

    private Classifications(List<Category> categories) {
        this.categories = Collections.unmodifiableList(categories);
    }

    public static Classifications create(List<Category> categories) {
        return new Classifications(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }
}
