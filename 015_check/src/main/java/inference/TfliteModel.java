package inference;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvizo.pet.check.model.SingleModelInfo;

/**
 * SingleModelInfo under the name and method names the tooth check uses: one encrypted model file
 * from the app's files directory, run on a frame (classify), as a detector (detect: one row per
 * box), or on a square crop around a box (classifyCrop, cropBitmap).
 */
public class TfliteModel extends SingleModelInfo {

    public TfliteModel(Context context, String modelName, boolean useGpu) {
        super(context, modelName, useGpu);
    }

    public float[] classify(Bitmap bitmap) {
        return runInferenceAuto(bitmap);
    }

    public float[][] detect(Bitmap bitmap) {
        return runInferenceAuto2DIgnoreBatch(bitmap);
    }

    public float[] classifyCrop(Bitmap bitmap, int xMin, int yMin, int xMax, int yMax, float margin) {
        return runInferenceCropManual(bitmap, xMin, yMin, xMax, yMax, margin);
    }

    public Bitmap cropBitmap(Bitmap bitmap, int xMin, int yMin, int xMax, int yMax, float margin) {
        return returnBitmap(bitmap, xMin, yMin, xMax, yMax, margin);
    }
}
