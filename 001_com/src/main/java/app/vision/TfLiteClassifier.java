/*
 * Loads a TensorFlow Lite model through CryptoUtils.decryptFileToMappedByteBuffer into an
 * Interpreter, optionally with a GPU delegate, and runs it on Android bitmaps. The constructor
 * loads the model first; logModelInfo then fills the tensor counts that cacheTensorShapes reads,
 * so that order matters. Each inference method resizes an image to 320x320 with nearest-neighbour
 * sampling, scales channel values to [0,1], runs the interpreter and reads output tensor 0, either
 * flattened or as a 2D slice. cropSquare and runInferenceCropped build a padded square crop around
 * a box in nearly the same way. close releases the interpreter and the delegate, after which every
 * inference method returns an empty array.
 */
package app.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cyvizo.pet.util.ConstString;
import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.RuntimeFlavor;
import org.tensorflow.lite.gpu.GpuDelegateFactory;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;

public final class TfLiteClassifier {
    /**
     * Null when the model file raised an IOException or after close(); every inference method
     * checks this before doing any work.
     */
    public org.tensorflow.lite.Interpreter interpreter;
    /**
     * Set by logModelInfo, not by loadModel; cacheTensorShapes reads these counts, so they stay 0
     * and nothing is cached if logModelInfo has not run.
     */
    public int inputTensorCount;
    public int outputTensorCount;
    /**
     * Shape and type of input tensor 0 as cached by cacheTensorShapes; the inference methods do
     * not read them and always feed a 320x320 float buffer, so the model's first input must accept
     * that.
     */
    public int[] inputShape;
    public org.tensorflow.lite.DataType inputType;
    public int[] outputShape;
    public org.tensorflow.lite.DataType outputType;
    /**
     * Kept so close() can release it; stays null when useGpu is false or creating the delegate
     * threw.
     */
    private org.tensorflow.lite.Delegate gpuDelegate;

    /**
     * If loading hits an IOException, the interpreter stays null, both info steps are skipped and
     * the counts remain 0; a GeneralSecurityException escapes as a RuntimeException.
     */
    public TfLiteClassifier(Context ctx, String modelPath, boolean useGpu) {
        loadModel(ctx, modelPath, useGpu);
        if (this.interpreter != null) {
            logModelInfo();
            cacheTensorShapes();
        }
    }

    /**
     * Returns a square crop around the box, grown by paddingRatio, or null for an empty box or a
     * region that createBitmap rejects. Example: box (10,20)-(50,100), ratio 0.2, image 200x100:
     * side round(1.2*80)=96, centre (30,60), padded box (-18,12)-(78,108). Clamping gives left 0,
     * top 100-96=4 and bottom 100, so 78x96. Squaring to 78 around centre (39,52) yields a 78x78
     * crop at (0,13).
     */
    public static Bitmap cropSquare(Bitmap src, int xMin, int yMin, int xMax, int yMax, float paddingRatio) {
        int boxW = xMax - xMin;
        int boxH = yMax - yMin;
        if (boxW <= 0 || boxH <= 0) {
            return null;
        }

        // Step 1: 原始最大边长 + padding
        int realMax = Math.max(boxW, boxH);
        // Padding scales the longer side, so the region is square before any clamping.
        int paddedSide = Math.round((1 + paddingRatio) * realMax);

        // Step 2: 计算以框中心为圆心的 paddedSide 框
        int cx = (xMin + xMax) / 2;
        int cy = (yMin + yMax) / 2;
        // Integer halving puts the extra pixel of an odd side on the right or bottom. For example,
        // side 97 spans cx-48 to cx+49.
        int pad2Left = cx - paddedSide / 2;
        int pad2Right = pad2Left + paddedSide;
        int pad2Top = cy - paddedSide / 2;
        int pad2Bottom = pad2Top + paddedSide;

        // Step 3: 依次边界裁剪
        int imgW = src.getWidth();
        int imgH = src.getHeight();

        // 水平裁剪
        if (pad2Left < 0) {
            pad2Left = 0;
        }

        if (pad2Right > imgW) {
            // On right overflow the box slides left to keep its full side; if the side is wider
            // than the image, it spans the whole width.
            pad2Left = imgW - paddedSide;
            if (pad2Left < 0) {
                pad2Left = 0;
            }
            pad2Right = imgW;
        }

        // 垂直裁剪
        if (pad2Top < 0) {
            pad2Top = 0;
        }

        if (pad2Bottom > imgH) {
            pad2Top = imgH - paddedSide;
            if (pad2Top < 0) {
                pad2Top = 0;
            }
            pad2Bottom = imgH;
        }

        // 第一级防守：若仍非法，强制至少 1x1
        int cw2 = pad2Right - pad2Left;
        int ch2 = pad2Bottom - pad2Top;
        // Reached when clamping leaves no overlap with the image or paddedSide is not positive.
        // Forcing both sizes to at least 1 keeps square positive, while the coordinates are left
        // untouched.
        if (cw2 <= 0 || ch2 <= 0) {
            cw2 = Math.max(cw2, 1);
            ch2 = Math.max(ch2, 1);
        }

        // Step 4: 再做一次正方裁剪
        int square = Math.min(cw2, ch2);

        int new2Cx = (pad2Left + pad2Right) / 2;
        int new2Cy = (pad2Top + pad2Bottom) / 2;
        int cropLeft = new2Cx - square / 2;
        int cropRight = cropLeft + square;
        int cropTop = new2Cy - square / 2;
        int cropBottom = cropTop + square;

        // 再次边界调整
        if (cropLeft < 0) {
            cropLeft = 0;
            cropRight = square;
        }

        if (cropTop < 0) {
            cropTop = 0;
            cropBottom = square;
        }

        // Overflow on the right or bottom pushes the square back inside; the nested clamp stops it
        // at 0 when the square is wider than the image.
        if (cropRight > imgW) {
            cropRight = imgW;
            cropLeft = cropRight - square;
            if (cropLeft < 0) {
                cropLeft = 0;
            }
        }

        if (cropBottom > imgH) {
            cropBottom = imgH;
            cropTop = cropBottom - square;
            if (cropTop < 0) {
                cropTop = 0;
            }
        }

        // 第二级防守
        int w2 = cropRight - cropLeft;
        int h2 = cropBottom - cropTop;
        // w2 and h2 equal square unless a clamp cut an edge; only the sizes are forced to 1, not
        // the origin.
        if (w2 <= 0 || h2 <= 0) {
            w2 = Math.max(w2, 1);
            h2 = Math.max(h2, 1);
        }

        // Step 5: 安全裁剪
        Bitmap result;
        try {
            // createBitmap throws IllegalArgumentException when the region leaves the source
            // bounds; that is turned into a null return.
            result = Bitmap.createBitmap(src, cropLeft, cropTop, w2, h2);
        } catch (IllegalArgumentException ex) {
            Log.e("returnBitmap", "createBitmap failed", ex);
            return null;
        }

        return result;
    }

    /**
     * Copies a rectangular 2D array row by row, so [i][j] lands at i*w+j. The width comes from row
     * 0, so longer rows are cut to w and shorter ones throw. An empty outer array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float[] flatten(float[][] arr) {
        int h = arr.length;
        int w = arr[0].length;
        float[] out = new float[h * w];
        int idx = 0;
        for (float[] row : arr) {
            for (int j = 0; j < w; j++) {
                out[idx++] = row[j];
            }
        }

        return out;
    }

    /**
     * Same row-major copy in three dimensions: [a][b][c] lands at (a*d1+b)*d2+c, so shape [1,5,10]
     * gives 50 values. All sizes are taken from the first element.
     */
    public static float[] flatten(float[][][] arr) {
        int d0 = arr.length;
        int d1 = arr[0].length;
        int d2 = arr[0][0].length;
        float[] out = new float[d0 * d1 * d2];
        int idx = 0;
        for (float[][] mat : arr) {
            for (int j = 0; j < d1; j++) {
                float[] row = mat[j];
                for (int k = 0; k < d2; k++) {
                    out[idx++] = row[k];
                }
            }
        }

        return out;
    }

    /**
     * Can be called repeatedly because each resource is nulled after closing; the interpreter is
     * closed before the delegate it was built with.
     */
    public final void close() {
        if (this.interpreter != null) {
            this.interpreter.close();
            this.interpreter = null;
        }
        if (this.gpuDelegate != null) {
            this.gpuDelegate.close();
            this.gpuDelegate = null;
        }
    }

    /**
     * An IOException logs a stack trace, leaves interpreter null and returns; a
     * GeneralSecurityException is rethrown unchecked.
     */
    public final void loadModel(Context ctx, String modelPath, boolean useGpu) {
        MappedByteBuffer modelBuffer;

        try {
            modelBuffer = CryptoUtils.decryptFileToMappedByteBuffer(ctx, modelPath, ConstString.nameAlphaArray, ConstString.nameArray);
        } catch (IOException ex) {
            ex.printStackTrace();
            this.interpreter = null;
            return;
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
        }

        // Four CPU threads are set whether or not the GPU delegate gets added.
        Interpreter.Options options = new Interpreter.Options().setNumThreads(4);
        if (useGpu) {
            try {
                GpuDelegateFactory.Options delegateOptions = new GpuDelegateFactory.Options();
                // Disallowing precision loss keeps GPU arithmetic at full float precision;
                // sustained speed favours steady throughput over the latency of a single run.
                delegateOptions.setPrecisionLossAllowed(false);
                delegateOptions.setInferencePreference(
                        GpuDelegateFactory.Options.INFERENCE_PREFERENCE_SUSTAINED_SPEED);
                gpuDelegate = new GpuDelegateFactory(delegateOptions).create(RuntimeFlavor.APPLICATION);
                options.addDelegate(gpuDelegate);
                Log.d("SingleModelInfo", "Attempting to apply GPU delegate...");
            } catch (Exception ex) {
                Log.w("SingleModelInfo", "GPU delegate failed: " + ex.getMessage());
            }
        }

        // Exceptions from building the Interpreter are not caught and propagate to the
        // constructor's caller.
        interpreter = new Interpreter(modelBuffer, options);
        Log.d("SingleModelInfo", "TFLite model loaded: " + modelPath);
    }

    /**
     * Besides logging, this fills inputTensorCount and outputTensorCount; it needs a non-null
     * interpreter and must run before cacheTensorShapes.
     */
    public final void logModelInfo() {
        inputTensorCount = interpreter.getInputTensorCount();
        outputTensorCount = interpreter.getOutputTensorCount();
        Log.d("SingleModelInfo", "==== Model Info ====");
        Log.d("SingleModelInfo", "Input Tensor Count: " + inputTensorCount);
        for (int i = 0; i < inputTensorCount; i++) {
            int[] shape = interpreter.getInputTensor(i).shape();
            org.tensorflow.lite.DataType type = interpreter.getInputTensor(i).dataType();
            Log.d("SingleModelInfo",
                    "Input[" + i + "] shape=" + Arrays.toString(shape) + ", type=" + type);
        }

        Log.d("SingleModelInfo", "Output Tensor Count: " + outputTensorCount);
        for (int i = 0; i < outputTensorCount; i++) {
            int[] shape = interpreter.getOutputTensor(i).shape();
            org.tensorflow.lite.DataType type = interpreter.getOutputTensor(i).dataType();
            Log.d("SingleModelInfo",
                    "Output[" + i + "] shape=" + Arrays.toString(shape) + ", type=" + type);
        }
    }

    /**
     * Caches only tensor 0 of each side; a zero count leaves that shape and type null.
     */
    public final void cacheTensorShapes() {
        if (inputTensorCount > 0) {
            inputShape = interpreter.getInputTensor(0).shape();
            inputType = interpreter.getInputTensor(0).dataType();
            Log.d("SingleModelInfo",
                    "Saved first input shape=" + Arrays.toString(inputShape) + ", type=" + inputType);
        }
        if (outputTensorCount > 0) {
            outputShape = interpreter.getOutputTensor(0).shape();
            outputType = interpreter.getOutputTensor(0).dataType();
            Log.d("SingleModelInfo",
                    "Saved first output shape=" + Arrays.toString(outputShape) + ", type=" + outputType);
        }
    }

    /**
     * Stretches the whole bitmap to 320x320 without keeping aspect ratio, maps each channel value
     * v to v/255, and returns output tensor 0 flattened. Output ranks other than 2 or 3 give an
     * empty array.
     */
    public final float[] runInference(Bitmap src) {
        if (interpreter == null) {
            return new float[0];
        }

        TensorImage tImage = new TensorImage(DataType.FLOAT32);
        tImage.load(src);
        ImageProcessor proc = new ImageProcessor.Builder().add(
                new ResizeOp(320, 320, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR)).add(
                new NormalizeOp(0f, 255f)).build();
        ByteBuffer input = proc.process(tImage).getBuffer();

        // Output arrays are allocated from the tensor's own shape so that interpreter.run copies
        // into a Java array of matching rank and size.
        int[] shape = interpreter.getOutputTensor(0).shape();
        DataType dt = interpreter.getOutputTensor(0).dataType();
        float[] result;
        if (shape.length == 2) {
            float[][] output = new float[shape[0]][shape[1]];
            interpreter.run(input, output);
            result = flatten(output);
        } else if (shape.length == 3) {
            int channel = shape[0];
            int rc = shape[1];
            int cc = shape[2];
            float[][][] output = new float[channel][rc][cc];
            interpreter.run(input, output);
            result = flatten(output);
        } else {
            Log.e("SingleModelInfo", "Unsupported shape dims: " + Arrays.toString(shape));
            result = new float[0];
        }

        return result;
    }

    /**
     * Returns the first slice of a 3D output as a matrix; for example, shape [2,4,6] gives
     * output[0] as a 4x6 array. Any other rank logs an error and returns an empty matrix.
     */
    public final float[][] runInferenceMatrix(Bitmap src) {
        if (interpreter == null) {
            Log.e("SingleModelInfo", "Interpreter is null. Cannot run inference.");
            return new float[0][0];
        }

        // 1) 预处理
        TensorImage tImage = new TensorImage(DataType.FLOAT32);
        tImage.load(src);
        ImageProcessor proc = new ImageProcessor.Builder().add(
                new ResizeOp(320, 320, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR)).add(
                new NormalizeOp(0f, 255f)).build();
        ByteBuffer input = proc.process(tImage).getBuffer();

        // 2) 检查输出张量形状
        int[] shape = interpreter.getOutputTensor(0).shape();
        if (shape.length == 3) {
            float[][][] output3D = new float[shape[0]][shape[1]][shape[2]];
            interpreter.run(input, output3D);
            // 取第一个通道 => output3D[0]
            float[][] matrix = new float[output3D[0].length][output3D[0][0].length];
            for (int i = 0; i < matrix.length; i++) {
                for (int j = 0; j < matrix[0].length; j++) {
                    matrix[i][j] = output3D[0][i][j];
                }
            }
            return matrix;
        } else {
            Log.e("SingleModelInfo",
                    "Output shape is not 3D. shape=" + Arrays.toString(shape));
            return new float[0][0];
        }
    }

    /**
     * Crops as cropSquare does, then applies the preprocessing and output handling of
     * runInference; an empty box or a rejected crop returns an empty array.
     */
    public final float[] runInferenceCropped(Bitmap src, int xMin, int yMin, int xMax, int yMax, float paddingRatio) {
        if (interpreter == null) {
            return new float[0];
        }

        // 1) 计算裁剪区域(与之前相同)
        int originalW = xMax - xMin;
        int originalH = yMax - yMin;
        if (originalW <= 0 || originalH <= 0) {
            return new float[0];
        }

        int originalMaxSide = Math.max(originalW, originalH);
        int paddedSide = Math.round((1.0f + paddingRatio) * originalMaxSide);
        int originalCx = (xMin + xMax) / 2;
        int originalCy = (yMin + yMax) / 2;
        int expandLeft = originalCx - paddedSide / 2;
        int expandRight = expandLeft + paddedSide;
        int expandTop = originalCy - paddedSide / 2;
        int expandBottom = expandTop + paddedSide;

        int imageW = src.getWidth();
        int imageH = src.getHeight();
        if (expandLeft < 0) {
            expandLeft = 0;
        }
        if (expandTop < 0) {
            expandTop = 0;
        }
        // Unlike cropSquare, the box slides left only when its left edge was not already clamped
        // to 0. Example: width 100, centre 85, side 40 gives left 65 and right 105, then right
        // becomes 100 and left 60, keeping width 40.
        if (expandRight > imageW) {
            expandRight = imageW;
            if (expandLeft > 0) {
                expandLeft = expandRight - paddedSide;
            }
            if (expandLeft < 0) {
                expandLeft = 0;
            }
        }
        if (expandBottom > imageH) {
            expandBottom = imageH;
            if (expandTop > 0) {
                expandTop = expandBottom - paddedSide;
            }
            if (expandTop < 0) {
                expandTop = 0;
            }
        }

        int finalW = expandRight - expandLeft;
        int finalH = expandBottom - expandTop;
        // Forcing 1 here only keeps size positive; the crop width is recomputed later from the
        // coordinates.
        if (finalW <= 0 || finalH <= 0) {
            finalW = Math.max(finalW, 1);
            finalH = Math.max(finalH, 1);
        }

        // The clamped box may be a rectangle, so the shorter side is re-centred as the final
        // square.
        int size = Math.min(finalW, finalH);
        int center2X = (expandLeft + expandRight) / 2;
        int center2Y = (expandTop + expandBottom) / 2;
        int secondLeft = center2X - size / 2;
        int secondRight = secondLeft + size;
        int secondTop = center2Y - size / 2;
        int secondBottom = secondTop + size;

        if (secondLeft < 0) {
            secondLeft = 0;
            secondRight = size;
        }
        if (secondTop < 0) {
            secondTop = 0;
            secondBottom = size;
        }
        if (secondRight > imageW) {
            secondRight = imageW;
            secondLeft = secondRight - size;
            if (secondLeft < 0) {
                secondLeft = 0;
            }
        }

        if (secondBottom > imageH) {
            secondBottom = imageH;
            secondTop = secondBottom - size;
            if (secondTop < 0) {
                secondTop = 0;
            }
        }

        int realFinalW = secondRight - secondLeft;
        int realFinalH = secondBottom - secondTop;
        // realFinalW and realFinalH equal size unless a clamp cut an edge against the image
        // border.
        if (realFinalW <= 0 || realFinalH <= 0) {
            realFinalW = Math.max(realFinalW, 1);
            realFinalH = Math.max(realFinalH, 1);
        }

        // 2) padding + resize
        Bitmap cropped;
        try {
            // A region outside the source makes createBitmap throw, which becomes an empty result.
            cropped = Bitmap.createBitmap(src, secondLeft, secondTop, realFinalW, realFinalH);
        } catch (IllegalArgumentException e) {
            Log.e("runInferenceCropManual", "createBitmap failed", e);
            return new float[0];
        }

        TensorImage tImage = new TensorImage(DataType.FLOAT32);
        tImage.load(cropped);

        // Because the crop is square, resizing to 320x320 keeps its aspect ratio; values are
        // scaled to [0,1] as in runInference.
        ImageProcessor proc = new ImageProcessor.Builder().add(
                new ResizeOp(320, 320, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR)).add(
                new NormalizeOp(0f, 255f)).build();

        ByteBuffer input = proc.process(tImage).getBuffer();

        int[] shape = interpreter.getOutputTensor(0).shape();

        // 3) 根据 shape 用 float[][] or float[][][]
        float[] result;
        // Rank 2 and rank 3 outputs are flattened in row-major order; other ranks log and return
        // empty.
        if (shape.length == 2) {
            // shape=[H, W]
            float[][] output = new float[shape[0]][shape[1]];
            interpreter.run(input, output);
            result = flatten(output);
        } else if (shape.length == 3) {
            // shape=[C, H, W]
            float[][][] output = new float[shape[0]][shape[1]][shape[2]];
            interpreter.run(input, output);
            result = flatten(output);
        } else {
            Log.e("SingleModelInfo", "Unsupported shape = " + Arrays.toString(shape));
            result = new float[0];
        }

        return result;
    }
}
