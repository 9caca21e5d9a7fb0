package com.cyvizo.pet.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvizo.pet.tensor.ModelFiles;
import com.cyvizo.pet.util.ConstString;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tensorflow.lite.standin.StandInModels;

/** The native methods that DiagnosisResultActivity declares, on small inputs of known answer. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisNativeTest {

    private static Object call(String name, Object... args) throws Exception {
        for (Method m : DiagnosisResultActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void smoothedMapPeaksWhereTheHeatmapDoes() throws Exception {
        // An 8x8 heatmap, cold but for a blob at column 5, row 2, smoothed at 32x32.
        float[] heat = new float[64];
        heat[2 * 8 + 5] = 3f;
        byte[] map = (byte[]) call("computeSmoothed", new byte[32 * 32 * 3], 32, 32, heat, new float[0],
                new float[0], "DOG", "TOOTH", "cccc1", 1);

        assertEquals(32 * 32, map.length);
        int best = 0;
        for (int i = 1; i < map.length; i++) if ((map[i] & 0xFF) > (map[best] & 0xFF)) best = i;
        // The blob's cell spans x 20..23, y 8..11 at the larger size.
        assertTrue("peak at " + best % 32 + "," + best / 32, Math.abs(best % 32 - 21.5) <= 1 && Math.abs(best / 32 - 9.5) <= 1);
        assertEquals(0, map[31 * 32] & 0xFF);
    }

    @Test
    public void overlayMixesTheMapColourIntoThePicture() throws Exception {
        // A grey 4x4 picture (B, G, R) under a 2x2 map, full on the left column and empty on the right.
        byte[] picture = new byte[4 * 4 * 3];
        java.util.Arrays.fill(picture, (byte) 100);
        byte[] map = {(byte) 255, 0, (byte) 255, 0};

        byte[] normal = (byte[]) call("computeOverlayFromSmoothed", picture, 4, 4, map, 2, 2, "DOG", "EYE", "aaaa1", 0);
        byte[] abnormal = (byte[]) call("computeOverlayFromSmoothed", picture, 4, 4, map, 2, 2, "DOG", "EYE", "aaaa1", 1);

        assertEquals(4 * 4 * 3, normal.length);
        // Left edge: 0.6 of the colour, green (0, 200, 0) for a normal result, dark red for an abnormal one.
        assertArrayEquals(new byte[] {40, (byte) 160, 40}, java.util.Arrays.copyOfRange(normal, 0, 3));
        assertArrayEquals(new byte[] {40, 40}, java.util.Arrays.copyOfRange(abnormal, 0, 2));
        assertEquals(40 + 0.6 * 127.5, abnormal[2] & 0xFF, 1);
        // Right edge: the picture as it was.
        assertArrayEquals(new byte[] {100, 100, 100}, java.util.Arrays.copyOfRange(normal, 9, 12));
    }

    @Test
    public void polygonsOutlineTheBrightRegion() throws Exception {
        // An 8x6 map with a 2x3 bright block at x 2..3, y 1..3.
        byte[] map = new byte[8 * 6];
        for (int y = 1; y <= 3; y++) for (int x = 2; x <= 3; x++) map[y * 8 + x] = (byte) 200;
        int[] leftTop = new int[2];

        JSONObject json = new JSONObject((String) call("extractPolygonsJSON", map, 6, 8, "DOG", "SKIN", "bbbb1", 2.0f, false, leftTop));

        assertEquals(8, json.getInt("width"));
        JSONArray polygons = json.getJSONArray("polygons");
        assertEquals(1, polygons.length());
        assertEquals(6, polygons.getJSONObject(0).getInt("area"));
        Set<String> corners = new HashSet<>();
        JSONArray points = polygons.getJSONObject(0).getJSONArray("points");
        for (int i = 0; i < points.length(); i++) corners.add(points.getJSONArray(i).toString());
        assertEquals(Set.of("[2,1]", "[4,1]", "[4,4]", "[2,4]"), corners);
        assertArrayEquals(new int[] {2, 1}, leftTop);
    }

    @Test
    public void modelFileOfAnAliasDecryptsToItsBytes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] plain = StandInModels.tflite("cccc2");
        ModelFiles.put(ctx, "cccc2", plain, ConstString.nameAlphaArray, ConstString.nameArray);

        assertArrayEquals(plain, (byte[]) call("getTfliteModelBytesFromAlias", ctx, "cccc2"));
        ByteBuffer buffer = (ByteBuffer) call("getTfliteModelBufferFromAlias", ctx, "cccc2");
        byte[] mapped = new byte[buffer.remaining()];
        buffer.get(mapped);
        assertArrayEquals(plain, mapped);
        assertNull(call("getTfliteModelBytesFromAlias", ctx, "cccc9"));
    }
}
