/*
 * Classifier_LR subclass that passes the device and thread count to its superclass and names
 * "pre_eye_lr.tflite" as its model file.
 */
package com.cyvizo.pet.tensor;

import android.app.Activity;

import java.io.IOException;

public class ClassifierFloatEfficientNetLR extends Classifier_LR {
    public ClassifierFloatEfficientNetLR(Activity activity, DDevice device, int numThreads) throws IOException {
        super(activity, device, numThreads);
    }

    @Override
    protected String getModelPath() {
        return "pre_eye_lr.tflite";
    }
}
