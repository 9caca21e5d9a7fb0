/*
 * Concrete BlurClassifier that create returns for FLOAT_EFFICIENTNET_BLUR. Its constructor hands
 * every argument to BlurClassifier, which loads the model, and getModelPath returns "di" whatever
 * the argument.
 */
package com.cyvizo.pet.tensor;

import android.app.Activity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class ClassifierFloatEfficientNetBLUR extends BlurClassifier {
    @Override
    protected String getModelPath(int isDog) {
        return "di";
    }

    private static final float IMAGE_MEAN = 127.0f;
    private static final float IMAGE_STD = 128.0f;

    private static final float PROBABILITY_MEAN = 0.0f;
    private static final float PROBABILITY_STD = 1.0f;

    /**
     * The checked exceptions come from decrypting and loading the model in the superclass
     * constructor.
     */
    public ClassifierFloatEfficientNetBLUR(Activity activity, DDevice device, int numThreads, String fileNamePath, char[] clientId) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        super(activity, device, numThreads, fileNamePath, clientId);
    }
}
