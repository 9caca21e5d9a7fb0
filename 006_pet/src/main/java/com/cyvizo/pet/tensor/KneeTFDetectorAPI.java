/*
 * Implements KneeDetector with a TFLite model that is decrypted into memory when create builds the
 * instance. recognizeImage turns the top-left 320x320 pixels of a bitmap into normalized RGB
 * floats and runs the model through runInference, which has four fixed-size outputs. It then turns
 * each of the 25 output slots into a Recognition with a box clamped to the normalized range. close
 * releases the interpreter.
 */
package com.cyvizo.pet.tensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Trace;

import com.cyvizo.pet.util.CryptoUtils;
import com.cyvizo.pet.util.ConstString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.Interpreter;

public class KneeTFDetectorAPI implements KneeDetector {

    private static final String TAG = "TFLiteObjectDetectionAPIModelWithTaskApi";

    private Interpreter tflite;
    /**
     * Creates a detector backed by the encrypted TFLite model.
     *
     * @param context  The context used to load the model.
     * @param modelFilename The encrypted model file name.
     */
    public static KneeDetector create(
            final Context context,
            final String modelFilename,
            final String labelFilename,
            final int inputSize,
            final boolean isQuantized, char[] nameArray)
            throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Only the context, model name and nameArray reach the constructor; any failure to decrypt
        // or load propagates to the caller of create.
        final KneeTFDetectorAPI d = new KneeTFDetectorAPI(context, modelFilename, nameArray);
        return d;
    }

    private KneeTFDetectorAPI(final Context context,  final String modelFilename, char[] nameArray) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {

        tflite = new Interpreter(loadModelFile(context,  modelFilename, nameArray));
    }
    @Override
    public List<Recognition> recognizeImage(final Bitmap bitmap) {
        // Log this method so that it can be analyzed with systrace.
        Trace.beginSection("recognizeImage");

        final int numBytesPerChannel = 4;
        final int inputSize = 320;
        ByteBuffer byteBuffer;
        // 320 * 320 * 3 * 4 = 1,228,800 bytes of native-order floats, one per channel.
        byteBuffer = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * numBytesPerChannel);
        byteBuffer.order(ByteOrder.nativeOrder());

        for (int i = 0; i < inputSize; ++i) {
            for (int j = 0; j < inputSize; ++j) {
                // Reads (x = j, y = i), so the bitmap must be at least 320x320, and pixels go into
                // the buffer in row-major order.
                final int pixelValue = bitmap.getPixel(j, i);
                float r = Color.red(pixelValue);
                float g = Color.green(pixelValue);
                float b = Color.blue(pixelValue);

                // Channels stay in RGB order, each mapped by (v - 127) / 128; for example, 255
                // becomes 1.0 and 0 becomes -0.992.
                float nr = (r - 127f) / 128f;
                float ng = (g - 127f) / 128f;
                float nb = (b - 127f) / 128f;

                byteBuffer.putFloat(nr);
                byteBuffer.putFloat(ng);
                byteBuffer.putFloat(nb);
            }
        }

        Map<Integer, Object> outputMap = runInference(byteBuffer);

        // Reads the outputs by key as runInference filled them: key 0 as per-slot scores, key 1 as
        // boxes, key 2 as a single count and key 3 as class values. Each cast must match the array
        // type allocated there.
        float[][] floatal = (float[][]) outputMap.get(0);
        float[][][] floatbd = (float[][][]) outputMap.get(1);
        float[] num_df = (float[]) outputMap.get(2);
        float[][] floatcl = (float[][]) outputMap.get(3);

        final ArrayList<Recognition> recognitions = new ArrayList<>();
        final int numDetections = (int) num_df[0];
        // One Recognition per slot of the key 0 row, so 25 on every call.
        for (int i = 0; i < floatal[0].length; i++) {
            // Class values are truncated to int before becoming the label, so 3.0 gives "3".
            String labeln = String.valueOf((int) floatcl[0][i]);

            //bbox[0]=top, bbox[1]=left, bbox[2]=bottom, bbox[3]=right
            float[] tm = floatbd[0][i];

            // Each coordinate is clamped into [0, 1] in place in the output array; for example,
            // -0.05 becomes 0 and 1.2 becomes 1.
            if(tm[1] > 1.0f){
                tm[1] = 1.0f;
            }else if(tm[1] < 0.0f){
                tm[1] = 0.0f;
            }
            if(tm[0] > 1.0f){
                tm[0] = 1.0f;
            }else if(tm[0] < 0.0f){
                tm[0] = 0.0f;
            }
            if(tm[3] > 1.0f){
                tm[3] = 1.0f;
            }else if(tm[3] < 0.0f){
                tm[3] = 0.0f;
            }
            if(tm[2] > 1.0f){
                tm[2] = 1.0f;
            }else if(tm[2] < 0.0f){
                tm[2] = 0.0f;
            }
            // RectF takes left, top, right, bottom, so the box order top, left, bottom, right is
            // rearranged as indices 1, 0, 3, 2.
            final RectF detection =
                    new RectF(
                            tm[1],
                            tm[0],
                            tm[3],
                            tm[2]);

            // The id is the slot index as a string, and the confidence is that slot's key 0 value.
            recognitions.add(
                    new Recognition("" + i, labeln, floatal[0][i], detection));
        }

        Trace.endSection();
        return recognitions;
    }

    /** Runs inference and returns the classification results. */
    Map<Integer, Object> runInference(ByteBuffer inputData) {

        // Allocate output buffers.
        float[][] float_num_detections = new float[1][25];
        float[][][] float_boxes = new float[1][25][4];
        float[] float_detection_classes = new float[1];
        float[][] float_detection_scores = new float[1][25];

        // Map of output tensors to their index in the outputs array.
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, float_num_detections);
        outputMap.put(1, float_boxes);
        outputMap.put(2, float_detection_classes);
        outputMap.put(3, float_detection_scores);
        tflite.runForMultipleInputsOutputs(new Object[] {inputData}, outputMap);
        return outputMap;
    }

    @Override
    public void enableStatLogging(final boolean logStats) {}

    @Override
    public String getStatString() {
        return "";
    }

    @Override
    public void close() {
        if (tflite != null) {
            tflite.close();
        }
    }

    @Override
    public void setNumThreads(int num_threads) {

    }

    @Override
    public void setUseNNAPI(boolean isChecked) {

    }

    /** Decrypts the model file into a memory-mapped buffer. */
    private MappedByteBuffer loadModelFile(final Context context, final String modelFilename, final char[] nameArray)
            throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {

        // The caller's nameArray fills the password position of decryptFileToMappedByteBuffer, and
        // ConstString.nameArray fills the salt position.
        return CryptoUtils.decryptFileToMappedByteBuffer(context, modelFilename,  nameArray, ConstString.nameArray);
    }
}
