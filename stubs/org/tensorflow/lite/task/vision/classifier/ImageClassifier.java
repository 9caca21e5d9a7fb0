// Stand-in, not the TFLite Task library: the real ImageClassifier runs native Android code
// (org.tensorflow:tensorflow-lite-task-vision). This one runs the model file with the stand-in
// Interpreter: the image is resized to the model's input and cast to float, output 0 holds one
// score per class, and the categories come back best first, at most maxResults of them. Stand-in
// model files carry no label map, so each category's label is its class index as text.
package org.tensorflow.lite.task.vision.classifier;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.standin.TaskInput;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.core.BaseOptions;

public final class ImageClassifier {
    private Interpreter interpreter;
    private final int maxResults;

    private ImageClassifier(ByteBuffer model, ImageClassifierOptions options) {
        this.interpreter = new Interpreter(model);
        this.maxResults = options.maxResults;
    }

    public static ImageClassifier createFromBufferAndOptions(ByteBuffer modelBuffer, ImageClassifierOptions options) {
        return new ImageClassifier(modelBuffer, options);
    }

    public List<Classifications> classify(TensorImage image) {
        if (interpreter == null) throw new IllegalStateException("ImageClassifier is closed");
        int n = interpreter.getOutputTensor(0).numElements();
        float[][] scores = new float[1][n];
        interpreter.run(TaskInput.of(image, interpreter), scores);
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            categories.add(Category.create(String.valueOf(i), "", scores[0][i], i));
        }
        categories.sort((a, b) -> Float.compare(b.getScore(), a.getScore()));
        if (maxResults > 0 && categories.size() > maxResults) {
            categories = new ArrayList<>(categories.subList(0, maxResults));
        }
        return Collections.singletonList(Classifications.create(categories));
    }

    public void close() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
    }

    public static final class ImageClassifierOptions {
        final BaseOptions baseOptions;
        final int maxResults;

        private ImageClassifierOptions(Builder b) {
            this.baseOptions = b.baseOptions;
            this.maxResults = b.maxResults;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private BaseOptions baseOptions = BaseOptions.builder().build();
            private int maxResults = -1;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public ImageClassifierOptions build() {
                return new ImageClassifierOptions(this);
            }
        }
    }
}
