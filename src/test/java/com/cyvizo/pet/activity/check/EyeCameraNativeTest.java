/*
 * Checks EyeCameraActivity's frame conversions on tiny bitmaps whose answers can be worked by
 * hand: a whole frame to float values, and a box cut out and scaled to a 320 by 320 model input.
 * The activity is only built, not set up, since just these methods are called. Each returned
 * buffer is read as floats in native byte order, three per pixel in blue, green, red order.
 */
package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** The eye check's native frame conversions (library pet) on inputs of known answer. */
@RunWith(RobolectricTestRunner.class)
public class EyeCameraNativeTest {
    /**
     * Channel values as the tests expect them: 0 becomes -127/128, about -0.992, and 255 becomes
     * 1, the two ends of (v - 127) / 128.
     */
    private static final float LOW = -127f / 128f;
    private static final float HIGH = 1f;

    private static Bitmap bitmap(int width, int height, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Pixel p's floats sit at 3p, 3p+1 and 3p+2; each is compared within 1e-4.
     */
    private static void assertBgr(FloatBuffer buffer, int pixel, float b, float g, float r) {
        assertEquals(b, buffer.get(3 * pixel), 1e-4);
        assertEquals(g, buffer.get(3 * pixel + 1), 1e-4);
        assertEquals(r, buffer.get(3 * pixel + 2), 1e-4);
    }

    @Test
    public void wholeFrameBecomesNormalisedBgrFloats() {
        EyeCameraActivity eye = Robolectric.buildActivity(EyeCameraActivity.class).get();
        FloatBuffer out = eye.bitmapToByteBuffer(bitmap(2, 2, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE))
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // 2 by 2 pixels times 3 channels gives 12 floats; red, for example, reads low, low, high
        // because blue comes first.
        assertEquals(12, out.remaining());
        assertBgr(out, 0, LOW, LOW, HIGH);
        assertBgr(out, 1, LOW, HIGH, LOW);
        assertBgr(out, 2, HIGH, LOW, LOW);
        assertBgr(out, 3, HIGH, HIGH, HIGH);
    }

    @Test
    public void boxIsCutOutAndResizedToTheModelInput() {
        EyeCameraActivity eye = Robolectric.buildActivity(EyeCameraActivity.class).get();
        // The box from x 1 to 2 covers only the green right pixel of the 2 by 1 bitmap, so the
        // first and last of the 320 * 320 output pixels are both green.
        FloatBuffer out = eye.extractAndResizeBitmapToByteBuffer(bitmap(2, 1, Color.RED, Color.GREEN), new RectF(1, 0, 2, 1))
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        assertEquals(320 * 320 * 3, out.remaining());
        assertBgr(out, 0, LOW, HIGH, LOW);
        assertBgr(out, 320 * 320 - 1, LOW, HIGH, LOW);
    }

    @Test
    public void eyeBoxAtTheFrameEdgeIsCutWithinTheFrame() {
        EyeCameraActivity eye = Robolectric.buildActivity(EyeCameraActivity.class).get();
        int[] grey = new int[100 * 100];
        java.util.Arrays.fill(grey, Color.GRAY);
        // The box starts on the left edge at x 0; the crop is still 320 wide and its middle is the
        // frame's grey.
        Bitmap crop = eye.extractAndResizeImage(bitmap(100, 100, grey), new RectF(0, 10, 20, 90));
        assertEquals(320, crop.getWidth());
        assertEquals(Color.GRAY, crop.getPixel(160, 160));
    }
}
