/*
 * Builds a TensorFlow Lite image classifier straight from an unencrypted model asset mapped into
 * memory, which callers then run until they call close.
 */
package com.cyvizo.pet.tensor;

import android.app.Activity;

import java.io.IOException;

import org.tensorflow.lite.support.common.FileUtil;
import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.vision.classifier.ImageClassifier;

/**
 * Wraps a TensorFlow Lite ImageClassifier over the plain model asset that the subclass names in
 * getModelPath().
 */
public abstract class Classifier_LR {
    public enum DDevice {CPU, NNAPI, GPU}

    protected final ImageClassifier imageClassifier;

    protected Classifier_LR(Activity activity, DDevice device, int numThreads) throws IOException {
        BaseOptions.Builder baseOptionsBuilder = BaseOptions.builder().setNumThreads(numThreads);
        if (device == DDevice.NNAPI) {
            baseOptionsBuilder.useNnapi();
        }
        // getModelPath() runs here, inside the base constructor before any subclass field is set,
        // so it must return a value that needs no subclass state. A missing asset throws
        // IOException.
        imageClassifier = ImageClassifier.createFromBufferAndOptions(FileUtil.loadMappedFile(activity, getModelPath()),
                ImageClassifier.ImageClassifierOptions.builder().setBaseOptions(baseOptionsBuilder.build()).build());
    }

    public void close() {
        imageClassifier.close();
    }

    protected abstract String getModelPath();
}
