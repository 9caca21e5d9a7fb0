// Stand-in, not the TFLite Task library: the real ObjectDetector runs native Android code
// (org.tensorflow:tensorflow-lite-task-vision). This one runs the model file with the stand-in
// Interpreter. The image is resized to the model's input and cast to float. The four outputs are
// found by tensor name (boxes, classes, scores, count), else in the usual detection order; boxes are
// [top, left, bottom, right] fractions, turned into pixels of the given image. Detections come back
// best first, at most maxResults. Stand-in model files carry no label map, so a category's label is
// its class index as text.
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.standin.TaskInput;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.core.BaseOptions;

public final class ObjectDetector {
    private static final String[] ORDER = {"boxes", "classes", "scores", "count"};

    private Interpreter interpreter;
    private final int maxResults;

    private ObjectDetector(ByteBuffer model, ObjectDetectorOptions options) {
        this.interpreter = new Interpreter(model);
        this.maxResults = options.maxResults;
    }

    public static ObjectDetector createFromBufferAndOptions(ByteBuffer modelBuffer, ObjectDetectorOptions options) {
        return new ObjectDetector(modelBuffer, options);
    }

    public List<Detection> detect(TensorImage image) {
        if (interpreter == null) throw new IllegalStateException("ObjectDetector is closed");
        Map<Integer, Object> outputs = new HashMap<>();
        int[] at = new int[4];
        for (int k = 0; k < 4; k++) {
            at[k] = k;
            for (int i = 0; i < interpreter.getOutputTensorCount(); i++) {
                if (ORDER[k].equals(interpreter.getOutputTensor(i).name())) at[k] = i;
            }
        }
        for (int i = 0; i < interpreter.getOutputTensorCount(); i++) {
            outputs.put(i, java.lang.reflect.Array.newInstance(float.class, interpreter.getOutputTensor(i).shape()));
        }
        interpreter.runForMultipleInputsOutputs(new Object[] {TaskInput.of(image, interpreter)}, outputs);
        float[] boxes = flat(outputs.get(at[0]));
        float[] classes = flat(outputs.get(at[1]));
        float[] scores = flat(outputs.get(at[2]));
        int count = Math.min((int) flat(outputs.get(at[3]))[0], scores.length);

        List<Detection> detections = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // No overload here takes ImageProcessingOptions, so the box is never mapped back for a
            // rotated image as it is by the real detect(image, imageProcessingOptions).
            RectF box = new RectF(boxes[4 * i + 1] * image.getWidth(), boxes[4 * i] * image.getHeight(),
                    boxes[4 * i + 3] * image.getWidth(), boxes[4 * i + 2] * image.getHeight());
            int cls = (int) classes[i];
            detections.add(Detection.create(box,
                    Collections.singletonList(Category.create(String.valueOf(cls), "", scores[i], cls))));
        }
        detections.sort((a, b) -> Float.compare(b.getCategories().get(0).getScore(), a.getCategories().get(0).getScore()));
        if (maxResults > 0 && detections.size() > maxResults) {
            detections = new ArrayList<>(detections.subList(0, maxResults));
        }
        return detections;
    }

    private static float[] flat(Object a) {
        if (a instanceof float[]) return (float[]) a;
        List<Float> out = new ArrayList<>();
        collect(a, out);
        float[] f = new float[out.size()];
        for (int i = 0; i < f.length; i++) f[i] = out.get(i);
        return f;
    }

    private static void collect(Object a, List<Float> out) {
        if (a instanceof float[]) {
            for (float x : (float[]) a) out.add(x);
            return;
        }
        for (int i = 0; i < java.lang.reflect.Array.getLength(a); i++) collect(java.lang.reflect.Array.get(a, i), out);
    }

    public void close() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
    }

    public static final class ObjectDetectorOptions {
        final BaseOptions baseOptions;
        final int maxResults;

        private ObjectDetectorOptions(Builder b) {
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

            public ObjectDetectorOptions build() {
                return new ObjectDetectorOptions(this);
            }
        }
    }
}
