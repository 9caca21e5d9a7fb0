/*
 * Classifier subclass that passes its constructor arguments unchanged to Classifier and gives "ci"
 * as its model path.
 */
package com.cyvizo.pet.tensor;

import android.app.Activity;

import java.io.IOException;

public class ClassifierFloatEfficientNet extends Classifier {
    public ClassifierFloatEfficientNet(Activity activity, DDevice device, int numThreads, String fileNamePath, char[] clientId) throws IOException {
        super(activity, device, numThreads, fileNamePath, clientId);
    }

    @Override
    protected String getModelPath() {
        return "ci";
    }

}
