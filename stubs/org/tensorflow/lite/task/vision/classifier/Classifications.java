// Stand-in, not the TFLite Task library (native Android code): the categories of one output head.
package org.tensorflow.lite.task.vision.classifier;

import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.support.label.Category;

public final class Classifications {
    private final List<Category> categories;
    private final int headIndex;

    private Classifications(List<Category> categories, int headIndex) {
        this.categories = Collections.unmodifiableList(categories);
        this.headIndex = headIndex;
    }

    public static Classifications create(List<Category> categories, int headIndex) {
        return new Classifications(categories, headIndex);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getHeadIndex() {
        return headIndex;
    }
}
