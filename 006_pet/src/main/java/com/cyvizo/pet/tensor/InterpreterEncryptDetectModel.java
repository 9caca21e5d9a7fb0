package com.cyvizo.pet.tensor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.RectF;
import android.os.Trace;

import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

/**
 * Wraps an encrypted TFLite detection model, loaded like InterpreterEncryptModel, whose four
 * outputs are read like KneeTFDetectorAPI's: 0 one score per slot, 1 the [top, left, bottom, right]
 * boxes, 2 the count, 3 one class id per slot.
 */
public class InterpreterEncryptDetectModel {
    private Interpreter tflite;
    private GpuDelegate gpuDelegate;

    /**
     * If loading or decryption fails, the exception is only printed and tflite stays null, as in
     * InterpreterEncryptModel.
     */
    public InterpreterEncryptDetectModel(Context context, String fileName, char[] password, char[] salt) {
        try {
            if (isGpuDelegateSupported(context)) {
                gpuDelegate = new GpuDelegate();
                Interpreter.Options options = new Interpreter.Options();
                options.addDelegate(gpuDelegate);
                tflite = new Interpreter(CryptoUtils.decryptFileToMappedByteBuffer(context, fileName, password, salt), options);
            } else {
                tflite = new Interpreter(CryptoUtils.decryptFileToMappedByteBuffer(context, fileName, password, salt));
            }
        } catch (IOException | InvalidAlgorithmParameterException | NoSuchPaddingException
                 | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * byteBuffer must already hold the preprocessed input the model expects. Returns the first
     * count slots in the model's order (best first), with the class id as title ("0", "1") and the
     * box clamped to 0..1 of the input.
     */
    public List<Detector.Recognition2> recognizeImage(ByteBuffer byteBuffer) {
        Trace.beginSection("recognizeImage");
        int slots = tflite.getOutputTensor(0).shape()[1];
        float[][] scores = new float[1][slots];
        float[][][] boxes = new float[1][slots][4];
        float[] count = new float[1];
        float[][] classes = new float[1][slots];
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, scores);
        outputMap.put(1, boxes);
        outputMap.put(2, count);
        outputMap.put(3, classes);
        tflite.runForMultipleInputsOutputs(new Object[] {byteBuffer}, outputMap);

        List<Detector.Recognition2> recognitions = new ArrayList<>();
        int n = Math.min((int) count[0], slots);
        for (int i = 0; i < n; i++) {
            float[] b = boxes[0][i];
            RectF location = new RectF(clamp(b[1]), clamp(b[0]), clamp(b[3]), clamp(b[2]));
            recognitions.add(new Detector.Recognition2("" + i, String.valueOf((int) classes[0][i]), scores[0][i], location));
        }
        Trace.endSection();
        return recognitions;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public void close() {
        if (tflite != null) {
            tflite.close();
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
        }
    }

    private boolean isGpuDelegateSupported(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion >= 0x30000;
    }
}
