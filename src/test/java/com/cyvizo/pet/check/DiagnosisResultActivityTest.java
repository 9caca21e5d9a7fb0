package com.cyvizo.pet.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvizo.pet.check.result.ResultActivty;
import com.cyvizo.pet.tensor.ModelFiles;
import com.cyvizo.pet.util.ConstString;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.tensorflow.lite.standin.StandInModels;
import org.tensorflow.lite.standin.StandInOnnx;

/** The on-device diagnosis of a shot, with the models the screen loads by alias from its files. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisResultActivityTest {
    private static final int GREEN = 0xFF00FF00, PINK = 0xFFFFAAAA;

    /** A green shot with a pink square (its 4x4 grid cell at column 2, row 1), as the camera saves it. */
    public static void putShot(Context ctx, String fileName) throws Exception {
        int size = 448;
        Bitmap shot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        shot.eraseColor(GREEN);
        for (int y = size / 4; y < size / 2; y++) {
            for (int x = size / 2; x < size * 3 / 4; x++) shot.setPixel(x, y, PINK);
        }
        for (String suffix : new String[] {".png", "_origin.png", "_A.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), fileName + suffix))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    public static void putToothModels(Context ctx) throws Exception {
        for (String alias : new String[] {"cccc1", "cccc2"}) {
            ModelFiles.put(ctx, alias, StandInModels.tflite(alias), ConstString.nameAlphaArray, ConstString.nameArray);
        }
        ModelFiles.put(ctx, "zzzz1", StandInOnnx.segmentation("zzzz1"), ConstString.nameAlphaArray, ConstString.nameArray);
    }

    /** Runs the main looper until the screen starts its next one (the models run on other threads). */
    public static Intent awaitNextScreen(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("the diagnosis did not finish");
    }

    /** Only the symptom models leave class 0 unjudged: aaa1 does, aaaa1 (whose name holds "aaa1") judges it normal. */
    @Test
    public void onlyTheSymptomModelsLeaveTheFirstClassUnjudged() {
        float[] firstClassLeads = {0.6f, 0.3f, 0.1f};
        assertEquals(-1, DiagnosisResultActivity.classifyScores("aaa1", firstClassLeads).flag_ratio);
        assertEquals(0, DiagnosisResultActivity.classifyScores("aaaa1", firstClassLeads).flag_ratio);
    }

    @Test
    public void toothShotIsDiagnosedWithAnOverlayWhereTheHeatmapLightsUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Viewing.startPicasso();
        // The analysis dots fade in and out for as long as the screen shows: frames come only as
        // the test moves the clock.
        ShadowChoreographer.setPaused(true);
        putShot(ctx, "tooth_1");
        putToothModels(ctx);
        Intent intent = new Intent(ctx, DiagnosisResultActivity.class)
                .putExtra("petType", "DOG").putExtra("part", "TOOTH").putExtra("fileName", "tooth_1")
                .putExtra("metadata", "{\"petName\":\"Bori\"}").putExtra("service_host", "http://127.0.0.1:1")
                .putExtra("bbox_left", 224).putExtra("bbox_top", 112).putExtra("bbox_right", 336)
                .putExtra("bbox_bottom", 224).putExtra("enablePdfShare", true);
        DiagnosisResultActivity activity = Robolectric.buildActivity(DiagnosisResultActivity.class, intent).setup().get();

        Intent next = awaitNextScreen(activity);
        assertEquals(ResultActivty.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("enablePdfShare", false));
        assertTrue(activity.isFinishing());
        JSONObject record = new JSONObject(next.getStringExtra("dataResult"))
                .getJSONObject("result").getJSONArray("records").getJSONObject(0);
        // Both tooth models find the mostly green shot abnormal (their second class).
        assertEquals("CAUTION", record.getString("abnormalStatus"));
        JSONArray symptoms = record.getJSONArray("abnormalSymptoms");
        assertEquals("inflammation", symptoms.getJSONObject(0).getString("code"));
        assertEquals("calculus", symptoms.getJSONObject(1).getString("code"));

        // The overlay (224x224, the model input) colours the crop inside the pink square, where the
        // heatmap lights up within the part that the segmentation found, and leaves the rest as it is.
        Bitmap overlay = BitmapFactory.decodeFile(path(symptoms.getJSONObject(0), "heatmapImageUrl"));
        Bitmap crop = BitmapFactory.decodeFile(path(record, "cropImageUrl"));
        assertEquals(224, overlay.getWidth());
        assertEquals(224, crop.getWidth());
        int inSquare = 0, outside = 0;
        for (int y = 0; y < 224; y += 4) {
            for (int x = 0; x < 224; x += 4) {
                int change = colourDistance(overlay.getPixel(x, y), crop.getPixel(x, y));
                // The smoothing (radius 7, three passes) reaches 21 pixels past the part it colours.
                boolean near = x > 88 && x < 192 && y > 32 && y < 136;
                if (near && x > 112 && x < 168 && y > 56 && y < 112) inSquare = Math.max(inSquare, change);
                if (!near) outside = Math.max(outside, change);
            }
        }
        assertTrue("in the square " + inSquare, inSquare > 60);
        assertTrue("outside " + outside, outside < 12);
    }

    @Test
    public void backDuringTheAnalysisStopsItWithoutAResult() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Viewing.startPicasso();
        ShadowChoreographer.setPaused(true);
        putShot(ctx, "tooth_3");
        Intent intent = new Intent(ctx, DiagnosisResultActivity.class)
                .putExtra("petType", "CAT").putExtra("part", "TOOTH").putExtra("fileName", "tooth_3");
        DiagnosisResultActivity activity;
        // The run waits at its first model's load lock while the test holds it: back comes mid-analysis.
        synchronized ("ccc1".intern()) {
            activity = Robolectric.buildActivity(DiagnosisResultActivity.class, intent).setup().get();
            Thread.sleep(1500);
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    private static String path(JSONObject item, String key) throws Exception {
        return item.getString(key).substring("file://".length());
    }

    private static int colourDistance(int a, int b) {
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }
}
