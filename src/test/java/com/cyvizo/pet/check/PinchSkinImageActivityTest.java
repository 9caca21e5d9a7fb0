/*
 * One test writes a 64x48 belly.png and starts PinchSkinImageActivity with fileName "belly". It
 * waits for the image to load, then checks its intrinsic width and the exact class of the image
 * view.
 */
package com.cyvizo.pet.check;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvizo.pet.view.pinchimageview.PinchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin shot viewer shows the saved shot that its fileName names, in the zoom view. */
@RunWith(RobolectricTestRunner.class)
public class PinchSkinImageActivityTest {
    @Test
    public void showsTheNamedShotZoomable() throws Exception {
        Viewing.startPicasso();
        Viewing.png(RuntimeEnvironment.getApplication().getFilesDir(), "belly.png", 64, 48);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchSkinImageActivity.class)
                .putExtra("fileName", "belly");
        PinchSkinImageActivity activity = Robolectric.buildActivity(PinchSkinImageActivity.class, intent).setup().get();
        Viewing.await(() -> activity.imageView.getDrawable() != null);

        assertEquals(64, activity.imageView.getDrawable().getIntrinsicWidth());
        // The exact class is compared, so a subclass fails. This is the PinchImageView from
        // view.pinchimageview, not the util one.
        assertEquals(PinchImageView.class, activity.imageView.getClass());
    }
}
