/*
 * Wraps a TensorFlow Lite Task Library ObjectDetector around a model that is decrypted into a
 * memory-mapped buffer when the object is built. create forwards to the private constructor, which
 * decrypts the model through CryptoUtils, builds options with the requested thread count and a
 * one-result cap, and creates the detector. Both recognizeImage2 overloads run detection and turn
 * each Detection into a Recognition2 carrying its first category's label and score plus its
 * bounding box. setNumThreads and setUseNNAPI edit the shared options builder and rebuild the
 * detector from the same retained buffer, so modelBuffer has to stay referenced for the object's
 * whole life.
 */
package com.cyvizo.pet.tensor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Trace;

import com.cyvizo.pet.util.CryptoUtils;
import com.cyvizo.pet.util.ConstString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.gpu.CompatibilityList;
import org.tensorflow.lite.support.image.ColorSpaceType;
import org.tensorflow.lite.support.image.ImageProperties;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

/**
 * Object detector backed by the TensorFlow Lite Task API, loading an encrypted model file.
 */
public class TFLiteObjectDetectionAPIModel implements Detector {
  private static final String TAG = "TFLiteObjectDetectionAPIModelWithTaskApi";

  /**
   * Passed to setMaxResults, so each detect call yields at most one detection and both result
   * lists hold zero or one Recognition2.
   */
  private static final int NUM_DETECTIONS = 1;
  /**
   * Kept after construction because recreateDetector builds every replacement detector from this
   * same decrypted buffer.
   */
  private MappedByteBuffer modelBuffer;

  /**
   * Shared between construction and the two setters; each setter replaces the whole base options,
   * so a later call drops the earlier one (setting 4 threads and then enabling NNAPI leaves the
   * builder's default thread count).
   */
  private final ObjectDetector.ObjectDetectorOptions.Builder optionsBuilder;
  private ObjectDetector objectDetector;

  /**
   * Creates a detector from the encrypted model file.
   *
   * @param context       The context used to locate the model file.
   * @param modelFilename The name of the encrypted model file.
   * @param labelFilename Not used.
   * @param inputSize     Not used.
   * @param isQuantized   Not used.
   * @param numThreads    number of threads
   * @param clientId      The value the decryption key is derived from.
   */
  public static Detector create(
          final Context context,
          final String modelFilename,
          final String labelFilename,
          final int inputSize,
          final boolean isQuantized,
          final int numThreads,
          char[] clientId)
          throws IOException {


      return new TFLiteObjectDetectionAPIModel(context, modelFilename, numThreads, clientId);
    }

  /**
   * Decryption must finish before the detector is created, since the detector is built from the
   * returned buffer; checked crypto failures are rethrown as IOException with the original as
   * cause, so callers handle one exception type.
   */
  private TFLiteObjectDetectionAPIModel(
          final Context context,
          final String modelFilename,
          final int numThreads,
          char[] clientId)
          throws IOException {
    BaseOptions.Builder baseOptionsBuilder = BaseOptions.builder();
    // GPU compatibility is queried, but the results are not used.
    CompatibilityList compatList = new CompatibilityList();
    compatList.isDelegateSupportedOnThisDevice();
    compatList.getBestOptionsForThisDevice();
    compatList.close();

    try {
        // The key comes from SHA-256 of clientId (first 16 bytes) and the IV from SHA-256 of
        // ConstString.nameArray (last 16 bytes); both must match what the model file was encrypted
        // with.
        modelBuffer = CryptoUtils.decryptFileToMappedByteBuffer(context, modelFilename, clientId, ConstString.nameArray);

    } catch (NoSuchAlgorithmException e) {
        throw new IOException(e);
    } catch (NoSuchPaddingException e) {
        throw new IOException(e);
    } catch (InvalidKeyException e) {
        throw new IOException(e);
    } catch (InvalidAlgorithmParameterException e) {
        throw new IOException(e);
    }

    // Configures and creates an object detector instance.
    optionsBuilder =
            ObjectDetector.ObjectDetectorOptions.builder()
                  .setBaseOptions(baseOptionsBuilder.setNumThreads(numThreads).build())
                      .setMaxResults(NUM_DETECTIONS);
    // The detector reads the model straight from the mapped buffer, so no plaintext file path is
    // handed to the library.
    objectDetector = ObjectDetector.createFromBufferAndOptions(modelBuffer, optionsBuilder.build());
  }

    @Override
    public List<Recognition2> recognizeImage2(Bitmap bitmap) {
        Trace.beginSection("recognizeImage2");
        TensorImage inputImage = TensorImage.fromBitmap(bitmap);
        List<Detection> results2 = objectDetector.detect(inputImage);
        final ArrayList<Recognition2> recognitions2 = new ArrayList<>();
        // Ids are assigned in the library's result order as "0", "1" and so on; with
        // NUM_DETECTIONS at 1 the only id produced is "0".
        int cnt=0;
        for (Detection detection:results2) {
            // Only the first category of each detection is kept, so get(0) relies on every
            // Detection having at least one category.
            recognitions2.add(
                    new Recognition2(
                            ""+cnt++,
                            detection.getCategories().get(0).getLabel(),
                            detection.getCategories().get(0).getScore(),
                            detection.getBoundingBox()
                    ));
        }
        Trace.endSection();
        return recognitions2;
    }
    @Override
    public List<Recognition2> recognizeImage2(ByteBuffer imageBuffer, int imageWidth, int imageHeight) {
        Trace.beginSection("recognizeImage2");

        // 입력 이미지의 형식 정의
        int[] shape = new int[]{1, imageHeight, imageWidth, 3};

        // TensorImage 객체 생성
        TensorImage tensorImage = new TensorImage(DataType.FLOAT32);

        // ByteBuffer 데이터를 로드 (색상 공간을 RGB로 가정)
        tensorImage.load(imageBuffer, ImageProperties.builder().setColorSpaceType(ColorSpaceType.RGB)
                .setHeight(shape[1]).setWidth(shape[2]).build());
        // Same conversion as the Bitmap overload: one Recognition2 per detection, first category
        // only, ids counted from "0".
        List<Detection> results2 = objectDetector.detect(tensorImage);
        final ArrayList<Recognition2> recognitions2 = new ArrayList<>();

        int cnt=0;
        for (Detection detection:results2) {
            recognitions2.add(
                    new Recognition2(
                            ""+cnt++,
                            detection.getCategories().get(0).getLabel(),
                            detection.getCategories().get(0).getScore(),
                            detection.getBoundingBox()
                    ));
        }
        Trace.endSection();
        return recognitions2;
    }


    /**
     * No statistics are gathered, so the flag is ignored and getStatString returns an empty
     * string.
     */
    @Override
  public void enableStatLogging(final boolean logStats) {}

  @Override
  public String getStatString() {
    return "";
  }

  /**
   * Closes only the native detector; modelBuffer stays referenced by this object.
   */
  @Override
  public void close() {
    if (objectDetector != null){
      objectDetector.close();
    }
  }

  /**
   * Has an effect only once a detector exists; the new base options carry just the thread count,
   * so any NNAPI choice is dropped.
   */
  @Override
  public void setNumThreads(int numThreads) {
    if (objectDetector != null) {
      optionsBuilder.setBaseOptions(BaseOptions.builder().setNumThreads(numThreads).build());
      recreateDetector();
    }
  }

  /**
   * Unchecked produces default base options, which also resets the thread count to the builder
   * default.
   */
  @Override
  public void setUseNNAPI(boolean isChecked) {
    if (objectDetector != null) {
      BaseOptions.Builder baseOptions = BaseOptions.builder();
      if (isChecked) {
        baseOptions.useNnapi();
      }
      optionsBuilder.setBaseOptions(baseOptions.build());
      recreateDetector();
    }
  }

  /**
   * The old detector is closed first so its native resources are freed before a new one is built
   * from modelBuffer with whatever options the builder now holds.
   */
  private void recreateDetector() {
    objectDetector.close();
    objectDetector = ObjectDetector.createFromBufferAndOptions(modelBuffer, optionsBuilder.build());
  }
}
