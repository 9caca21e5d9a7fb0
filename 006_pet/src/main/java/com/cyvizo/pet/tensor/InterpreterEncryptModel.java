/*
 * Decrypts an encrypted TFLite model through CryptoUtils into a memory-mapped buffer and runs it
 * with one Interpreter. The interpreter gets a GPU delegate when the device reports OpenGL ES 3.0
 * or later. Every recognize method ends in runInference, which feeds one input buffer and reads
 * back a single float[1][outputSize] output, then copies that row into a fresh infoList. Callers
 * either pass a bitmap, which is turned into 320x320 normalized floats by hand or with the support
 * library, or a buffer already in the model's input layout. Call close when inference is over, to
 * free the interpreter and the delegate.
 */
package com.cyvizo.pet.tensor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Trace;
import android.util.Log;

import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;

public class InterpreterEncryptModel {
    private Interpreter tflite;
    /**
     * Replaced by each recognize call and returned as is, so a list already handed out is not
     * changed by later calls; the field only points at the newest one.
     */
    ArrayList<Float> infoList;
    private GpuDelegate gpuDelegate;

    public InterpreterEncryptModel(Context context, String fileName, char[] password, char[] salt) {
        try {
            // With GLES 3.0 or newer, the model runs through a GpuDelegate kept in a field so
            // close can release it; otherwise the interpreter uses its default CPU path.
            if(isGpuDelegateSupported(context)) {
                gpuDelegate = new GpuDelegate();
                Interpreter.Options options = new Interpreter.Options();
                options.addDelegate(gpuDelegate);

                tflite = new Interpreter(loadModelFile(context, fileName, password, salt), options);
                Log.v("mbsmin", "JointTFLiteInterpreter 1 ");
            }else{
                tflite = new Interpreter(loadModelFile(context, fileName, password, salt));
            }
        } catch (IOException e) {
            // Each failure only prints a stack trace; the object is still built, with tflite left
            // null, which close already checks for.
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }


    /**
     * The loop always reads a fixed 320x320 grid, whatever width and height are. The bitmap must
     * be at least 320x320, or getPixel throws. The buffer is always 320*320*3*4 = 1,228,800
     * bytes.
     */
    public ArrayList<Float> recognizeImage3(Bitmap rgbFrameBitmap, int width, int height, int outputSize) {
        Trace.beginSection("recognizeImage");
        infoList = new ArrayList<>();
        ByteBuffer byteBuffer;
        // Four bytes per float and three channels per pixel; native byte order matches what the
        // interpreter reads from a direct buffer.
        byteBuffer = ByteBuffer.allocateDirect(320 * 320 * 3 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        for (int i = 0; i < 320; ++i) {
            for (int j = 0; j < 320; ++j) {
                // getPixel takes (x, y), so j is the column and i the row, giving row-major order;
                // for example, pixel (1, 0) starts at byte 12.
                int pixelValue = rgbFrameBitmap.getPixel(j, i);
                float r = Color.red(pixelValue);
                float g = Color.green(pixelValue);
                float b = Color.blue(pixelValue);

                // Channels are written in BGR order
                float nr = (b - 127f) / 128f;
                // Maps 0..255 to about -0.99..1.0: 0 gives -127/128 = -0.992, 127 gives 0 and 255
                // gives 1.0.
                float ng = (g - 127f) / 128f;
                float nb = (r - 127f) / 128f;

                byteBuffer.putFloat(nr);
                byteBuffer.putFloat(ng);
                byteBuffer.putFloat(nb);
            }
        }

        Map<Integer, Object> outputMap = runInference(byteBuffer, outputSize);
        // Key 0 holds the float[1][outputSize] array allocated in runInference, which the
        // interpreter has now filled; its single row is copied out.
        float[][] floatal = (float[][]) outputMap.get(0);
        for (int i = 0; i < floatal[0].length; i++) {
            infoList.add(floatal[0][i]);
        }
        Trace.endSection();
        return infoList;
    }
    public ArrayList<Float> recognizeImage4(Bitmap bitmap, int outputSize) {
        Trace.beginSection("recognizeImage");

        TensorImage inputImageBuffer = new TensorImage(DataType.FLOAT32);
        inputImageBuffer.load(bitmap);

        // ResizeOp bilinearly scales a bitmap of any size to 320x320 first, and NormalizeOp(127,
        // 128) applies the same (v - 127) / 128 as recognizeImage3, but the channels stay in the
        // bitmap's RGB order rather than the BGR order used there.
        ImageProcessor imageProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                .add(new NormalizeOp(127, 128))
                .build();

        // Resize to 320x320 and normalize
        inputImageBuffer = imageProcessor.process(inputImageBuffer);

        ByteBuffer inputData = inputImageBuffer.getBuffer();

        // Run inference
        Map<Integer, Object> outputMap = runInference(inputData, outputSize);

        float[][] floatal = (float[][]) outputMap.get(0);
        infoList = new ArrayList<>();
        for (int i = 0; i < floatal[0].length; i++) {
            infoList.add(floatal[0][i]);
        }

        Trace.endSection();
        return infoList;
    }

    /**
     * outputSize must equal the length of the model's single output tensor, since the interpreter
     * fills this array from output 0; a new array is allocated on each call.
     */
    Map<Integer, Object> runInference(ByteBuffer inputData, int outputSize) {
        // Allocate output buffer
        float[][] output = new float[1][outputSize];
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, output);

        // Run inference
        tflite.runForMultipleInputsOutputs(new Object[]{inputData}, outputMap);

        return outputMap;
    }


    /**
     * The interpreter is closed before its GPU delegate, because it uses the delegate while it is
     * open.
     */
    public void close() {
        if (tflite != null) {
            tflite.close();
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }

    private MappedByteBuffer loadModelFile(Context context, String assetName, char[] password, char[] salt) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {

        // password and salt go straight to CryptoUtils, which returns the decrypted model as the
        // MappedByteBuffer that the Interpreter constructor needs.
        return CryptoUtils.decryptFileToMappedByteBuffer(context, assetName,  password, salt);

    }

    /**
     * No preprocessing here: byteBuffer must already hold the model input in its expected size and
     * layout, such as the 1,228,800-byte buffer that recognizeImage3(Bitmap ...) builds.
     */
    public ArrayList<Float> recognizeImage3(ByteBuffer byteBuffer, int outputSize) {
        Trace.beginSection("recognizeImage");
        infoList = new ArrayList<>();
        Map<Integer, Object> outputMap = runInference(byteBuffer, outputSize);
        float[][] floatal = (float[][]) outputMap.get(0);
        for (int i = 0; i < floatal[0].length; i++) {
            infoList.add(floatal[0][i]);
        }
        Trace.endSection();
        return infoList;
    }

    /**
     * Same steps as recognizeImage3(ByteBuffer, int), with the arguments in the other order.
     */
    public  ArrayList<Float> recognizeImageSpee(int outputSize, ByteBuffer byteBuffer) {
        Trace.beginSection("recognizeImage");
        infoList = new ArrayList<>();
        Map<Integer, Object> outputMap = runInference(byteBuffer, outputSize);
        float[][] floatal = (float[][]) outputMap.get(0);
        for (int i = 0; i < floatal[0].length; i++) {
            infoList.add(floatal[0][i]);
        }
        Trace.endSection();
        return infoList;
    }


    private boolean isGpuDelegateSupported(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version into the high 16 bits, so 0x30000 means OpenGL ES
        // 3.0.
        return configurationInfo.reqGlEsVersion >= 0x30000;
    }


}
