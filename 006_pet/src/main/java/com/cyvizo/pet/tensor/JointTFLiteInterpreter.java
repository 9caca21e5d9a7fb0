/*
 * Memory-maps an unencrypted TFLite model from the app's assets and runs it with a plain
 * Interpreter. runInference has two overloads with fixed output shapes. A prepared ByteBuffer
 * yields float[1][6][8400], and a Bitmap, loaded into a FLOAT32 TensorImage without resizing,
 * yields float[1][68][1260]. Both log their run time under the tag mbsmin. printModelInfo logs
 * each input and output tensor's shape and type, so these shapes can be checked against the model,
 * and close releases the interpreter and any delegates, nulling each field.
 */
package com.cyvizo.pet.tensor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.nnapi.NnApiDelegate;
import org.tensorflow.lite.support.image.TensorImage;

public class JointTFLiteInterpreter {
    private Interpreter tflite;
    private GpuDelegate gpuDelegate;
    private NnApiDelegate nnapiDelegate;

    public JointTFLiteInterpreter(Context context, String fileName) {
        try {
            // An IOException, such as a missing asset, is only printed and leaves tflite null.
            tflite = new Interpreter(loadModelFile(context, fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MappedByteBuffer loadModelFile(Context context, String assetName) throws IOException {
        // openFd works only for assets stored uncompressed in the APK; the start offset and
        // declared length pick this asset's bytes out of the APK file.
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(assetName);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
             FileChannel fileChannel = inputStream.getChannel()) {
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            // The mapping stays valid after try-with-resources closes the descriptor, stream and
            // channel, because a mapped buffer does not depend on the channel that created it.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    public float[][][] runInference(ByteBuffer inputData) {
        long startTime = System.currentTimeMillis();
        // Allocate output buffer
        float[][][] outputMap = new float[1][6][8400];
        Map<Integer, Object> outputBuffer = new HashMap<>();
        outputBuffer.put(0, outputMap);
        // Measures only the time spent allocating the output arrays, not inference.
        Log.v("mbsmin", "outputMap Process = " + (System.currentTimeMillis() - startTime));
        long run_start = System.currentTimeMillis();
        // Run inference
        tflite.runForMultipleInputsOutputs(new Object[]{inputData}, outputBuffer);
        Log.v("mbsmin", "runForMultipleInputsOutputs Run = " + (System.currentTimeMillis() - run_start));

        return outputMap;
    }

    public float[][][] runInference(Bitmap bitmap) {
        // No resize or normalization is done, so the bitmap must already have the model's input
        // width and height, and pixel values go in as raw 0..255 floats.
        TensorImage inputImageBuffer = convertBitmapToTensorImage(bitmap);
        ByteBuffer inputData = inputImageBuffer.getBuffer();
        // Allocate output buffer
        float[][][] outputMap = new float[1][68][1260];
        Map<Integer, Object> outputBuffer = new HashMap<>();
        outputBuffer.put(0, outputMap);

        long run_start = System.currentTimeMillis();
        // Run inference
        tflite.runForMultipleInputsOutputs(new Object[]{inputData}, outputBuffer);
        Log.v("mbsmin", "runForMultipleInputsOutputs Run = " + (System.currentTimeMillis() - run_start));

        return outputMap;
    }

    private TensorImage convertBitmapToTensorImage(Bitmap bitmap) {
        TensorImage tensorImage = new TensorImage(DataType.FLOAT32);
        tensorImage.load(bitmap);
        return tensorImage;
    }

    public void close() {
        if (tflite != null) {
            tflite.close();
            // Nulling each field after closing it makes a second close call do nothing.
            tflite = null;
        }

        if (nnapiDelegate != null) {
            nnapiDelegate.close();
            nnapiDelegate = null;
        }

        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }

    }

    /**
     * Needs a loaded interpreter; for example, an input of shape [1, 320, 320, 3] is logged as
     * "Input 0: shape = [1, 320, 320, 3], type = FLOAT32".
     */
    public void printModelInfo() {
        int inputTensorCount = tflite.getInputTensorCount();
        Log.d("mbsmin", "inputTensorCount Call");
        for (int i = 0; i < inputTensorCount; i++) {
            Tensor inputTensor = tflite.getInputTensor(i);
            int[] inputShape = inputTensor.shape();
            String inputType = inputTensor.dataType().name();
            Log.d("mbsmin", "Input " + i + ": shape = " + shapeToString(inputShape) + ", type = " + inputType);
        }

        int outputTensorCount = tflite.getOutputTensorCount();
        Log.d("mbsmin", "outputTensorCount Call");
        for (int i = 0; i < outputTensorCount; i++) {
            Tensor outputTensor = tflite.getOutputTensor(i);
            int[] outputShape = outputTensor.shape();
            String outputType = outputTensor.dataType().name();
            Log.d("mbsmin", "Output " + i + ": shape = " + shapeToString(outputShape) + ", type = " + outputType);
        }
    }

    /**
     * Joins the dimensions with ", " inside brackets; an empty shape, as for a scalar tensor,
     * gives "[]".
     */
    private String shapeToString(int[] shape) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < shape.length; i++) {
            sb.append(shape[i]);
            if (i < shape.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }


    private boolean isGpuDelegateSupported(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // 0x30000 is OpenGL ES 3.0, with the major version held in the high 16 bits.
        return configurationInfo.reqGlEsVersion >= 0x30000;
    }


    private boolean isNnApiDelegateSupported() {
        // O_MR1 is API level 27.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }
}
