/*
 * Wraps a TensorFlow Lite Task ImageClassifier that classifies bitmaps. create picks the concrete
 * subclass. Building that subclass decrypts the model file through CryptoUtils into a mapped
 * buffer, creates the classifier from it with at most two results, and reads the input tensor
 * shape from the model metadata. recognizeImage3 resizes, normalizes and quantizes a bitmap,
 * classifies it, and turns the first classification head into Recognition3 objects. close releases
 * the classifier once the instance is no longer needed.
 */
package com.cyvizo.pet.tensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.os.Trace;

import androidx.annotation.NonNull;

import com.cyvizo.pet.util.CryptoUtils;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.common.ops.QuantizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.core.vision.ImageProcessingOptions;
import org.tensorflow.lite.task.vision.classifier.Classifications;
import org.tensorflow.lite.task.vision.classifier.ImageClassifier;

public abstract class BlurClassifier {
    public static final  String TAG              = "BlurClassifierWithTaskApi";
    /**
     * Caps the categories returned per head, so getRecognitions yields at most two entries.
     */
    private static final int    MAX_RESULTS      = 2;

    /**
     * Only NNAPI changes the options; CPU and GPU both leave the base options as built.
     */
    public  enum DDevice     {CPU, NNAPI, GPU}
    public  enum Model2      {FLOAT_EFFICIENTNET_BLUR}

    public interface OnResultEventListener{void onResult(List<BlurClassifier.Recognition3> result);}

    int[] imageShape;
    protected final ImageClassifier imageClassifier2;

    // Key material used to decrypt the model file
    char[] nameArray    = {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R'};

    private OnResultEventListener mListener;

    /**
     * Only FLOAT_EFFICIENTNET_BLUR is supported. Any other value, including null, throws
     * UnsupportedOperationException.
     */
    public static BlurClassifier create(Activity activity, Model2 model, DDevice device, int numThreads, String fileNamePath, char[] clientId) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        if(model == Model2.FLOAT_EFFICIENTNET_BLUR)
            return new ClassifierFloatEfficientNetBLUR(activity, device, numThreads, fileNamePath, clientId);
         else
            throw new UnsupportedOperationException();
    }

    /**
     * One classification result. For results made here, id and title both hold the category label,
     * confidence holds the score, and location is null.
     */
    public static class Recognition3 {
        private final String id;
        private final String title;
        private final Float confidence;
        private RectF location;

        public Recognition3(final String id, final String title, final Float confidence, final RectF location) {
            this.id         = id;
            this.title      = title;
            this.confidence = confidence;
            this.location   = location;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        public RectF getLocation() {
            // Returns a copy, so callers cannot change the stored rectangle.
            return new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }

        @SuppressLint("DefaultLocale")
        @NonNull
        @Override
        public String toString() {
            String resultString = "";
            if (id != null) resultString += "[" + id + "] ";
            if (title != null) resultString += title + " ";
            // Example: a confidence of 0.853 prints as "(85.3%)".
            if (confidence != null) resultString += String.format("(%.1f%%) ", confidence * 100.0f);
            if (location != null) resultString += location + " ";
            // Removes the trailing space. When every field is null, nothing is appended and the
            // result is empty.
            return resultString.trim();
        }
    }

    /**
     * Options are built first, and then the same decrypted buffer feeds both the classifier and
     * the metadata reader. Any decrypt or load failure propagates as one of the declared
     * exceptions, and no instance is created.
     */
    protected BlurClassifier(Activity activity, DDevice device, int numThreads, String fileNamePath, char[] clientId) throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        BaseOptions.Builder baseOptionsBuilder = BaseOptions.builder();
        if (device == DDevice.NNAPI)
            baseOptionsBuilder.useNnapi();

        ImageClassifier.ImageClassifierOptions options = ImageClassifier.ImageClassifierOptions.builder()
                .setBaseOptions(baseOptionsBuilder.setNumThreads(numThreads).build())
                .setMaxResults(MAX_RESULTS)
                .build();

        // nameArray is passed along with clientId into the decryption.
        MappedByteBuffer tfliteModel = CryptoUtils.decryptFileToMappedByteBuffer(activity, fileNamePath, clientId, nameArray);
        imageClassifier2 = ImageClassifier.createFromBufferAndOptions(tfliteModel, options);

        MetadataExtractor metadataExtractor = new MetadataExtractor(tfliteModel);

        // Shape of the first input tensor: index 1 holds the height and index 2 the width.
        imageShape = metadataExtractor.getInputTensorShape(0);

        float imageSizeY = imageShape[1];
        float imageSizeX = imageShape[2];
    }

    /**
     * Runs inference on the calling thread and returns the categories of the first head as
     * Recognition3 objects.
     */
    public List<Recognition3> recognizeImage3(final Bitmap bitmap, int sensorOrientation, int width, int height) {
        Trace.beginSection("recognizeImage");

        // Pixel steps: NormalizeOp maps 0..255 to -1..1, since (255 - 127.5) / 127.5 = 1.
        // QuantizeOp then computes value / 0.0078125 + 128, so -1 becomes 0, 0 becomes 128 and 1
        // becomes 256.
        ImageProcessor imageProcessor =
                       new ImageProcessor.Builder()
                               .add(new ResizeOp(320, 320, ResizeOp.ResizeMethod.BILINEAR))
                               .add(new NormalizeOp(127.5f, 127.5f))
                               .add(new QuantizeOp(128F, 0.0078125f))
                               .build();

        int[] shape = {1, height, width, 3};

        TensorImage tensorImage = TensorImage.fromBitmap(bitmap);

        tensorImage = imageProcessor.process(tensorImage);

        Math.min(width, height);

        // The sections nest: runInference ends first and recognizeImage second, since Trace
        // sections must close in reverse order on the same thread.
        Trace.beginSection("runInference");
        long startTime = SystemClock.uptimeMillis();

        ImageProcessingOptions imageOptions =
                        ImageProcessingOptions.builder()
                                .setOrientation(getOrientation(2))
                                .build();
        List<Classifications> results = imageClassifier2.classify(tensorImage);
        long endTime = SystemClock.uptimeMillis();
        Trace.endSection();

        Trace.endSection();
        return getRecognitions(results);
    }

    public void close() {
        if (imageClassifier2 != null)
            imageClassifier2.close();
    }

    /**
     * A null list gives null. Otherwise only the first Classifications entry is read.
     */
    private static List<Recognition3> getRecognitions(List<Classifications> classifications) {
        if (classifications == null)
            return null;

        final ArrayList<Recognition3> recognitions = new ArrayList<>();

        Classifications firstClassificationResult = classifications.get(0);

        List<Category> classificationResult = firstClassificationResult.getCategories();

        for(Category category : classificationResult)
            recognitions.add(new Recognition3("" + category.getLabel(), category.getLabel(), category.getScore(), null));

        return recognitions;
    }

    /**
     * Integer division by 90 picks the case: 270 gives 3 (BOTTOM_LEFT) and 90 gives 1 (TOP_RIGHT),
     * as does 100. Negative values and values of 360 and above fall through to TOP_LEFT.
     */
    private static ImageProcessingOptions.Orientation getOrientation(int cameraOrientation) {
        switch (cameraOrientation / 90) {
            case 3:
                return ImageProcessingOptions.Orientation.BOTTOM_LEFT;
            case 2:
                return ImageProcessingOptions.Orientation.BOTTOM_RIGHT;
            case 1:
                return ImageProcessingOptions.Orientation.TOP_RIGHT;
            case 0:
            default:
                return ImageProcessingOptions.Orientation.TOP_LEFT;
        }
    }

    /**
     * Subclasses name their model here; ClassifierFloatEfficientNetBLUR ignores the argument.
     */
    protected abstract String getModelPath(int isDog);
}
