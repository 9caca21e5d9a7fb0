/*
 * Builds a TensorFlow Lite image classifier from a model file that is decrypted into memory
 * instead of mapped from assets. The thread count and device are set by the caller, and close
 * releases the classifier.
 */
package com.cyvizo.pet.tensor;

import android.app.Activity;

import com.cyvizo.pet.util.ConstString;
import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.security.GeneralSecurityException;

import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.vision.classifier.ImageClassifier;

/**
 * Wraps a TensorFlow Lite ImageClassifier built from an encrypted model file, like BlurClassifier;
 * subclasses name their model. The key comes from clientId and the IV from ConstString.nameArray.
 */
public abstract class Classifier {
    public enum DDevice {CPU, NNAPI, GPU}

    protected final ImageClassifier imageClassifier;

    protected Classifier(Activity activity, DDevice device, int numThreads, String fileNamePath, char[] clientId) throws IOException {
        BaseOptions.Builder baseOptionsBuilder = BaseOptions.builder().setNumThreads(numThreads);
        if (device == DDevice.NNAPI) {
            baseOptionsBuilder.useNnapi();
        }
        MappedByteBuffer tfliteModel;
        try {
            // Decryption failures are rethrown as IOException, so callers handle one checked
            // exception whether the file is missing or the key is wrong.
            tfliteModel = CryptoUtils.decryptFileToMappedByteBuffer(activity, fileNamePath, clientId, ConstString.nameArray);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        imageClassifier = ImageClassifier.createFromBufferAndOptions(tfliteModel,
                ImageClassifier.ImageClassifierOptions.builder().setBaseOptions(baseOptionsBuilder.build()).build());
    }

    /**
     * Frees the classifier's native resources; the instance cannot be used afterwards.
     */
    public void close() {
        imageClassifier.close();
    }

    protected abstract String getModelPath();
}
