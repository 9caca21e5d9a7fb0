/*
 * Loads a TensorFlow Lite model through CryptoUtils, optionally with a GPU delegate, and runs it
 * on Android bitmaps. The constructor builds the Interpreter, then logs every tensor and keeps the
 * first input and output shapes. If reading the model fails with an IOException, the interpreter
 * stays null and every inference method returns an empty result. Each inference path resizes to
 * 320x320 and normalizes the image, reads output tensor 0's shape to allocate a matching float
 * array, and flattens it; the crop variants first cut a square around a bounding box. Calling
 * close() ends use of the instance, after which inference calls return empty results.
 */
package com.cyvizo.pet.check.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cyvizo.pet.util.ConstString;
import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Delegate;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.RuntimeFlavor;
import org.tensorflow.lite.gpu.GpuDelegateFactory;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;

/**
 * Holds native interpreter and delegate resources, so each instance should be released with
 * close() when no longer used.
 */
public class SingleModelInfo {

    /**
     * Null when loading failed or after close(); every inference method checks it before touching
     * the model.
     */
    private Interpreter interpreter;
    /**
     * Kept only so close() can release it; stays null when useGPU is false or delegate creation
     * threw.
     */
    private Delegate gpuDelegate;

    /**
     * Set by logModelTensorsInfo and read by storeFirstTensorInfo, so those two must run in that
     * order.
     */
    private int inputCount;
    private int outputCount;

    /**
     * Shape of input tensor 0, left null when the model reports no inputs or loading failed.
     */
    private int[] inputShape;
    private DataType inputDataType;

    private int[] outputShape;
    private DataType outputDataType;

    /**
     * 构造并载入模型
     * @param context 上下文
     * @param modelName 加密的.tflite模型文件名
     * @param useGPU    true表示尝试创建GPU delegate
     */
    public SingleModelInfo(Context context, String modelName, boolean useGPU) {
        // Crypto exceptions escape the constructor as RuntimeException, while an IOException only
        // leaves interpreter null, which this check relies on.
        loadModelGPU(context, modelName, useGPU);
        if (interpreter != null) {
            logModelTensorsInfo();
            storeFirstTensorInfo();
        }
    }

    /**
     * 内部方法：通过解密后的 MappedByteBuffer 初始化 Interpreter
     */
    private void loadModelGPU(Context context, String modelName, boolean useGPU) {
        try {
            // The model bytes come from CryptoUtils using the two ConstString arrays rather than
            // from a plain asset read.
            MappedByteBuffer buffer = loadModelFile(context, modelName,ConstString.nameAlphaArray,ConstString.nameArray);

            Interpreter.Options options = new Interpreter.Options();
            // Four CPU threads cover ops the GPU delegate does not take, and the whole model when
            // no delegate is attached.
            options.setNumThreads(4);

            if (useGPU) {
                try {
                    GpuDelegateFactory.Options gpuOptions = new GpuDelegateFactory.Options();
                    // Disallowing precision loss keeps GPU math at FP32 instead of FP16, and
                    // sustained-speed preference favors repeated calls over first-call latency.
                    gpuOptions.setPrecisionLossAllowed(false);
                    gpuOptions.setInferencePreference(GpuDelegateFactory.Options.INFERENCE_PREFERENCE_SUSTAINED_SPEED);
                    gpuDelegate = new GpuDelegateFactory(gpuOptions).create(RuntimeFlavor.APPLICATION);
                    options.addDelegate(gpuDelegate);
                    Log.d("SingleModelInfo", "Attempting to apply GPU delegate...");
                } catch (Exception e) {
                    Log.w("SingleModelInfo", "GPU delegate failed: " + e.getMessage());
                }
            }

            interpreter = new Interpreter(buffer, options);
            Log.d("SingleModelInfo", "TFLite model loaded: " + modelName);

        } catch (IOException e) {
            e.printStackTrace();
            interpreter = null;
        } catch (InvalidAlgorithmParameterException | NoSuchPaddingException | NoSuchAlgorithmException |
                 InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 真正的模型加载逻辑
     */
    private MappedByteBuffer loadModelFile(Context context, String fileName, char[] alphaArray, char[] nameArray)
            throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException {
        return CryptoUtils.decryptFileToMappedByteBuffer(context, fileName,alphaArray,nameArray);
    }

    /**
     * Logs shape and data type of every input and output tensor, and caches the tensor counts as a
     * side effect.
     */
    private void logModelTensorsInfo() {
        inputCount = interpreter.getInputTensorCount();
        outputCount = interpreter.getOutputTensorCount();

        Log.d("SingleModelInfo", "==== Model Info ====");

        Log.d("SingleModelInfo", "Input Tensor Count: " + inputCount);
        for (int i = 0; i < inputCount; i++) {
            int[] shape = interpreter.getInputTensor(i).shape();
            DataType type = interpreter.getInputTensor(i).dataType();
            Log.d("SingleModelInfo", "Input[" + i + "] shape=" + Arrays.toString(shape) + ", type=" + type);
        }

        Log.d("SingleModelInfo", "Output Tensor Count: " + outputCount);
        for (int j = 0; j < outputCount; j++) {
            int[] shape = interpreter.getOutputTensor(j).shape();
            DataType type = interpreter.getOutputTensor(j).dataType();
            Log.d("SingleModelInfo", "Output[" + j + "] shape=" + Arrays.toString(shape) + ", type=" + type);
        }
    }

    /**
     * Guards on the counts so a model with no inputs or no outputs leaves the matching fields null
     * instead of throwing.
     */
    private void storeFirstTensorInfo() {
        if (inputCount > 0) {
            inputShape = interpreter.getInputTensor(0).shape();
            inputDataType = interpreter.getInputTensor(0).dataType();
            Log.d("SingleModelInfo", "Saved first input shape=" + Arrays.toString(inputShape)
                    + ", type=" + inputDataType);
        }
        if (outputCount > 0) {
            outputShape = interpreter.getOutputTensor(0).shape();
            outputDataType = interpreter.getOutputTensor(0).dataType();
            Log.d("SingleModelInfo", "Saved first output shape=" + Arrays.toString(outputShape)
                    + ", type=" + outputDataType);
        }
    }

    /**
     * 辅助函数：去掉第0维（batch），3D数组变为2D
     */
    private float[][] flatten3DTo2DIgnoreBatch(float[][][] arr) {
        // Only batch 0 is copied: for output shape [1,2100,6] the result is 2100 rows of 6 floats;
        // arr and arr[0] must be non-empty or indexing throws.
        int nBatch = arr.length;
        int rows = arr[0].length;
        int cols = arr[0][0].length;
        float[][] arr2D = new float[rows][cols];
        for(int i=0; i<rows; i++){
            for(int j=0; j<cols; j++){
                arr2D[i][j] = arr[0][i][j];
            }
        }
        return arr2D;
    }

    /**
     * 2D数组展平
     */
    private float[] flatten2D(float[][] arr) {
        // Row-major: element [i][j] goes to index i*cols+j, so [2][3] in a 5x4 array lands at 11;
        // every row is assumed to have arr[0]'s length.
        int rows = arr.length;
        int cols = arr[0].length;
        float[] flat = new float[rows * cols];
        int idx = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                flat[idx++] = arr[i][j];
            }
        }
        return flat;
    }

    /**
     * 3D数组展平
     */
    private float[] flatten3D(float[][][] arr) {
        // Row-major over all three axes: [i][j][k] goes to (i*r+j)*c+k, so shape [1,10,6] gives 60
        // floats with [0][3][2] at index 20.
        int b = arr.length;
        int r = arr[0].length;
        int c = arr[0][0].length;
        float[] flat = new float[b * r * c];

        int idx = 0;
        for (int i = 0; i < b; i++) {
            for (int j = 0; j < r; j++) {
                for (int k = 0; k < c; k++) {
                    flat[idx++] = arr[i][j][k];
                }
            }
        }
        return flat;
    }

    /**
     * Returns output tensor 0 as a flat float array for the whole bitmap, or an empty array when
     * no model is loaded or the output rank is not 2 or 3.
     */
    public float[] runInferenceAuto(Bitmap inputBitmap) {
        if (interpreter == null) {
            return new float[0];
        }

        // 1) TensorImage + 预处理
        TensorImage tImage = new TensorImage(DataType.FLOAT32);
        tImage.load(inputBitmap);

        // NormalizeOp computes (value-127)/128, so pixel 0 becomes about -0.99 and 255 becomes
        // 1.0, applied after bilinear scaling to 320x320.
        ImageProcessor imageProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127.0f, 128.0f))
                .build();

        tImage = imageProcessor.process(tImage);
        ByteBuffer inputBuffer = tImage.getBuffer();

        // 2) 查看输出形状
        int[] outShape = interpreter.getOutputTensor(0).shape();
        DataType outType = interpreter.getOutputTensor(0).dataType();

        // The Java array must match the tensor shape exactly, because Interpreter.run copies the
        // output into it; the stored data type is not consulted and a float array is always used.
        if (outShape.length == 2) {
            float[][] output2D = new float[outShape[0]][outShape[1]];
            interpreter.run(inputBuffer, output2D);
            return flatten2D(output2D);
        } else if (outShape.length == 3) {
            float[][][] output3D = new float[outShape[0]][outShape[1]][outShape[2]];
            interpreter.run(inputBuffer, output3D);
            return flatten3D(output3D);
        } else {
            Log.e("SingleModelInfo", "Unsupported shape dims: " + Arrays.toString(outShape));
            return new float[0];
        }
    }

    /**
     * Same preprocessing as runInferenceAuto, but keeps the row structure of a [batch, rows, cols]
     * output instead of flattening it.
     */
    public float[][] runInferenceAuto2DIgnoreBatch(Bitmap inputBitmap) {
        if (interpreter == null) {
            Log.e("SingleModelInfo", "Interpreter is null. Cannot run inference.");
            return new float[0][0];
        }

        // Convert the Bitmap to a TensorImage
        TensorImage tImage = new TensorImage(DataType.FLOAT32);
        tImage.load(inputBitmap);

        // Preprocess the image (resize to 320x320 and normalize)
        ImageProcessor imageProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127.0f, 128.0f))
                .build();
        tImage = imageProcessor.process(tImage);
        ByteBuffer inputBuffer = tImage.getBuffer();

        // Get the output tensor shape
        int[] outShape = interpreter.getOutputTensor(0).shape();

        // Only 3D outputs are accepted here; a 2D output that runInferenceAuto would flatten
        // yields an empty 0x0 array.
        if (outShape.length == 3) {
            // Create a suitable 3D array matching the output dimensions
            float[][][] output3D = new float[outShape[0]][outShape[1]][outShape[2]];

            // Run the inference
            interpreter.run(inputBuffer, output3D);

            // Flatten 3D to 2D, ignoring the batch dimension
            return flatten3DTo2DIgnoreBatch(output3D);
        } else {
            Log.e("SingleModelInfo", "Output shape is not 3D. shape=" + Arrays.toString(outShape));
            return new float[0][0];
        }
    }

    /**
     * 手动裁切版推理：按BoundingBox扩展后裁成正方形再推理
     */
    public float[] runInferenceCropManual(Bitmap inputBitmap,
                                          int xmin, int ymin,
                                          int xmax, int ymax,
                                          float percent) {
        // Crops a square around the box, enlarged by percent, then runs the same preprocessing and
        // flattening as runInferenceAuto.
        if (interpreter == null) {
            return new float[0];
        }
        // An empty or inverted box returns an empty array before any bitmap work.
        int box_w = xmax - xmin;
        int box_h = ymax - ymin;
        if (box_w <= 0 || box_h <= 0) {
            return new float[0];
        }
        // Example: box (100,50)-(200,250), percent 0.2 gives side 200, center (150,150), size 240,
        // half 120, so the first square is 30..270 on both axes.
        int side = Math.max(box_w, box_h);
        int centerX = (xmin + xmax) / 2;
        int centerY = (ymin + ymax) / 2;
        int size = Math.round(side * (1.0f + percent));
        int half = size / 2;

        int left = centerX - half;
        int top = centerY - half;
        int right = left + size;
        int bottom = top + size;

        int imgW = inputBitmap.getWidth();
        int imgH = inputBitmap.getHeight();
        // The first square is clamped to the image: with image width 200 in the example, right 270
        // exceeds it, so left becomes 0 and right 200, giving width 200 and height 240.
        if (left < 0) { left = 0; }
        if (top < 0) { top = 0; }
        if (right > imgW) { left = imgW - size; right = imgW; if (left<0) left=0; }
        if (bottom > imgH) { top = imgH - size; bottom = imgH; if (top<0) top=0; }

        int width  = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            width = Math.max(width,1);
            height= Math.max(height,1);
        }
        // The clamped rectangle may no longer be square, so a square of the shorter side is
        // recentered on it; in the example that is 200 wide at midX 100, midY 150, giving x 0..200
        // and y 50..250.
        int finalSide = Math.min(width, height);
        int midX = (left + right) / 2;
        int midY = (top + bottom) / 2;
        int half2 = finalSide / 2;
        int newLeft   = midX - half2;
        int newRight  = newLeft + finalSide;
        int newTop    = midY - half2;
        int newBottom = newTop  + finalSide;
        // Negative edges shift the square inward rather than shrinking it, and edges past the
        // image shift it back, cut at 0 when the square is larger than the image.
        if (newLeft < 0) { newRight -= newLeft; newLeft = 0; }
        if (newTop < 0) { newBottom -= newTop; newTop = 0; }
        if (newRight > imgW) { newLeft -= (newRight - imgW); newRight = imgW; if (newLeft<0) newLeft=0; }
        if (newBottom > imgH) { newTop -= (newBottom - imgH); newBottom = imgH; if (newTop<0) newTop=0; }

        int w = newRight - newLeft;
        int h = newBottom - newTop;
        // Forces at least 1x1 so createBitmap gets positive sizes; a region that still lies
        // outside the bitmap makes it throw, handled below.
        if (w <= 0 || h <= 0) {
            w = Math.max(w,1);
            h = Math.max(h,1);
        }

        Bitmap cropped;
        try {
            cropped = Bitmap.createBitmap(inputBitmap, newLeft, newTop, w, h);
        } catch (IllegalArgumentException e) {
            Log.e("runInferenceCropManual", "createBitmap failed", e);
            return new float[0];
        }

        TensorImage tImage = new TensorImage(DataType.FLOAT32);
        tImage.load(cropped);

        // Preprocess the image (resize to 320x320 and normalize)
        ImageProcessor imageProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127.0f, 128.0f))
                .build();

        tImage = imageProcessor.process(tImage);
        ByteBuffer inputBuffer = tImage.getBuffer();

        // Rank dispatch matches runInferenceAuto, so both methods return the same layout for the
        // same model.
        int[] outShape = interpreter.getOutputTensor(0).shape();
        if (outShape.length == 2) {
            float[][] out2 = new float[outShape[0]][outShape[1]];
            interpreter.run(inputBuffer, out2);
            return flatten2D(out2);
        } else if (outShape.length == 3) {
            float[][][] out3 = new float[outShape[0]][outShape[1]][outShape[2]];
            interpreter.run(inputBuffer, out3);
            return flatten3D(out3);
        } else {
            Log.e("SingleModelInfo", "Unsupported shape = " + Arrays.toString(outShape));
            return new float[0];
        }
    }

    /**
     * Repeated calls are harmless because both references are cleared after closing.
     */
    public void close() {
        if (interpreter != null) {
            // The interpreter is closed before the delegate it was built with, so the delegate is
            // not released while still in use.
            interpreter.close();
            interpreter = null;
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }

    /**
     *
     args: 手动裁切,传入BoundingBox的values
     instructions: 返回裁切后Bitmap
     **/
    public Bitmap returnBitmap(Bitmap inputBitmap,
                               int xmin, int ymin,
                               int xmax, int ymax,
                               float percent) {

        // Same box expansion, clamping and squaring as runInferenceCropManual, so the returned
        // bitmap is the exact region that method feeds to the model; this does not need a loaded
        // model.
        int box_w = xmax - xmin;
        int box_h = ymax - ymin;
        if (box_w <= 0 || box_h <= 0) {
            // Null here, and when createBitmap fails, is the signal of no usable crop, unlike the
            // empty arrays of the inference methods.
            return null;
        }
        int side = Math.max(box_w, box_h);
        int centerX = (xmin + xmax) / 2;
        int centerY = (ymin + ymax) / 2;
        int size = Math.round(side * (1.0f + percent));
        int half = size / 2;

        int left = centerX - half;
        int top = centerY - half;
        int right = left + size;
        int bottom = top + size;

        int imgW = inputBitmap.getWidth();
        int imgH = inputBitmap.getHeight();
        if (left < 0) { left = 0; }
        if (top < 0) { top = 0; }
        if (right > imgW) { left = imgW - size; right = imgW; if (left<0) left=0; }
        if (bottom > imgH) { top = imgH - size; bottom = imgH; if (top<0) top=0; }

        int width  = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            width = Math.max(width,1);
            height= Math.max(height,1);
        }
        int finalSide = Math.min(width, height);
        int midX = (left + right) / 2;
        int midY = (top + bottom) / 2;
        int half2 = finalSide / 2;
        int newLeft   = midX - half2;
        int newRight  = newLeft + finalSide;
        int newTop    = midY - half2;
        int newBottom = newTop  + finalSide;
        if (newLeft < 0) { newRight -= newLeft; newLeft = 0; }
        if (newTop < 0) { newBottom -= newTop; newTop = 0; }
        if (newRight > imgW) { newLeft -= (newRight - imgW); newRight = imgW; if (newLeft<0) newLeft=0; }
        if (newBottom > imgH) { newTop -= (newBottom - imgH); newBottom = imgH; if (newTop<0) newTop=0; }

        int w = newRight - newLeft;
        int h = newBottom - newTop;
        if (w <= 0 || h <= 0) {
            w = Math.max(w,1);
            h = Math.max(h,1);
        }

        try {
            // createBitmap returns a sub-bitmap of inputBitmap at (newLeft, newTop) with size w by
            // h, such as 200x200 at (0,50) in the example above.
            return Bitmap.createBitmap(inputBitmap, newLeft, newTop, w, h);
        } catch (IllegalArgumentException e) {
            Log.e("returnBitmap", "createBitmap failed", e);
            return null;
        }
    }
}
