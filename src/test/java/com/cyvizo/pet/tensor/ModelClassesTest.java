/*
 * Writes encrypted model files into the app's files directory and runs each model class on plain
 * colour frames, checking that the answers change with the frame. Each test encrypts a model by
 * file name, loads it through one model class, feeds it frames from ModelFiles, closes the model,
 * and only then checks the results it kept.
 */
package com.cyvizo.pet.tensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cyvizo.pet.check.model.ArgMax;
import com.cyvizo.pet.check.model.TfliteModel;
import com.cyvizo.pet.util.ConstString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tensorflow.lite.standin.StandInModels;

/** Decrypted model files through each kind of model class: the answers follow the frame. */
@RunWith(RobolectricTestRunner.class)
public class ModelClassesTest {
    /**
     * Opaque ARGB colours for the test frames.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Encrypts the named model with the same name arrays the model classes below are given, so
     * they can decrypt it.
     */
    private void put(String name) throws Exception {
        ModelFiles.put(ctx, name, StandInModels.tflite(name), ConstString.nameAlphaArray, ConstString.nameArray);
    }

    @Test
    public void classifierScoresFollowTheFrame() throws Exception {
        put("v2_common_classification_eye.tflite");
        InterpreterEncryptModel model = new InterpreterEncryptModel(ctx, "v2_common_classification_eye.tflite",
                ConstString.nameAlphaArray, ConstString.nameArray);

        // Four outputs asked for; a red frame and a blue frame, 400 pixels square.
        ArrayList<Float> red = model.recognizeImage4(ModelFiles.solid(400, RED), 4);
        ArrayList<Float> blue = model.recognizeImage4(ModelFiles.solid(400, BLUE), 4);
        model.close();

        assertEquals(4, red.size());
        // Red scores highest at index 0 and blue at index 2.
        assertEquals(0, red.indexOf(java.util.Collections.max(red)));
        assertEquals(2, blue.indexOf(java.util.Collections.max(blue)));
    }

    @Test
    public void detectorFindsTheBrighterSide() throws Exception {
        put("v2_common_detect_eye.tflite");
        InterpreterEncryptDetectModel model = new InterpreterEncryptDetectModel(ctx, "v2_common_detect_eye.tflite",
                ConstString.nameAlphaArray, ConstString.nameArray);

        // Frames 320 pixels square: black left and white right, then mirrored.
        List<Detector.Recognition2> right = model.recognizeImage(eyeInput(ModelFiles.halves(320, BLACK, WHITE)));
        List<Detector.Recognition2> left = model.recognizeImage(eyeInput(ModelFiles.halves(320, WHITE, BLACK)));
        model.close();

        // The brighter right half gives label "1", the brighter left half "0".
        assertEquals("1", right.get(0).getTitle());
        assertEquals("0", left.get(0).getTitle());
        RectF box = right.get(0).getLocation();
        // Box edges are fractions of the frame, between 0 and 1.
        assertTrue(box.left >= 0 && box.left < box.right && box.right <= 1);
        // Results come strongest first.
        assertTrue(right.get(0).getConfidence() >= right.get(right.size() - 1).getConfidence());
    }

    @Test
    public void blurModelFollowsTheFrame() throws Exception {
        put("v3_dog_crop_blur_eye.tflite");
        TfliteModel model = new TfliteModel(ctx, "v3_dog_crop_blur_eye.tflite");

        // Frames 500 pixels square, white then red.
        float[] sharp = ArgMax.argMax(model.predict(ModelFiles.solid(500, WHITE)));
        float[] other = ArgMax.argMax(model.predict(ModelFiles.solid(500, RED)));
        model.close();

        // The first value ArgMax gives is 4 for white and 0 for red.
        assertEquals(4f, sharp[0], 0f);
        assertEquals(0f, other[0], 0f);
    }

    @Test
    public void blurClassifierThroughTheTaskApi() throws Exception {
        // This file is encrypted with its own arrays instead of ConstString's; create is given the
        // same clientId.
        char[] clientId = "test-client".toCharArray();
        char[] iv = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
        ModelFiles.put(ctx, "blur_task.tflite", StandInModels.tflite("v3_cat_crop_blur_eye"), clientId, iv);
        // A created Activity, passed to create below.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BlurClassifier classifier = BlurClassifier.create(activity, BlurClassifier.Model2.FLOAT_EFFICIENTNET_BLUR,
                BlurClassifier.DDevice.CPU, 1, "blur_task.tflite", clientId);

        Set<String> red = titles(classifier.recognizeImage3(ModelFiles.solid(320, RED), 0, 320, 320));
        Set<String> blue = titles(classifier.recognizeImage3(ModelFiles.solid(320, BLUE), 0, 320, 320));
        classifier.close();

        // A blue frame yields exactly labels "2" and "4", and a red frame a different set.
        assertEquals(Set.of("2", "4"), blue);
        assertNotEquals(red, blue);
    }

    private static Set<String> titles(List<BlurClassifier.Recognition3> results) {
        // Labels only; order and scores are dropped.
        Set<String> titles = new HashSet<>();
        for (BlurClassifier.Recognition3 r : results) titles.add(r.getTitle());
        return titles;
    }

    /** The eye camera's model input: B, G, R floats, (v - 127) / 128, in native order. */
    private static ByteBuffer eyeInput(Bitmap bmp) {
        // 320 × 320 pixels × 3 floats × 4 bytes, written in the platform's byte order.
        ByteBuffer buf = ByteBuffer.allocateDirect(320 * 320 * 12).order(ByteOrder.nativeOrder());
        int[] px = new int[320 * 320];
        bmp.getPixels(px, 0, 320, 0, 0, 320, 320);
        for (int p : px) {
            // Blue first: a white pixel gives (255 − 127) / 128 = 1.0 per channel, a black one
            // −127 / 128 ≈ −0.992.
            buf.putFloat(((p & 0xFF) - 127f) / 128f);
            buf.putFloat((((p >> 8) & 0xFF) - 127f) / 128f);
            buf.putFloat((((p >> 16) & 0xFF) - 127f) / 128f);
        }
        return buf;
    }
}
