// Stand-in helper, not TensorFlow Lite: how the stand-in Task library classes (ImageClassifier,
// ObjectDetector) turn a TensorImage into the model's float32 input, as the real library does
// before it runs a model: resize to the input tensor's height and width, then cast to float.
// Stand-in model files carry no normalization metadata, so pixel values go in as they are.
package org.tensorflow.lite.standin;

import java.nio.ByteBuffer;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.InterpreterApi;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;

public final class TaskInput {
    private TaskInput() {}

    public static ByteBuffer of(TensorImage image, InterpreterApi interpreter) {
        int[] shape = interpreter.getInputTensor(0).shape();
        int h = shape[1], w = shape[2];
        TensorImage img = image;
        if (img.getWidth() != w || img.getHeight() != h) {
            if (img.getDataType() != DataType.UINT8) {
                throw new IllegalArgumentException("A float image must already have the model's input size "
                        + w + "x" + h);
            }
            img = new ImageProcessor.Builder().add(new ResizeOp(h, w, ResizeOp.ResizeMethod.BILINEAR)).build()
                    .process(img);
        }
        if (img.getDataType() != DataType.FLOAT32) {
            img = TensorImage.createFrom(img, DataType.FLOAT32);
        }
        return img.getBuffer();
    }
}
