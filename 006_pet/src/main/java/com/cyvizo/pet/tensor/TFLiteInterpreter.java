/*
 * Memory-maps an unencrypted TFLite model from assets and runs it with one Interpreter whose
 * single output is a float row of a length the caller gives. The two recognizeImageSpee overloads
 * differ in argument order. The (ByteBuffer, int) form returns the raw output map, while the (int,
 * ByteBuffer) form goes through runInference and copies the row into a fresh infoList. Inputs must
 * already be in the model's layout, and close frees the interpreter and nulls it.
 */
package com.cyvizo.pet.tensor;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.Interpreter;

public class TFLiteInterpreter {
    private Interpreter tflite;
    ArrayList<Float> infoList;
    public TFLiteInterpreter(Context context, String fileName) {
        try {
            // A failed load is only printed and leaves tflite null.
            tflite = new Interpreter(loadModelFile(context, fileName));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private MappedByteBuffer loadModelFile(Context context, String assetName) throws IOException {


        // openFd needs the asset stored uncompressed, and the offset and length pick its bytes
        // within the APK. Closing the stream also closes its channel, but the mapped buffer stays
        // valid.
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(assetName);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    public Map<Integer, Object> recognizeImageSpee(ByteBuffer inputData, int cat_num) {
        // Allocate output buffers.
        float[][] float_num_detections = new float[1][cat_num];

        // Map of output tensors to their index in the outputs array.
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, float_num_detections);

        tflite.runForMultipleInputsOutputs(new Object[] {inputData}, outputMap) ;
        return outputMap;
    }

    public ArrayList<Float> recognizeImageSpee(int outputSize, ByteBuffer byteBuffer) {
        Trace.beginSection("recognizeImage");
        // A new list on each call; the field only keeps the newest result.
        infoList = new ArrayList<>();
        Map<Integer, Object> outputMap = runInference(byteBuffer, outputSize);
        float[][] floatal = (float[][]) outputMap.get(0);
        for (int i = 0; i < floatal[0].length; i++) {
            infoList.add(floatal[0][i]);
        }
        Trace.endSection();
        return infoList;
    }
    Map<Integer, Object> runInference(ByteBuffer inputData, int outputSize) {
        // Allocate output buffer
        float[][] output = new float[1][outputSize];
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, output);

        // Run inference
        tflite.runForMultipleInputsOutputs(new Object[]{inputData}, outputMap);

        return outputMap;
    }

    public void close() {
        if (tflite != null) {
            tflite.close();
            // Nulling the field makes a second close call do nothing.
            tflite = null;
        }
    }
}
